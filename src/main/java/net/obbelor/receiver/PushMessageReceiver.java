/*
 * Handles JPush callbacks for custom messages, arriving notifications and opened notifications.
 * Each of these three handlers reads the login state from the "obbelor" shared preferences and
 * parses the JSON extras into a MessageNotification kept in a shared field. It then branches on
 * message_type. Depending on the type, a branch rewrites the stored LatestNotifyMsg through
 * AppSetting, sends broadcasts with a TYPE or badge-count extra, or, only when a notification is
 * opened, starts an activity picked by the type. The other callbacks have empty bodies.
 */
package net.obbelor.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import net.obbelor.ObbelorApplication;
import net.obbelor.BabyNoteListActivity;
import net.obbelor.CourseActivity;
import net.obbelor.MainActivity;
import net.obbelor.NotifyActivity;
import net.obbelor.PickupActivity;
import net.obbelor.entities.LatestNotifyMsg;
import net.obbelor.entities.MessageNotification;
import net.obbelor.utils.AppSetting;
import net.obbelor.utils.Utils;

import org.json.JSONObject;


public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";
    /**
     * Payload parsed by the latest callback. Each handler assigns it before reading message_type,
     * or returns first, so no handler reads a value left by an earlier one.
     */
    MessageNotification messageNotificationEntity;

    /**
     * The registration ID is neither stored nor passed on here.
     */
    @Override
    public void onRegister(Context context, String registrationId) {
    }

    //收到自定义消息
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Custom messages are handled only when a stored token is present. The MessageNotification
        // is built from the extra payload, and the message text is used separately as display
        // content.
        Log.e("JG", "收到自定义消息了" + Build.VERSION.SDK_INT);
        SharedPreferences sp_info = context.getSharedPreferences("obbelor", Context.MODE_PRIVATE);
        String strToken = sp_info.getString("token", "");
        // A missing "token" key falls back to the empty default, so it counts as not logged in and
        // the message is dropped before any parsing.
        if(Utils.isEmptyString(strToken)){
            return;
        }

        String message = customMessage.message;
        Log.e("自定义消息",
                "onReceive: "
                        + message);
        // 用json 解析 message 信息
        try {
            // Only the extra payload is parsed as JSON. The message text is kept in extraMessage,
            // and the false flag marks a custom message, while the notification handlers pass true.
            JSONObject json = new JSONObject(customMessage.extra.toString());
            messageNotificationEntity = new MessageNotification(json, false);
            messageNotificationEntity.extraMessage=message;
        } catch (Exception e) {
            // A malformed payload ends handling before any state or broadcast changes. So does a
            // null extra, because the NullPointerException from toString is also caught here.
            e.printStackTrace();
            return;
        }
        // A second login gate: both a token and a uid must be stored before the type branches run.
        final String uid = sp_info.getString("uid", "");
        if (!Utils.isEmptyString(uid)) {
            // login success
            Intent targetIntent = new Intent(context, MainActivity.class);
            // Type 4 records a notification summary as unread with the current time. For example,
            // uname "A" and message "B" store the content "A：B". It then broadcasts TYPE 1 so the
            // home screen refreshes its latest-notice display.
            if (messageNotificationEntity.message_type == 4) {
                // Read-modify-write of the stored summary: only the notification fields are set,
                // so the cook and pick fields keep whatever getLatestNotifyMsg returned.
                LatestNotifyMsg notifyMsg = AppSetting.getInstance(context).getLatestNotifyMsg();
                notifyMsg.setNotifContent(messageNotificationEntity.uname + "："+message);
                notifyMsg.setNotifTime(System.currentTimeMillis());
                notifyMsg.setNotifRead(false);
                AppSetting.getInstance(context).setLatestNotifyMsg(notifyMsg);
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 1);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);

                targetIntent = new Intent(context, NotifyActivity.class);
            } else if (messageNotificationEntity.message_type == 5) {
                // Type 5 stores the raw message as the cook content with no uname prefix, then
                // marks it unread.
                LatestNotifyMsg notifyMsg = AppSetting.getInstance(context).getLatestNotifyMsg();
                notifyMsg.setCookContent(message);
                notifyMsg.setCookTime(System.currentTimeMillis());
                notifyMsg.setCookRead(false);
                AppSetting.getInstance(context).setLatestNotifyMsg(notifyMsg);
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 1);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
                targetIntent = new Intent(context, CourseActivity.class);
            } else if (messageNotificationEntity.message_type == 6) {
                // Type 6 stores only a time and an unread flag for pickup. No content text is
                // saved.
                LatestNotifyMsg notifyMsg = AppSetting.getInstance(context).getLatestNotifyMsg();
                notifyMsg.setPickTime(System.currentTimeMillis());
                notifyMsg.setPickRead(false);
                AppSetting.getInstance(context).setLatestNotifyMsg(notifyMsg);
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 1);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
                targetIntent = new Intent(context, PickupActivity.class);
            } else if (messageNotificationEntity.message_type == 1) {
                // Type 1 leaves the stored summary alone and only sends badge counts of 1 for the
                // growth and interaction indicators, with no TYPE extra. Any type not listed gets
                // no branch at all.
                Intent main_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver");// 创建Intent广播,刷新带有小红点
                main_intent.putExtra("grouwn_count", 1);
                main_intent.putExtra("interact_count", 1);
                context.sendBroadcast(main_intent);

            }

            targetIntent.putExtra("MSG", message);

        }
    }

    //收到通知
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // Unlike onMessage, this handler does not write the stored LatestNotifyMsg. It reacts only
        // with broadcasts.
        Log.e(TAG, "[onNotifyMessageArrived] " + message);

        // 先判断当前是否登陆
        SharedPreferences sp_info = context.getSharedPreferences("obbelor", Context.MODE_PRIVATE);
        String strToken = sp_info.getString("token", "");
        String notificationExtras = message.notificationExtras;
        String strMessage = message.notificationContent;


        // 用json 解析 message 信息
        try {
            // A null notificationExtras throws inside this try, and the catch below returns, so no
            // type handling happens at all, including type 11.
            JSONObject json = new JSONObject(notificationExtras.toString());
            messageNotificationEntity = new MessageNotification(json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // It runs before the token check, so playback is closed even when no one is logged in.
        if (messageNotificationEntity.message_type == 11) {
            Log.e(TAG, "收到关闭直播广播");
            //关闭播放视频;
            if (ObbelorApplication.videotype == 1) {
                Intent intentstart = new Intent("net.obbelor.FINISH_HLSPLAYER_ACTION");
                context.sendBroadcast(intentstart);
                Intent intent = new Intent("net.obbelor.teacher.CHANGE_HLSSTATUS_ACTION");
                context.sendBroadcast(intent);
            } else if (ObbelorApplication.videotype == 2) {
                Intent intentstart = new Intent("net.obbelor.FINISH_PLAYER_ACTION");
                context.sendBroadcast(intentstart);
                Intent intent = new Intent("net.obbelor.teacher.CHANGE_STATUS_ACTION");
                context.sendBroadcast(intent);
            }
        }


        // The token gate comes only after type 11, so every later branch needs a stored token and
        // a stored uid.
        if (Utils.isEmptyString(strToken))
            return;

        final String uid = sp_info.getString("uid", "");
        if (!Utils.isEmptyString(uid)) {
            // login success
            Intent targetIntent = new Intent(context, MainActivity.class);

            // Types 4 and 5 broadcast only while AppSetting reports IM as logged in. They send
            // TYPE 4 and TYPE 5, which differ from the TYPE 1 that onMessage sends for the same
            // types.
            if (messageNotificationEntity.message_type == 4 && AppSetting.getInstance(context).isIMLogined()) {
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 4);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
            } else if (messageNotificationEntity.message_type == 5 && AppSetting.getInstance(context).isIMLogined()) {
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 5);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
            } else if (messageNotificationEntity.message_type == 6) {
                // Type 6 has no IM check here and sends TYPE 7.
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 7);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);

            } else if (messageNotificationEntity.message_type == 1) {
                // Type 1 sends two broadcasts in a row: first the badge counts, then a separate
                // one with TYPE 3.
                Intent main_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver");// 创建Intent广播,刷新带有小红点
                main_intent.putExtra("grouwn_count", 1);
                main_intent.putExtra("interact_count", 1);
                context.sendBroadcast(main_intent);


                Intent intentstart = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 3);
                context.sendBroadcast(intentstart);
            }else if(messageNotificationEntity.message_type == 12){
            //修改请假列表状态
                Intent intentstart = new Intent(
                        "net.obbelor.CHANGE_LEAVESTATUS_ACTION");
                // Type 12 uses its own leave-status action instead of the frame_home_receiver
                // action.
                context.sendBroadcast(intentstart);
            }
            targetIntent.putExtra("MSG", strMessage);

        }
    }

    //用户点击打开了通知
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Only the uid is checked here and the token is never read, so a stored uid alone is
        // enough to act on a tap.
        Log.e(TAG, "[onNotifyMessageOpened] " + message);

        SharedPreferences sp_info = context.getSharedPreferences("obbelor", Context.MODE_PRIVATE);

        final String uid = sp_info.getString("uid", "");
        String notificationExtras = message.notificationExtras;

        // With no uid, tapping a notification has no effect from this handler and no activity is
        // started.
        if (!Utils.isEmptyString(uid)) {
            // login success
            // 跳转到 目标位置
            try {
                JSONObject json = new JSONObject(notificationExtras.toString());
                messageNotificationEntity = new MessageNotification(json, true);
            } catch (Exception e) {
                e.printStackTrace();
                // If the extras cannot be parsed, the app still opens, falling back to
                // MainActivity.
                Intent mainIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because a receiver context has no task of its own to start an
                // activity in. SINGLE_TOP reuses an instance that is already on top.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                return;
            }

            // Default target: types with no branch, type 1, and any type while IM is not logged in
            // all open MainActivity.
            Intent targetIntent = new Intent(context, MainActivity.class);
            Log.e("当前type", "" + messageNotificationEntity.message_type);
            // Every branch below also requires isIMLogined. Types 4, 5 and 6 broadcast TYPE 0,
            // type 1 sends badges and then TYPE 3, and type 12 sends TYPE 8.
            if (messageNotificationEntity.message_type == 4 && AppSetting.getInstance(context).isIMLogined()) {
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 0);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
                //生成一个新的通知  设置成已读
                LatestNotifyMsg notifyMsg = AppSetting.getInstance(context).getLatestNotifyMsg();
                // The entry is stored as already read because the user is opening it now.
                notifyMsg.setNotifContent(messageNotificationEntity.uname + "：" + message.notificationContent);
                notifyMsg.setNotifTime(System.currentTimeMillis());
                notifyMsg.setNotifRead(true);
                AppSetting.getInstance(context).setLatestNotifyMsg(notifyMsg);
                // Types 4, 5, 6 and 12 each replace the MainActivity target with their own screen.
                // Type 1 keeps the default.
                targetIntent = new Intent(context, NotifyActivity.class);
            } else if (messageNotificationEntity.message_type == 5 && AppSetting.getInstance(context).isIMLogined()) {
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 0);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
                targetIntent = new Intent(context, CourseActivity.class);
            } else if (messageNotificationEntity.message_type == 6 && AppSetting.getInstance(context).isIMLogined()) {
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 0);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
                targetIntent = new Intent(context, PickupActivity.class);
            } else if (messageNotificationEntity.message_type == 1 && AppSetting.getInstance(context).isIMLogined()) {
                Intent main_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver");// 创建Intent广播,刷新带有小红点
                main_intent.putExtra("grouwn_count", 1);
                main_intent.putExtra("interact_count", 1);
                context.sendBroadcast(main_intent);

                Intent intentstart = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 3);
                context.sendBroadcast(intentstart);
            }
            else if (messageNotificationEntity.message_type == 12 && AppSetting.getInstance(context).isIMLogined()) {
                Intent message_intent = new Intent(
                        "net.obbelor.service.frame_home_receiver").putExtra("TYPE", 8);// 创建Intent广播,刷新最新通知
                context.sendBroadcast(message_intent);
                // When a type 12 notification is tapped it opens the baby note list, while its
                // arrival only broadcasts a leave-status change.
                targetIntent = new Intent(context, BabyNoteListActivity.class);
            }
            // The same flags as the fallback path apply to whichever target was chosen.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(targetIntent);

        }
    }

    /**
     * Multi-action button clicks produce no effect here.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
    }

    //消息被删除
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {

    }

    /**
     * Results of tag, tag-check, alias and mobile-number operations, connection changes and
     * command results are all ignored, since these overrides have empty bodies.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {

    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {

    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {

    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {

    }

    @Override
    public void onConnected(Context context, boolean b) {

    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {

    }
}
