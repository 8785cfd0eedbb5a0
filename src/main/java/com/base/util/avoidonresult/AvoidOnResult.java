package com.base.util.avoidonresult;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * startActivityForResult with the result handed to a callback instead of the activity's
 * onActivityResult. A headless fragment added to the activity receives the result.
 */
public class AvoidOnResult {
    public static final String TAG = "AvoidOnResult";
    public AvoidOnResultFragment fragment;

    public AvoidOnResult(FragmentActivity activity) {
        fragment = getFragment(activity);
    }

    /**
     * One fragment per activity: an existing one is reused.
     */
    private AvoidOnResultFragment getFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        AvoidOnResultFragment resultFragment = (AvoidOnResultFragment) fragmentManager.findFragmentByTag(TAG);
        if (resultFragment == null) {
            resultFragment = new AvoidOnResultFragment();
            fragmentManager.beginTransaction().add(resultFragment, TAG).commitAllowingStateLoss();
            // Added now, so the fragment can start an activity right away.
            fragmentManager.executePendingTransactions();
        }
        return resultFragment;
    }

    public void startForResult(Intent intent, Callback callback) {
        fragment.startForResult(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }
}
