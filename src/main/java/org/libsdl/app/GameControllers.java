/*
 * Keeps up to ten game controllers and turns Android key, motion and mouse input into a text
 * snapshot of button and axis values. For each event a caller resolves a device name with
 * GetDeviceName and a player with GetPlayerID, then calls CheckControllerName, which finds or
 * creates a GamepadEvents slot, fills built-in tables for recognised names and leaves ID pointing
 * at that slot. setButtonState, setMotionState and the mouse setters then write into that slot's
 * Value array. Unrecognised names start a GamepadRemap session, fed by setRemapKeyEvent or
 * setRemapMotionEvent until ProcessFinishedRemapping hands the template tables to the pad. Most
 * writers do nothing while GameRemap.buttonLayoutlength is zero, so SetButtonLayout has to run
 * first.
 */
package org.libsdl.app;

import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import tv.ouya.console.api.OuyaController;

public class GameControllers {
    /**
     * Fixed pool of ten slots; a null entry is free and a pad's ArrayID is its index here. When
     * every slot is taken, CheckControllerName replaces the whole array, so every registered pad
     * is forgotten at once.
     */
    GamepadEvents[] GamePads = new GamepadEvents[10];
    /**
     * Holds the remap session; while its lock flag is set, CheckControllerName refuses all
     * registrations.
     */
    GamepadRemap GameRemap = new GamepadRemap();
    /**
     * Copied into new pads by two of the name branches and used by setMouseState(float, float) to
     * turn normalised coordinates into view pixels.
     */
    public float ViewWidth = 0;
    public float ViewHeight = 0;
    public String LastGamePadInput = "";
    public String LastGamePadInputMotion = "";
    /**
     * Zero-based player parsed by GetDeviceName from the trailing number of an isGameStick device
     * name.
     */
    public int LastGameStickPlayer = 0;
    public MouseDevices Mouse = new MouseDevices();

    /**
     * Index of the pad that the per-event setters write into, or -1 when none; it stays at the
     * last pad found by CheckControllerName.
     */
    int ID = -1;
    public boolean isOuya = false;
    public boolean isGameStick = false;

    boolean isChecked = false;
    int lastKeyEvent = 0;
    /**
     * One-shot menu flag for when no pad is current; toString reports it once and clears it.
     */
    boolean Menu = false;

    /**
     * Empties the current slot and releases the remap lock, so the device goes through
     * CheckControllerName afresh on its next event. Does nothing when no pad is current.
     */
    public void CancelRemap(){
        if (ID != -1){
            isChecked = false;
            GameRemap.lock = false;
            GamePads[ID] = null;
            ID = -1;
        }
    }

    boolean CheckControllerName(String Name, int controllerID, int playerID, int motion)
    {
        return CheckControllerName(Name, controllerID, playerID, motion, null);
    }

    /**
     * Returns 0 when there is no current pad or its slot is empty; otherwise the pad's own count
     * of pressed buttons.
     */
    public  int NumButtonDown(){
        if (ID != -1) {
            if (GamePads[ID] != null)
                return GamePads[ID].NumButtonDown();
            else
                return 0;
        } else
            return 0;
    }

