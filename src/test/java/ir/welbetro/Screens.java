package ir.welbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.andexert.library.RippleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What a user does on a screen, as the tests do it. */
final class Screens {
    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setLanguage(String language) {
        app().getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE).edit().putString("language", language).commit();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last, as Android would. */
    static Activity follow(Activity from) {
        Intent next = started(from);
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the given one started last, passing over Android's permission requests. */
    static Intent started(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static void click(Activity activity, int view) {
        activity.findViewById(view).performClick();
        idle();
    }

    /** A finger tap on a ripple tile; its listener runs once the ripple has been drawn out. */
    static void tap(Activity activity, int ripple) {
        RippleView view = activity.findViewById(ripple);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < view.getRippleDuration() / 10 + 2; i++) {
            Canvas canvas = new Canvas(bitmap);
            canvas.save(); // as a parent's drawing would; the ripple restores once more than it saves
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean shown(Activity activity, int view) {
        return activity.findViewById(view).getVisibility() == View.VISIBLE;
    }
}
