/*
 * Mirrors ad lifecycle callbacks into the static state and error fields, which all instances
 * share. 1 means loaded, -1 to -4 mean failure, 2 opened, 3 closed and 4 left the application.
 */
package org.libsdl.app;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
  public static int state = 0;
  public static String error;
  private Context mContext;
  public ToastAdListener(Context context) {
    this.mContext = context;
  }
  @Override
  public void onAdLoaded() {
    Log.i("glbasic", "************************* onAdLoaded *************************");
    state = 1;
  }
  @Override
  public void onAdFailedToLoad(int errorCode) {
    Log.i("glbasic", "onAdFailedToLoad");
    state = -1;
    // Codes outside 0 to 3 keep state -1 and leave error as it was.
    switch (errorCode){
        case 0:
            error = "Internal error";
            state = -1;
            break;
        case 1:
            error = "Invalid request";
            state = -2;
            break;
        case 2:
            error = "Network Error";
            state = -3;
            break;
        case 3:
            error = "No fill";
            state = -4;
            break;
    }
  }
  @Override
  public void onAdOpened() {
      state = 2;
  }
  @Override
  public void onAdClosed() {
      // A close that follows leaving the application keeps state 4.
      if (state!=4)
          state = 3;
  }
  @Override
  public void onAdLeftApplication() {
      state = 4;
  }
}