    /**
     * Returns true only when ID ends on a pad with a usable table: an existing match, or a new
     * slot filled from a built-in layout. It returns false while a remap is locked, before a
     * layout length is set, for an empty name, for a new pad on a motion call (unless isOuya or
     * isGameStick), and for an unrecognised name, which starts a remap instead.
     */
    boolean CheckControllerName(String Name, int controllerID, int playerID, int motion, InputEvent event) {
        if (GameRemap.lock) return false;
        if (GameRemap.buttonLayoutlength==0) return false;

        if (!Name.equals("")) {

            String NameLower = Name.toLowerCase();

            // Reuse needs an equal name plus an equal controllerID or playerID. With a negative
            // playerID no slot is reused, so the call goes on to take a fresh slot.
            for (int i = 0; i < GamePads.length; i++) {
                if ((GamePads[i] != null)) {
                    if (GamePads[i].ControllerName.equals(Name)) {
                        if (playerID>-1)
                            if ((GamePads[i].controllerID == controllerID) || (GamePads[i].playerID == playerID)) {
                                ID = i;
                                return true;
                            }
                    }
                }
            }

            // A call with motion 1 can only match an existing pad; it creates one only when isOuya
            // or isGameStick is set.
            if (motion==1 && !isOuya && !isGameStick )
                return false;

            ID = -1;
            // Takes the first free slot and stamps it with its index, name and controller id
            // before any layout is chosen.
            for (int i = 0; i < GamePads.length; i++) {
                if (GamePads[i] == null) {
                    ID = i;
                    GamePads[i] = new GamepadEvents();
                    GamePads[i].ArrayID = i;
                    GamePads[i].ControllerName = Name;
                    GamePads[i].controllerID = controllerID;
                    break;
                }
            }

            // All ten slots full: the pool is rebuilt empty and the call retried, which then gets
            // slot 0.
            if (ID == -1) {
                // cleanup
                GamePads = new GamepadEvents[10];
                return CheckControllerName(Name, controllerID, playerID, motion);
            }

            // Each branch fills three index-aligned arrays. ButtonName[i] is the reported label,
            // KeyCodes[i] is a positive Android key code or, when zero or negative, an axis number
            // read as its absolute value by setMotionState, and AxisDirection[i] says which sign
            // of that axis is kept. For example "Left" has code 0 and direction -1, so only
            // negative X readings count.
            if (Name.equals("GameStick Controller")) {
                Log.i("glbasic", "GameStick Controller found");
                String[] buttonName={"Left","Right","Up","Down","PadR_Left","PadR_Right","PadR_Up","PadR_Down","PadL_Left","PadL_Right","PadL_Up","PadL_Down","b1","b2","b3","b4","b5","b6","b7","b8","start"};
                GamePads[ID].ButtonName=buttonName;

                int[] keyCodes=new int[]{0,0,-1,-1,-11,-11,-14,-14,-15,-15,-16,-16,KeyEvent.KEYCODE_BUTTON_A,KeyEvent.KEYCODE_BUTTON_B,KeyEvent.KEYCODE_BUTTON_Y,KeyEvent.KEYCODE_BUTTON_X,KeyEvent.KEYCODE_BUTTON_L1,KeyEvent.KEYCODE_BUTTON_R1,KeyEvent.KEYCODE_BUTTON_THUMBL,KeyEvent.KEYCODE_BUTTON_THUMBR,KeyEvent.KEYCODE_BUTTON_START};
                GamePads[ID].KeyCodes=keyCodes;

                int[] AxisDirections=new int[]{-1,1,-1,1,-1,1,-1,1,-1,1,-1,1,1,1,1,1,1,1,1,1,1};
                GamePads[ID].AxisDirection=AxisDirections;

                GamePads[ID].unknown = false;
                GamePads[ID].Style="Modern";
                GamePads[ID].ControllerFullName="Name=GameStick Controller|b1=A|b2=B|b3=X|b4=Y|b5=L|b6=R|b7=L3|b8=R3|Triggers=no|Stick=Analog,Dual|DPad=Yes";
                GamePads[ID].ViewWidth = ViewWidth;
                GamePads[ID].ViewHeight = ViewHeight;
            }

            // The name tests are separate ifs, not else-ifs, so a name that matches more than one
            // branch keeps the tables of the last branch it matches.
            if ((Name.equals("OUYA Game Controller")) || (Name.contains("OUYA"))) {
                Log.i("glbasic", "OUYA Controller found");
                String[] buttonName={"Left","Right","Up","Down","PadR_Left","PadR_Right","PadR_Up","PadR_Down","PadL_Left","PadL_Right","PadL_Up","PadL_Down","b1","b2","b3","b4","b5","b6","b7","b8","TriggerLeft","TriggerRight","MouseX","MouseY"};
                GamePads[ID].ButtonName=buttonName;

                // The last two entries have code 0 and direction 0. setMotionState therefore
                // writes the absolute X reading into both, unclamped, while setMouseState(int,
                // int) writes them by name.
                int[] keyCodes=new int[]{0,0,-1,-1,-11,-11,-14,-14,KeyEvent.KEYCODE_DPAD_LEFT,KeyEvent.KEYCODE_DPAD_RIGHT,KeyEvent.KEYCODE_DPAD_UP,KeyEvent.KEYCODE_DPAD_DOWN,KeyEvent.KEYCODE_BUTTON_A,KeyEvent.KEYCODE_BUTTON_B,KeyEvent.KEYCODE_BUTTON_Y,KeyEvent.KEYCODE_BUTTON_X,KeyEvent.KEYCODE_BUTTON_L1,KeyEvent.KEYCODE_BUTTON_R1,KeyEvent.KEYCODE_BUTTON_THUMBL,KeyEvent.KEYCODE_BUTTON_THUMBR,-17,-18,0,0};
                GamePads[ID].KeyCodes=keyCodes;

                int[] AxisDirections=new int[]{-1,1,-1,1,-1,1,-1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,0,0};
                GamePads[ID].AxisDirection=AxisDirections;

                GamePads[ID].unknown = false;
                GamePads[ID].Style="Modern";
                GamePads[ID].ControllerFullName="Name=Ouya Game Controller|b1=O|b2=A|b3=U|b4=Y|b5=L1|b6=R1|b7=L3|b8=R3|Triggers=yes|Stick=Analog,Dual|DPad=Yes";

                // A NullPointerException from the cursor call is swallowed so that the pad still
                // finishes registering.
                try{
                OuyaController.showCursor(false);
                } catch (NullPointerException e)
                {
                    // Nothing
                }

                GamePads[ID].ViewWidth = ViewWidth;
                GamePads[ID].ViewHeight = ViewHeight;
            }

            // Matched on the lower-cased name, so any letter case works here, unlike the
            // case-sensitive contains tests on either side.
            if (NameLower.contains("x-box")){
                Log.i("glbasic", "X-Box Controller found");
                String[] buttonName={"Left","Right","Up","Down","PadL_Left","PadL_Right","PadL_Up","PadL_Down","b1","b2","b3","b4","b5","b6","b7","b8","TriggerLeft","TriggerRight","Pause","PadR_Left","PadR_Right","PadR_Up","PadR_Down"};
                GamePads[ID].ButtonName=buttonName;

                int[] keyCodes=new int[]{0,0,-1,-1,-15,-15,-16,-16,KeyEvent.KEYCODE_BUTTON_A,KeyEvent.KEYCODE_BUTTON_B,KeyEvent.KEYCODE_BUTTON_Y,KeyEvent.KEYCODE_BUTTON_X,KeyEvent.KEYCODE_BUTTON_L1,KeyEvent.KEYCODE_BUTTON_R1,KeyEvent.KEYCODE_BUTTON_THUMBL,KeyEvent.KEYCODE_BUTTON_THUMBR,-11,-14,KeyEvent.KEYCODE_BUTTON_SELECT,-12,-12,-13,-13};
                GamePads[ID].KeyCodes=keyCodes;

                int[] AxisDirections=new int[]{-1,1,-1,1,-1,1,-1,1,1,1,1,1,1,1,1,1,1,1,1,-1,1,-1,1};
                GamePads[ID].AxisDirection=AxisDirections;
                GamePads[ID].unknown = false;
                GamePads[ID].Style="Modern";
                GamePads[ID].ControllerFullName="Name=Xbox Game Controller|b1=A|b2=B|b3=X|b4=Y|b5=L1|b6=R1|b7=L3|b8=R3|Triggers=yes|Stick=Analog,Dual|DPad=Yes";
            }

            if (Name.contains("PLAYSTATION(R)3")) {
                Log.i("glbasic", "PS3 Controller found");
                String[] buttonName={"Left","Right","Up","Down","PadL_Left","PadL_Right","PadL_Up","PadL_Down","b1","b2","b3","b4","b5","b6","b7","b8","TriggerLeft","TriggerRight","Pause","PadR_Left","PadR_Right","PadR_Up","PadR_Down"};
                GamePads[ID].ButtonName=buttonName;

                int[] keyCodes=new int[]{0,0,-1,-1,KeyEvent.KEYCODE_DPAD_LEFT,KeyEvent.KEYCODE_DPAD_RIGHT,KeyEvent.KEYCODE_DPAD_UP,KeyEvent.KEYCODE_DPAD_DOWN,KeyEvent.KEYCODE_BUTTON_A,KeyEvent.KEYCODE_BUTTON_B,KeyEvent.KEYCODE_BUTTON_Y,KeyEvent.KEYCODE_BUTTON_X,KeyEvent.KEYCODE_BUTTON_L1,KeyEvent.KEYCODE_BUTTON_R1,KeyEvent.KEYCODE_BUTTON_THUMBL,KeyEvent.KEYCODE_BUTTON_THUMBR,-17,-18,KeyEvent.KEYCODE_BACK,-11,-11,-14,-14};
                GamePads[ID].KeyCodes=keyCodes;

                int[] AxisDirections=new int[]{-1,1,-1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,-1,1,-1,1};
                GamePads[ID].AxisDirection=AxisDirections;

                GamePads[ID].ControllerFullName="Name=Xbox Game Controller|b1=X|b2=O|b3=Square|b4=Triangle|b5=L1|b6=R1|b7=L3|b8=R3|Triggers=yes|Stick=Analog,Dual|DPad=Yes";
                GamePads[ID].unknown = false;
                GamePads[ID].Style="Modern";
            }

            if (NameLower.contains("mad catz")) {
                Log.i("glbasic", "Mad Catz Controller found");
                String[] buttonName={"Left","Right","Up","Down","PadR_Left","PadR_Right","PadR_Up","PadR_Down","PadL_Left","PadL_Right","PadL_Up","PadL_Down","b1","b2","b3","b4","b5","b6","b7","b8","TriggerLeft","TriggerRight"};
                GamePads[ID].ButtonName=buttonName;

                int[] keyCodes=new int[]{0,0,-1,-1,-11,-11,-14,-14,-15,-15,-16,-16,KeyEvent.KEYCODE_BUTTON_A,KeyEvent.KEYCODE_BUTTON_B,KeyEvent.KEYCODE_BUTTON_X,KeyEvent.KEYCODE_BUTTON_Y,KeyEvent.KEYCODE_BUTTON_L1,KeyEvent.KEYCODE_BUTTON_R1,KeyEvent.KEYCODE_BUTTON_THUMBL,KeyEvent.KEYCODE_BUTTON_THUMBR,-23,-22};
                GamePads[ID].KeyCodes=keyCodes;

                // The face and shoulder buttons get direction 0, so NumButtonDown, which counts
                // only positive directions, never counts them.
                int[] AxisDirections=new int[]{-1,1,-1,1,-1,1,-1,1,-1,1,-1,1,0,0,0,0,0,0,0,0,1,1};
                GamePads[ID].AxisDirection=AxisDirections;
                GamePads[ID].unknown = false;
                GamePads[ID].Style="Modern";
                GamePads[ID].ControllerFullName="Name=Maz Catz Controller|b1=A|b2=B|b3=X|b4=Y|b5=L1|b6=R1|b7=L3|b8=R3|Triggers=yes|Stick=Analog,Dual|DPad=Yes";
            }
            Log.i("glbasic", "PlayerID: " + Integer.toString(playerID));
            // The player id is stored for every new slot, recognised or not, and later lets a
            // same-named device with a different controllerID reuse this slot.
            GamePads[ID].playerID = playerID;

            if (GamePads[ID].unknown == false)
            {
                // size comes from the KeyCodes length and Value starts as all zeros of that
                // length. For example the 24-entry table in the isOuya branch gives 24 values.
                GamePads[ID].size = GamePads[ID].KeyCodes.length;
                if (GamePads[ID].size>0) {
                    GamePads[ID].Value = new float[GamePads[ID].size];
                    return true;
                }
                else
                    return false;
            } else {
                // Custom controller
                GamePads[ID].Style="Costume";
                // An unrecognised pad keeps its slot and becomes the remap template. Returning
                // false tells the caller that no table exists yet.
                GameRemap.startRemap(GamePads[ID]);

                GameRemap.sendMessage();
                GamePads[ID].ControllerFullName=Name + " (unknown)";
                lastKeyEvent = 0;
                return false;
            }
        } else
            return false;
    }

