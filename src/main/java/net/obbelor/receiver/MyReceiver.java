/*
 * Handles push broadcasts from the JPush SDK for three actions: a custom message arriving, a
 * notification arriving, and a notification being opened. Work is done only when the private
 * "obbelor" preferences hold a non-empty "token". After the extras JSON is parsed into a
 * MessageNotification, a non-empty "uid" is also required. The message_type then chooses what
 * follows. It may send broadcasts on app-internal actions, update the LatestNotifyMsg stored
 * through AppSetting, post a local notification for custom messages, or start an activity when a
 * notification is opened.
 */
package net.obbelor.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.obbelor.ObbelorApplication;
import net.obbelor.CourseActivity;
import net.obbelor.MainActivity;
import net.obbelor.NotifyActivity;
import net.obbelor.PickupActivity;
import net.obbelor.R;
import net.obbelor.SpecialColumnActivity;
import net.obbelor.entities.LatestNotifyMsg;
import net.obbelor.entities.MessageNotification;
import net.obbelor.utils.AppSetting;
import net.obbelor.utils.Utils;

import org.json.JSONObject;

/**
 * 消息广播接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {
	private String message;
	/**
	 * Rebuilt from the extras JSON at the start of every branch. The constructor flag is true only
	 * for the notification-received action.
	 */
	MessageNotification messageNotificationEntity;

	/*
	 * 注意：onReceive回调时间超过10秒，框架就会认为是该receiver无响应
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = context.getSharedPreferences("obbelor",
				Context.MODE_PRIVATE);
		String uid = preferences.getString("token", "");
		// Without a token every action is ignored, opened notifications included.
		if (!Utils.isEmptyString(uid)) {
			Bundle bundle = intent.getExtras();
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
					.getAction())) {
				// This local shadows the field of the same name, which the notification branches
				// fill from the notification's text.
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE)
						.toString();
				// Any exception while parsing the extras is logged and the broadcast is dropped.
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					messageNotificationEntity = new MessageNotification(json,
							false);
					// Only the custom-message branch stores the message text on the entity.
					messageNotificationEntity.extraMessage = message;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// The uid check follows parsing, so a logged-out user's message is parsed but
				// produces no broadcast or notification.
				String userID = preferences.getString("uid", "");
				// 判断账号是否登陆
				if (!Utils.isEmptyString(userID)) {
					// Only types 4, 5 and 6 replace this target. Types 1, 10, 11 and any unlisted
					// type open MainActivity from the notification.
					Intent newIntent = new Intent(context, MainActivity.class);
					if (messageNotificationEntity.message_type == 10
							|| messageNotificationEntity.message_type == 11) {
						// Types 10 and 11 pass their type as the "appliedstaus" extra on a
						// separate action, and a notification is still posted afterwards.
						Intent aIntent = new Intent(
								"net.obbelor.service.updateapplied");
						aIntent.putExtra("appliedstaus",
								messageNotificationEntity.message_type);
						context.sendBroadcast(aIntent);
					} else if (messageNotificationEntity.message_type == 4) {
						// The stored message is read, changed and saved back, marking it unread
						// with the current time. The save happens before the TYPE 1 broadcast is
						// sent.
						LatestNotifyMsg notifyMsg = AppSetting.getInstance(
								context).getLatestNotifyMsg();
						notifyMsg
								.setNotifContent(messageNotificationEntity.uname
										+ "："
										+ message);
						notifyMsg.setNotifTime(System.currentTimeMillis());
						notifyMsg.setNotifRead(false);
						AppSetting.getInstance(context).setLatestNotifyMsg(
								notifyMsg);
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										1));
						newIntent = new Intent(context, NotifyActivity.class);
					} else if (messageNotificationEntity.message_type == 5) {
						// Unlike type 4, type 5 stores the bare message without the sender's
						// uname.
						LatestNotifyMsg notifyMsg = AppSetting.getInstance(
								context)
								.getLatestNotifyMsg();
						notifyMsg
								.setCookContent(message);
						notifyMsg.setCookTime(System.currentTimeMillis());
						notifyMsg.setCookRead(false);
						AppSetting.getInstance(context).setLatestNotifyMsg(
								notifyMsg);
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										1));
						newIntent = new Intent(context, CourseActivity.class);
					} else if (messageNotificationEntity.message_type == 6) {
						// Type 6 updates only the pick time and unread flag; no content is stored.
						LatestNotifyMsg notifyMsg = AppSetting.getInstance(
								context).getLatestNotifyMsg();
						notifyMsg.setPickTime(System.currentTimeMillis());
						notifyMsg.setPickRead(false);
						AppSetting.getInstance(context).setLatestNotifyMsg(
								notifyMsg);
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										1));
						newIntent = new Intent(context, PickupActivity.class);
					} else if (messageNotificationEntity.message_type == 1) {
						// Type 1 sends 1 in both the "grouwn_count" and "interact_count" extras,
						// then still posts a notification.
						Intent intentMss = new Intent(
								"net.obbelor.service.frame_home_receiver");
						intentMss.putExtra("grouwn_count", 1);
						intentMss.putExtra("interact_count", 1);
						context.sendBroadcast(intentMss);
					} else if (messageNotificationEntity.message_type == 3) {
						// Type 3 only sets the "picture_new" preference and returns before any
						// notification is built.
						savePicNew(context, true);
						return;
					}
					newIntent.putExtra("MSG", message);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					mBuilder.setSmallIcon(R.drawable.ic_launcher);
					mBuilder.setTicker(context
							.getString(R.string.notification_ticker));
					mBuilder.setContentTitle(messageNotificationEntity.msgtype);
					// The prefix depends on type. Type 1 puts uname directly before the message,
					// and type 4 adds a full-width colon; other types show the message alone. For
					// uname "A" and message "hi", type 1 gives "Ahi", type 4 gives "A：hi", and
					// type 5 gives "hi".
					mBuilder.setContentText((messageNotificationEntity.message_type == 1 ? messageNotificationEntity.uname
							: (messageNotificationEntity.message_type == 4 ? messageNotificationEntity.uname
									+ "："
									: "")) + message);
					// Request code 0 means intents for the same activity class match one
					// PendingIntent. FLAG_UPDATE_CURRENT then replaces its MSG extra with the
					// newest message.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, newIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(pendingIntent);
					mBuilder.setWhen(System.currentTimeMillis());
					mBuilder.setAutoCancel(true);
					mBuilder.setDefaults(Notification.DEFAULT_ALL);
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification nf = mBuilder.build();
					// Posting again with an id already shown replaces that notification rather
					// than adding another.
					notificationManager.notify(ObbelorApplication.notificationId, nf);
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
					.equals(intent.getAction())) {
				message = bundle.getString(JPushInterface.EXTRA_ALERT);
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					messageNotificationEntity = new MessageNotification(json,
							true);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				String userID = preferences.getString("uid", "");
				// 判断账号是否登陆
				if (!Utils.isEmptyString(userID)) {
					Intent newIntent = new Intent(context, MainActivity.class);
					if (messageNotificationEntity.message_type == 10
							|| messageNotificationEntity.message_type == 11) {
						Intent aIntent = new Intent(
								"net.obbelor.service.updateapplied");
						aIntent.putExtra("appliedstaus",
								messageNotificationEntity.message_type);
						context.sendBroadcast(aIntent);
					} else if (messageNotificationEntity.message_type == 4
							&& AppSetting.getInstance(context).isIMLogined()) {
						// Types 4 and 5 broadcast only when AppSetting reports an IM login.
						// Otherwise no later condition matches, so nothing is sent.
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										4));
					} else if (messageNotificationEntity.message_type == 5
							&& AppSetting.getInstance(context).isIMLogined()) {
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										5));
					} else if (messageNotificationEntity.message_type == 6) {
						// The TYPE extra does not equal the message type here: 6 sends TYPE 7, 1
						// sends TYPE 3, and 2 sends TYPE 6.
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										7));
					} else if (messageNotificationEntity.message_type == 1) {
						Intent intentMss = new Intent(
								"net.obbelor.service.frame_home_receiver");
						intentMss.putExtra("grouwn_count", 1);
						intentMss.putExtra("interact_count", 1);
						context.sendBroadcast(intentMss);
						// Type 1 sends two broadcasts on the same action: the counters first, then
						// TYPE 3.
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										3));
					} else if (messageNotificationEntity.message_type == 2) {
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										6));
					}
					newIntent.putExtra("MSG", message);
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
				message = bundle.getString(JPushInterface.EXTRA_ALERT);
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					messageNotificationEntity = new MessageNotification(json,
							false);
				} catch (Exception e) {
					e.printStackTrace();
					// Even when parsing fails, a logged-in user is taken to MainActivity with the
					// activities above it cleared.
					if (!Utils.isEmptyString(preferences.getString("uid", ""))) {
						context.startActivity(new Intent(context, MainActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					return;
				}
				String userID = preferences.getString("uid", "");
				// 判断账号是否登陆
				if (!Utils.isEmptyString(userID)) {
					// These flags are lost when type 4, 5 or 2 replaces newIntent. The addFlags
					// below still adds NEW_TASK, which Android requires when starting an activity
					// from a receiver's context.
					Intent newIntent = new Intent(context, MainActivity.class);
					newIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Log.e("当前通知type", "" + messageNotificationEntity.message_type);
					if (messageNotificationEntity.message_type == 10
							|| messageNotificationEntity.message_type == 11) {
						Intent aIntent = new Intent(
								"net.obbelor.service.updateapplied");
						aIntent.putExtra("appliedstaus",
								messageNotificationEntity.message_type);
						context.sendBroadcast(aIntent);
					} else if (messageNotificationEntity.message_type == 4
							&& AppSetting.getInstance(context).isIMLogined()) {
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										0));
						// Unlike the arrival branch, the message is saved as already read, because
						// this action means the user opened it.
						LatestNotifyMsg notifyMsg = AppSetting.getInstance(
								context).getLatestNotifyMsg();
						notifyMsg
								.setNotifContent(messageNotificationEntity.uname
										+ "："
										+ message);
						notifyMsg.setNotifTime(System.currentTimeMillis());
						notifyMsg.setNotifRead(true);
						AppSetting.getInstance(context).setLatestNotifyMsg(
								notifyMsg);
						newIntent = new Intent(context, NotifyActivity.class);
					} else if (messageNotificationEntity.message_type == 5
							&& AppSetting.getInstance(context).isIMLogined()) {
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										0));
						newIntent = new Intent(context, CourseActivity.class);
					} else if (messageNotificationEntity.message_type == 1) {
						Intent intentMss = new Intent(
								"net.obbelor.service.frame_home_receiver");
						intentMss.putExtra("grouwn_count", 1);
						intentMss.putExtra("interact_count", 1);
						context.sendBroadcast(intentMss);
						context.sendBroadcast(new Intent(
								"net.obbelor.service.frame_home_receiver")
								.putExtra(
										"TYPE",
										3));
					} else if (messageNotificationEntity.message_type == 2) {
						// Type 2 opens SpecialColumnActivity with the "type" extra set to
						// "interact".
						newIntent = new Intent(context,
								SpecialColumnActivity.class);
						newIntent.putExtra("type",
								"interact");
					}
					newIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// An activity is started for every type here. Types 10, 11, 1 and unlisted
					// types, and 4 or 5 without an IM login, open MainActivity.
					context.startActivity(newIntent);
				}
			}
		}
	}

	/**
	 * Uses the same "obbelor" preferences that onReceive reads. commit() writes synchronously on
	 * the calling thread.
	 */
	public static void savePicNew(Context context, boolean picNew) {
		// Within this receiver it is called only for type 3 custom messages, always with true.
		SharedPreferences settings = context.getSharedPreferences("obbelor",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("picture_new", picNew);
		editor.commit();
	}
}
