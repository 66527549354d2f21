/*
 * Starts SDLActivity under Robolectric before each test, then plays both sides. It builds
 * InputDevices with KeyEvents or MotionEvents, dispatches them to the activity, and reads the
 * static GameControllers back through toString, which is the string the engine polls. Devices from
 * pad() count as both gamepad and joystick, so the key path and the motion path each accept them.
 * The cases cover known and unknown pads, the remap sequence, sticks, the mouse, the menu, an
 * empty layout, held-button counts and teardown.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callevio.greedymouse.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInputEvent;

import tv.ouya.console.api.OuyaController;

/** The host starts the activity; the test plays the engine's part and sends the pads' events. */
@RunWith(RobolectricTestRunner.class)
public class SDLActivityTest {
    /**
     * A pad name that is reported without any remapping.
     */
    private static final String XBOX = "Microsoft X-Box 360 pad";

    private ActivityController<SDLActivity> controller;
    private SDLActivity activity;

    @Before
    public void start() {
        // setup runs create, start and resume, so gameControllers and the sound pools exist before
        // each test body.
        controller = Robolectric.buildActivity(SDLActivity.class).setup();
        activity = controller.get();
    }

    private static GameControllers pads() {
        return SDLActivity.gameControllers;
    }

    /**
     * Polling can change state: as menuIsReportedOnce shows, it clears the one-shot menu flag, so
     * two polls in a row may differ.
     */
    private static String poll() {
        return pads().toString();
    }