    public boolean isRemapStarted() {
        return GameRemap.lock;
    }

    /**
     * Player source depends on the device family. isGameStick uses the number parsed by
     * GetDeviceName, isOuya asks OuyaController by device id and stores nothing, and anything else
     * is always player 0. setPlayerID only stores the value when a pad is current and a layout is
     * set.
     */
    public int GetPlayerID(int ControllerID, String name)
    {
        int Player = 0;
        if (isGameStick)
        {
            setPlayerID(LastGameStickPlayer, name);
            Player = LastGameStickPlayer;
        } else
        if (isOuya)
        {
            Player = OuyaController.getPlayerNumByDeviceId(ControllerID);
        }
        else
        {
            setPlayerID(0, name);
            Player = 0;
        }
        return Player;
    }

    /**
     * Returns the device name, or "unknown" when the event has no device. Only the isGameStick
     * branch changes the result. It normalises the name so all such pads share one ControllerName
     * and are told apart by controllerID or playerID, and it sets isGameStick as a side effect.
     */
    public String GetDeviceName(InputEvent event){
        String value;

        InputDevice device = event.getDevice();
        if (device == null) {
            value = "unknown";
        } else {

            value = device.getName();

            // The source tests compare with == against single source constants and leave value as
            // device.getName() either way.
            if (event.getSource() == InputDevice.SOURCE_MOUSE) {
                value = device.getName();

            } else if (value.contains("OUYA")) {
                value = device.getName();

            } else if (value.contains("GameStick Controller")) {
                // the player number is the last word of the device name
                int pos = value.lastIndexOf(' ');
                // The text after the last space has to parse as an integer, or parseInt throws
                // NumberFormatException. For example a name ending in " 2" gives
                // LastGameStickPlayer 1.
                String lastWord = value.substring(pos);
                LastGameStickPlayer = Integer.parseInt(lastWord.trim()) - 1;
                isGameStick = true;
                value = "GameStick Controller";
            } else if (event.getSource() == InputDevice.SOURCE_GAMEPAD) {
                value = device.getName();

            } else if (event.getSource() == InputDevice.SOURCE_CLASS_JOYSTICK) {
                value = device.getName();

            } else if (event.getSource() == InputDevice.SOURCE_JOYSTICK) {
                value = device.getName();
            }
        }

        return value;
    }

