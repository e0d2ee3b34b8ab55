/*
 * Builds and posts system notifications for general pushes and chat messages, and creates or
 * updates the notification channels they use. generateNotification puts routing extras on a splash
 * screen intent and picks a notification id according to the push history setting. When an image
 * URL is given, it waits for an asynchronous bitmap load before posting through
 * finalizeNotification. generateChatNotification targets the chat screen with cached user details,
 * uses a per-user id, adds an inline reply action on API 24+, then posts and broadcasts the same
 * extras. checkNotificationChannels gives "message_channel" its own name and importance;
 * "default_channel" falls to its generic branch.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkGenerator;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class NotificationUtils {
    private static final String TAG = NotificationUtils.class.getName();

    public static void generateNotification(final Context context, final int notif_type, final String message, final String notif_id
            , final String sound, final String url, final String sectionId, final String itemId, String imageUrl, String title) {

        GBLog.important(TAG, "generating notification with this data: " + message + " SOUND " + sound + " URL " + url + " SECTION_ID " + sectionId
                + " ITEM_ID " + itemId);

        Intent intent = new Intent(context, SplashscreenActivity.class);
        // Only couponing sections with both a section and an item get a rewritten link; otherwise
        // the push URL is kept, and the extra is set only if the result is valid.
        final String intentUrlValue = generateInternalUrl(url, sectionId, itemId);
        if(Utils.isStringValid(intentUrlValue)) {
            intent.putExtra("url", intentUrlValue);
        }
        if(Utils.isStringValid(sectionId)) {
            intent.putExtra("sectionId", sectionId);
        }
        intent.putExtra("notif_id", notif_id);
        intent.putExtra("notifType", notif_type);

        // Without push history, the id equals notif_type, so a new push of the same type replaces
        // the shown one, and FLAG_UPDATE_CURRENT refreshes the extras of the PendingIntent that
        // shares that request code.
        int flags = 0;
        int notificationId = notif_type;

        if (!Settings.getGbsettingsKeeppushhistory()) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            // Set notification Id in SharedPrefs
            SharedPreferences pref = context.getSharedPreferences( "notifications", Context.MODE_PRIVATE );
            // A rolling counter stored in the "notifications" preferences gives each post its own
            // id, so earlier notifications stay. On first use the default 100 gives 101, and the
            // counter resets to 100 on reaching Integer.MAX_VALUE.
            int id = pref.getInt( "notificationId", 100 ) + 1;
            if( id == Integer.MAX_VALUE ) {
                id = 100;
            }
            pref.edit().putInt( "notificationId", id ).apply();
            notificationId = id;
        }

        // A fixed fallback color; it is kept when the resource string cannot be parsed, since
        // Color.parseColor throws on a bad format.
        int defaultColor = Color.parseColor("#333333");
        try {
            defaultColor = Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color));
        } catch (Exception e) {
            GBLog.d(TAG, "color set by compiler is not valid");
        }

        // A missing or invalid title is replaced by the app name.
        if (!Utils.isStringValid(title)) {
            title = context.getString(R.string.app_name);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default_channel");
        builder.setSmallIcon(R.drawable.icon_push);
        builder.setTicker(message);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(message);
        // The notification id doubles as the request code, so distinct notifications get distinct
        // PendingIntents.
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags));
        builder.setColor(defaultColor);

        // A final copy, because the anonymous image listener can only capture effectively final
        // locals.
        final int id = notificationId;
        // With an image URL, nothing is posted until the loader calls back: with a big picture on
        // success, or with the big-text layout on failure.
        if (Utils.isStringNonNull(imageUrl)) {
            DataManager.instance().loadItemImageBitmap(imageUrl, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String imageUrl, Bitmap bitmap) {

                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.setSummaryText(message);
                    // The expanded title is the app name, not the title resolved above.
                    bigPictureStyle.setBigContentTitle(context.getString(R.string.app_name));
                    bigPictureStyle.bigPicture(bitmap);
                    builder.setStyle(bigPictureStyle);

                    Notification notif = builder.build();
                    finalizeNotification(context, notif, sound, id);
                }

                @Override
                public void onImageLoadFailed(String imageUrl) {

                    // On failure, falls back to the same big-text layout used when there is no
                    // image.
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
                    bigTextStyle.bigText(message);

                    Notification notif = bigTextStyle.build();
                    finalizeNotification(context, notif, sound, id);
                }
            });
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle.bigText(message);

            Notification notif = bigTextStyle.build();
            finalizeNotification(context, notif, sound, id);
        }

    }


    /**
     * Shared final step for general pushes. Auto-cancel dismisses the notification on tap, and
     * posting under an id already shown replaces that notification.
     */
    private static void finalizeNotification(Context context, Notification notif, String sound, int notificationId) {
        notif.flags |=  Notification.FLAG_AUTO_CANCEL;

        GBLog.i(TAG, notif.toString());
        // Plain assignment, so this replaces any defaults already on the notification rather than
        // adding to them.
        notif.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        NotificationManager notifMng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifMng.notify(notificationId, notif);
    }

    public static void generateChatNotification(Context context, final String message, final String msg_id, final String userId, final String exp,
                                                final String sound) {
        GBLog.important(TAG, "CHAT notification with this data: " + message + " SOUND " + sound + " msg_id " + msg_id);

        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("sectionId", Settings.getChatSectionId());
        // May start a user fetch; it returns null when the user is not in the chat cache at lookup
        // time.
        GBUserChat user = getUserFromCache(userId);

        // Falls back to the app name when the sender is unknown; in that case the intent carries
        // only the section id.
        String title = context.getString(R.string.app_name);

        if (user != null) {
            intent.putExtra("userId", user.getUserId());
            intent.putExtra("userName", user.getName());
            intent.putExtra("userPic", user.getUrlPhoto());
            intent.putExtra("newMessage", false);
            intent.putExtra("isNotification", true);
            // "exp" carries the raw userId argument, matching the reply intent's extra below.
            intent.putExtra("exp", userId);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            title = user.getName();
        }

        int defaultColor = Color.parseColor("#333333");
        try {
            defaultColor = Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color));
        } catch (Exception e) {
            GBLog.d(TAG, "color set by compiler is not valid");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "message_channel");
        builder.setSmallIcon(R.drawable.icon_push);
        builder.setTicker(message);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setColor(defaultColor);
        builder.setCategory(Notification.CATEGORY_MESSAGE);
        builder.setPriority(Notification.PRIORITY_HIGH);

        // A numeric userId becomes the id, e.g. "17" gives 17, so later messages from the same
        // user replace that notification and reuse its PendingIntents. Otherwise the id is random
        // in 0–99.
        int id = (int) (Math.random() * 100);
        if (NumberUtils.isNumber(userId)) {
            id = Integer.parseInt(userId);
        }

        // If Nougat+, add quick reply action
        if(Utils.hasNougat_API24()) {
            Intent replyIntent = new Intent(context, ReplyNotificationBroadcastReceiver.class);

            replyIntent.setAction("reply_action");
            replyIntent.putExtra("key_notify_id", id);
            replyIntent.putExtra("exp", userId);

            // The notification id is the request code, so each conversation keeps its own reply
            // PendingIntent and its own extras.
            PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context,
                    id, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The reply receiver must read the typed text under this same result key.
            RemoteInput.Builder remoteInputBuilder = new RemoteInput.Builder("inline_reply_notification");
            remoteInputBuilder.setLabel(Languages.getYourMessage());
            RemoteInput remoteInput = remoteInputBuilder.build();

            NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(
                    android.R.drawable.ic_input_get, Languages.getReply(), replyPendingIntent);
            actionBuilder.addRemoteInput(remoteInput);
            actionBuilder.setAllowGeneratedReplies(true);

            builder.addAction(actionBuilder.build());
        }

        // Same id and FLAG_UPDATE_CURRENT, so tapping opens the conversation with the extras of
        // the latest message from that user.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(message);
        bigTextStyle.setBigContentTitle(title);

        Notification notif = bigTextStyle.build();
        notif.flags |=  Notification.FLAG_AUTO_CANCEL;

        GBLog.i(TAG, notif.toString());

        // Assigned after build, replacing the built defaults with vibrate and lights only.
        notif.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        NotificationManager notifMng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notifMng.notify(id, notif);

        // Carries the same extras as the tap intent; the intent always has at least the section id
        // extra, so getExtras has content here.
        Intent notifyBroadcast = new Intent("gb_chat_notification_broadcast");
        notifyBroadcast.putExtras(intent.getExtras());
        context.sendBroadcast(notifyBroadcast);
    }

    /**
     * Take push values and generate the correct internal Url
     * @param currentUrl
     * @param sectionId
     * @param itemId
     * @return Correct internalUrl if generated
     */
    private static String generateInternalUrl(String currentUrl, String sectionId, String itemId) {
        //Transform push format, into internal format.
        String result = currentUrl;
        // Both ids must be present and the section type must be COUPONING; in every other case the
        // original URL, possibly null, is returned.
        if(Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(itemId)) {
            switch (Settings.getGbsettingsSectionsType(sectionId)) {
                case COUPONING:
                    result = GBLinkGenerator.generateItemLink(sectionId, itemId);
                    break;
                default:
                    //Do nothing
                    break;
            }
        }
        return result;
    }

    /**
     * An empty cache and a cache without this user both start the asynchronous fetch. The cache is
     * then read again straight away, and the user is returned only if present at that moment; the
     * fetch result is never awaited.
     */
    private static GBUserChat getUserFromCache(String userId) {
        final Map<String, GBUserChat> cacheNotifDict = GBChatApiManager.instance().getChatListUsersCache();
        if (cacheNotifDict.isEmpty()) {
            getUserNotification(userId);
        } else {
            //Does not contain the userId, make the call
            if (!cacheNotifDict.containsKey(userId)) {
                getUserNotification(userId);
            }
        }

        //Get the cache again and find the correct userId
        final Map<String, GBUserChat> cacheAfterCallDict = GBChatApiManager.instance().getChatListUsersCache();
        GBUserChat user = null;
        // The second read is null-checked before lookup, unlike the first one.
        if (cacheAfterCallDict != null && cacheAfterCallDict.containsKey(userId)) {
            user = cacheAfterCallDict.get(userId);
        }

        return user;
    }

    /**
     * Returns whatever int the manager returns for the request; the caller ignores it, and all
     * three callbacks are no-ops.
     */
    private static int getUserNotification(String userId) {
        return GBChatApiManager.instance().getInfoChatUsersListAsync(userId, new GBChatApiManager.GBChatListApiListener() {
            @Override
            public void onRequestSuccess(List<GBChatConversation> conversations) {
                //No use here, this method uses notifications cache only
            }

            @Override
            public void onUserListDownload(Map<String, GBUserChat> userListDict) {
                //No use here, this method uses notifications cache only
            }

            @Override
            public void onRequestFailed() {
                //No use here, this method uses notifications cache only
            }
        });
    }

    /**
     * Runs only on API 26+, where channels exist. For each id it resolves a localized name and an
     * importance; ids other than "message_channel" and "media_channel" get the generic name and
     * default importance. It then creates the channel or updates the existing one.
     */
    public static void checkNotificationChannels(String... channelIdList) {
        if (Utils.hasOreo_API26()) {
            final Context context = GBApplication.getAppContext();
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return;
            }
            for (String channelId : channelIdList) {
                final String channelName;
                final int channelImportance;
                switch (channelId) {
                    case "message_channel":
                        channelName = Languages.getNotifMessages();
                        channelImportance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                    case "media_channel":
                        channelName = Languages.getNotifMedia();
                        channelImportance = NotificationManager.IMPORTANCE_LOW;
                        break;
                    default:
                        channelName = Languages.getNotifNoCategorie();
                        channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                        break;
                }

                // An existing channel is reused, so the importance chosen above applies only when
                // the channel is created. Android keeps the stored importance of an existing
                // channel on re-registration.
                NotificationChannel newChannel = notificationManager.getNotificationChannel(channelId);
                if (newChannel == null) { //Channel does not exist, create it
                    newChannel = new NotificationChannel(channelId, channelName, channelImportance);
                }

                // Media notifications show no badge and stay fully visible on the lock screen,
                // while message content is hidden there.
                if (channelId.contentEquals("media_channel")) {
                    newChannel.setShowBadge(false);
                    newChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                }
                if (channelId.contentEquals("message_channel")) {
                    newChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                }

                //Update the name in case the language has changed
                newChannel.setName(channelName);

                // For an existing id this call updates the channel in place, which is how the
                // refreshed name takes effect.
                notificationManager.createNotificationChannel(newChannel);
            }
        }
    }
}
