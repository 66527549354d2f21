package org.libsdl.app;

/** The mouse pointer in view pixels and its two buttons (1 pressed, 0 released), for the engine. */
public class MouseDevices {
    public int x = 0;
    public int y = 0;
    public int b1 = 0;
    public int b2 = 0;

    /**
     * Values are stored exactly as given, with no clamping to the view.
     */
    public void setMouseAxis(int x, int y, int b1, int b2) {
        this.x = x;
        this.y = y;
        this.b1 = b1;
        this.b2 = b2;
    }
}
