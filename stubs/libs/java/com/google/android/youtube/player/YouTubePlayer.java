// Stand-in for the YouTube Android Player API: the player and its initialization callbacks.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /**
     * Declares only cueVideo of the library's player methods.
     */
    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }
}
