package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Message;

import com.calnonia.test.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.camera.CameraManager;

/**
 * The scan loop of a CaptureActivity, on the main thread: asks the camera for frames, which the
 * decode thread decodes, until one decodes; then waits for restart_preview.
 */
public class CaptureActivityHandler extends Handler {

	public enum State {
		PREVIEW,
		SUCCESS,
		DONE
	}

	public State state;
	public CaptureActivity activity;
	public JXDecodeThread decodeThread;

	public CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
		decodeThread = new JXDecodeThread(activity);
		decodeThread.start();
		// Starting in SUCCESS is what lets restartPreviewAndDecode begin the first round.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			// No new frame until restart_preview.
			state = State.SUCCESS;
			activity.handleDecode((String) msg.obj);
			break;
		case R.id.decode_failed:
			// Nothing found in this frame: decode the next one.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		case R.id.auto_focus:
			// Keep focusing while previewing.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		}
	}

	/** Stops the preview and the decode thread; messages still queued are dropped. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.getHandler().sendEmptyMessage(R.id.quit);
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
		removeMessages(R.id.auto_focus);
	}
}
