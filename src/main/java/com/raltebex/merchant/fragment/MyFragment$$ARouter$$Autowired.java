/*
 * Sets MyFragment's userInfoProvider to the provider ARouter returns for the path
 * /provider2/userInfo, and also fetches a SerializationService. The target passed to inject is
 * cast to MyFragment, so only that type may be injected.
 */
package com.raltebex.merchant.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class MyFragment$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyFragment substitute = (MyFragment)target;
    substitute.userInfoProvider = (com.calnonia.provider.IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
