/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (the ads SDK is not served here): the banner
 * size in density-independent pixels.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
