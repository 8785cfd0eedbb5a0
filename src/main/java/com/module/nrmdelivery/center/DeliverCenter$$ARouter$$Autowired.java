/*
 * Fills DeliverCenter's @Autowired fields when ARouter injects it: the user-info provider comes
 * from the "/provider2/userInfo" route and action comes from the int "action" extra.
 */
package com.module.nrmdelivery.center;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class DeliverCenter$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeliverCenter substitute = (DeliverCenter)target;
    substitute.userInfoProvider = (com.calnonia.provider.IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
    // An absent extra leaves action at its current value, which is 0 on a fresh activity.
    substitute.action = substitute.getIntent().getIntExtra("action", substitute.action);
  }
}
