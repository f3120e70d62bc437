/*
 * Shows the app's help text in the saved language and closes on a back tap. The stored language
 * key is read as on the other screens: an absent key or fa keeps the fa fonts and toolbar, and any
 * other value switches to en. For fa the help texts come from the layout as they are, while for en
 * the three help views get English text set in code. Each language has its own toolbar and back
 * control, and the scroll view is re-anchored under whichever toolbar is visible.
 */
package ir.welbetro;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class HelpAppActivity extends AppCompatActivity {
    Typeface ttf1,ttf2,ttf3;
    SharedPreferences sharedPrefs;
    /**
     * Set once in onCreate; only fa or en is ever stored here.
     */
    String language = "fa";

    TextView txttitle,txttitleen;
    TextView txthelp1,txthelp2,txthelp3;
    ConstraintLayout toolbar,toolbaren;
    ScrollView scrollmain;
    LinearLayout llback,llbacken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_app);
        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // A stored value other than fa, for example an empty string, selects en, and a missing key
        // selects fa.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language","").equals("fa")) {
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            } else {
                ttf1 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                ttf2 = Typeface.createFromAsset(getAssets(), "plight.otf");
                ttf3 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                language = "en";
            }
        } else {
            ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
            ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
            ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            language = "fa";
        }
        
        // Both titles take the bold face and the body texts the heaviest one, before the language
        // decides which toolbar is shown.
        txttitle = findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);
        txttitleen = findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);
        txthelp1 = findViewById(R.id.txthelp1);
        txthelp1.setTypeface(ttf3);
        txthelp2 = findViewById(R.id.txthelp2);
        txthelp2.setTypeface(ttf3);
        txthelp3 = findViewById(R.id.txthelp3);
        txthelp3.setTypeface(ttf3);
        toolbar = findViewById(R.id.toolbar);
        toolbaren = findViewById(R.id.toolbaren);
        scrollmain = findViewById(R.id.scrollmain);

        // The fa branch sets no text, so the help views keep whatever the layout declares.
        if (language.equals("fa")) {
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            // Pointing the scroll view's top at the visible toolbar keeps the content directly
            // below it instead of below the hidden one.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollmain.getLayoutParams();
            params.topToBottom = R.id.toolbar;
            scrollmain.setLayoutParams(params);
        } else {
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollmain.getLayoutParams();
            params.topToBottom = R.id.toolbaren;
            scrollmain.setLayoutParams(params);
            // The three English texts cover the app's purpose, the fields needed to add a device
            // and the device list screen, and they replace the layout text only in this branch.
            txthelp1.setText("Dear user\nThis program has been published for free for easy setup and use of Nordwind trackers and has been provided to users.\n" +
                    "With the launch of each new device in the relevant section, the software will automatically perform all the initial settings of your tracker and also all the offline commands of the device will be available to you when there is no Internet access.\n" +
                    "You can use this program for a lifetime to communicate offline with the device and benefit from features such as receiving the position, stopping and restarting the engine and applying the device settings, without the need to send SMS command codes.");
            txthelp2.setText("To launch the new device, pay attention to the following points:\n" +
                    "Device model: Be careful in choosing the device model\n" +
                    "Device name: Choose a custom name for your device\n" +
                    "Device serial number: 15-digit IMEI code entered on the device box\n" +
                    "Device SIM card number: Enter the SIM card you inserted in the device\n" +
                    "Emergency numbers: In this section, it is possible to enter three numbers, the first number will be recognized as the owner and will be allowed to stop the engine. Keep in mind that all three numbers will have the possibility of one-way eavesdropping.\n" +
                    "Note: Before launching the new device, make sure that the tracker is on, active and has a sufficient Rial charge on the tracker SIM card, so that you do not encounter an error message in receiving information.\n" +
                    "After entering the information of the new device, press the confirmation key and wait for the software to respond.\n" +
                    "Once approved, your device is up and running");
            txthelp3.setText("Devices\n" +
                    "In this section, you can select any of your devices and then use the tools and tracking feature offline. Also, in the device settings section, you can access some settings, such as activating the switch alert, vibration, etc. you have.");
        }
        
        // Each toolbar has its own back control, and both just finish, returning to the screen
        // that started this one; only the control in the visible toolbar can be tapped.
        llback = findViewById(R.id.llback);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llbacken = findViewById(R.id.llbacken);
        llbacken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
