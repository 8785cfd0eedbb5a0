package com.zbar.lib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes a bar code or QR code from the luminance (Y) plane of a YUV preview frame.
 */
public class ZbarManager {

	/**
	 * @param data   the frame, its first width*height bytes being the luminance plane
	 * @param isCrop true to read only the rectangle x, y, cwidth, cheight; false for the whole frame
	 * @return the decoded text, or null when no code is found
	 */
	public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int cwidth, int cheight) {
		PlanarYUVLuminanceSource source = isCrop
				? new PlanarYUVLuminanceSource(data, width, height, x, y, cwidth, cheight, false)
				: new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
