/*
 * Stand-in for the OUYA console SDK's OuyaController (a device's SDK, not served by any registry).
 * Only the members that this project calls: the cursor switch and the player number of a device.
 */
package tv.ouya.console.api;

import java.util.ArrayList;
import java.util.List;

public class OuyaController {
    private static final List<Integer> playerDevices = new ArrayList<Integer>();

    /** The console's pointer is not drawn here; there is no console. */
    public static void showCursor(boolean visible) {
    }

    /** A device keeps the player number it was first given; a new device gets the next one from 0. */
    public static synchronized int getPlayerNumByDeviceId(int deviceId) {
        if (!playerDevices.contains(deviceId)) {
            playerDevices.add(deviceId);
        }
        return playerDevices.indexOf(deviceId);
    }
}
