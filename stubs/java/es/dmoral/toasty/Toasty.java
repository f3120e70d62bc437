/*
 * Stand-in for the Toasty toast library, which no reachable registry serves. Each call returns a
 * plain android.widget.Toast that shows the given text for the given duration; the icon flag and
 * the configured typeface are kept but not drawn, since a plain text toast has no view of its own.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * Settings shared by every toast of the app.
     */
    public static class Config {
        private static final Config INSTANCE = new Config();
        private boolean allowQueue = true;
        private Typeface typeface;

        public static Config getInstance() {
            return INSTANCE;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public void apply() {
        }
    }
}
