/*
 * Fills the fields of a freshly created SignModule from its launch Intent: tag takes the "signTag"
 * int extra and keeps its current value when that extra is absent, and ordercode takes the
 * "ordercode" string extra.
 */
package com.module.nrmdelivery.center.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SignModule$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SignModule substitute = (SignModule)target;
    substitute.tag = substitute.getIntent().getIntExtra("signTag", substitute.tag);
    substitute.ordercode = substitute.getIntent().getStringExtra("ordercode");
  }
}
