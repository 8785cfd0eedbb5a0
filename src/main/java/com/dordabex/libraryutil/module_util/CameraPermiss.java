/*
 * Tests whether the camera can be used right now by actually opening it, reading and writing back
 * its parameters, then releasing it; any exception along the way means false.
 */
package com.dordabex.libraryutil.module_util;

import android.hardware.Camera;

/**
 * 相机是否可用(没有权限或被占用时打不开)
 */
public class CameraPermiss {

    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            // 部分机型 open 成功但没有权限, 设置参数时才会失败
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }
}
