/*
 * Robolectric tests for adding, listing and deleting devices. The add tests fill AddDeviceActivity
 * through its form and model popup and confirm. They then run AddDeviceStep against a Tracker that
 * answers the three setup SMS commands, and check the command texts per model and operator, the
 * saved DeviceTable rows and the delayed success panel. Other tests cover form validation,
 * operator detection from the number prefix, and opening and deleting from the device list.
 */
package ir.welbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceTable;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.Tracker;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Writes a device straight to the database, skipping the add screens, with the second and
     * third owner numbers empty. The id is read later, so the save must fill in the generated id.
     */
    static DeviceTable saveDevice(String name, String model, String number) throws Exception {
        DeviceTable device = new DeviceTable();
        device.setDevicename(name);
        device.setModeldevice(model);
        device.setSerialdevice("123456789012345");
        device.setPhonenumberdevice(number);
        device.setPrimaryphonenumber("09120000001");
        device.setPrimaryphonenumber2("");
        device.setPrimaryphonenumber3("");
        device.setOperatorsimcad("mci");
        new DbHelperOrm(Screens.app()).createOrUpdate(device);
        return device;
    }

    /**
     * Fills the add form for the given model and SIM number and returns it unsubmitted. The model
     * is picked in the spinner popup by the entry whose text ends with a space and the model name.
     */
    private static AddDeviceActivity fillForm(String model, String number) {
        AddDeviceActivity form = Screens.open(AddDeviceActivity.class);
        Screens.type(form, R.id.editdevicename, "ماشین");
        Screens.click(form, R.id.spinner);
        TextView entry = null;
        for (int id : new int[]{R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5}) {
            entry = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
            if (entry.getText().toString().endsWith(" " + model)) {
                break;
            }
        }
        // If no entry matches, the last one read, title5, is clicked.
        entry.performClick();
        Screens.type(form, R.id.editdeviceserial, "123456789012345");
        Screens.type(form, R.id.editdevicephonenumber, number);
        Screens.type(form, R.id.editphonenumberprimary, "09120000001");
        Screens.type(form, R.id.editphonenumberprimary2, "09120000002");
        return form;
    }

    @Test
    public void addedDeviceIsRegisteredBySmsAndSaved() throws Exception {
        AddDeviceActivity form = fillForm("VT05", "09121234567");
        assertEquals("مدل VT05", ((TextView) form.findViewById(R.id.spinner)).getText().toString());
        Screens.click(form, R.id.btnadddevice);
        assertTrue(Screens.shown(form, R.id.llconfirm));
        Screens.click(form, R.id.btnconfim);
        assertTrue(form.isFinishing());

        // The wizard is built from the intent the form started, so it gets the commands and device
        // fields the form prepared.
        ActivityController<AddDeviceStep> wizard = Robolectric.buildActivity(AddDeviceStep.class, Screens.started(form)).setup();
        AddDeviceStep steps = wizard.get();
        Screens.idle();
        Tracker tracker = new Tracker(steps, "09121234567", 35.6997, 51.3377);
        // answer() is called until it returns null, which the test takes as every command having
        // been answered.
        while (tracker.answer() != null) {
            // the next command goes out when the previous one is delivered
        }
        // VT05 commands carry no password prefix; the access point name follows from the number's
        // 0912 prefix.
        assertEquals(Arrays.asList("sos,a,09120000001,09120000002#", "center,a,09120000001#", "apn,mcinet#"), tracker.received);
        assertEquals(View.VISIBLE, steps.findViewById(R.id.step3image).getVisibility());

        List<DeviceTable> saved = new DbHelperOrm(steps).getAll(DeviceTable.class);
        assertEquals(1, saved.size());
        assertEquals("ماشین", saved.get(0).getDevicename());
        assertEquals("VT05", saved.get(0).getModeldevice());
        assertEquals("mci", saved.get(0).getOperatorsimcad());
        assertEquals("09120000002", saved.get(0).getPrimaryphonenumber2());

        // The success panel stays hidden until 20 seconds of main-looper time pass, so it is
        // posted with a delay of at most that.
        assertFalse(Screens.shown(steps, R.id.llsuccess));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(Screens.shown(steps, R.id.llsuccess));
        Screens.click(steps, R.id.btnadddevice);
        assertTrue(steps.isFinishing());
        wizard.pause().stop().destroy();

        // A second device in the same run: only its own tracker is set up, and only it is added.
        AddDeviceActivity second = fillForm("A21", "09198887766");
        Screens.click(second, R.id.btnadddevice);
        Screens.click(second, R.id.btnconfim);
        AddDeviceStep secondSteps = (AddDeviceStep) Screens.follow(second);
        Tracker secondTracker = new Tracker(secondSteps, "09198887766", 35.6997, 51.3377);
        while (secondTracker.answer() != null) {
            // Each round also checks that the first device's tracker gets nothing new, so the
            // second wizard's commands go only to its own number.
            assertNull(tracker.answer());
        }
        // A21 commands start with pw,123456 and carry extra fields; the apn line ends in the code
        // this operator gets on this model.
        assertEquals(Arrays.asList("pw,123456,sos,09120000001,09120000002#", "pw,123456,center,09120000001#",
                "pw,123456,apn,mcinet,,,43211#"), secondTracker.received);
        assertEquals(3, tracker.received.size());
        saved = new DbHelperOrm(steps).getAll(DeviceTable.class);
        assertEquals(2, saved.size());
        assertEquals("A21", saved.get(1).getModeldevice());
        ListDevicesActivity list = Screens.open(ListDevicesActivity.class);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recylerview)).getAdapter().getItemCount());
    }

    @Test
    public void aDeviceThatCannotBeSavedIsNotShownAsAdded() throws Exception {
        // Built by hand with no device name, so saving fails after the three commands are
        // answered.
        Intent withoutName = new Intent(Screens.app(), AddDeviceStep.class).putExtra("txtmessage1", "sos,a,09120000001#")
                .putExtra("txtmessage2", "center,a,09120000001#").putExtra("txtmessage3", "apn,mcinet#")
                .putExtra("devicephonenumber", "09121234567").putExtra("devicemodel", "VT05");
        AddDeviceStep steps = Screens.open(AddDeviceStep.class, withoutName);
        Tracker tracker = new Tracker(steps, "09121234567", 35.6997, 51.3377);
        while (tracker.answer() != null) {
            // the three setup messages
        }
        // The error toast is a fixed prefix followed by the failure text, and no row is written.
        assertTrue(Screens.toast().startsWith("خطای زیر رخ داده است"));
        assertEquals(0, new DbHelperOrm(steps).getAll(DeviceTable.class).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The success panel stays hidden even after the delay when the save failed.
        assertFalse(Screens.shown(steps, R.id.llsuccess));
    }

    @Test
    public void addFormRefusesMissingFieldsBadNumbersAndRightelForA21() {
        // A ten-digit SIM number fails the number check.
        AddDeviceActivity form = fillForm("VT05", "0912123456");
        Screens.click(form, R.id.btnadddevice);
        assertEquals("شماره سیم کارت دستگاه را به درستی وارد کنید", Screens.toast());
        // With the serial cleared, the number is still bad, yet the missing-fields message shows,
        // so that check runs first.
        Screens.type(form, R.id.editdeviceserial, "");
        Screens.click(form, R.id.btnadddevice);
        assertEquals("لطفا موارد ستاره دار را وارد کنید", Screens.toast());
        assertFalse(Screens.shown(form, R.id.llconfirm));

        // The 0921 prefix maps to an operator the A21 refuses; 0935 below maps to one it accepts.
        AddDeviceActivity a21 = fillForm("A21", "09211234567");
        Screens.click(a21, R.id.btnadddevice);
        assertEquals("برای این مدل فقط ایرانسل و همراه اول قابل تعریف است", Screens.toast());
        assertFalse(Screens.shown(a21, R.id.llconfirm));
        Screens.type(a21, R.id.editdevicephonenumber, "09351234567");
        Screens.click(a21, R.id.btnadddevice);
        Screens.click(a21, R.id.btnconfim);
        Intent step = Screens.started(a21);
        assertEquals("pw,123456,sos,09120000001,09120000002#", step.getStringExtra("txtmessage1"));
        assertEquals("pw,123456,center,09120000001#", step.getStringExtra("txtmessage2"));
        // The operator found from the number sets the access point name and the trailing code of
        // the third command.
        assertEquals("pw,123456,apn,MTNIRANCELL,,,43235#", step.getStringExtra("txtmessage3"));
        assertEquals("A21", step.getStringExtra("devicemodel"));
    }

    @Test
    public void operatorIsDetectedFromTheSimNumberPrefix() {
        AddDeviceActivity form = new AddDeviceActivity();
        AddDeviceStep step = new AddDeviceStep();
        // Pairs of SIM number and expected result: the first four digits pick the operator, and a
        // ten-digit or empty number gives error.
        String[][] cases = {{"09121234567", "mci"}, {"09901234567", "mci"}, {"09351234567", "irancell"},
                {"09011234567", "irancell"}, {"09211234567", "rightel"}, {"0912123456", "error"}, {"", "error"}};
        for (String[] c : cases) {
            // Both screens carry their own detection and must agree on every case. They are called
            // on bare instances that never ran onCreate.
            assertEquals(c[0], c[1], form.DetectOperatorSimDevice(c[0]));
            assertEquals(c[0], c[1], step.DetectOperatorSimDevice(c[0]));
        }
    }

    @Test
    public void deviceListShowsOpensAndDeletesDevices() throws Exception {
        ActivityController<ListDevicesActivity> controller = Robolectric.buildActivity(ListDevicesActivity.class).setup();
        ListDevicesActivity list = controller.get();
        Screens.idle();
        assertTrue(Screens.shown(list, R.id.llempty));
        assertEquals("دستگاهی وجود ندارد", ((TextView) list.findViewById(R.id.txtempty)).getText().toString());

        // Back from adding a device: the list reloads.
        DeviceTable car = saveDevice("ماشین", "VT08", "09121234567");
        saveDevice("موتور", "VT03", "09351234567");
        // Pausing and then resuming, as when returning from the add screen, makes the list reload
        // from the database.
        controller.pause().resume();
        Screens.idle();
        RecyclerView rows = list.findViewById(R.id.recylerview);
        assertTrue(Screens.shown(list, R.id.llmain));
        assertEquals(2, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = Screens.started(list);
        assertEquals(ShowDevice.class.getName(), open.getComponent().getClassName());
        // A row tap opens ShowDevice with the device's id and fields. The first saved device is at
        // position 0, so rows keep insert order.
        assertEquals(car.getId(), open.getIntExtra("iddevice", 0));
        assertEquals("09121234567", open.getStringExtra("devicephonenumber"));
        // An empty second number is passed on as a fixed not-registered text rather than as an
        // empty string.
        assertEquals("ثبت نشده", open.getStringExtra("phonenumberprimary2"));
        assertEquals("VT08", open.getStringExtra("devicemodel"));

        // Delete asks for confirmation first; cancel keeps both rows.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deletebtn).performClick();
        assertTrue(Screens.shown(list, R.id.llconfirm));
        Screens.click(list, R.id.btncancel);
        assertFalse(Screens.shown(list, R.id.llconfirm));
        assertEquals(2, rows.getAdapter().getItemCount());

        // Deletes the top row twice, confirming each time, and checks that the adapter and the
        // database shrink together.
        for (int left = 1; left >= 0; left--) {
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deletebtn).performClick();
            Screens.click(list, R.id.btnconfim);
            Screens.idle();
            assertEquals(left, rows.getAdapter().getItemCount());
            assertEquals(left, new DbHelperOrm(list).getAll(DeviceTable.class).size());
        }
        assertEquals("دستگاه با موفقیت حذف شد", Screens.toast());
        assertTrue(Screens.shown(list, R.id.llempty));
        assertNull(Screens.started(list));
    }
}
