package com.zbar.lib;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.base.BaseActivity;
import com.callback.ScanCallBackListener;
import com.calnonia.test.R;
import com.hjq.toast.ToastUtils;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;

import java.io.IOException;

/**
 * Base of the scanner screens. The subclass layout holds the preview: capture_containter with the
 * SurfaceView capture_preview and the scan window capture_crop_layout (only that window is
 * decoded); an optional capture_back closes the screen, and an optional capture_input with its
 * capture_input_ok takes a code typed by hand. Each decoded or typed text goes to the
 * ScanCallBackListener; scanning then waits for restartPreviewAfterDelay().
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, CaptureView {

	public static final long PREVIEW_RESTART_DELAY = 3000L;

	public CaptureActivityHandler handler;
	public ScanCallBackListener mScanCallBackListener;
	public boolean hasSurface;
	public SurfaceView previewView;
	public View captureContainer;
	public View cropLayout;

	public int cropX = 0;
	public int cropY = 0;
	public int cropWidth = 0;
	public int cropHeight = 0;

	public Handler getHandler() {
		return handler;
	}

	public int getX() {
		return cropX;
	}

	public int getY() {
		return cropY;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	/** No thumbnail of the decoded frame is kept. */
	public boolean isNeedCapture() {
		return false;
	}

	public void setmScanCallBackListener(ScanCallBackListener mScanCallBackListener) {
		this.mScanCallBackListener = mScanCallBackListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		CameraManager.init(getApplication());
		hasSurface = false;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The subclass has set its layout by now.
		previewView = (SurfaceView) findViewById(R.id.capture_preview);
		captureContainer = findViewById(R.id.capture_containter);
		cropLayout = findViewById(R.id.capture_crop_layout);
		View back = findViewById(R.id.capture_back);
		if (back != null) {
			back.setOnClickListener(this);
		}
		View inputOk = findViewById(R.id.capture_input_ok);
		if (inputOk != null) {
			inputOk.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = previewView.getHolder();
		if (hasSurface) {
			// Paused but not stopped: the surface still exists.
			initCamera(surfaceHolder);
		} else {
			// Wait for surfaceCreated() to open the camera.
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture_back) {
			onBackPressed();
		} else if (v.getId() == R.id.capture_input_ok) {
			handleDecode(((EditText) findViewById(R.id.capture_input)).getText().toString().trim());
		}
	}

	/** Hands the decoded text to the listener. */
	public void handleDecode(String result) {
		if (mScanCallBackListener != null) {
			mScanCallBackListener.backScanCode(result);
		}
	}

	/** Scans again after PREVIEW_RESTART_DELAY, so the same code is not read at once again. */
	public void restartPreviewAfterDelay() {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, PREVIEW_RESTART_DELAY);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			// The frames are decoded turned to portrait: width and height swap.
			Point point = CameraManager.get().getCameraResolution();
			int width = point.y;
			int height = point.x;
			cropX = cropLayout.getLeft() * width / captureContainer.getWidth();
			cropY = cropLayout.getTop() * height / captureContainer.getHeight();
			cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
			cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			CameraManager.get().closeDriver();
			ToastUtils.show(R.string.text_open_camera_permission);
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
