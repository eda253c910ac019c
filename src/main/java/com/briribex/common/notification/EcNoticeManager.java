/*
 * Turns an EcNotice into a status-bar notification. The notification has a custom layout with the
 * cached sender picture or the launcher icon, the title and a content line, plus sound and a tap
 * target when these are set. It is posted under the tag userId and a fixed id. Creating an
 * instance registers the channel, and cancelNotice removes a notice by the same tag and id pair.
 */
package com.briribex.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.BitmapUtil;
import com.briribex.common.util.MD5Util;
import com.briribex.common.util.StringUtil;
import com.galnerio.R;

/**
 * Posts and cancels the status-bar notices of the IM service (called from its worker threads).
 */
public class EcNoticeManager {

	/**
	 * Every notice goes to this single channel, registered in the constructor with default
	 * importance.
	 */
	private static final String CHANNEL_ID = "ec_notice";
	/**
	 * The id never varies; notices are told apart only by their tag, the user id.
	 */
	private static final int NOTICE_ID = 1;

	private Context context;
	private NotificationManager manager;

	private EcNoticeManager(Context context) {
		this.context = context.getApplicationContext();
		manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registering an existing channel id again leaves a single channel, so every newInstance
		// call may run this.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
				NotificationManager.IMPORTANCE_DEFAULT));
	}

	/**
	 * Each call builds a fresh manager and registers the channel again; no instance is shared.
	 */
	public static EcNoticeManager newInstance(Context context) {
		return new EcNoticeManager(context);
	}

	public void notice(EcNotice notice) {
		String content = getContent(notice);
		// The same content text goes into the custom view and into the standard title and text
		// fields.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_talk);
		Bitmap icon = getCachedIcon(notice.getIconUrl());
		if (icon != null) {
			views.setImageViewBitmap(R.id.icon, icon);
		} else {
			views.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
		}
		views.setTextViewText(R.id.notification_name, notice.getTitleName());
		views.setTextViewText(R.id.notification_content, content);

		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(notice.getTickerText())
				.setContentTitle(notice.getTitleName())
				.setContentText(content)
				.setContent(views)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (notice.isbSound()) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		if (notice.getMsgnotifyClass() != null) {
			Intent intent = new Intent(context, notice.getMsgnotifyClass());
			// NEW_TASK lets the application context start an activity; CLEAR_TOP removes the
			// screens above an existing instance of the target instead of stacking another copy on
			// top.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(getParamTag(notice), notice.getNotifyParamValue());
			// The request code is the hash of the user id, so each user gets a separate
			// PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extra when a new notice arrives
			// for that user.
			builder.setContentIntent(PendingIntent.getActivity(context,
					String.valueOf(notice.getUserId()).hashCode(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(notice.getUserId(), NOTICE_ID, builder.build());
	}

	public void cancelNotice(String userId) {
		manager.cancel(userId, NOTICE_ID);
	}

	/**
	 * The extra the target screen reads: the notice's own tag, else the group chat's key for group
	 * notices and the private chat's key for the others.
	 */
	private static String getParamTag(EcNotice notice) {
		if (!StringUtil.isEmpty(notice.getNotifyParamTag())) {
			return notice.getNotifyParamTag();
		}
		// Example: msgtype 2 with no tag puts the value under recentgroup_url, while msgtype 1 or
		// 99 puts it under recentperson_url.
		return notice.getMsgtype() == EcNoticeClass.EcNoticeCls_Group ? "recentgroup_url" : "recentperson_url";
	}

	/** Media other than text is named, as in the conversation list. */
	private static String getContent(EcNotice notice) {
		// Example: mediatype 3 shows "[图片]" whatever msgContent holds, while mediatype 0 or 2
		// shows msgContent itself.
		switch (notice.getMediatype()) {
		case 1:
			return "[语音消息]";
		case 3:
			return "[图片]";
		case 5:
			return "[情趣分享]";
		case 6:
			return "[名片]";
		case 7:
			return "[商品分享]";
		default:
			return notice.getMsgContent();
		}
	}

	/** The sender's picture if it is already in the image cache; it is not downloaded here. */
	private static Bitmap getCachedIcon(String iconUrl) {
		if (StringUtil.isEmpty(iconUrl)) {
			return null;
		}
		// Looks the picture up under the MD5 of its URL in the TYPE_IMAGE store; an empty path
		// means it is not stored, and a failed decode also gives null.
		String path = StorageUtil.getReadPath(MD5Util.MD5(iconUrl), StorageUtil.STORAGE_TYPE.TYPE_IMAGE);
		return StringUtil.isEmpty(path) ? null : BitmapUtil.decodeSampledForDisplay(path);
	}
}
