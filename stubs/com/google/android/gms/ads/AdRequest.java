/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the ads SDK is not served here): an empty
 * request and the no-fill error code that the AdView stand-in reports.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
