/*
 * Drives the settings screen of a saved device through its switches and its send-time panel, and
 * checks the command text each action sends by SMS, the toast it shows and what is stored for the
 * device. Each test opens a device through ShowDeviceTest.openDevice, builds a Tracker on the same
 * number and follows the settings click to SettingActivity. Tracker.answer() takes the last SMS
 * sent to that number, fires its delivery report and sends any reply; until it has run the command
 * still counts as waiting, so each action is answered before the next one.
 */
package ir.welbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceSettingTable;

import standin.Tracker;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private static final String NUMBER = "09121234567";

    /**
     * Clicks the settings card on the device screen and opens the activity that click started; the
     * cast holds only while that card starts SettingActivity.
     */
    private static SettingActivity openSettings(ShowDevice device) {
        Screens.click(device, R.id.llstting);
        return (SettingActivity) Screens.follow(device);
    }

    /**
     * performClick toggles the switch and runs its listener; idling the main looper afterwards
     * lets posted work, such as a toast, finish before the caller asserts.
     */
    private static SwitchCompat flip(SettingActivity settings, int view) {
        SwitchCompat sw = settings.findViewById(view);
        sw.performClick();
        Screens.idle();
        return sw;
    }

    /**
     * Reads the device's row back from the database by its id, so assertions check what was saved
     * and not only what the switch shows.
     */
    private static DeviceSettingTable stored(SettingActivity settings) throws Exception {
        return new DbHelperOrm(settings).query(DeviceSettingTable.class, DbHelperOrm.where("iddevce", settings.iddevice)).get(0);
    }

    /**
     * Works the send-time panel as a user would: open it, choose automatic or manual, type the
     * seconds only for manual, confirm. Returns the command the Tracker got, or null when the app
     * sent nothing, as after a refused value.
     */
    private static String setTime(SettingActivity settings, Tracker tracker, boolean auto, String seconds) throws Exception {
        Screens.click(settings, R.id.timersend);
        assertTrue(Screens.shown(settings, R.id.llconfirm));
        Screens.click(settings, auto ? R.id.rauto : R.id.rmanual);
        if (!auto) {
            Screens.type(settings, R.id.edittimersend, seconds);
        }
        Screens.click(settings, R.id.btnconfim);
        return tracker.answer();
    }

    @Test
    public void switchesSendTheirCommandsAndKeepTheDeliveredState() throws Exception {
        ShowDevice device = ShowDeviceTest.openDevice("VT05");
        Tracker tracker = new Tracker(device, NUMBER, 35.6997, 51.3377);
        SettingActivity settings = openSettings(device);
        // A VT05 shows setting rows 1 to 3 and hides rows 4 and 5; the VT03 and A21 cases in the
        // last test show the other rows.
        assertTrue(Screens.shown(settings, R.id.crow1) && Screens.shown(settings, R.id.crow2) && Screens.shown(settings, R.id.crow3));
        assertFalse(Screens.shown(settings, R.id.crow4) || Screens.shown(settings, R.id.crow5));
        assertFalse(((SwitchCompat) settings.findViewById(R.id.swalarmstatus)).isChecked());
        assertNull(tracker.answer());

        flip(settings, R.id.swalarmstatus);
        // The success toast is already there once answer() has fired the delivery report.
        assertEquals("accalm,on,1#", tracker.answer());
        assertEquals("هشدار وضعیت با موفقیت فعال شد", Screens.toast());
        flip(settings, R.id.swalarmpower);
        assertEquals("poweralm,on#", tracker.answer());
        flip(settings, R.id.swshocksensor);
        assertEquals("senalm,on,1#", tracker.answer());
        flip(settings, R.id.swalarmpower);
        assertEquals("poweralm,off#", tracker.answer());
        // Turned on again: the report is shown once, not once more for the first time.
        flip(settings, R.id.swalarmpower);
        // Counting toasts around this answer shows that turning the power alarm on a second time
        // adds exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        assertEquals("poweralm,on#", tracker.answer());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        flip(settings, R.id.swalarmpower);
        assertEquals("poweralm,off#", tracker.answer());
        // After the whole sequence the row keeps the last delivered state of each switch: alarm
        // status on, power alarm off.
        assertEquals("on", stored(settings).getSwitchalarm());
        assertEquals("off", stored(settings).getPoweralarm());

        // A fresh settings screen reads its switches back from the stored row and sends nothing
        // for it.
        SettingActivity again = openSettings(device);
        assertTrue(((SwitchCompat) again.findViewById(R.id.swalarmstatus)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.swalarmpower)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.swshocksensor)).isChecked());
        assertNull(tracker.answer());
    }

    @Test
    public void aFlipWhileACommandWaitsWarnsAndSendsNothing() throws Exception {
        // With language "en" the device and settings screens use their English layouts, whose view
        // ids end in "en".
        Screens.setLanguage("en");
        ShowDevice device = ShowDeviceTest.openDevice("VT08");
        Tracker tracker = new Tracker(device, NUMBER, 35.6997, 51.3377);
        Screens.click(device, R.id.llsttingen);
        SettingActivity settings = (SettingActivity) Screens.follow(device);
        assertTrue(Screens.shown(settings, R.id.llmainsettingen));
        flip(settings, R.id.swalarmpoweren);
        // This flip comes before the power-alarm command is answered, so it only warns.
        flip(settings, R.id.swshocksensoren);
        assertEquals("Last Command Not Finish", Screens.toast());
        // Just one SMS went out, the power-alarm command, so a second answer finds nothing.
        assertEquals("poweralm,on#", tracker.answer());
        assertNull(tracker.answer());
        assertEquals("Alarm Battery State On Successfully", Screens.toast());
        // The refused shock-sensor flip leaves its column unset.
        assertNull(stored(settings).getShocksensor());
    }

    @Test
    public void sendTimeIsCheckedByModelBeforeItIsSent() throws Exception {
        ShowDevice device = ShowDeviceTest.openDevice("VT03");
        Tracker tracker = new Tracker(device, NUMBER, 35.6997, 51.3377);
        SettingActivity vt03 = openSettings(device);
        assertFalse(Screens.shown(vt03, R.id.crow1));
        assertTrue(Screens.shown(vt03, R.id.crow4));
        assertEquals("خودکار", ((TextView) vt03.findViewById(R.id.timersend)).getText().toString());

        // An empty entry is refused before sending, with a prompt toast and a hint naming the VT03
        // range of 10 to 1440 seconds.
        assertNull(setTime(vt03, tracker, false, ""));
        assertEquals("زمان ارسال را وارد کنید", Screens.toast());
        assertEquals("بین 10 تا 1440 ثانیه", ((EditText) vt03.findViewById(R.id.edittimersend)).getHint().toString());
        // Values just outside that range, 9 and 1441, are refused, and so is 99999999999, larger
        // than an int holds, with the same range toast.
        assertNull(setTime(vt03, tracker, false, "9"));
        assertEquals("زمان ارسال می تواند بین 10 تا 1440 ثانیه باشد", Screens.toast());
        assertNull(setTime(vt03, tracker, false, "1441"));
        assertNull(setTime(vt03, tracker, false, "99999999999"));
        assertEquals("زمان ارسال می تواند بین 10 تا 1440 ثانیه باشد", Screens.toast());
        // 600 seconds goes out as swmode,1,600#; the label and the stored value become 600 and the
        // panel closes.
        assertEquals("swmode,1,600#", setTime(vt03, tracker, false, "600"));
        assertEquals("600", ((TextView) vt03.findViewById(R.id.timersend)).getText().toString());
        assertEquals("600", stored(vt03).getTimesend());
        assertFalse(Screens.shown(vt03, R.id.llconfirm));
        assertEquals("swmode,0,0#", setTime(vt03, tracker, true, null));
        assertEquals("خودکار", ((TextView) vt03.findViewById(R.id.timersend)).getText().toString());
        assertEquals("auto", stored(vt03).getTimesend());

        // The same intent with model A21 reopens the device; the Tracker still answers because the
        // number is unchanged.
        ShowDevice a21 = Screens.open(ShowDevice.class, device.getIntent().putExtra("devicemodel", "A21"));
        SettingActivity settings = openSettings(a21);
        assertTrue(Screens.shown(settings, R.id.crow5));
        // An A21 has no automatic mode, so nothing is sent; its manual range is 10 to 86400, so
        // only 86400 of these values is sent, with the pw,123456, prefix.
        assertNull(setTime(settings, tracker, true, null));
        assertEquals("این عملیات در این دستگاه پشتیبانی نمی شود", Screens.toast());
        assertNull(setTime(settings, tracker, false, "86401"));
        assertEquals("زمان ارسال می تواند بین 10 تا 86400 ثانیه باشد", Screens.toast());
        assertNull(setTime(settings, tracker, false, "99999999999"));
        assertEquals("زمان ارسال می تواند بین 10 تا 86400 ثانیه باشد", Screens.toast());
        assertEquals("pw,123456,upload,86400#", setTime(settings, tracker, false, "86400"));
        flip(settings, R.id.swspeaker);
        assertEquals("pw,123456,spk,1#", tracker.answer());
        assertEquals("on", stored(settings).getSpeakerdevice());
    }
}
