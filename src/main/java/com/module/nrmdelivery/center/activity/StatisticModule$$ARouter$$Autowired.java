/*
 * Fills StatisticModule's user info provider through ARouter: inject fetches the serialization
 * service, casts target to StatisticModule, and assigns the provider found at
 * "/provider2/userInfo", the same name as the field's @Autowired annotation.
 */
package com.module.nrmdelivery.center.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class StatisticModule$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    StatisticModule substitute = (StatisticModule)target;
    substitute.mIUserInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
