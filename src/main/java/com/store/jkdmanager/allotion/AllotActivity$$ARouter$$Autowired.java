/*
 * Injects this activity's dependencies for ARouter: inject looks up the serialization service,
 * then casts the target and fills its userInfoProvider from the /provider2/userInfo route.
 */
package com.store.jkdmanager.allotion;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class AllotActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException when target is not an AllotActivity.
    AllotActivity substitute = (AllotActivity)target;
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