    /**
     * Builds the text polled by the caller. With no pad it is "Player=0 Menu=0", or "Menu=1000"
     * once after setMenuOn. During a remap it is the progress message. Otherwise it joins every
     * pad's snapshot with spaces, and each pad's toString clears its menupressed flag, so reading
     * this has side effects.
     */
    @Override
    public String toString(){
        String Result = "";

        if (ID == -1)
        {
            if (!Menu)
                Result = "Player=0 Menu=0";
            else{
                Menu=false;
                Result = "Player=0 Menu=1000";
            }
        } else
        {

            // Counts consecutive calls made while a pad is current; it is reset to 0 on the first
            // call after the lock is released.
            GameRemap.juststarted++;
            if (GameRemap.lock)
                Result="Message=" + GameRemap.ProgressMessage;
            else
            {
                GameRemap.juststarted = 0;
                Result = "";
                for (int i = 0; i < GamePads.length; i++) {
                    if (GamePads[i] != null) {
                        Result += " " + GamePads[i].toString();
                    }
                }
            }

        }

        return Result;
    }

    public void SetButtonLayout(String layout){
        GameRemap.SetButtonLayout(layout);
    }
    /**
     * Without a current pad the flag is held here for the next toString; otherwise it goes to the
     * current pad and is reported with its snapshot.
     */
    public void setMenuOn(){
        if (ID==-1)
            Menu = true;
        else
            GamePads[ID].menupressed = true;
    }

