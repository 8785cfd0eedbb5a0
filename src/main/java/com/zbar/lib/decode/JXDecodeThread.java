/*
 * Runs a looper thread whose handler decodes preview frames, and lets other threads wait until
 * that handler exists.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;

import com.zbar.lib.CaptureView;

import java.util.concurrent.CountDownLatch;

public class JXDecodeThread extends Thread {
	
	public CaptureView captureView;
	public Handler handler;
	public final CountDownLatch handlerReady;

	public JXDecodeThread(CaptureView captureView) {
		this.captureView = captureView;
		handlerReady = new CountDownLatch(1);
	}

  	public Handler getHandler() {
  		try {
			// Blocks until run has created the handler and counted the latch down.
			handlerReady.await();
		} catch (InterruptedException e) {
		}
  		return handler;
  	}
  	
	@Override
	public void run() {
		Looper.prepare();
		handler = new JXDecodeHandler(captureView);
		handlerReady.countDown();
		Looper.loop();
	}

}
