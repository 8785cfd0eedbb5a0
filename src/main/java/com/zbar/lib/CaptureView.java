package com.zbar.lib;

import android.os.Handler;

/**
 * A scanner screen as its decode thread (decode.JXDecodeHandler) sees it: the scan window in the
 * portrait frame's pixels (only that part is decoded), whether a thumbnail of each decoded frame is
 * saved, and the handler that gets the results.
 */
public interface CaptureView {

	int getX();

	int getY();

	int getCropWidth();

	int getCropHeight();

	boolean isNeedCapture();

	Handler getHandler();
}