    /**
     * The name argument is ignored; the value lands on whichever pad is current.
     */
    public void setPlayerID(int currentPlayer, String name) {
        if ((ID !=-1) && (GameRemap.buttonLayoutlength!=0)) {
			GamePads[ID].currentPlayerID = currentPlayer;
        }
    }

    /**
     * Linear search for the first table entry with this key code. Codes missing from the table are
     * dropped, and with duplicate codes only the first entry is updated. For example
     * KEYCODE_BUTTON_A in the isOuya table sets index 12, "b1".
     */
    public void setButtonState(int KeyCode, float value) {
        if (GameRemap.buttonLayoutlength==0)
            return;

        if (ID==-1)
            return;

        for (int i = 0; i < GamePads[ID].size; i++) {
            if (GamePads[ID].KeyCodes[i]==KeyCode){
                GamePads[ID].Value[i]=value;
                break;
            }
        }
    }

    public void setMouseState(float x, float y, int b1, int b2) {

        // Normalised coordinates are scaled to view pixels and truncated by the int cast. For
        // example x 0.5 with ViewWidth 1280 gives 640.
        x = x * this.ViewWidth;
        y = y * this.ViewHeight;

        this.Mouse.setMouseAxis((int) x, (int) y, b1, b2);

    }

    /**
     * Writes the raw ints into whichever entries are labelled MouseX and MouseY; pads without such
     * labels are left unchanged.
     */
    public void setMouseState(int x, int y) {

        if (ID==-1)
            return;

        if (GameRemap.buttonLayoutlength==0)
            return;

        for (int i = 0; i < GamePads[ID].size; i++) {
            if (GamePads[ID].ButtonName[i].equals("MouseX"))
                GamePads[ID].Value[i]=x;

            if (GamePads[ID].ButtonName[i].equals("MouseY"))
                GamePads[ID].Value[i]=y;
        }
    }
    /**
     * Refreshes every axis-backed entry (code of zero or less) from one event. Axes 0 and 1 use
     * getX and getY directly, and larger axes go through ProcessAxis. The opposite sign is then
     * clamped to zero and the result made positive. For example X = -0.7 gives "Left" (direction
     * -1) 0.7 and "Right" (direction 1) 0.
     */
    public void setMotionState(MotionEvent event ){

        float value;

        if (GameRemap.buttonLayoutlength==0)
            return;

        for (int i = 0; i < GamePads[ID].size; i ++) {

            if (GamePads[ID].KeyCodes[i]<1) {
                int axis = Math.abs(GamePads[ID].KeyCodes[i]);

                value = event.getAxisValue(axis);
                // Axis 0 and 1 skip deadzone and range scaling, so stick X and Y keep their raw
                // readings.
                if (axis>1) {
                    GamePads[ID].Value[i] = ProcessAxis(event.getDevice().getMotionRange(axis), value, axis, GamePads[ID].ControllerName);
                } else {
                    if (axis==0)
                        GamePads[ID].Value[i] = event.getX();
                    if (axis==1)
                        GamePads[ID].Value[i] = event.getY();
                }

                if ((GamePads[ID].AxisDirection[i]>0) && (GamePads[ID].Value[i]<0)) {
                    GamePads[ID].Value[i] = 0;
                }
                if ((GamePads[ID].AxisDirection[i]<0) && (GamePads[ID].Value[i]>0)) {
                    GamePads[ID].Value[i] = 0;
                }

                // Every stored axis value ends up non-negative, so the direction only selects
                // which half of the axis an entry reports.
                GamePads[ID].Value[i] = Math.abs(GamePads[ID].Value[i]);
            }
        }

    }

