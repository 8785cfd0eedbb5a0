// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which is not served here: emits true when every asked
// permission is granted; otherwise asks the user through a headless fragment and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            // An empty permission list counts as granted here and emits true at once, whereas
            // RxPermissions throws IllegalArgumentException when asked for no permissions.
            if (isGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager fm = mActivity.getFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.emitter = emitter;
            fm.beginTransaction().add(fragment, TAG).commitNow();
            fragment.requestPermissions(permissions, 42);
        });
    }

    private boolean isGranted(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 无界面的 Fragment，只用来接收权限请求的结果 */
    public static class RequestFragment extends Fragment {

        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // 界面重建后的新实例没有订阅者
            if (emitter != null) {
                emitter.onNext(granted);
                emitter.onComplete();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
