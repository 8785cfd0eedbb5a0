// Stand-in for the device's display surface in the Robolectric host: Robolectric's SurfaceView never creates its
// surface, so this one tells the holder's callbacks that it exists once the view is laid out, as a device does.
package cameradevice;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/** 预览面替身：挂到窗口、排好版后的第一次绘制前，向已登记的回调报 surfaceCreated 和 surfaceChanged */
@Implements(SurfaceView.class)
public class ShadowPreviewSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.getWidth() > 0) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    FakeSurfaceHolder holder = getFakeSurfaceHolder();
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                    }
                    holder.emitSurfaceChanged(PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
                }
                return true;
            }
        });
    }
}
