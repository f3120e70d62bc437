/*
 * Main menu reached after a correct password, with four ripple tiles that open the device list,
 * the profile, the tools screen or an external web page. The saved language picks one font and the
 * label text for every tile, using the same rule as the other screens. Each tile acts in its
 * ripple-complete callback, so navigation begins once the tap animation ends.
 */
package ir.welbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.andexert.library.RippleView;

public class HomeActivity extends AppCompatActivity {
    Typeface ttf1;
    SharedPreferences sharedPrefs;
    String language = "fa";

    TextView txttrace,txttools,txttools2,txttools3;
    RippleView rippledevice,rippleprofile,rippletools,rippletrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // Only the heaviest font is loaded because all four labels share it; a missing key means
        // fa and any other stored value means en.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language","").equals("fa")) {
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            } else {
                ttf1 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                language = "en";
            }
        } else {
            ttf1 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            language = "fa";
        }

        txttrace = findViewById(R.id.txttrace);
        txttrace.setTypeface(ttf1);
        if (language.equals("fa")) {
            txttrace.setText("ردیابی");
        } else {
            txttrace.setText("Trace");
        }

        txttools = findViewById(R.id.txttools);
        txttools.setTypeface(ttf1);
        if (language.equals("fa")) {
            txttools.setText("ابزارها");
        } else {
            txttools.setText("Tools");
        }

        // The labels do not follow the view ids: txttools2 reads Profile and txttools3 reads
        // Devices.
        txttools2 = findViewById(R.id.txttools2);
        txttools2.setTypeface(ttf1);
        if (language.equals("fa")) {
            txttools2.setText("پروفایل");
        } else {
            txttools2.setText("Profile");
        }

        txttools3 = findViewById(R.id.txttools3);
        txttools3.setTypeface(ttf1);
        if (language.equals("fa")) {
            txttools3.setText("دستگاه ها");
        } else {
            txttools3.setText("Devices");
        }

        rippledevice = findViewById(R.id.rippledevice);
        rippleprofile = findViewById(R.id.rippleprofile);
        rippletools = findViewById(R.id.rippletools);
        rippletrace = findViewById(R.id.rippletrace);

        // Each tile starts its screen on top of this one without finish, so Back returns to the
        // menu.
        rippledevice.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(HomeActivity.this,ListDevicesActivity.class);
                startActivity(intent);
            }
        });

        rippleprofile.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(HomeActivity.this,ProfileActivity.class);
                startActivity(intent);
            }
        });

        rippletools.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(HomeActivity.this,ToolsActivity.class);
                startActivity(intent);
            }
        });

        rippletrace.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The selector intent asks for an app in the browser category, and the view action
                // with the set data gives the page it opens.
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.nordwind-gps.example"));
                startActivity(intent);
            }
        });
    }
}
