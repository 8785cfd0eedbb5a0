/*
 * Fills OrderModule's tag and id from the Intent extras STATUS and id. When an extra is absent,
 * the field keeps its current value. The serialization service it fetches is not used for these
 * int fields.
 */
package com.module.nrmdelivery.center.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderModule$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderModule substitute = (OrderModule)target;
    substitute.tag = substitute.getIntent().getIntExtra("STATUS", substitute.tag);
    substitute.id = substitute.getIntent().getIntExtra("id", substitute.id);
  }
}
