/*
 * Runs when ARouter injects into a LoginActivity: it looks up the serialization service and two
 * providers by route path and assigns them to the activity's public fields.
 */
package com.raltebex.merchant.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IModuleNameProvider;
import com.calnonia.provider.IUserInfoProvider;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes the target is a LoginActivity, and the route paths here must match the
    // activity's Autowired names.
    LoginActivity substitute = (LoginActivity)target;
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
    substitute.moduleNameProvider = (IModuleNameProvider) ARouter.getInstance().build("/provider/moduleName").navigation();
  }
}
