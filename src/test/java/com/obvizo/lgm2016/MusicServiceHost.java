/*
 * Creates the app's MusicService once and registers its binder with the shadow application, so any
 * bind to that component connects to it as it would on a device.
 */
package com.obvizo.lgm2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.service.media.MediaBrowserService;

import com.obvizo.v2.core.common.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric binds no service by itself: the app's music service is created and given to whoever binds it, as
 * the system does. One service for the whole run, as in one process: the app's player keeps its connection to it
 * across tests, since Robolectric keeps the app's static state.
 */
public final class MusicServiceHost {

    /**
     * Kept static for the whole run, matching the player's connection, which also survives from
     * test to test.
     */
    private static MusicService service;

    private MusicServiceHost() {
    }

    public static MusicService bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(MediaBrowserService.SERVICE_INTERFACE);
        // Created only on the first call, with the media browser service intent.
        if (service == null) service = Robolectric.buildService(MusicService.class, intent).create().get();
        // Registered on every call, not only the first, so each test that binds finds the binder
        // and not only the first one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(intent));
        return service;
    }
}
