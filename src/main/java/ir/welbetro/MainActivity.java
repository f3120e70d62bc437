package ir.welbetro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Splash screen: waits, then routes to first-time password setup or to password entry, depending
 * on the stored flag.
 */
public class MainActivity extends AppCompatActivity{

    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPrefs = getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE);

        // after the splash delay, go to password setup on first run, otherwise to password entry
        mHandler = new Handler(Looper.getMainLooper());
        // The 4000 ms delay is the splash duration; onDestroy removes the Runnable, so a splash
        // closed or recreated before then opens nothing.
        mHandler.postDelayed(() -> {

            // Only the key's presence is checked, not its value, so any stored "passwordset" entry
            // leads to the entry screen.
            if (!sharedPrefs.contains("passwordset")){
                Intent i = new Intent(this, SetPasswordFirstTimeActivity.class);
                startActivity(i);
            }else{
                Intent i = new Intent(this, EnterPasswordActivity.class);
                startActivity(i);
            }
            // Back from the next screen leaves the app instead of returning to a splash that
            // routes only once.
            finish();


        }, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
