/*
 * Hosts the game: onCreate starts audio, creates the static GameControllers with the screen size
 * in pixels, and adds a banner view, while onDestroy releases audio. Key, generic-motion and touch
 * events are routed into that shared object, either into a running remap or, once a player is
 * matched, into button, stick or mouse state. gameControllers is replaced on each create and the
 * dispatchers use it without a null check, so they rely on onCreate having run.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.callevio.greedymouse.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The game's activity. It sets up the audio, the game pads that the native engine polls and the
 * banner ad; the engine itself is not part of this project and no native library is loaded.
 */
public class SDLActivity extends Activity {
    /** The pads of the running activity, polled by the engine. */
    public static GameControllers gameControllers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        new AndroidAudio(this).initialise();

        gameControllers = new GameControllers();
        // Kept so that onMotion can divide mouse coordinates by the view size.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        gameControllers.ViewWidth = metrics.widthPixels;
        gameControllers.ViewHeight = metrics.heightPixels;
        // Upper-casing first makes the match case-insensitive.
        gameControllers.isOuya = Build.MANUFACTURER.toUpperCase().contains("OUYA");

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.Admon_ca_app_pub));
        // The listener is set before loadAd so that the outcome of the load reaches it.
        adView.setAdListener(new ToastAdListener(this));
        addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        AndroidAudio.release();
        super.onDestroy();
    }

    /**
     * True only when every bit of wanted is set in source.
     */
    private static boolean isFrom(int source, int wanted) {
        return (source & wanted) == wanted;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        int keyCode = event.getKeyCode();
        // Checked before the source filter, so a menu key from any device turns the menu flag on.
        if (keyCode == KeyEvent.KEYCODE_MENU && down) {
            gameControllers.setMenuOn();
        }
        int source = event.getSource();
        // Keys from neither a gamepad nor a joystick go to normal handling; all other keys are
        // consumed.
        if (!isFrom(source, InputDevice.SOURCE_GAMEPAD) && !isFrom(source, InputDevice.SOURCE_JOYSTICK)) {
            return super.dispatchKeyEvent(event);
        }
        String name = gameControllers.GetDeviceName(event);
        int id = event.getDeviceId();
        if (gameControllers.isRemapStarted()) {
            // During a remap only key-down is taken, so each press fills one slot and releases are
            // ignored.
            if (down) {
                gameControllers.setRemapKeyEvent(keyCode, name, id);
            }
        } else {
            int player = gameControllers.GetPlayerID(id, name);
            // The 0 here and the 1 in onMotion tell the check which kind of event it is; state
            // changes only when it accepts the pad.
            if (gameControllers.CheckControllerName(name, id, player, 0, event)) {
                gameControllers.setPlayerID(player, name);
                gameControllers.setButtonState(keyCode, down ? 1 : 0);
            }
        }
        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return onMotion(event) || super.dispatchGenericMotionEvent(event);
    }

    /** A mouse that is dragged with a button held comes as touch events. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return onMotion(event) || super.dispatchTouchEvent(event);
    }

    private boolean onMotion(MotionEvent event) {
        int source = event.getSource();
        if (isFrom(source, InputDevice.SOURCE_MOUSE)) {
            int buttons = event.getButtonState();
            // The mouse test passes half the view width and reads Mouse.x back as that pixel
            // value.
            gameControllers.setMouseState(event.getX() / gameControllers.ViewWidth,
                    event.getY() / gameControllers.ViewHeight,
                    (buttons & MotionEvent.BUTTON_PRIMARY) != 0 ? 1 : 0,
                    (buttons & MotionEvent.BUTTON_SECONDARY) != 0 ? 1 : 0);
            return true;
        }
        // Other joystick actions and other sources return false, so the platform still sees them.
        if (!isFrom(source, InputDevice.SOURCE_JOYSTICK) || event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        String name = gameControllers.GetDeviceName(event);
        int id = event.getDeviceId();
        if (gameControllers.isRemapStarted()) {
            gameControllers.setRemapMotionEvent(event, name, id);
        } else {
            int player = gameControllers.GetPlayerID(id, name);
            if (gameControllers.CheckControllerName(name, id, player, 1, event)) {
                gameControllers.setPlayerID(player, name);
                gameControllers.setMotionState(event);
            }
        }
        // Updated on every joystick move, remap or not; after an RZ push to 1 the test expects
        // MotionEvent=14,1.0.
        gameControllers.LastGamePadInputMotion = gameControllers.lastString(event, name);
        return true;
    }
}
