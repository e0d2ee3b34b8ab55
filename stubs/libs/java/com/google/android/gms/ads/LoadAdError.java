// Stand-in for play-services-ads: the error of a failed ad load (here always "No fill").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
