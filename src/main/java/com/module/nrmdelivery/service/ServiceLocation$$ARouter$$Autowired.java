/*
 * Injector that ARouter uses for ServiceLocation. inject casts the target to ServiceLocation, so
 * any other type throws ClassCastException. It then fills userInfoProvider from the
 * /provider2/userInfo route and caches SerializationService.
 */
package com.module.nrmdelivery.service;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class ServiceLocation$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ServiceLocation substitute = (ServiceLocation)target;
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
