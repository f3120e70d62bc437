/*
 * Maps a device model name to the text of each command for that model. The model is lowercased
 * once in the constructor, and every method compares it against a fixed set of model names and
 * returns a constant or built string. Methods share only that field, need no call order and have
 * no side effects, so one instance can be reused for any number of commands.
 */
package ir.welbetro.CommandParserDevice;

// Builds SMS commands for the supported device types; an empty string means the command is not supported
public class DeviceCommand {

    /**
     * Holds the lowercased model, so "VT05" and "vt05" match the same branches.
     */
    private String devicetype = "";
    public DeviceCommand(String devicemodel) {
        // A null model throws NullPointerException here, since toLowerCase is called on it
        // directly.
        this.devicetype = devicemodel.toLowerCase();
    }

    public String GetLocationUrl() {
        if (devicetype.equals("vt03+") || devicetype.equals("vt03") || devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "url#";
        } else if (devicetype.equals("a21")) {
            // Commands for a21 all begin with the same fixed prefix before the command word.
            return "pw,123456,url#";
        }
        return "";
    }


    public String GetLastLocation() {
        if (devicetype.equals("vt03+") || devicetype.equals("vt03") || devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "where#";
        } else {
            return "";
        }
    }

    public String GetStatusDevice() {
        if (devicetype.equals("vt03+") || devicetype.equals("vt03") || devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "status#";
        } else if (devicetype.equals("a21")) {
            return "pw,123456,ts#";
        } else {
            return "";
        }
    }

    /**
     * The relay argument is 1 for this method and 0 for MotorOn, so "off" sends relay,1# on vt05
     * or vt08.
     */
    public String MotorOff() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "relay,1#";
        }

         else {
            return "";
        }
    }

    public String MotorOn() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "relay,0#";
        } else{
            return "";
        }
    }

    public String SwAlarmOn() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08")) {
            // On and off share the "accalm,on" fields and differ only in the final digit, 1 or 0.
            return "accalm,on,1#";
        } else {
            return "";
        }
    }

    public String SwAlarmOff() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "accalm,on,0#";
        } else {
            return "";
        }
    }

    public String PowerAlarmOn() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "poweralm,on#";
        } else {
            return "";
        }
    }

    public String PowerAlarmOff() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08")) {
            return "poweralm,off#";
        } else {
            return "";
        }
    }

    public String ShockSensorOn() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08") || devicetype.equals("vt03") || devicetype.equals("vt03+")) {
            // Unlike the power and switch alarms, this also covers vt03 and vt03+.
            return "senalm,on,1#";
        } else {
            return "";
        }
    }

    public String ShockSensorOff() {
        if (devicetype.equals("vt05") || devicetype.equals("vt08") || devicetype.equals("vt03") || devicetype.equals("vt03+")) {
            return "senalm,on,0#";
        } else {
            return "";
        }
    }

    public String AutoTimerSendLocation() {
        if (devicetype.equals("vt03") || devicetype.equals("vt03+")) {
            return "swmode,0,0#";
        } else {
            return "";
        }
    }

    /**
     * The timer is written unchecked in decimal, so "VT03" with 30 gives "swmode,1,30#", "a21"
     * with 30 gives "pw,123456,upload,30#", and -5 on vt03 gives "swmode,1,-5#"; vt05, vt08 and
     * unknown models keep the initial "".
     */
    public String SetTimerSendLocation(int timer) {
        String cmd = "";
        if (devicetype.equals("vt03") || devicetype.equals("vt03+")) {
            cmd = "swmode,1,"+String.valueOf(timer)+"#";
        } else if (devicetype.equals("a21")) {
            cmd = "pw,123456,upload,"+String.valueOf(timer)+"#";
        }
        return cmd;
    }

    public String SpeakerOn() {
        if (devicetype.equals("a21")) {
            return "pw,123456,spk,1#";
        } else{
            return "";
        }
    }

    public String SpeakerOff() {
        if (devicetype.equals("a21")) {
            return "pw,123456,spk,0#";
        } else {
            return "";
        }
    }

}
