package com.base.util.avoidonresult;

import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment of AvoidOnResult. Each start gets its own request code, and the result goes
 * to the callback kept under that code.
 */
public class AvoidOnResultFragment extends Fragment {
    public SparseArray<AvoidOnResult.Callback> callbacks = new SparseArray<>();
    public int nextRequestCode = 1;

    public void startForResult(Intent intent, AvoidOnResult.Callback callback) {
        int requestCode = nextRequestCode;
        // Fragment request codes must fit in 16 bits.
        nextRequestCode = nextRequestCode % 0xffff + 1;
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AvoidOnResult.Callback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
