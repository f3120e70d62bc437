/*
 * Checks where the splash screen goes after its delay: to first-time password setup while the
 * stored flag is absent, and to login once it is set.
 */
package ir.welbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashOpensPasswordSetupOnFirstRunAndLoginOnceAPasswordIsSet() {
        MainActivity first = Screens.open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(Screens.started(first));
        // Nothing has started at 3.9 s, but a screen has started by 4 s, which pins the splash
        // delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SetPasswordFirstTimeActivity.class.getName(), Screens.started(first).getComponent().getClassName());

        // commit writes the flag at once, so the next splash reads it.
        Screens.app().getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE).edit().putBoolean("passwordset", true).commit();
        MainActivity later = Screens.open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(EnterPasswordActivity.class.getName(), Screens.started(later).getComponent().getClassName());
    }
}
