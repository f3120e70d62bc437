/*
 * Drives the device screen of a saved tracker: what it shows for each model, the commands its
 * cards send by SMS, how it handles replies, and which command text each model gets. Devices are
 * saved and opened from the list through openDevice, and a Tracker on the same number answers each
 * command: answer() returns the SMS text, fires the delivery report, then sends the reply back as
 * an incoming SMS for the app to handle. Tests needing another model reopen ShowDevice with the
 * same intent and a changed devicemodel extra, keeping the saved device and number.
 */
package ir.welbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceSettingTable;
import ir.welbetro.CommandParserDevice.DeviceCommand;

import standin.GeoService;
import standin.Tracker;

@RunWith(RobolectricTestRunner.class)
public class ShowDeviceTest {
    private static final String NUMBER = "09121234567";
    /**
     * Toast shown when a card is tapped while an earlier command is still unanswered.
     */
    private static final String WAITING = "پاسخ آخرین دستور دریافت نشده است";
    /**
     * Toast shown when the model has no command for the tapped card.
     */
    private static final String NOT_SUPPORTED = "این عملیات در این دستگاه پشتیبانی نمی شود";

    /** Saves a device and opens it from the device list, as a user does. */
    static ShowDevice openDevice(String model) throws Exception {
        DeviceJobsTest.saveDevice("ماشین", model, NUMBER);
        // The saved device is expected as the list's first row, which is clicked; follow then
        // opens the activity that click started.
        ListDevicesActivity list = Screens.open(ListDevicesActivity.class);
        ((RecyclerView) list.findViewById(R.id.recylerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return (ShowDevice) Screens.follow(list);
    }

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    /**
     * Gives the drawable resource the view's background was created from, which tells an enabled
     * card (cardmin) from a disabled one (cardmindisable).
     */
    private static int background(Activity activity, int view) {
        return shadowOf(activity.findViewById(view).getBackground()).getCreatedFromResId();
    }

    @Test
    public void deviceScreenShowsTheDeviceAndMarksCardsByModel() throws Exception {
        ShowDevice vt05 = openDevice("VT05");
        assertEquals("ماشین", text(vt05, R.id.devicemodeltxt));
        assertEquals("VT05", text(vt05, R.id.devicemodel));
        assertEquals(NUMBER, text(vt05, R.id.devicetelprimary));
        assertEquals("09120000001", text(vt05, R.id.devicetelsecond));
        assertEquals("ثبت نشده", text(vt05, R.id.devicphnenumber));
        // On a VT05 the motor card is enabled and the call card disabled, matching its relay
        // commands and the refused call in callOpensTheDialerExceptOnVt05.
        assertEquals(R.drawable.cardmin, background(vt05, R.id.motoronoff));
        assertEquals(R.drawable.cardmindisable, background(vt05, R.id.calldevice));
        Screens.click(vt05, R.id.llstting);
        // The settings intent carries the model and number that SettingActivity reads.
        Intent settings = Screens.started(vt05);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("VT05", settings.getStringExtra("devicemodel"));
        assertEquals(NUMBER, settings.getStringExtra("devicephonenumber"));
        Screens.click(vt05, R.id.llback);
        assertTrue(vt05.isFinishing());

        Screens.setLanguage("en");
        // In English an A21 uses the maincarden layout; its last-address card is disabled, as an
        // A21 has no last-location command, and its call card is enabled.
        ShowDevice a21 = Screens.open(ShowDevice.class, vt05.getIntent().putExtra("devicemodel", "A21"));
        assertTrue(Screens.shown(a21, R.id.maincarden));
        assertEquals("ماشین", text(a21, R.id.devicemodeltxten));
        assertEquals("Get Location Link", text(a21, R.id.txtlocator));
        assertEquals(R.drawable.cardmindisable, background(a21, R.id.locationview));
        assertEquals(R.drawable.cardmin, background(a21, R.id.calldevice));
        Screens.click(a21, R.id.llsttingen);
        assertEquals(SettingActivity.class.getName(), Screens.started(a21).getComponent().getClassName());
        Screens.click(a21, R.id.llbacken);
        assertTrue(a21.isFinishing());
    }

    @Test
    public void locationLinkReplyOpensTheMapAndBlocksOtherCommandsMeanwhile() throws Exception {
        ShowDevice device = openDevice("VT08");
        Tracker tracker = new Tracker(device, NUMBER, 35.6997, 51.3377);
        // The first tap sends url#, which stays unanswered while every card, the location card
        // included, is tapped again; each tap only warns and no screen opens.
        Screens.tap(device, R.id.ripplelocation);
        for (int card : new int[]{R.id.ripplelocation, R.id.ripplelocationview, R.id.ripplemotor, R.id.rippledevicestatus, R.id.rippledevicecall}) {
            Screens.tap(device, card);
            assertEquals(WAITING, Screens.toast());
        }
        assertNull(Screens.started(device));
        // Only one SMS left the app; answering fires the delivery report, which shows the toast,
        // and sends the link built from 35.6997, 51.3377 at six decimals.
        assertEquals("url#", tracker.answer());
        assertNull(tracker.answer());
        assertEquals("دستور دریافت موقعیت با موفقیت ارسال شد", Screens.toast());

        // The link reply makes the device screen start MapViewActivity, which loads that link in
        // its WebView.
        MapViewActivity map = (MapViewActivity) Screens.follow(device);
        assertEquals("http://maps.example/?q=35.699700,51.337700", shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void lastAddressReplyIsLookedUpAtTheAddressService() throws Exception {
        // Serves addresses on a local port; its base URL is stored as geoapibaseurl before the
        // device screen opens, so the app asks it.
        GeoService geo = GeoService.start();
        // Retrofit hands its callbacks to the main thread only where it sees Android's VM, as on a phone.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Screens.app().getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE).edit().putString("geoapibaseurl", geo.baseUrl()).commit();
            ShowDevice device = openDevice("VT03");
            Tracker tracker = new Tracker(device, NUMBER, 29.6100, 52.5300);
            // where# gets a lat/lon reply, and the address request then runs off the main thread.
            Screens.tap(device, R.id.ripplelocationview);
            assertEquals("where#", tracker.answer());
            assertEquals("دستور دریافت آدرس با موفقیت ارسال شد", Screens.toast());
            // The HTTP answer comes back on another thread, so the loop alternates idling the main
            // looper with 10 ms sleeps, at most 500 rounds, until the confirm panel shows; if it
            // never does, the next assertion fails.
            for (int i = 0; i < 500 && !Screens.shown(device, R.id.llconfirm); i++) {
                Screens.idle();
                Thread.sleep(10);
            }
            // The service names its nearest city: the entry at 29.5918, 52.5837 is about 0.057
            // degrees from 29.61, 52.53, closer than any other, and the coordinates are written
            // with four decimals.
            assertEquals("شیراز، 29.6100، 52.5300", text(device, R.id.txtconfirm));
            Screens.click(device, R.id.btnconfim);
            assertFalse(Screens.shown(device, R.id.llconfirm));

            ShowDevice a21 = Screens.open(ShowDevice.class, device.getIntent().putExtra("devicemodel", "A21"));
            Screens.tap(a21, R.id.ripplelocationview);
            assertEquals(NOT_SUPPORTED, Screens.toast());
            // On an A21 the tap is refused before any SMS is sent.
            assertNull(tracker.answer());
        } finally {
            // Restored even when an assertion fails, so later tests in the same VM see the real
            // name.
            System.setProperty("java.vm.name", vm);
            geo.stop();
        }
    }

    @Test
    public void motorIsStoppedThenStartedAsTheTrackerConfirms() throws Exception {
        ShowDevice device = openDevice("VT05");
        Tracker tracker = new Tracker(device, NUMBER, 35.6997, 51.3377);
        // The Tracker starts with its motor running, so the card offers to stop it.
        assertEquals("توقف موتور", text(device, R.id.txtmotor));
        Screens.tap(device, R.id.ripplemotor);
        // relay,1# cuts the motor; once answered, the label, icon and stored state all switch to
        // off.
        assertEquals("relay,1#", tracker.answer());
        assertFalse(tracker.motorRunning);
        assertEquals("فعال کردن موتور", text(device, R.id.txtmotor));
        assertEquals(R.drawable.ic_motoronico, shadowOf(((ImageView) device.findViewById(R.id.imagemotor)).getDrawable()).getCreatedFromResId());
        assertEquals("off", device.GetStatusMotor(device.iddevice));

        // The second tap sends relay,0#, which restores the motor and stores on.
        Screens.tap(device, R.id.ripplemotor);
        assertEquals("relay,0#", tracker.answer());
        assertTrue(tracker.motorRunning);
        assertEquals("توقف موتور", text(device, R.id.txtmotor));
        assertEquals("on", device.GetStatusMotor(device.iddevice));

        ShowDevice vt03 = Screens.open(ShowDevice.class, device.getIntent().putExtra("devicemodel", "VT03"));
        // A VT03 has no relay command, so nothing is sent.
        Screens.tap(vt03, R.id.ripplemotor);
        assertEquals(NOT_SUPPORTED, Screens.toast());
        assertNull(tracker.answer());
    }

    @Test
    public void motorWithAnEmptyStoredStateIsStopped() throws Exception {
        ShowDevice device = openDevice("VT08");
        DeviceSettingTable settings = new DeviceSettingTable();
        settings.setIddevce(device.iddevice);
        settings.setMotorstatus("");
        // An empty stored motor state counts as running, so the first tap sends the stop command
        // relay,1#.
        new DbHelperOrm(device).createOrUpdate(settings);
        Tracker tracker = new Tracker(device, NUMBER, 35.6997, 51.3377);
        Screens.tap(device, R.id.ripplemotor);
        assertEquals("relay,1#", tracker.answer());
        assertEquals("off", device.GetStatusMotor(device.iddevice));
    }

    @Test
    public void statusReplyFromTheDeviceShowsAndOneFromAStrangerDoesNot() throws Exception {
        ShowDevice device = openDevice("VT08");
        Tracker tracker = new Tracker(device, NUMBER, 35.6997, 51.3377);
        Screens.tap(device, R.id.rippledevicestatus);
        // While the status request waits, a text arrives from a number that isn't saved; the app
        // ignores it and the confirm panel stays hidden.
        new Tracker(device, "09351234567", 0, 0).receive("GPS:OK Motor:OFF");
        assertFalse(Screens.shown(device, R.id.llconfirm));
        // The real reply carries Motor:ON, the Tracker's starting state, and fills the confirm
        // panel.
        assertEquals("status#", tracker.answer());
        assertTrue(Screens.shown(device, R.id.llconfirm));
        assertTrue(text(device, R.id.txtconfirm).startsWith("GPS:OK Motor:ON"));
    }

    @Test
    public void callOpensTheDialerExceptOnVt05() throws Exception {
        ShowDevice device = openDevice("VT08");
        // A VT08 opens the dialer with the device number instead of sending an SMS.
        Screens.tap(device, R.id.rippledevicecall);
        Intent dial = Screens.started(device);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER, dial.getDataString());

        ShowDevice vt05 = Screens.open(ShowDevice.class, device.getIntent().putExtra("devicemodel", "VT05"));
        Screens.tap(vt05, R.id.rippledevicecall);
        assertEquals(NOT_SUPPORTED, Screens.toast());
        assertNull(Screens.started(vt05));
    }

    @Test
    public void receiverKnowsSavedDevicesInEveryNumberForm() throws Exception {
        DeviceJobsTest.saveDevice("ماشین", "VT08", NUMBER);
        MySmsReceiver receiver = new MySmsReceiver();
        // The receiver is built directly, so the test hands it a database helper before calling
        // the number check.
        receiver.dbHelperOrm = new DbHelperOrm(Screens.app());
        // The saved local form also matches in its +98 and 0098 forms; another number, and a +98
        // form one digit short, do not.
        assertTrue(receiver.CheckPhoneNumberDevice("09121234567"));
        assertTrue(receiver.CheckPhoneNumberDevice("+989121234567"));
        assertTrue(receiver.CheckPhoneNumberDevice("00989121234567"));
        assertFalse(receiver.CheckPhoneNumberDevice("09351234567"));
        assertFalse(receiver.CheckPhoneNumberDevice("+98912123456"));
    }

    @Test
    public void commandsFollowTheModel() {
        // Each row holds the expected texts in the order of the comment above; an empty string
        // marks a command the model lacks.
        String[][] cases = {
                // model, location url, last location, status, motor off, motor on, alarm on, power off, shock on, auto time, time 60, speaker on
                {"vt03", "url#", "where#", "status#", "", "", "", "", "senalm,on,1#", "swmode,0,0#", "swmode,1,60#", ""},
                {"VT03+", "url#", "where#", "status#", "", "", "", "", "senalm,on,1#", "swmode,0,0#", "swmode,1,60#", ""},
                {"vt05", "url#", "where#", "status#", "relay,1#", "relay,0#", "accalm,on,1#", "poweralm,off#", "senalm,on,1#", "", "", ""},
                {"VT08", "url#", "where#", "status#", "relay,1#", "relay,0#", "accalm,on,1#", "poweralm,off#", "senalm,on,1#", "", "", ""},
                {"a21", "pw,123456,url#", "", "pw,123456,ts#", "", "", "", "", "", "", "pw,123456,upload,60#", "pw,123456,spk,1#"},
                {"tk102", "", "", "", "", "", "", "", "", "", "", ""}};
        for (String[] c : cases) {
            DeviceCommand command = new DeviceCommand(c[0]);
            // Model names match regardless of case, VT03+ gets the VT03 commands, A21 commands
            // carry the pw,123456, prefix and tk102 gets none. Joining both rows with | makes a
            // failure show the whole row at once.
            String[] got = {c[0], command.GetLocationUrl(), command.GetLastLocation(), command.GetStatusDevice(), command.MotorOff(),
                    command.MotorOn(), command.SwAlarmOn(), command.PowerAlarmOff(), command.ShockSensorOn(),
                    command.AutoTimerSendLocation(), command.SetTimerSendLocation(60), command.SpeakerOn()};
            assertEquals(String.join("|", c), String.join("|", got));
        }
        DeviceCommand vt08 = new DeviceCommand("vt08");
        // The off or on counterparts here end in 0 where the on commands end in 1, except
        // poweralm, which uses the words on and off.
        assertEquals("accalm,on,0#|poweralm,on#|senalm,on,0#", vt08.SwAlarmOff() + "|" + vt08.PowerAlarmOn() + "|" + vt08.ShockSensorOff());
        assertEquals("pw,123456,spk,0#", new DeviceCommand("A21").SpeakerOff());
    }

    @Test
    public void firstLinkIsTakenFromTheText() {
        // In these cases the link ends at the space before speed:0, the first of two links wins,
        // and text without an http or https link, even empty text, gives an empty string.
        assertEquals("http://maps.example/?q=35.1,51.2", ShowDevice.extractUrls("Car at http://maps.example/?q=35.1,51.2 speed:0"));
        assertEquals("https://a.example/x", ShowDevice.extractUrls("https://a.example/x and http://b.example/"));
        assertEquals("", ShowDevice.extractUrls("lat:35.1,lon:51.2"));
        assertEquals("", ShowDevice.extractUrls(""));
    }
}
