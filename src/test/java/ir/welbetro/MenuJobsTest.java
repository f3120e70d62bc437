/*
 * Robolectric tests for the home, profile, language, help and tools screens. Each tap is checked
 * through the intent the screen starts: another screen of the app, a browser page, the dialer or a
 * chat app conversation. Language is switched through stored settings, and screens opened
 * afterwards are checked for the matching labels or views.
 */
package ir.welbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    /**
     * Taps the ripple view and returns the class the screen then started; this fails with a null
     * pointer if nothing started.
     */
    private static String opened(Activity from, int ripple) {
        Screens.tap(from, ripple);
        return Screens.started(from).getComponent().getClassName();
    }

    /**
     * A browser intent here is a VIEW action whose selector carries the app-browser category, so
     * the page opens only in a browser app.
     */
    private static void assertBrowserOpens(Intent intent, String page) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        assertEquals(page, intent.getDataString());
    }

    @Test
    public void homeTilesShowTheirLabelsAndOpenTheirScreens() {
        HomeActivity home = Screens.open(HomeActivity.class);
        assertEquals("ردیابی", text(home, R.id.txttrace));
        assertEquals("دستگاه ها", text(home, R.id.txttools3));
        assertEquals(ListDevicesActivity.class.getName(), opened(home, R.id.rippledevice));
        assertEquals(ProfileActivity.class.getName(), opened(home, R.id.rippleprofile));
        assertEquals(ToolsActivity.class.getName(), opened(home, R.id.rippletools));
        // Trace opens a web page rather than a screen of the app.
        Screens.tap(home, R.id.rippletrace);
        assertBrowserOpens(Screens.started(home), "https://www.nordwind-gps.example");

        // setLanguage affects only screens opened after it, so a fresh HomeActivity is opened.
        Screens.setLanguage("en");
        HomeActivity english = Screens.open(HomeActivity.class);
        assertEquals("Trace", text(english, R.id.txttrace));
        assertEquals("Tools", text(english, R.id.txttools));
        assertEquals("Profile", text(english, R.id.txttools2));
        assertEquals("Devices", text(english, R.id.txttools3));
    }

    @Test
    public void profileRowsOpenTheirScreensInEitherLanguage() {
        ProfileActivity persian = Screens.open(ProfileActivity.class);
        // Each language has its own container and row ids: row1 to row3 in Persian, and the same
        // ending in en for English.
        assertTrue(Screens.shown(persian, R.id.llcontain));
        assertEquals(PasswordActivity.class.getName(), opened(persian, R.id.row1));
        assertEquals(LanguageActivity.class.getName(), opened(persian, R.id.row2));
        assertEquals(HelpAppActivity.class.getName(), opened(persian, R.id.row3));

        Screens.setLanguage("en");
        ProfileActivity english = Screens.open(ProfileActivity.class);
        assertTrue(Screens.shown(english, R.id.llcontainen));
        assertEquals(PasswordActivity.class.getName(), opened(english, R.id.row1en));
        assertEquals(LanguageActivity.class.getName(), opened(english, R.id.row2en));
        assertEquals(HelpAppActivity.class.getName(), opened(english, R.id.row3en));
    }

    @Test
    public void choosingALanguageStoresItForTheScreensOpenedAfter() {
        LanguageActivity language = Screens.open(LanguageActivity.class);
        assertEquals("فارسی", text(language, R.id.spinner));
        Screens.click(language, R.id.spinner);
        // The spinner is a custom popup, so its entries are reached through the latest popup
        // window.
        PopupWindow popup = shadowOf(language.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // title2 is English and title1 is Persian. Choosing one saves its code under language in
        // irsmartsetting and asks for a restart.
        popup.getContentView().findViewById(R.id.title2).performClick();
        assertEquals("English", text(language, R.id.spinner));
        assertEquals("Please Restart App", Screens.toast());
        assertEquals("en", Screens.app().getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE).getString("language", ""));
        // A screen opened after the choice already uses the new language.
        assertEquals("Devices", text(Screens.open(HomeActivity.class), R.id.txttools3));

        LanguageActivity english = Screens.open(LanguageActivity.class);
        // Once English is stored, the screen shows spinneren instead of spinner.
        Screens.click(english, R.id.spinneren);
        shadowOf(language.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title1).performClick();
        assertEquals("fa", Screens.app().getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE).getString("language", ""));
        assertEquals("دستگاه ها", text(Screens.open(HomeActivity.class), R.id.txttools3));
    }

    @Test
    public void helpShowsTheTextOfTheLanguageInForce() {
        HelpAppActivity persian = Screens.open(HelpAppActivity.class);
        assertTrue(Screens.shown(persian, R.id.toolbar));
        // The Persian help text comes from the string resources.
        assertEquals(persian.getString(R.string.help1), text(persian, R.id.txthelp1));

        Screens.setLanguage("en");
        HelpAppActivity english = Screens.open(HelpAppActivity.class);
        assertTrue(Screens.shown(english, R.id.toolbaren));
        // In English the Persian toolbar is not shown.
        assertTrue(!Screens.shown(english, R.id.toolbar));
        assertTrue(text(english, R.id.txthelp1).startsWith("Dear user"));
        assertTrue(text(english, R.id.txthelp3).startsWith("Devices"));
    }

    @Test
    public void toolsOpenPagesSupportChatAndDialer() {
        ToolsActivity tools = Screens.open(ToolsActivity.class);
        assertEquals("دانلود دفترچه راهنما", text(tools, R.id.txttools3));
        Screens.tap(tools, R.id.ripplemanualguide);
        assertBrowserOpens(Screens.started(tools), "https://www.gpsvendor.example/faq.html");
        Screens.tap(tools, R.id.rippleupdateapp);
        assertBrowserOpens(Screens.started(tools), "https://www.gpsvendor.example/downloads/protrack.apk");
        Screens.tap(tools, R.id.ripplechargesim);
        assertBrowserOpens(Screens.started(tools), "http://www.carti.ir/");
        Screens.tap(tools, R.id.ripplecall);
        Intent dial = Screens.started(tools);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dial only fills the number in the dialer; it does not place a call.
        assertEquals("tel:02100000000", dial.getDataString());

        Screens.tap(tools, R.id.ripplemessage);
        Intent chat = Screens.started(tools);
        // The chat intent names the chat app's conversation screen and passes the target as a jid
        // extra.
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"), chat.getComponent());
        assertEquals("989000000000@s.whatsapp.net", chat.getStringExtra("jid"));
        // Where WhatsApp cannot start: the error toast.
        shadowOf(tools.getApplication()).checkActivities(true);
        Screens.tap(tools, R.id.ripplemessage);
        // checkActivities makes startActivity throw when nothing resolves the intent. The screen
        // catches this, starts nothing and shows its error toast.
        assertNull(Screens.started(tools));
        assertEquals("خطایی رخ داده است چند دقیقه بعد مجددا تلاش کنید", Screens.toast());
    }
}