    /**
     * Only key events from the device being remapped, matched by name and controller id, feed the
     * session. A finished result hands the template tables to the pad.
     */
    public void setRemapKeyEvent(int keyCode, String Name, int ControllerID){

        if ((GameRemap.Template.ControllerName.equals(Name)) && (ControllerID==GameRemap.Template.controllerID)) {

            boolean finish = GameRemap.invokeNewKey(keyCode, 1);
            if (finish)
                ProcessFinishedRemapping(Name, ControllerID);
        }
    }
    /**
     * Describes the first axis past ±0.9 as "MotionEvent=axis,sign", with X coded as 0 and Y as -1
     * to match the KeyCodes encoding. For example y = 0.95 gives "MotionEvent=-1,1". It returns ""
     * when nothing passes the threshold.
     */
    public String lastString(MotionEvent event, String Name) {
        String result = "";
        float x = event.getX();
        if (x < -0.9) {
            result = "MotionEvent=0,-1";
            return result;
        }
        if (x > 0.9) {
            result = "MotionEvent=0,1";
            return result;
        }
        float y =event.getY();
        if (y< -0.9) {
            result = "MotionEvent=-1,-1";
            return result;
        }
        if (y > 0.9) {
            result = "MotionEvent=-1,1";
            return result;
        }

        // Checked in list order, and the first axis over the threshold wins.
        final int[] values = { 11, 12, 13, 15, 16, 14, 15, 16, 22, 10, 9, 21, 23,  18, 20, 17};

        float value;
        for (int i = 0; i < values.length; i++) {
            value = event.getAxisValue(values[i]);
            value = ProcessAxis(event.getDevice().getMotionRange(values[i]), value, values[i], Name);

            if ( (value>0.9) || (value<-0.9) ) {
                if (value>0.9)
                    value = 1;
                else
                    value = -1;
                // Float.toString adds a decimal, so a hit on the list entry 22 gives
                // "MotionEvent=22,1.0".
                result = "MotionEvent=" + Integer.toString(values[i]) + "," + Float.toString( value );
                return result;
            }
        }
        return result;
    }

