/*
 * Logout callback for the delivery center. It always closes the confirm dialog, and only a
 * successful logout leaves the screen.
 */
package callback;

import android.app.Dialog;

import com.calnonia.provider.callback.OnLoginOutCallBack;
import com.calnonia.provider.comm.ArouterManager;
import com.module.nrmdelivery.center.DeliverCenter;

/**
 * 配送中心退出登录：关闭确认框，退出成功后回到登录页并关闭配送中心
 */
public class LoginOutCallback implements OnLoginOutCallBack {
    public DeliverCenter activity;
    public Dialog dialog;

    public LoginOutCallback(DeliverCenter activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onLoginOut(int result) {
        dialog.dismiss();
        // Any result other than 1 only dismisses the dialog and keeps the user on the delivery
        // center.
        if (result == 1) {
            ArouterManager.navigation("/merchant/LoginActivity");
            activity.finish();
        }
    }
}
