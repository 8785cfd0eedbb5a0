/*
 * Drives the scan loop for the register fragment on the thread that creates it. A decode thread
 * receives preview frames and reports success or failure back here; this handler then either
 * requests the next frame or passes the decoded text to the fragment. The state moves from SUCCESS
 * to PREVIEW when a frame is requested, back to SUCCESS on a result, and to DONE at shutdown.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Message;

import com.raltebex.merchant.fragment.ScanCodeRegisterFragment;
import com.calnonia.test.R;
import com.zbar.lib.camera.CameraManager;

public class RegisterFragmentHandler extends Handler {
	
	public DecodeState state;
	public ScanCodeRegisterFragment fragment = null;
	public JXDecodeThread decodeThread = null;
	
	public enum DecodeState {
		PREVIEW,
		SUCCESS,
		DONE
	}

	public RegisterFragmentHandler(ScanCodeRegisterFragment fragment) {
		this.fragment = fragment;
		decodeThread = new JXDecodeThread(fragment);
		decodeThread.start();
		// Starting in SUCCESS lets the first startPreviewDecode call pass its guard.
		state = DecodeState.SUCCESS;
		
		CameraManager.get().startPreview();
		
		startPreviewDecode();
	}
	private void startPreviewDecode() {
		if (state == DecodeState.SUCCESS) {
			state = DecodeState.PREVIEW;
			// getHandler may block here until the new decode thread has created its handler.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case R.id.restart_preview:
			startPreviewDecode();
			break;
			
		case R.id.decode_succeeded:
			// No new frame is requested after a success; scanning resumes only on a
			// restart_preview message.
			state = DecodeState.SUCCESS;
			fragment.handleDecode((String)msg.obj);
			
			break;
		case R.id.decode_failed:
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = DecodeState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;

		case R.id.auto_focus:
			// Keep requesting auto focus while previewing
			if (state == DecodeState.PREVIEW) {
				// Once the state has left PREVIEW, the focus request is not renewed, so the focus
				// loop stops after a result or after shutdown.
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;

		}
	}

	public void quitSynchronously() {
		state = DecodeState.DONE;
		CameraManager.get().stopPreview();
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.decode);
		removeMessages(R.id.auto_focus);
		decodeThread.getHandler().getLooper().quit();
		try {
			// join waits for the decode thread to end; if the wait is interrupted, it ends early
			// and the interrupt flag is restored.
			decodeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
