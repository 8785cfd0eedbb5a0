/*
 * Requests runtime permissions through RxPermissions and acts on the combined result: a grant
 * calls the permission listener, a denial calls the reject listener if one is set, and otherwise
 * shows a dialog whose OK button opens the app's system settings page. The listeners and the quit
 * flag are read only when the result arrives, so they must be set before then.
 */
package com.raltebex.merchant.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.base.dialog.BaseCommonDialog;
import com.raltebex.merchant.R;
import com.raltebex.merchant.activity.MainActivity;
import com.dordabex.libraryutil.app.AppManager;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class RXPermissionUtil {
    /**
     * When true, OK in the denial dialog exits the whole app through AppManager instead of
     * finishing the current activity.
     */
    public boolean quit;
    public boolean isQuit() {
        return quit;
    }
    @SuppressLint("CheckResult")
    public void requestRxPermissions(Activity activity, String contentString, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions.request emits one boolean that is true only when every requested
        // permission is granted, so a partial grant takes the denial path.
        rxPermissions.request(permissions).subscribe(accept -> {
                    if (accept) {
                        if (permissionListener != null) {
                            permissionListener.onPermission();
                        }
                        return;
                    }
                    // A reject listener replaces the settings dialog entirely; without one the
                    // dialog below is shown.
                    if (rejectListener != null) {
                        rejectListener.onPermissionReject();
                        return;
                    }
                    BaseCommonDialog dialog = new BaseCommonDialog(activity);
                    dialog.setTitle("权限声明");
                    dialog.setMessage(contentString);
                    dialog.setPositiveButton(activity.getString(R.string.ok), (dialog1, which) -> {
                        DialogUtil.dismiss(dialog);
                        Intent intent = new Intent();
                        // The settings screen is launched with NEW_TASK, and the current activity
                        // is then finished or the app exited right after the launch.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        if(isQuit()){
                            AppManager.getAppManager().AppExit(activity);
                        }else{
                            // MainActivity is never finished here; any other activity closes after
                            // settings opens.
                            if(!(activity instanceof MainActivity)){
                                activity.finish();
                            }
                        }
                    });

                    dialog.setCancelable(false);
                    DialogUtil.show(dialog);
                }
        );
    }


    public onPermissionListener permissionListener;
    public void setOnPermissionListener(onPermissionListener listener){
        permissionListener = listener;
    }
    public interface onPermissionListener{
        void onPermission();
    }

    public OnPermissionRejectListener rejectListener;
    public void setOnPermissionRejectListener(OnPermissionRejectListener listener){
        rejectListener = listener;
    }
    public interface OnPermissionRejectListener{
        void onPermissionReject();
    }
    public void setQuit(boolean quit) {
        this.quit = quit;
    }
}
