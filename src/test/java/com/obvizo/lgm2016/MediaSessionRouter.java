/*
 * Joins Robolectric's media sessions to their controllers through one static map from session
 * token to Entry. The Session shadow stores the session's callback, handler, playback state and
 * metadata, and posts each new state or metadata to every registered controller callback. The
 * Controller shadow answers getPlaybackState and getMetadata from the same entry and records
 * callbacks there. The Controls shadow finds its controller's entry and posts each transport
 * command to the session's callback on the session's handler. Entries are made lazily from either
 * side, so a controller may register before or after its session sets its callback.
 */
package com.obvizo.lgm2016;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Robolectric has no media session service: its sessions and controllers are not joined. These shadows join
 * them in the process as the system does: a controller's transport controls reach its session's callback, and
 * the session's playback state and metadata reach the controllers' callbacks.
 */
public final class MediaSessionRouter {

    /**
     * Keyed by token identity, so a controller reaches a session's entry only through the same
     * token object. Entries are never removed, so the stored state lasts for the whole run.
     */
    private static final Map<MediaSession.Token, Entry> SESSIONS = new IdentityHashMap<>();

    /**
     * The per-session record. Each element of controllers is a pair made of a
     * MediaController.Callback at index 0 and its Handler, possibly null, at index 1.
     */
    private static final class Entry {
        MediaSession.Callback callback;
        Handler handler;
        PlaybackState state;
        MediaMetadata metadata;
        final List<Object[]> controllers = new ArrayList<>();
    }

    /**
     * Synchronized because sessions and controllers may create entries from different threads, and
     * two entries for one token would split callbacks from state.
     */
    private static synchronized Entry entry(MediaSession.Token token) {
        return SESSIONS.computeIfAbsent(token, t -> new Entry());
    }

    /**
     * A null handler falls back to the main looper, so delivery is always posted and takes place
     * only when that looper runs.
     */
    private static void post(Handler handler, Runnable run) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(run);
    }

    private static void tell(Entry entry, Consumer<MediaController.Callback> call) {
        // Posts each controller callback on its own handler and iterates over a copy, so
        // registrations may change while the posts are made.
        for (Object[] c : new ArrayList<>(entry.controllers)) post((Handler) c[1], () -> call.accept((MediaController.Callback) c[0]));
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // Setting a null callback clears the stored one, and later transport commands are then
            // dropped by send.
            Entry entry = entry(session.getSessionToken());
            entry.callback = callback;
            entry.handler = handler;
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            Entry entry = entry(session.getSessionToken());
            // The state is stored before the controllers are told, so a controller that reads
            // getPlaybackState in its callback already sees the new value.
            entry.state = state;
            tell(entry, c -> c.onPlaybackStateChanged(state));
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            Entry entry = entry(session.getSessionToken());
            entry.metadata = metadata;
            tell(entry, c -> c.onMetadataChanged(metadata));
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Override
        @Implementation
        protected PlaybackState getPlaybackState() {
            // Returns null until the session has set a state.
            return entry(controller.getSessionToken()).state;
        }

        @Override
        @Implementation
        protected MediaMetadata getMetadata() {
            return entry(controller.getSessionToken()).metadata;
        }

        @Override
        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            // Keeps the base shadow's own record of callbacks as well as this entry's.
            super.registerCallback(callback, handler);
            entry(controller.getSessionToken()).controllers.add(new Object[] {callback, handler});
        }

        @Override
        @Implementation
        protected void unregisterCallback(MediaController.Callback callback) {
            super.unregisterCallback(callback);
            // Removes every registration of this callback by identity; one registered twice goes
            // entirely.
            entry(controller.getSessionToken()).controllers.removeIf(c -> c[0] == callback);
        }
    }

    /**
     * TransportControls is an inner class of MediaController, shadowed by name.
     */
    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class Controls {
        @RealObject
        private Object controls;

        private void send(Consumer<MediaSession.Callback> call) {
            try {
                // Reads the controls' enclosing MediaController through its outer-instance field,
                // since the controls hold no token of their own.
                java.lang.reflect.Field outer = controls.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Entry entry = entry(((MediaController) outer.get(controls)).getSessionToken());
                // With no session callback set, the command is dropped silently.
                if (entry.callback != null) post(entry.handler, () -> call.accept(entry.callback));
            } catch (ReflectiveOperationException e) {
                // A missing outer field or a refused access surfaces as a failing call rather than
                // a lost command.
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void play() {
            send(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            send(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void stop() {
            send(MediaSession.Callback::onStop);
        }

        @Implementation
        protected void skipToNext() {
            send(MediaSession.Callback::onSkipToNext);
        }

        @Implementation
        protected void skipToPrevious() {
            send(MediaSession.Callback::onSkipToPrevious);
        }

        @Implementation
        protected void seekTo(long position) {
            send(c -> c.onSeekTo(position));
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            send(c -> c.onPlayFromMediaId(mediaId, extras));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send(c -> c.onCustomAction(action, args));
        }
    }
}
