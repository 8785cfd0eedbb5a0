/*
 * Injects dependencies into a CheckingActivity: it looks up ARouter's serialization service, then
 * resolves the provider routed at /provider2/userInfo and stores it in the activity's
 * userInfoProvider field.
 */
package com.store.jkdmanager.check;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class CheckingActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckingActivity substitute = (CheckingActivity)target;
    // The activity's onCreate dereferences this field, so injection has to run before it.
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
