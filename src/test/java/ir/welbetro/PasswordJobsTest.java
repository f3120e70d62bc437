/*
 * Robolectric tests for password setup, login, password change and the SMS permission request at
 * login. Passwords are stored through UserTable, which hashes them, so the tests check that a
 * typed password is never found as plain text in the password column. The login helper drives
 * EnterPasswordActivity and returns either the next screen or the toast, so one helper covers both
 * success and refusal.
 */
package ir.welbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.UserTable;

@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    /**
     * Saves through setPassword, so the row is hashed the way the app stores it.
     */
    private static void savePassword(String password) throws Exception {
        UserTable user = new UserTable();
        user.setPassword(password);
        new DbHelperOrm(Screens.app()).createOrUpdate(user);
    }

    /** Answers the permission request the screen has open, as Android's dialog would. */
    private static String[] answerPermissions(Activity activity, int... results) {
        // The screen's permission request shows up as a started activity with the
        // request-permissions action.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Feeding results back as that activity's answer runs the screen's permission callback
        // with the given results, in the order of the requested names.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        Screens.idle();
        return names;
    }

    private static String login(String password) {
        EnterPasswordActivity login = Screens.open(EnterPasswordActivity.class);
        Screens.type(login, R.id.editenterpassword, password);
        // Both the Persian and the English fields are filled, because which one the screen reads
        // depends on the language.
        Screens.type(login, R.id.editenterpassworden, password);
        Screens.click(login, R.id.btnchnagepass);
        Intent next = Screens.started(login);
        // No started screen means login was refused, so the toast text is returned instead.
        return next == null ? Screens.toast() : next.getComponent().getClassName();
    }

    @Test
    public void firstPasswordIsStoredAndOpensLogin() throws Exception {
        SetPasswordFirstTimeActivity setup = Screens.open(SetPasswordFirstTimeActivity.class);
        Screens.type(setup, R.id.editenterpassword, "1234");
        Screens.type(setup, R.id.editenterpasswordretype, "1234");
        Screens.click(setup, R.id.btnchnagepass);

        assertEquals("رمز عبور با موفقیت تنظیم شد", Screens.toast());
        assertTrue(Screens.app().getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE).contains("passwordset"));
        assertEquals(1, new DbHelperOrm(Screens.app()).getAll(UserTable.class).size());
        // A query for the plain text finds nothing, because the column holds the pbkdf2 form and
        // matching goes through UserTable.withPassword.
        assertEquals(0, new DbHelperOrm(Screens.app()).query(UserTable.class, DbHelperOrm.where("password", "1234")).size());
        assertEquals(EnterPasswordActivity.class.getName(), Screens.started(setup).getComponent().getClassName());
        // The same password then logs in through the hash check.
        assertEquals(HomeActivity.class.getName(), login("1234"));
    }

    @Test
    public void loginInEnglishAsksForSmsPermissionsAndOpensHome() throws Exception {
        Screens.setLanguage("en");
        savePassword("1234");
        // Denied for good ("don't ask again"): Android shows no dialog any more, and the screen stops asking.
        EnterPasswordActivity refused = Screens.open(EnterPasswordActivity.class);
        // Three names are requested. All denied with no rationale flag counts as a permanent
        // denial.
        answerPermissions(refused, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        // No second request follows.
        assertNull(shadowOf(refused).getNextStartedActivity());

        // A plain denial asks again; a grant then shows the success toast.
        EnterPasswordActivity login = Screens.open(EnterPasswordActivity.class);
        // With a rationale to show for SEND_SMS, a denial is followed by a new request.
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        String[] asked = answerPermissions(login, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(3, asked.length);
        // Granting in the shadow makes the app's own permission checks pass as well.
        shadowOf(login.getApplication()).grantPermissions(asked);
        answerPermissions(login, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission Granted Successfully", Screens.toast());
        // A full grant starts nothing further; the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        Screens.type(login, R.id.editenterpassworden, "1234");
        Screens.click(login, R.id.btnchnagepass);
        assertEquals(HomeActivity.class.getName(), Screens.started(login).getComponent().getClassName());
    }

    @Test
    public void changedPasswordReplacesTheOldOneAtLogin() throws Exception {
        // A password saved before passwords were hashed is still taken.
        new DbHelperOrm(Screens.app()).getWritableDatabase().execSQL("INSERT INTO User (password) VALUES (?)", new Object[]{"1234"});
        PasswordActivity change = Screens.open(PasswordActivity.class);
        Screens.type(change, R.id.editoldpassword, "1234");
        Screens.type(change, R.id.editnewpassword, "5678");
        Screens.type(change, R.id.editnewpasswordretype, "5678");
        Screens.click(change, R.id.btnchnagepass);

        assertEquals("رمزعبور با موفقیت بروزرسانی شد", Screens.toast());
        assertEquals(HomeActivity.class.getName(), login("5678"));
        // After the change, the old password is refused and the new one is stored hashed.
        assertEquals("رمز عبور اشتباه است", login("1234"));
        assertEquals(0, new DbHelperOrm(Screens.app()).query(UserTable.class, DbHelperOrm.where("password", "5678")).size());
    }

    @Test
    public void passwordFormsRefuseEmptyDifferentAndWrongInput() throws Exception {
        SetPasswordFirstTimeActivity setup = Screens.open(SetPasswordFirstTimeActivity.class);
        Screens.type(setup, R.id.editenterpassword, "1234");
        Screens.click(setup, R.id.btnchnagepass);
        // One empty field gives the fill-both message and differing fields give the mismatch
        // message. Neither case stores anything or moves on.
        assertEquals("رمز عبور و تکرار رمز عبور را وارد کنید", Screens.toast());
        Screens.type(setup, R.id.editenterpasswordretype, "4321");
        Screens.click(setup, R.id.btnchnagepass);
        assertEquals("رمز عبور و تکرار رمز عبور یکسان نیست", Screens.toast());
        assertNull(Screens.started(setup));

        assertEquals("لطفا رمز عبور را وارد کنید", login(""));
        // With no user row yet, any password is wrong.
        assertEquals("رمز عبور اشتباه است", login("1234"));

        savePassword("1234");
        Screens.setLanguage("en");
        PasswordActivity change = Screens.open(PasswordActivity.class);
        Screens.click(change, R.id.btnchnagepassen);
        // Empty fields are checked first, then the match of the new password, and only then the
        // old password.
        assertEquals("Please Enter Ehe Previous Password And The New Password", Screens.toast());
        Screens.type(change, R.id.editoldpassworden, "1234");
        Screens.type(change, R.id.editnewpassworden, "5678");
        Screens.type(change, R.id.editnewpasswordretypeen, "8765");
        Screens.click(change, R.id.btnchnagepassen);
        assertEquals("The New Password And The Password Repetition Are Not The Same", Screens.toast());
        Screens.type(change, R.id.editoldpassworden, "0000");
        Screens.type(change, R.id.editnewpasswordretypeen, "5678");
        Screens.click(change, R.id.btnchnagepassen);
        assertEquals("The Previous Password Is Incorrect", Screens.toast());
        // None of the refused changes altered the stored password.
        assertEquals(HomeActivity.class.getName(), login("1234"));
    }
}
