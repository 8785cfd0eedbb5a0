/*
 * Fills the activity's userInfoProvider field by having ARouter build and navigate the
 * "/provider2/userInfo" path, and also looks up a SerializationService; inject has to run before
 * the activity reads that field.
 */
package com.store.jkdmanager.allotion;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class AllocationInquireActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AllocationInquireActivity substitute = (AllocationInquireActivity)target;
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
