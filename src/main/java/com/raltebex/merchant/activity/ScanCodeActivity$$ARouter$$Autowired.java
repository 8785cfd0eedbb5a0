/*
 * Fills the activity's action field from the launching Intent's "action" int extra, keeping the
 * field's current value when that extra is absent, after fetching the routing library's
 * serialization service.
 */
package com.raltebex.merchant.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ScanCodeActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ScanCodeActivity substitute = (ScanCodeActivity)target;
    substitute.action = substitute.getIntent().getIntExtra("action", substitute.action);
  }
}