    private static InputDevice pad(int id, String name) {
        // RY gets a narrower range of ±0.8; the stick test expects 0.4 on it to be reported as
        // 500.
        return new InputDevice.Builder().setId(id).setName(name)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_RX, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f)
                .addMotionRange(MotionEvent.AXIS_RY, InputDevice.SOURCE_JOYSTICK, -0.8f, 0.8f, 0.1f, 0f, 0f)
                .build();
    }

    private void key(InputDevice device, int action, int keyCode) {
        KeyEvent event = new KeyEvent(0, 0, action, keyCode, 0, 0, device.getId(), 0, 0,
                InputDevice.SOURCE_GAMEPAD);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        activity.dispatchKeyEvent(event);
    }

    private void motion(InputDevice device, int source, int buttons, float... axisValues) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // Values come in pairs of axis id and axis value, so an odd count would read past the end.
        for (int i = 0; i < axisValues.length; i += 2) {
            coords.setAxisValue((int) axisValues[i], axisValues[i + 1]);
        }
        // Mouse events use hover-move, which is what a moving pointer with no button held sends;
        // every other source uses move.
        int action = source == InputDevice.SOURCE_MOUSE ? MotionEvent.ACTION_HOVER_MOVE : MotionEvent.ACTION_MOVE;
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, buttons, 1f, 1f, device.getId(), 0, source, 0);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        // Sent as generic motion, so it reaches onMotion through dispatchGenericMotionEvent.
        activity.dispatchGenericMotionEvent(event);
    }

    private void stick(InputDevice device, float... axisValues) {
        motion(device, InputDevice.SOURCE_JOYSTICK, 0, axisValues);
    }

    @Test
    public void startCreatesAudioControllersAndBanner() throws Exception {
        assertTrue(shadowOf(activity).getContentView() instanceof FrameLayout);
        for (Object pool : AndroidAudioTest.pools()) {
            assertTrue(pool != null);
        }
        // The pads hold the screen size in pixels, as copied in onCreate.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, pads().ViewWidth, 0f);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, pads().ViewHeight, 0f);
        assertTrue(pads().ViewWidth > 0);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the second child of the content frame, after the main layout.
        AdView banner = (AdView) content.getChildAt(1);
        assertEquals(activity.getString(R.string.Admon_ca_app_pub), banner.getAdUnitId());
        // The banner's load reports no fill during setup, which leaves the ad state at -4 with its
        // text.
        assertEquals(-4, ToastAdListener.state);
        assertEquals("No fill", ToastAdListener.error);
    }

    @Test
    public void knownPadsReportTheirButtonsAndPlayers() {
        ShadowBuild.setManufacturer("OUYA");
        // The manufacturer is set before a fresh start, so the new activity sees it; the activity
        // made by @Before is replaced.
        start();
        pads().SetButtonLayout("Fire");
        InputDevice ouya = pad(21, "OUYA Game Controller");
        InputDevice xbox = pad(22, XBOX);

        key(ouya, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        // The expected player is the number that OuyaController assigns to this device id; each
        // new id gets the next number, so the two pads differ.
        int ouyaPlayer = OuyaController.getPlayerNumByDeviceId(21);
        assertTrue(poll().startsWith(" Player=" + ouyaPlayer + " Style=Modern Left=0 "));
        // A held button is polled as 1000 and a released one as 0.
        assertTrue(poll().contains(" b1=1000 ") && poll().contains(" TriggerRight=0 MouseX=0 MouseY=0 Menu=0"));
        assertFalse(poll().contains("Unknown"));
        key(ouya, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(poll().contains(" b1=0 "));

        key(xbox, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT);
        int xboxPlayer = OuyaController.getPlayerNumByDeviceId(22);
        assertTrue(xboxPlayer != ouyaPlayer);
        assertTrue(poll().contains(" Player=" + xboxPlayer + " Style=Modern Left=0 "));
        // Select on this pad is reported under Pause.
        assertTrue(poll().contains(" Pause=1000 PadR_Left=0"));
        key(xbox, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_SELECT);
        assertTrue(poll().contains(" Pause=0 "));
    }

    @Test
    public void gameStickPlayerComesFromItsName() {
        pads().SetButtonLayout("Fire");
        key(pad(31, "GameStick Controller 2"), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        // For a name ending in 2 the expected player is 1.
        assertTrue(poll().startsWith(" Player=1 Style=Modern "));
        assertTrue(poll().contains(" b1=1000 "));
    }

    @Test
    public void sticksFillTheHalvesTheyName() {
        pads().SetButtonLayout("Fire");
        InputDevice xbox = pad(41, XBOX);
        stick(xbox, MotionEvent.AXIS_X, -0.5f);
        // A stick move from a pad that has pressed no button yet is not reported; the poll holds
        // only the player and the menu.
        assertEquals("Player=0 Menu=0", poll());

        key(xbox, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(xbox, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        // Z at 0 and RZ at 1 are expected as triggers of 500 and 1000, RX at 0.05 as 0, and RY at
        // 0.4 against its 0.8 range as PadR_Down=500.
        stick(xbox, MotionEvent.AXIS_X, -0.5f, MotionEvent.AXIS_RX, 0.05f, MotionEvent.AXIS_RY, 0.4f,
                MotionEvent.AXIS_Z, 0f, MotionEvent.AXIS_RZ, 1f);
        String poll = poll();
        assertTrue(poll, poll.contains(" Left=500 Right=0 Up=0 Down=0 "));
        assertTrue(poll, poll.contains(" TriggerLeft=500 TriggerRight=1000 "));
        assertTrue(poll, poll.contains(" PadR_Left=0 PadR_Right=0 PadR_Up=0 PadR_Down=500 "));
        assertEquals("MotionEvent=14,1.0", pads().LastGamePadInputMotion);

        InputDevice ouya = pad(42, "OUYA Game Controller");
        key(ouya, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        stick(ouya, MotionEvent.AXIS_X, 0.5f);
        poll = poll();
        // For this pad the poll carries the mouse fields; after an X push of 0.5 they read half
        // the view width and half the view height.
        assertTrue(poll, poll.contains(" MouseX=" + (int) (pads().ViewWidth / 2) + " MouseY=" + (int) (pads().ViewHeight / 2) + " "));
    }

    @Test
    public void menuIsReportedOnce() {
        // A plain KeyEvent with no gamepad source still sets the menu flag, which one poll reports
        // as 1000 and clears.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("Player=0 Menu=1000", poll());
        assertEquals("Player=0 Menu=0", poll());
    }

    @Test
    public void mouseGivesViewPixelsAndButtons() {
        InputDevice mouse = new InputDevice.Builder().setId(51).setName("Mouse")
                .setSources(InputDevice.SOURCE_MOUSE).build();
        // Only the secondary button is held, giving b1 0 and b2 1; the position comes back as half
        // the width and a quarter of the height in pixels.
        motion(mouse, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_SECONDARY,
                MotionEvent.AXIS_X, pads().ViewWidth / 2, MotionEvent.AXIS_Y, pads().ViewHeight / 4);
        assertEquals((int) pads().ViewWidth / 2, pads().Mouse.x);
        assertEquals((int) pads().ViewHeight / 4, pads().Mouse.y);
        assertEquals(0, pads().Mouse.b1);
        assertEquals(1, pads().Mouse.b2);
    }

    @Test
    public void unknownPadIsRemappedInLayoutOrder() {
        pads().SetButtonLayout("Left,Right,Fire");
        InputDevice acme = pad(61, "Acme Pad");
        // With three layout names, the first press of an unknown pad starts the remap and the poll
        // shows only the prompt; cancelling returns it to the idle poll.
        key(acme, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(pads().isRemapStarted());
        assertEquals("Message=Press Left", poll());
        pads().CancelRemap();
        assertFalse(pads().isRemapStarted());
        assertEquals("Player=0 Menu=0", poll());

        // This key-down only restarts the remap and its key-up is ignored; then the stick push, B
        // and X fill Left, Right and Fire in order.
        key(acme, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(acme, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals("Message=Press Left", poll());
        stick(acme, MotionEvent.AXIS_X, -1f);
        assertEquals("Message=Press Right", poll());
        key(acme, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        assertEquals("Message=Press Fire", poll());
        key(acme, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X);
        // After the last name the lock is released, as invokeNewKey does.
        assertFalse(pads().isRemapStarted());

        // Once mapped, the pad reports with the Costume style and each layout name at 1000 while
        // its input is held; Left stays at 1000 from the stick held at -1.
        key(acme, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X);
        stick(acme, MotionEvent.AXIS_X, -1f);
        assertEquals(" Player=0 Style=Costume Unknown=1 Left=1000 Right=0 Fire=1000 Menu=0", poll());
        key(acme, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X);
        assertEquals(" Player=0 Style=Costume Unknown=1 Left=1000 Right=0 Fire=0 Menu=0", poll());
    }

    @Test
    public void emptyLayoutReportsNothing() {
        // An empty layout gives no names, so the unknown pad starts no remap and the known pad
        // reports nothing.
        pads().SetButtonLayout("");
        key(pad(71, "Acme Pad"), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(pad(72, XBOX), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        assertFalse(pads().isRemapStarted());
        assertEquals("Player=0 Menu=0", poll());
    }

    @Test
    public void buttonsHeldCountsPressedEntries() {
        pads().SetButtonLayout("Fire");
        InputDevice xbox = pad(81, XBOX);
        key(xbox, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(xbox, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        stick(xbox, MotionEvent.AXIS_X, -1f);
        // With A, B and a stick push held, the expected count is 2, and it drops to 1 once A is
        // released.
        assertEquals(2, pads().NumButtonDown());
        key(xbox, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(1, pads().NumButtonDown());
    }

    @Test
    public void destroyReleasesSoundPools() throws Exception {
        // Destroying runs onDestroy, which releases audio and leaves every pool slot null.
        controller.destroy();
        for (Object pool : AndroidAudioTest.pools()) {
            assertNull(pool);
        }
    }
}
