/*
 * Fills a ReceiveActivity's purchaseOrderCode from the "purchaseordercode" string extra of its
 * launching intent, after fetching a SerializationService through ARouter; any other target type
 * makes the cast fail.
 */
package com.store.jkdmanager.receive;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReceiveActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReceiveActivity substitute = (ReceiveActivity) target;
    substitute.purchaseOrderCode = substitute.getIntent().getStringExtra("purchaseordercode");
  }
}
