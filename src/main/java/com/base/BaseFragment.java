package com.base;

import androidx.fragment.app.Fragment;

import com.dordabex.libraryutil.dialog.LoadingDialog;
import com.dordabex.libraryutil.module_util.DialogUtil;

/**
 * Fragment counterpart of BaseActivity: one lazy loading dialog and the class name used as the
 * request tag.
 */
public abstract class BaseFragment extends Fragment {

    public LoadingDialog loadingDialog;

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    /**
     * One dialog per fragment, created lazily on the host activity and not cancelable.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtil.dismiss(loadingDialog);
        // Cleared so a later getLoadingDialog call builds a fresh dialog.
        loadingDialog = null;
    }
}
