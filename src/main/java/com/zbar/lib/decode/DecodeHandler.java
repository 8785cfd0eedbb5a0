package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnonia.test.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.ZbarManager;

/**
 * Runs on the decode thread's looper. It decodes preview frames for a CaptureActivity and reports
 * each result to the activity's handler.
 */
public class DecodeHandler extends Handler {

	public CaptureActivity activity;

	public DecodeHandler(CaptureActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.decode:
			// arg1 and arg2 carry the preview frame's width and height.
			decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * Turns the landscape frame a quarter turn to match the portrait preview, then decodes the
	 * activity's crop rectangle of it.
	 */
	private void decodeFrame(byte[] data, int width, int height) {
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int tmp = width;
		width = height;
		height = tmp;

		String result = new ZbarManager().decode(rotatedData, width, height, true,
				activity.getX(), activity.getY(), activity.getCropWidth(), activity.getCropHeight());

		Handler handler = activity.getHandler();
		if (handler != null) {
			if (result != null) {
				Message message = Message.obtain(handler, R.id.decode_succeeded, result);
				message.sendToTarget();
			} else {
				handler.sendEmptyMessage(R.id.decode_failed);
			}
		}
	}
}
