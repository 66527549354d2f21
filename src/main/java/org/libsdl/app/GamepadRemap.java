package org.libsdl.app;

/**
 * Builds a profile for an unknown pad. The game names its buttons with SetButtonLayout; the pad
 * then presses a key or pushes an axis for each of them in turn, and the codes fill the template.
 */
class GamepadRemap {
    /** Held from startRemap until the last layout button is taken. */
    boolean lock = false;
    int buttonLayoutlength = 0;
    GamepadEvents Template = new GamepadEvents();
    int juststarted = 0;
    String ProgressMessage = "";

    private String[] buttonLayout = new String[0];
    private int next = 0;

    /** The game's button names, comma-separated, e.g. "Left,Right,Up,Down,Fire". */
    public void SetButtonLayout(String layout) {
        // Splitting an empty string would give one empty name, so an empty layout is turned into
        // zero buttons here instead.
        buttonLayout = layout.isEmpty() ? new String[0] : layout.split(",");
        buttonLayoutlength = buttonLayout.length;
    }

    /**
     * Call SetButtonLayout before this: the template arrays and pad values are sized to the layout
     * length at this moment, and a later layout change leaves them the old size.
     */
    public void startRemap(GamepadEvents pad) {
        lock = true;
        next = 0;
        Template = new GamepadEvents();
        Template.ControllerName = pad.ControllerName;
        Template.controllerID = pad.controllerID;
        Template.KeyCodes = new int[buttonLayoutlength];
        Template.ButtonName = new String[buttonLayoutlength];
        Template.AxisDirection = new int[buttonLayoutlength];
        pad.Value = new float[buttonLayoutlength];
    }

    public void sendMessage() {
        // Needs next below the layout length; with an empty layout this throws
        // ArrayIndexOutOfBoundsException.
        ProgressMessage = "Press " + buttonLayout[next];
    }

    /**
     * Takes a key code (or a negated axis number) and its direction for the next layout button.
     * Returns true once the last one is taken, with the lock released.
     */
    public boolean invokeNewKey(int code, int direction) {
        Template.KeyCodes[next] = code;
        Template.AxisDirection[next] = direction;
        Template.ButtonName[next] = buttonLayout[next];
        next++;
        if (next < buttonLayoutlength) {
            sendMessage();
            return false;
        }
        lock = false;
        return true;
    }
}
