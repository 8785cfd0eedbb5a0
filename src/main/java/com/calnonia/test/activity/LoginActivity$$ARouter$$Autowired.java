/*
 * Fills LoginActivity's injected field: when ARouter injects a LoginActivity, this class resolves
 * the user-info provider through the "/provider2/userInfo" route and stores it in the activity.
 */
package com.calnonia.test.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    // The cast throws ClassCastException if that route yields an object of some other type.
    substitute.userInfoProvider = (com.calnonia.provider.IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