    /**
     * Turns a strong motion into a remap input. Stick X is passed as code 0 and Y as -1, and each
     * later stick test runs only if no earlier one finished the session. Other axes are passed
     * negated, matching how setMotionState decodes codes of zero or less.
     */
    public void setRemapMotionEvent(MotionEvent event, String Name, int ControllerID){

        if ((GameRemap.Template.ControllerName.equals(Name)) && (ControllerID==GameRemap.Template.controllerID)) {

            boolean finish = false;

            final int[] values = { 11, 12, 13, 15, 16, 14, 15, 16, 22, 10, 9, 21, 23, 18, 20, 17  };
            float value;

            float x = event.getX();
            if (x < -0.9 ) {
                finish = GameRemap.invokeNewKey(0, -1);
            }
            if (x > 0.9 ) {
                if (!finish)  finish = GameRemap.invokeNewKey(0, 1);
            }

            float y =event.getY();
            if (y < -0.9 ) {
                if (!finish)  finish = GameRemap.invokeNewKey(-1, -1);
            }
            if (y > 0.9 ) {
                if (!finish)  finish = GameRemap.invokeNewKey(-1, 1);
            }


            // A stick input that finished the session skips the axis scan and goes straight to the
            // else branch below.
            if (!finish) {

                for (int i = 0; i < values.length; i++) {
                    value = event.getAxisValue(values[i]);
                    value = ProcessAxis(event.getDevice().getMotionRange(values[i]), value, values[i], Name);

                    // Keeps the raw and processed readings of the last strong axis for display.
                    if ( (value>0.9) || (value<-0.9) )
                        LastGamePadInput = "MotionEvent: " + Float.toString(event.getAxisValue(values[i])) +"/" + Float.toString(value) + " on " + Integer.toString(values[i]) ;

                    // finish is reset for each axis, so only an invokeNewKey call for this axis
                    // can end the scan.
                    finish = false;
                    if (value<-0.9) {
                        finish = GameRemap.invokeNewKey(-values[i], -1);
                        if (finish) {
                            ProcessFinishedRemapping(Name, ControllerID);
                            return;
                        }
                    }

                    if (value>0.9) {
                        if (!finish) finish = GameRemap.invokeNewKey(-values[i], 1);
                        if (finish) {
                            ProcessFinishedRemapping(Name, ControllerID);
                            return;

                        }
                    }
                }
            } else
                ProcessFinishedRemapping(Name, ControllerID);
        }
    }

