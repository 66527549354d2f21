/*
 * Holds one controller's state: the index-aligned tables ButtonName, KeyCodes, AxisDirection and
 * Value, plus the identity fields GameControllers uses for matching and reporting. GameControllers
 * writes these fields directly; this class only reads them back as text or as a count of pressed
 * buttons.
 */
package org.libsdl.app;

import android.util.Log;

class GamepadEvents {
    int[] KeyCodes;
    String[] ButtonName;
    String[] RealNames;
    int[] AxisDirection;
    float[] Value;
    int motionfrom = 0;

    /**
     * Number of table entries the GameControllers setters scan, kept in step with the KeyCodes
     * length.
     */
    int size;
    String ControllerName = "";
    String ControllerFullName = "";
    int controllerID = -1;
    int ArrayID = -1;
    boolean menupressed = false;
    /**
     * Stays true until a built-in layout is applied; toString then adds "Unknown=1".
     */
    boolean unknown = true;
    int currentPlayerID = -1;
    int playerID = -1;
    String Style = "";
    public float ViewWidth = 0;
    public float ViewHeight = 0;

    public String ControlName(){
        return ControllerFullName;
    }

    /**
     * Each value is scaled by 1000 and truncated, so 0.734 becomes 734. MouseX and MouseY are
     * scaled by the view size instead. The menu flag is reported and then cleared, so it appears
     * in only one snapshot.
     */
    @Override
    public String toString(){
        String result = "Player=" + Integer.toString(this.currentPlayerID) + " Style=" + this.Style + " ";

        if (this.unknown)
            result = result + "Unknown=1 ";

        for (int i = 0; i < Value.length; i++) {
            int value =(int) (Value[i]*1000);

            if (ButtonName[i].equals("MouseY")) {
                value = (int) (Value[i] * this.ViewHeight);
            }

            if (ButtonName[i].equals("MouseX")) {
                value = (int) (Value[i] * this.ViewWidth);
            }

            result += ButtonName[i] + "=" + Integer.toString(value) + " ";
        }
        if (this.menupressed )
            result += "Menu=1000";
        else
            result += "Menu=0";
        menupressed = false;
        return result;
    }

    /**
     * Counts entries above 0.6 whose direction is positive. Negative-direction entries are never
     * counted, even though setMotionState stores their values as positive.
     */
    public int NumButtonDown(){
        int count = 0;
        Log.i("glbasic", "count button name");
        for (int i1 = 0; i1< Value.length; i1++) {
            if (Value[i1] > 0.6)
                if (AxisDirection[i1]>0){
                    Log.i("glbasic", "count button name: " + ButtonName[i1]);
                    count++;
                }
        }
        return count;
    }
}
