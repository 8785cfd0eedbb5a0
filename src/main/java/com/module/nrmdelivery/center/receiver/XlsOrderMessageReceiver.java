/*
 * Handles JPush broadcasts by their action: registration and unknown actions are ignored, custom
 * messages go to handleMessage, received notifications go to handleNotification, and opened
 * notifications go to handleExtras. Only handleMessage has visible effects. For a message that
 * parses, it makes sure the location service is running and has a repeating alarm. If the current
 * activity is one of the order screens, it also posts a refresh request on EventBus.
 */
package com.module.nrmdelivery.center.receiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.module.nrmdelivery.service.ServiceLocation;
import com.dordabex.libraryutil.app.AppManager;
import com.dordabex.libraryutil.module_util.JXLog;
import com.base.utils.JsonHelp;
import com.dordabex.libraryutil.module_util.ServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义接收器
 */

public class XlsOrderMessageReceiver extends BroadcastReceiver {
    public static final String TAG = "MyReceiver";
    public final String receiverTag = "myReceiver";
    /**
     * Filled lazily on the first broadcast that this receiver instance handles.
     */
    public NotificationManager nm;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册事件无需处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            handleMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            handleNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            handleExtras(context, bundle);

        } else {
            String unhandled = "Unhandled intent - " + intent.getAction();
        }
    }

    /**
     * Parses the extras JSON and reads myKey; any failure is caught and nothing further happens.
     */
    private void handleExtras(Context context, Bundle bundle) {

        String ext = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject extObj = new JSONObject(ext);
            String myKey = extObj.optString("myKey");

        } catch (Exception e) {

        }
    }

    private void handleNotification(Context context, Bundle bundle) {
        logNotification(context, bundle);
    }

    private void handleMessage(Context context, Bundle bundle) {
        // The message body must be a JSON object; if it does not parse, the JSONException skips
        // both the service start and the refresh.
        String messages = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        try {

            JSONObject jsonObject = new JSONObject(messages);


            // When there is no data object this becomes null, so the switch is given an empty
            // string instead of dereferencing null.
            jsonObject = jsonObject.optJSONObject("data");
            switch (jsonObject == null ? "" : jsonObject.optString("type")) {
                case "10":

                case "11":

                case "12":

                case "13":

                case "14":

            }
            if (context==null) {return;}
            JXLog.d("service===="+ServiceUtil.isServiceRunning(context,"com.raltebex.merchant:remove"));
            // The service start and the alarm happen only when ServiceUtil reports the named
            // process as not running, so messages that arrive while it runs add no further alarms.
            if (!ServiceUtil.isServiceRunning(context, "com.raltebex.merchant:remove")) {
                Intent intent = new Intent(context, ServiceLocation.class);
                intent.setAction("alarm");
                // From API 26 a receiver must start the service with startForegroundService, and
                // ServiceLocation answers by calling startForeground in its onCreate.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 and an
                // equal intent before making this one; newer Android releases require an explicit
                // mutability flag such as FLAG_IMMUTABLE.
                PendingIntent pendingIntent = Build.VERSION.SDK_INT >= 26
                        ? PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                        : PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Starts at the current time and repeats about every 30*1000 = 30000 ms; being
                // inexact, the system may delay or batch deliveries, and RTC alarms do not wake a
                // sleeping device.
                am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 30*1000, pendingIntent);
            }
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity != null) {
                // The default Activity toString contains the class name, so any screen whose class
                // name includes one of these words gets the refresh.
                if (activity.toString().contains("DeliverCenter") ||activity.toString().contains("OrderModule")||activity.toString().contains("DistributionModule")) {
                    JSONObject params = new JSONObject();
                    JSONObject allParam=new JsonHelp(params).put("do", "REFRESH_ALL_ORDER").getJsonObject();
                    EventBus.getDefault().post(allParam);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void logNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String content = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String msg = " title : " + title + "\nmessage : " + content + "\nextras : " + extra;
    }

}
