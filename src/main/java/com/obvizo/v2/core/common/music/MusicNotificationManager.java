/*
 * Keeps a media-style status bar notification in step with the music service's media session, and
 * turns its button presses back into transport commands. The constructor builds a
 * MediaControllerCompat from the service's session token and one package-scoped broadcast
 * PendingIntent per button action. startNotification builds the first notification, registers the
 * controller callback mCb and this receiver, and puts the service in the foreground. After that,
 * mCb rebuilds and re-posts the notification under one id on each metadata or playback-state
 * change, and onReceive maps button broadcasts to TransportControls calls. createNotification also
 * refreshes mSectionId, mPlaylistId and mIsLiveStream, which the receiver filter, the button
 * choice and onReceive read; stopNotification removes the registrations.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

    /**
     * One id serves notify, startForeground and cancel, so each rebuild replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 103;
    /**
     * The broadcast PendingIntents share this request code but stay distinct because their Intent
     * actions differ; FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same action.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Actions sent by the notification buttons and matched in onReceive; for a live stream the
     * receiver registers STOP instead of PAUSE.
     */
    private static final String ACTION_PAUSE = "com.obvizo.lgm2016.pause";
    private static final String ACTION_PLAY = "com.obvizo.lgm2016.play";
    private static final String ACTION_STOP = "com.obvizo.lgm2016.stop";
    private static final String ACTION_PREV = "com.obvizo.lgm2016.prev";
    private static final String ACTION_NEXT = "com.obvizo.lgm2016.next";

    /**
     * Custom metadata keys: section and playlist identify what is playing, the unformatted id goes
     * into the deep link, and the large thumbnail URL selects the artwork.
     */
    private static final String METADATA_SECTION_ID = "__SECTION_ID__";
    private static final String METADATA_PLAYLIST_ID = "__PLAYLIST_ID__";
    private static final String METADATA_UNFORMATTED_ID = "__UNFORMATTED_ID__";
    private static final String METADATA_LARGE_THUMBNAIL = "__LARGE_THUMBNAIL__";

    private final int mNotificationColor;

    private NotificationManagerCompat mNotificationManager;

    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    /**
     * Refreshed from mController each time the session token changes; onReceive sends every button
     * command through it.
     */
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;
    private MediaControllerCompat mController;
    private MusicService mMusicService;

    private boolean mNotificationDisplayed; //Indicates if the notification has already be shown

    private String mSectionId, mPlaylistId; //SectionId & PlaylistId currently played to control if the notification is up-to-date
    private boolean mIsLiveStream; //Indicates if current section is a live stream radio

    private MediaSessionCompat.Token mSessionToken;

    /**
     * Attached to the controller in startNotification, and in updateSessionToken only while
     * displayed; detached in stopNotification.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mPlaybackState = state;
            // STOPPED or NONE takes the service out of the foreground instead of rebuilding. Any
            // other state re-posts the notification, unless createNotification returns null
            // because metadata is still missing.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE) {
                mMusicService.stopForegroundForMusicService(false);
            } else {
                Notification notification = createNotification();
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // The service may hand out a new token after the session is destroyed; the controller
            // is rebuilt if the token differs, and a RemoteException is swallowed so the callback
            // never throws.
            try {
                updateSessionToken();
            } catch (RemoteException e) {}
        }
        
    };
    
    public MusicNotificationManager(MusicService service) throws RemoteException {
        // mMusicService must be set before updateSessionToken, which reads its session token; a
        // RemoteException from building the controller leaves the constructor.
        mMusicService = service;

        updateSessionToken();
        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_STOP).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PREV).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        // Clears any notifications this app still has posted before anything is shown.
        mNotificationManager.cancelAll();
    }

    /**
     * Starts the notification and puts the music service in foreground
     */
    public void startNotification(String section, String playlist) {
        // Sections whose settings disable the player get neither a notification nor a receiver;
        // the section argument is used only for this check, while mSectionId comes from the
        // metadata.
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(section))
            return;
        mMetadata = mController.getMetadata();
        mPlaybackState = mController.getPlaybackState();

        // Saved before createNotification overwrites mPlaylistId from the new metadata; playlist
        // must be non-null for the equals check below.
        String previousPlaylistId = mPlaylistId;
        // Create initial Notification with mediaSession
        Notification notification = createNotification();

        // Register callback if not already done
        if (!mNotificationDisplayed || !playlist.equals(previousPlaylistId)) {
            // Registration happens only on the first display or a playlist change, and only when a
            // notification could be built. createNotification has just refreshed mIsLiveStream, so
            // a live stream listens for STOP and other content for PAUSE.
            if (notification != null) {
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_NEXT);
                filter.addAction(mIsLiveStream ? ACTION_STOP : ACTION_PAUSE);
                filter.addAction(ACTION_PLAY);
                filter.addAction(ACTION_PREV);
                // The registration made for the previous playlist is dropped first, so that each
                // action is received once.
                try {
                    mMusicService.unregisterReceiver(this);
                } catch (IllegalArgumentException ex) {
                    // not registered yet
                }
                mMusicService.registerReceiver(this, filter);
            }
        }

        if (notification != null) {
            // The flag is set only after createNotification, so on the first start
            // setNotificationPlaybackState still saw it false: it called
            // stopForegroundForMusicService and left the time and ongoing values unset, before
            // startForeground runs here.
            mNotificationDisplayed = true;
            mMusicService.startForegroundForMusicService(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Create notification channel from android O
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        // IMPORTANCE_LOW gives this channel no sound or alert. Creating a channel that already
        // exists is allowed, so this can run on every rebuild.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) GBApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Stops the notification and takes the music service out of foreground
     */
    public void stopNotification() {
        // Acts only while marked displayed, then removes what startNotification set up: the
        // controller callback, the foreground state, the posted notification and this receiver.
        if (mNotificationDisplayed) {
            mNotificationDisplayed = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForegroundForMusicService(true);
            // For example, after setStarted(true) without a matching startNotification the
            // receiver was never registered, so unregisterReceiver throws.
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
        }
    }
    
    /**
     * Sets whether the notification is considered displayed
     */
    public void setStarted(boolean started) {
        // Changes only the flag and registers or removes nothing. The flag decides whether
        // startNotification registers again, whether updateSessionToken attaches mCb, and whether
        // setNotificationPlaybackState fills in playback details.
        mNotificationDisplayed = started;
    }

    /**
     * Receive intent to act on remote control
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_NEXT:
                mTransportControls.skipToNext();
                break;
            case ACTION_PAUSE:
                mTransportControls.pause();
                break;
            case ACTION_STOP:
                // The STOP button sends either the custom ACTION_RESET or a plain stop, depending
                // on the setting for the section named in the last metadata.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else {
                    mTransportControls.stop();
                }
                break;
            case ACTION_PLAY:
                // Requests playback of the media id in the latest metadata, so metadata must have
                // arrived before a play press.
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case ACTION_PREV:
                mTransportControls.skipToPrevious();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the controller when the service's session token has changed.
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // Rebuilds only on a real change. Old null and new T rebuilds, T to a different token
        // rebuilds, T to null clears the token, and T to the same T keeps the current controller
        // and its callback.
        if (mSessionToken == null && freshToken != null || mSessionToken != null && !mSessionToken.equals(freshToken)) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // The callback is reattached only while displayed, matching startNotification and
                // stopNotification.
                if (mNotificationDisplayed) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    /**
     * Creates a PendingIntent with the default content Intent for the notification.
     */
    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        // SINGLE_TOP lets a splash activity already on top of the task receive the link instead of
        // a second copy being started.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity( mMusicService, REQUEST_CODE, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }
    
    /**
     * Method used to generate the formatted deep link to handle the execution of the open gb screen intent
     */
    private String createInternalLink(MediaDescriptionCompat description) {
        // Section comes from the description's media id and item from the custom metadata key. For
        // example, media id 12 and item 34 give the scheme followed by #!section=12&item=34; if
        // either is empty the link is an empty string.
        String sectionId = description.getMediaId();
        String itemId = mMetadata.getString(METADATA_UNFORMATTED_ID);
        if (!TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(itemId)) 
            return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, itemId);
        else 
            return ""; 
    }

    /**
     * Creates Notification to show on StatusBar
     */
    private Notification createNotification() {
        // Returns null until both metadata and playback state exist; every caller skips notify or
        // startForeground on null.
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        // Side effect: refreshes the current section, playlist and live flag, which
        // startNotification, onReceive and addPlayPauseAction read.
        mSectionId = mMetadata.getString(METADATA_SECTION_ID);
        mPlaylistId = mMetadata.getString(METADATA_PLAYLIST_ID);
        // String.valueOf turns a null section id into the text "null" before the type lookup.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;
        // Notification channels are only supported on Android O+.
        String notificationChannelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "media_channel";
            String channelName = "gb_media_channel";
            notificationChannelId = createNotificationChannel(channelId, channelName);
        } else {
            notificationChannelId = "media_channel";
        }

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mMusicService, notificationChannelId);
        final MediaDescriptionCompat description = mMetadata.getDescription();

        Bitmap art;
        String thumbnailUrl = mMetadata.getString(METADATA_LARGE_THUMBNAIL);
        // Artwork is the cached large image for the thumbnail URL, the big album drawable when the
        // cache returns null, or the app icon when no URL is given.
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            art = AlbumArtCache.getInstance().getBigImage(thumbnailUrl);
            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.lgm_music_album_white_big);
            }
        } else {
            art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
        }

        int indBtn = 0; // index of the play/pause button shown in compact view
        // If skip to previous action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(R.drawable.lgm_music_prev, mMusicService.getString(R.string.label_previous), mPreviousIntent);
            // With previous enabled the actions are previous, play/pause, next, so play/pause is
            // index 1; without it play/pause is index 0.
            indBtn = 1;
        }

        addPlayPauseAction(notificationBuilder);

        // If skip to next action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(R.drawable.lgm_music_next, mMusicService.getString(R.string.label_next), mNextIntent);
        }

        notificationBuilder.setColorized(true);

        MediaStyle actionMediaStyle = new MediaStyle();
        // Compact view shows only the play/pause button.
        actionMediaStyle.setShowActionsInCompactView(indBtn);
        actionMediaStyle.setMediaSession(mSessionToken);
        actionMediaStyle.setShowCancelButton(true);
        // The MediaStyle cancel button sends the media-button broadcast built by
        // createActionIntent.
        actionMediaStyle.setCancelButtonIntent(createActionIntent());
        notificationBuilder.setStyle(actionMediaStyle);
        notificationBuilder.setColor(mNotificationColor);
        notificationBuilder.setSmallIcon(R.drawable.lgm_music_album_white_big);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        notificationBuilder.setContentIntent(createContentIntent(description));
        notificationBuilder.setContentTitle(description.getTitle());
        notificationBuilder.setContentText(description.getSubtitle());
        notificationBuilder.setLargeIcon(art);
        // Live streams never get a chronometer; for other content setNotificationPlaybackState
        // below turns it off again when not playing.
        if(!mIsLiveStream) {
            notificationBuilder.setUsesChronometer(true);
        }

        // Runs after setUsesChronometer above, so its chronometer choice wins.
        setNotificationPlaybackState(notificationBuilder);

        return notificationBuilder.build();
    }

    /**
     * Creates a button action to allow shutting down notification and service
     */
    private PendingIntent createActionIntent() {
        // A media-button broadcast limited to this package, carrying a key-down event.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 0));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
    }

    /**
     * Add play/pause button according to current mediaSession state
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // While playing, a live stream shows a stop button wired to ACTION_STOP and other content
        // a pause button, both labelled with the pause string. Any other state shows play.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.lgm_music_stop : R.drawable.lgm_music_pause;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.lgm_music_play;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * Updates the notification time, chronometer and ongoing state from the playback state
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // With no state, or while not marked displayed, the service leaves the foreground and the
        // builder gets no time, chronometer or ongoing values.
        if (mPlaybackState == null || !mNotificationDisplayed) {
            mMusicService.stopForegroundForMusicService(false);
            return;
        }

        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // when is moved back by the position so the shown time counts from the start of the
            // item: a position of 30000 ms gives now minus 30 s, shown as 0:30.
            builder.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition());
            builder.setShowWhen(true);
            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder.setWhen(0);
            builder.setShowWhen(false);
            builder.setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
