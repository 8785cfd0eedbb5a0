/*
 * Fills the @Autowired fields of GroupEnsureActivity through ARouter. It first fetches the
 * serialization service, then resolves the user-info provider from the /provider2/userInfo route
 * and stores it on the activity.
 */
package com.store.jkdmanager.group;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnonia.provider.IUserInfoProvider;

public class GroupEnsureActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupEnsureActivity substitute = (GroupEnsureActivity)target;
    substitute.userInfoProvider = (IUserInfoProvider) ARouter.getInstance().build("/provider2/userInfo").navigation();
  }
}
