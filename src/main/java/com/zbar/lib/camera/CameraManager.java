package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * One back camera for the whole app. The preview is shown turned a quarter turn (portrait), while
 * the frames handed out keep the camera's landscape size; the decoders turn them.
 */
public final class CameraManager {

	/** Auto focus is asked again this long after each focus round. */
	public static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	public static CameraManager cameraManager;

	public final Context context;
	public Camera camera;
	public Point cameraResolution;
	public boolean previewing;

	public Handler previewHandler;
	public int previewMessage;
	public Handler autoFocusHandler;
	public int autoFocusMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview in the holder. Does nothing if it is open already.
	 *
	 * @throws IOException when the preview can't be shown in the holder
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open throws a RuntimeException when the camera is denied or in use.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			// The supported size nearest to the screen, both taken in landscape.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
			int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null && !sizes.isEmpty()) {
				Camera.Size best = sizes.get(0);
				for (Camera.Size size : sizes) {
					if (Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort)
							< Math.abs(best.width - screenLong) + Math.abs(best.height - screenShort)) {
						best = size;
					}
				}
				parameters.setPreviewSize(best.width, best.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			Camera.Size previewSize = camera.getParameters().getPreviewSize();
			cameraResolution = new Point(previewSize.width, previewSize.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/** Stops the preview; frame and focus requests still pending are dropped. */
	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** The preview frame size in the camera's own (landscape) orientation. */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	/**
	 * The next preview frame goes to the handler as message what, with arg1/arg2 the frame's
	 * width/height and obj the YUV bytes.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** After one focus round the handler gets message what, AUTO_FOCUS_INTERVAL_MS later. */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// A camera without auto focus throws; the preview goes on unfocused.
				autoFocusHandler = null;
			}
		}
	}

	public final Camera.PreviewCallback previewCallback = (data, camera) -> {
		Handler handler = previewHandler;
		previewHandler = null;
		if (handler != null && cameraResolution != null) {
			handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
		}
	};

	public final Camera.AutoFocusCallback autoFocusCallback = (success, camera) -> {
		Handler handler = autoFocusHandler;
		autoFocusHandler = null;
		if (handler != null) {
			handler.sendEmptyMessageDelayed(autoFocusMessage, AUTO_FOCUS_INTERVAL_MS);
		}
	};
}
