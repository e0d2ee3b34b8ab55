/*
 * Turns the string parameters of the plugin calls into enum values, falling back to the widest
 * choice when the string is not recognised. Each converter compares fixed literals against the
 * argument, so a null argument never throws and simply gets the fallback.
 */
package com.obvizo.v2.core.html;

/**
 * Values of the parameters that the HTML plugin pages pass in their gb:// calls.
 */
public class PluginConstants {

    public enum GBAuthenticateService { GBAuthenticateServiceAll, GBAuthenticateServiceFacebook, GBAuthenticateServiceTwitter }

    public enum GBGetMediaSource { GBGetMediaSourceAll, GBGetMediaSourceCamera, GBGetMediaSourceLibrary }

    public enum GBGetMediaType { GBGetMediaTypePhoto, GBGetMediaTypeVideo }

    /**
     * @param services "facebook", "twitter"; anything else means all services
     */
    public static GBAuthenticateService GBAuthenticateServiceWithString(String services) {
        // This match is case-sensitive, unlike the other two converters: "Facebook" or "TWITTER"
        // fall through to GBAuthenticateServiceAll.
        if ("facebook".equals(services)) {
            return GBAuthenticateService.GBAuthenticateServiceFacebook;
        }
        return "twitter".equals(services) ? GBAuthenticateService.GBAuthenticateServiceTwitter : GBAuthenticateService.GBAuthenticateServiceAll;
    }

    /**
     * @param source "camera", "library"; anything else lets the user choose
     */
    public static GBGetMediaSource GBGetMediaSourceWithString(String source) {
        // Case is ignored here, so "Camera" and "CAMERA" both pick the camera.
        if ("camera".equalsIgnoreCase(source)) {
            return GBGetMediaSource.GBGetMediaSourceCamera;
        }
        return "library".equalsIgnoreCase(source) ? GBGetMediaSource.GBGetMediaSourceLibrary : GBGetMediaSource.GBGetMediaSourceAll;
    }

    /**
     * @param type "video"; anything else means a photo
     */
    public static GBGetMediaType GBGetMediaTypeWithString(String type) {
        return "video".equalsIgnoreCase(type) ? GBGetMediaType.GBGetMediaTypeVideo : GBGetMediaType.GBGetMediaTypePhoto;
    }
}
