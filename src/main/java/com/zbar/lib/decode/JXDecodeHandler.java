package com.zbar.lib.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zbar.lib.CaptureView;
import com.raltebex.merchant.util.URLS;
import com.calnonia.test.R;
import com.zbar.lib.ZbarManager;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs on the decode thread's looper. It decodes preview frames and reports each result to the
 * scanner's handler.
 */
public class JXDecodeHandler extends Handler {
	
	public CaptureView captureView = null;
	
	public JXDecodeHandler(CaptureView captureView) {
		this.captureView = captureView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.decode:
			// arg1 and arg2 carry the preview frame's width and height.
			decodeFrame((byte[])msg.obj, msg.arg1, msg.arg2);
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}

	
	/**
	 * Rotates the YUV preview frame by 90 degrees and decodes it. On success an optional
	 * thumbnail is saved and the result is sent to the scanner's handler.
	 *
	 * @param data The YUV preview frame.
	 * @param width The width of the preview frame.
	 * @param height The height of the preview frame.
	 */
	private void decodeFrame(byte[] data, int width, int height) {

		// Turns the frame a quarter turn: pixel (x, y) moves to row x, column height-1-y. With
		// width 4 and height 2, pixel (0,0) lands at index 1. Only the first width*height bytes
		// are filled.
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		// Width and height swap to match the rotated frame.
		int tmp = width; 
		width = height;
		height = tmp;
		
		ZbarManager manager = new ZbarManager();
		// The scanner's crop rectangle is applied to the rotated frame.
		String finalResult = manager.decode(rotatedData, width, height, true, captureView.getX(),captureView.getY(), captureView.getCropWidth(), captureView.getCropHeight());

		if (finalResult != null) {
			// save a thumbnail of the decoded frame
			if(captureView.isNeedCapture()){

				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, width, height,
						captureView.getX(), captureView.getY(), captureView.getCropWidth(), captureView.getCropHeight(), false);
				int[] pixels = source.renderThumbnail();
				int w = source.getThumbnailWidth();
				int h = source.getThumbnailHeight();
				Bitmap bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
				try{
					String path = URLS.FILE_SAVEPATH + "/Qrcode/";
					File file = new File(path);
					if (!file.exists())
						file.mkdirs();
					// Always the same file name, so each successful decode replaces the previous
					// thumbnail.
					File f = new File(path + "Qrcode" + ".jpg");
					if (f.exists()) {
						f.delete();
					}
					f.createNewFile();
					FileOutputStream outStream = new FileOutputStream(f);
					try{
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						outStream.flush();
					}finally{
						outStream.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// If the scanner has no handler, the result is dropped.
			if (captureView.getHandler() != null) {
				Message message = new Message();
				message.obj = finalResult;
				message.what = R.id.decode_succeeded;	
				captureView.getHandler().sendMessage(message);
			}
		} else {
			if (captureView.getHandler() != null) {
				captureView.getHandler().sendEmptyMessage(R.id.decode_failed);
			}
		}
	}

}
