/*
 * Handles push broadcasts: it reads a JSON extra, picks an action by its integer type, posts an
 * EventBus message for the app to react to, and for some types opens screens when the user tapped
 * the notification. Type 999 is instead parsed into a JiGuangResult and handed to a single static
 * listener that a screen registers through setListener. The listener is shared by every receiver
 * instance, so a later registration replaces an earlier one.
 */
package com.dorromex.lapu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorromex.lapu.bean.JiGuangResult;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.contact.NewFriendActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.newmsg.NewMessActivity;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.GsonUtil;
import com.dorromex.lapu.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JiGuangReceiver extends BroadcastReceiver {

    private static final String TAG = "open_notice";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The push payload arrives as a JSON string under this extra; an empty or missing value
        // skips all handling.
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        Log.d("mTest", "onReceive极光." + ": " + extra);
        Log.d("mTest", "onReceive:Action:" + intent.getAction());
        if (!TextUtils.isEmpty(extra)) {
            // Defaults to 0 so malformed JSON falls to the ignored case; optInt also yields 0 when
            // the type key is absent.
            int type = 0;
            try {
                JSONObject jsonObject = new JSONObject(extra);
                type = jsonObject.optInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (type) {
                //忽略消息
                case 0:
                    break;
                //联系人
                case 1:
                // Types 1 and 2 share one path; the event is posted for every such broadcast,
                // while screens open only for the notification-opened action.
                case 2:
                    EventBusUtils.post(new EventBusUtils.EventMessage(1000006));
                    if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                        Log.d(TAG, "用户点击打开了通知");
                        // When the process is running, MainActivity is started under
                        // NewFriendActivity so Back returns to the main screen; the first intent
                        // needs FLAG_ACTIVITY_NEW_TASK because a receiver context has no task of
                        // its own.
                        if (SystemUtil.isAppAlive(context, "com.dorromex.lapu")) {
                            Log.i("NotificationReceiver", "the app process is alive");
                            Intent intent0 = new Intent(context, MainActivity.class);
                            intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Intent intent1 = new Intent(context, NewFriendActivity.class);
                            Intent[] intents = {intent0, intent1};
                            context.startActivities(intents);
                        } else {
                            Log.i("NotificationReceiver", "the app process is dead");
                            // With the process gone, only the app's launcher entry is started, so
                            // the user lands on the launch screen rather than the new-friend
                            // screen.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.dorromex.lapu");
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(launchIntent);
                        }
                    }
                    break;
                // Same flow as types 1 and 2, but with its own event code and NewMessActivity as
                // the screen on top.
                case 3:
                    EventBusUtils.post(new EventBusUtils.EventMessage(1000010));
                    if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                        Log.d(TAG, "用户点击打开了通知");
                        if (SystemUtil.isAppAlive(context, "com.dorromex.lapu")) {
                            Log.i("NotificationReceiver", "the app process is alive");
                            Intent intent0 = new Intent(context, MainActivity.class);
                            intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Intent intent1 = new Intent(context, NewMessActivity.class);
                            Intent[] intents = {intent0, intent1};
                            context.startActivities(intents);
                        } else {
                            Log.i("NotificationReceiver", "the app process is dead");
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.dorromex.lapu");
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(launchIntent);
                        }
                    }
                    break;
                // Types 997 and 998 forward the whole raw payload string with the event, so
                // subscribers parse it themselves.
                case 997:
                    EventBusUtils.EventMessage eventMessage = new EventBusUtils.EventMessage(1000089, extra);
                    EventBusUtils.post(eventMessage);
                    break;
                case 998:
                    EventBusUtils.EventMessage eventMessage2 = new EventBusUtils.EventMessage(1000088, extra);
                    EventBusUtils.post(eventMessage2);
                    break;
                //登录成功后授权返回
                case 999:
                    JiGuangResult mJiGuangResult = GsonUtil.getObject(extra, JiGuangResult.class);
                    // Without a registered listener the parsed result is dropped.
                    if (mlistener != null) {
                        mlistener.showDialog(mJiGuangResult);
                    }
                    break;
            }
        }
    }

    private static OnLoginAuthListener mlistener;

    public interface OnLoginAuthListener {
        void showDialog(JiGuangResult mJiGuangResult);
    }

    /**
     * Passing null clears the listener, after which type 999 pushes have no effect.
     */
    public static void setListener(OnLoginAuthListener listener) {
        mlistener = listener;
    }
}
