/*
 * Fills the `@Autowired` fields of `MainActivity`. It looks up the serialization service, reads
 * the int extra "which" from the launching intent, and resolves the user-info provider through the
 * route "/provider2/userInfo".
 */
package com.raltebex.merchant.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    // When the intent has no "which" extra, the field keeps the value it already holds.
    substitute.which = substitute.getIntent().getIntExtra("which", substitute.which);
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
