// Stand-in for the device's camera in the Robolectric host: Robolectric's camera shows no picture, so this one hands
// each preview callback a frame made from an image file (a setting names it), as a back camera would see that picture.
package cameradevice;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * 相机替身：系统属性 merchant.camera 为相机“看到”的图片文件（竖着拿手机时的画面），未设时画面一片灰。
 * 每次 setOneShotPreviewCallback 后在主线程送出一帧 NV21（横向传感器尺寸，即预览尺寸），图片居中缩放、四周白底。
 */
@Implements(Camera.class)
public class ShadowFrameCamera extends ShadowCamera {

    @RealObject
    private Camera camera;
    private Camera.PreviewCallback oneShot;

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        oneShot = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // 停止预览或换了回调后，这一帧不再送出
                if (oneShot == callback && isPreviewing() && !isReleased()) {
                    oneShot = null;
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    callback.onPreviewFrame(frame(size.width, size.height), camera);
                }
            });
        }
    }

    /** 一帧 NV21：传感器横放，画面顺时针转 90 度后才是竖屏所见，故横向帧的 (x, y) 取竖屏画面的 (height-1-y, x) */
    static byte[] frame(int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        BufferedImage img = picture();
        if (img == null) {
            return yuv;
        }
        // 竖屏画面宽 height、高 width
        double scale = Math.min((double) height / img.getWidth(), (double) width / img.getHeight());
        double left = (height - img.getWidth() * scale) / 2;
        double top = (width - img.getHeight() * scale) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int ix = (int) Math.floor((height - 1 - y - left) / scale);
                int iy = (int) Math.floor((x - top) / scale);
                int lum = 255;
                if (ix >= 0 && iy >= 0 && ix < img.getWidth() && iy < img.getHeight()) {
                    int rgb = img.getRGB(ix, iy);
                    lum = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                }
                yuv[x + y * width] = (byte) lum;
            }
        }
        return yuv;
    }

    private static BufferedImage picture() {
        String file = System.getProperty("merchant.camera");
        if (file == null || !new File(file).isFile()) {
            return null;
        }
        try {
            return ImageIO.read(new File(file));
        } catch (IOException e) {
            return null;
        }
    }
}
