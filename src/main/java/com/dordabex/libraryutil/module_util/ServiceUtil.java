/*
 * Looks up running services and app processes by process name through ActivityManager, either to
 * test for a service or to kill the matching processes.
 */
package com.dordabex.libraryutil.module_util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 服务/进程
 */
public class ServiceUtil {

    /**
     * 是否有服务运行在进程 processName 中
     */
    public static boolean isServiceRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the result limit; on recent Android versions the list covers
        // only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (processName.equals(info.process)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 结束进程 processName
     */
    public static void killProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (processName.equals(info.processName)) {
                    // Kills every process with that name, not just the first; Process.killProcess
                    // only succeeds for processes the caller is allowed to kill, such as its own.
                    Process.killProcess(info.pid);
                }
            }
        }
    }
}
