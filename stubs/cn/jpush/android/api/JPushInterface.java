// Stand-in for JPush (cn.jpush.android.api), a push service that is not served here: no connection is made; alias and
// tags are only logged. A custom message handed to deliverMessage reaches the app as the service delivers one: the
// ACTION_MESSAGE_RECEIVED broadcast to the receivers that the app declares for it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        Log.i(TAG, "push service not served here; init does nothing");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias(" + sequence + ", " + alias + ") not sent: no push service");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Log.i(TAG, "setTags(" + sequence + ", " + tags + ") not sent: no push service");
    }

    /** 推送服务替身的入口：把一条自定义消息发给应用里接收 ACTION_MESSAGE_RECEIVED 的接收器 */
    public static void deliverMessage(Context context, String message) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message);
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
    }
}
