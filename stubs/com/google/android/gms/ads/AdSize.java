/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (the ads SDK is not served here): the banner
 * size constant that SDLActivity asks for. The AdView stand-in draws nothing, so it holds no size.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
