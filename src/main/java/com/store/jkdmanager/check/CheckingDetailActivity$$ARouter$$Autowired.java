/*
 * Fills in the dependencies of a CheckingDetailActivity for ARouter. inject first looks up the
 * serialization service, then casts the target and resolves the user-info provider by its route
 * path, which the activity reads when it starts.
 */
package com.store.jkdmanager.check;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class CheckingDetailActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckingDetailActivity substitute = (CheckingDetailActivity)target;
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
