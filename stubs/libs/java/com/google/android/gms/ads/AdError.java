// Stand-in for play-services-ads: an error reported by the ad network.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * Carries only a message, with no code or domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
