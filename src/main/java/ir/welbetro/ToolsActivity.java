/*
 * Runs the tools screen. onCreate reads the "language" preference, loads the matching fonts, shows
 * either the Persian or the English toolbar and container, and anchors the main layout under
 * whichever toolbar is visible. It then binds the back rows to finish the screen and binds each
 * ripple button to an outside app: a browser for two pages and a SIM charge page, WhatsApp for a
 * support chat, or the dialer.
 */
package ir.welbetro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.andexert.library.RippleView;

import es.dmoral.toasty.Toasty;

public class ToolsActivity extends AppCompatActivity {

    LinearLayout llback,llbacken;
    RippleView ripplemanualguide,rippleupdateapp,ripplechargesim,ripplemessage,ripplecall;
    TextView txttitle,txttitleen,txtupdate,txtupdateen;
    Typeface ttf1,ttf2,ttf3;
    SharedPreferences sharedPrefs;
    /**
     * The default is replaced in onCreate on every path, so it always ends as "fa" or "en".
     */
    String language = "fa";
    ConstraintLayout llmain,llcontain,llcontainen,toolbar,toolbaren;
    TextView txttools3,txttools33,txttools4,txttools44;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // A missing key or a stored "fa" gives Persian; any other stored value, such as "de",
        // falls through to English.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language", "").equals("fa"))
            {
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(),"vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(),"vblack.ttf");
            }
            else
            {
                ttf1 = Typeface.createFromAsset(getAssets(),"pbold.otf");
                ttf2 = Typeface.createFromAsset(getAssets(),"plight.otf");
                // ttf1 and ttf3 load the same asset here, so in English the heavy labels look the
                // same as the bold titles.
                ttf3 = Typeface.createFromAsset(getAssets(),"pbold.otf");
                language = "en";
            }
        }
        else
        {
            ttf1 = Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
            ttf2 = Typeface.createFromAsset(getAssets(),"vlight.ttf");
            ttf3 = Typeface.createFromAsset(getAssets(),"vblack.ttf");
            language = "fa";
        }
        // Applies the light face to every Toasty toast and lets toasts queue; it runs before any
        // toast this screen shows.
        Toasty.Config.getInstance().allowQueue(true).setToastTypeface(ttf2).apply();

        // Labels for both languages get fonts whether or not their container is shown, so a later
        // switch of visibility needs no font setup.
        txttitle = findViewById(R.id.txttitle); txttitle.setTypeface(ttf1);
        txttitleen = findViewById(R.id.txttitleen); txttitleen.setTypeface(ttf1);
        txtupdate = findViewById(R.id.txtupdate); txtupdate.setTypeface(ttf3);
        txtupdateen = findViewById(R.id.txtupdateen); txtupdateen.setTypeface(ttf3);
        txttools3 = findViewById(R.id.txttools3); txttools3.setTypeface(ttf3);
        txttools33 = findViewById(R.id.txttools33); txttools33.setTypeface(ttf3);
        txttools4 = findViewById(R.id.txttools4); txttools4.setTypeface(ttf3);
        txttools44 = findViewById(R.id.txttools44); txttools44.setTypeface(ttf3);
        toolbar = findViewById(R.id.toolbar);
        toolbaren = findViewById(R.id.toolbaren);
        llmain = findViewById(R.id.llmain);
        llcontain = findViewById(R.id.llcontain);
        llcontainen = findViewById(R.id.llcontainen);

        if (language.equals("fa"))
        {
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            llcontain.setVisibility(View.VISIBLE);
            llcontainen.setVisibility(View.GONE);

            // These labels are filled in code, not from string resources, so each branch must set
            // all four.
            txttools3.setText("دانلود دفترچه راهنما");
            txttools4.setText("شارژ سیم کارت دستگاه");
            txttools33.setText("پیام به پشتیبانی");
            txttools44.setText("تماس با پشتیبانی");

            // Anchor the main content below the visible toolbar
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            params.topToBottom = R.id.toolbar;
            llmain.setLayoutParams(params);
        }else
        {
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            llcontain.setVisibility(View.GONE);
            llcontainen.setVisibility(View.VISIBLE);

            txttools3.setText("Download App Guide");
            txttools4.setText("Charge Device SIM Card");
            txttools33.setText("Message To Support");
            txttools44.setText("Call To Support");

            // The cast assumes llmain's parent is a ConstraintLayout; otherwise it throws
            // ClassCastException. Setting the params again makes the new constraint take effect.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            params.topToBottom = R.id.toolbaren;
            llmain.setLayoutParams(params);
        }

        llback = findViewById(R.id.llback);
        // Each language has its own back row, and only one is visible at a time, so both close the
        // screen the same way.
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

        rippleupdateapp = findViewById(R.id.rippleupdateapp);
        rippleupdateapp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The intent starts as a main-launcher intent whose selector targets a browser;
                // action and data are then replaced, so it views the address but resolves only to
                // a browser app.
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.gpsvendor.example/downloads/protrack.apk"));
                startActivity(intent);
            }
        });

        ripplemanualguide = findViewById(R.id.ripplemanualguide);
        ripplemanualguide.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.gpsvendor.example/faq.html"));
                startActivity(intent);
            }
        });

        ripplechargesim = findViewById(R.id.ripplechargesim);
        ripplechargesim.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.carti.ir/"));
                startActivity(intent);
            }
        });

        ripplemessage = findViewById(R.id.ripplemessage);
        ripplemessage.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Open a WhatsApp conversation with the support number
                try
                {
                    // The MAIN action given here is overwritten by ACTION_SEND below. Both the
                    // component and the package pin the target to WhatsApp, and the "jid" extra
                    // names the chat by number plus the WhatsApp suffix.
                    Intent sendIntent =new Intent("android.intent.action.MAIN");
                    sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    sendIntent.putExtra("jid", "989000000000"+"@s.whatsapp.net");
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                }catch (Exception ex)
                {
                    // Any failure, such as ActivityNotFoundException when the app is missing, ends
                    // here, and the message is in Persian for either language.
                    Toasty.error(getApplicationContext(), "خطایی رخ داده است چند دقیقه بعد مجددا تلاش کنید", 50, true).show();
                }
            }
        });

        ripplecall = findViewById(R.id.ripplecall);
        ripplecall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // ACTION_DIAL only fills in the number in the dialer; the user still places the
                // call, so no call permission is needed.
                Intent intent =new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:02100000000"));
                startActivity(intent);
            }
        });

    }
}