    /**
     * Finds the slot with the template's name and controller id and points its tables at the
     * template's arrays; these assignments share the arrays rather than copying them. size is
     * taken from the layout length.
     */
    private void ProcessFinishedRemapping(String Name, int ControllerID) {

        Log.i("glbasic", "ProcessFinishedRemapping()");
        for (int i1 = 0; i1 < GamePads.length; i1++) {
            if (GamePads[i1] != null && GamePads[i1].ControllerName.equals(Name))
                if (ControllerID==GamePads[i1].controllerID) {
                    GamePads[i1].AxisDirection = GameRemap.Template.AxisDirection;
                    GamePads[i1].ButtonName = GameRemap.Template.ButtonName;
                    GamePads[i1].KeyCodes = GameRemap.Template.KeyCodes;
                    GamePads[i1].size = GameRemap.buttonLayoutlength;

                    Log.i("glbasic", "Remap Finished, object copied to reference " + Integer.toString(i1));
                    break;
                }
        }
    }


    /**
     * Normalises one axis reading. AXIS_Z and AXIS_RZ on a name containing "x-box" are mapped from
     * -1..1 to 0..1, so -1 gives 0, 0 gives 0.5 and 1 gives 1. Any other reading inside the
     * range's flat zone becomes 0. Beyond it the magnitude is divided by getMin for negative
     * readings or by getMax for positive ones, so with min -1 a reading of -0.5 gives -0.5. A null
     * range, or a zero bound, gives 0.
     */
    private float ProcessAxis(InputDevice.MotionRange range, float axisvalue, int axis, String Name) {
        float Result = 0f;

        if ((axis==MotionEvent.AXIS_Z) || (axis==MotionEvent.AXIS_RZ))
            if (Name.toLowerCase().contains("x-box")) {
                Result = (1+axisvalue)/2;
                return Result;
            }

        if (range != null) {
            float absaxisvalue;
            float deadzone;

            absaxisvalue = Math.abs(axisvalue);

            deadzone = range.getFlat();

            if (absaxisvalue <= deadzone) {
                // axis is not outside deadzone, zero out the return value
                Result = 0;
            } else {
                // axis is not in deadzone

                if (axisvalue < 0) {
                    if (range.getMin() != 0) {
                        // scale the value to -1.0 -> 0
                        Result = absaxisvalue / range.getMin();
                    }
                } else {
                    if (range.getMax() != 0) {
                        // scale the value to 0 -> 1.0
                        Result = absaxisvalue / range.getMax();
                    }
                }
            }
        } else {
            Result = 0f;
        }
        return Result;
    }

    private boolean isXOkeysSwapped() {
        boolean swapped = false;
        int arr[] = InputDevice.getDeviceIds();
        for (int i=0; arr!=null && i<arr.length; ++i) {
            KeyCharacterMap kcm = KeyCharacterMap.load(arr[i]);
            if (kcm != null) {
                if (( 0x25cb/*circle*/ == kcm.getDisplayLabel(KeyEvent.KEYCODE_DPAD_CENTER) )) {
                    swapped = true;
                    break;
                }
            }
        }
        return swapped;
    }


}
