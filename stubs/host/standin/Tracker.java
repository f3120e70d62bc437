/*
 * Stand-in for a GPS tracker and the SMS network between it and the phone: a device that can't be
 * had here. It plays one tracker with a SIM number, a position, a motor and the settings the app
 * sends it. answer() takes the SMS the app sent last (Robolectric records it), fires its delivery
 * report as the network would, and sends the tracker's reply, computed from the command and the
 * tracker's state, as an incoming SMS (SMS_RECEIVED with a 3GPP SMS-DELIVER PDU).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.internal.telephony.GsmAlphabet;

import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Tracker {
    private final Context context;
    public final String number;
    public double latitude, longitude;
    public boolean motorRunning = true;
    /** Settings the app has sent, by command name, for example "center" -> "09120000001". */
    public final Map<String, String> settings = new LinkedHashMap<>();
    /** Every command received, in order. */
    public final List<String> received = new ArrayList<>();

    public Tracker(Context context, String number, double latitude, double longitude) {
        this.context = context;
        this.number = number;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Handles the SMS the app sent last, if it went to this tracker, and returns its text; returns
     * null, doing nothing, when the app sent nothing to it.
     */
    public String answer() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        if (sent == null || !number.equals(sent.getDestinationAddress())) {
            return null;
        }
        sms.clearLastSentTextMessageParams();
        String command = sent.getText();
        received.add(command);
        String reply = execute(command);
        if (sent.getDeliveryIntent() != null) {
            sent.getDeliveryIntent().send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (reply != null) {
            receive(reply);
        }
        return command;
    }

    /** Changes the tracker's state as the command says and returns its reply, or null for none. */
    String execute(String command) {
        String text = command.startsWith("pw,123456,") ? command.substring(10) : command;
        text = text.endsWith("#") ? text.substring(0, text.length() - 1) : text;
        String[] parts = text.split(",", -1);
        String args = String.join(",", Arrays.copyOfRange(parts, 1, parts.length));
        switch (parts[0]) {
            case "url":
                return String.format(Locale.US, "http://maps.example/?q=%.6f,%.6f", latitude, longitude);
            case "where":
                return String.format(Locale.US, "lat:%.6f,lon:%.6f", latitude, longitude);
            case "status":
            case "ts":
                return String.format(Locale.US, "GPS:OK Motor:%s Position:%.6f,%.6f Settings:%s",
                        motorRunning ? "ON" : "OFF", latitude, longitude, settings);
            case "relay":
                motorRunning = !args.equals("1");
                return motorRunning ? "Motor restored" : "Motor cut off";
            case "sos":
            case "center":
            case "apn":
            case "accalm":
            case "poweralm":
            case "senalm":
            case "swmode":
            case "upload":
            case "spk":
                settings.put(parts[0], args);
                return null;
            default:
                return null;
        }
    }

    /** Delivers a text from this tracker to the phone as an incoming SMS. */
    public void receive(String text) throws Exception {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(text)})
                .putExtra("format", "3gpp");
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS-DELIVER PDU from this tracker's number in +98 form, with 7-bit GSM text. */
    byte[] deliverPdu(String text) throws Exception {
        String digits = "98" + number.substring(1);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(0x91);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x62, 0x21, (byte) 0x81, 0x01, 0x00, 0x00, 0x00});
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        return pdu.toByteArray();
    }
}
