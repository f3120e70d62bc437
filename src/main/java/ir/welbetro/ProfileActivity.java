/*
 * Shows a settings screen whose fonts and visible view set come from the "language" entry in the
 * "irsmartsetting" preferences. onCreate reads that preference once and loads three typefaces. It
 * styles both the Persian and the English text views, then hides the set that does not match and
 * re-anchors the main content under the visible toolbar. In either set the three rows open the
 * password, language and help screens, and either back button closes this screen. The language is
 * read only in onCreate, so a change made in the language screen shows here only when this
 * activity is created again.
 */
package ir.welbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.andexert.library.RippleView;

public class ProfileActivity extends AppCompatActivity {
    SharedPreferences sharedPrefs;
    /**
     * Starts as "fa"; onCreate overwrites it before any view reads it, and it alone decides which
     * view set is shown.
     */
    String language = "fa";
    /**
     * ttf1 styles the titles and ttf3 the row labels.
     */
    Typeface ttf1, ttf2, ttf3;
    /**
     * Each Persian view has an English twin with an "en" suffix in the same layout; both are
     * styled and wired, and only visibility decides which one the user sees.
     */
    TextView txttitle, txttitleen, txtprofileuser, txtprofileuseren, txtprofilepass, txtprofilepassen, txtprofilelanguage, txtprofilelanguageen, txtprofilehelp, txtprofilehelpen;
    LinearLayout llback, llbacken;
    ConstraintLayout llcontain, llcontainen, llmain, toolbar, toolbaren;
    RippleView row1, row2, row3, row1en, row2en, row3en;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // A stored "fa" or no stored value at all gives Persian fonts; any other stored string,
        // not only "en", switches to the English fonts and language.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language", "").equals("fa")) {
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            } else {
                ttf1 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                ttf2 = Typeface.createFromAsset(getAssets(), "plight.otf");
                // The English set reuses pbold.otf for ttf3, so the titles and the row labels
                // share one face.
                ttf3 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                language = "en";
            }
        } else {
            ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
            ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
            ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            language = "fa";
        }
        // Both sets are styled whatever the language, because the hidden set is only made GONE and
        // stays in the layout.
        txttitle = findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);
        txttitleen = findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);
        txtprofileuser = findViewById(R.id.txtprofileuser);
        txtprofileuser.setTypeface(ttf3);
        txtprofileuseren = findViewById(R.id.txtprofileuseren);
        txtprofileuseren.setTypeface(ttf3);
        txtprofilepass = findViewById(R.id.txtprofilepass);
        txtprofilepass.setTypeface(ttf3);
        txtprofilepassen = findViewById(R.id.txtprofilepassen);
        txtprofilepassen.setTypeface(ttf3);
        txtprofilelanguage = findViewById(R.id.txtprofilelanguage);
        txtprofilelanguage.setTypeface(ttf3);
        txtprofilelanguageen = findViewById(R.id.txtprofilelanguageen);
        txtprofilelanguageen.setTypeface(ttf3);
        txtprofilehelp = findViewById(R.id.txtprofilehelp);
        txtprofilehelp.setTypeface(ttf3);
        txtprofilehelpen = findViewById(R.id.txtprofilehelpen);
        txtprofilehelpen.setTypeface(ttf3);
        llback = findViewById(R.id.llback);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the screen that started this one; no result is set.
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
        toolbar = findViewById(R.id.toolbar);
        toolbaren = findViewById(R.id.toolbaren);
        llmain = findViewById(R.id.llmain);
        llcontain = findViewById(R.id.llcontain);
        llcontainen = findViewById(R.id.llcontainen);
        // Only the toolbar and row container matching the language stay visible.
        if (language.equals("fa")) {
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            llcontain.setVisibility(View.VISIBLE);
            llcontainen.setVisibility(View.GONE);
            // The cast assumes llmain sits in a ConstraintLayout, and throws ClassCastException
            // otherwise. llmain is anchored below the visible toolbar because ConstraintLayout
            // collapses a GONE view, so leaving it tied to the hidden toolbar would not place it
            // under the visible one.
            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            lp1.topToBottom = R.id.toolbar;
            llmain.setLayoutParams(lp1);
        } else {
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            llcontain.setVisibility(View.GONE);
            llcontainen.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            lp1.topToBottom = R.id.toolbaren;
            llmain.setLayoutParams(lp1);
        }
        row1 = findViewById(R.id.row1);
        row2 = findViewById(R.id.row2);
        row3 = findViewById(R.id.row3);
        row1en = findViewById(R.id.row1en);
        row2en = findViewById(R.id.row2en);
        row3en = findViewById(R.id.row3en);
        // Navigation waits for the ripple animation to finish instead of firing on the raw click;
        // this screen is not finished, so it stays beneath the started one.
        row1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent k = new Intent(ProfileActivity.this, PasswordActivity.class);
                startActivity(k);
            }
        });
        // The English rows start the same targets as their Persian twins, so both sets behave the
        // same.
        row1en.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent k = new Intent(ProfileActivity.this, PasswordActivity.class);
                startActivity(k);
            }
        });
        row2.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent k = new Intent(ProfileActivity.this, LanguageActivity.class);
                startActivity(k);
            }
        });
        row2en.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent k = new Intent(ProfileActivity.this, LanguageActivity.class);
                startActivity(k);
            }
        });
        row3.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent k = new Intent(ProfileActivity.this, HelpAppActivity.class);
                startActivity(k);
            }
        });
        row3en.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent k = new Intent(ProfileActivity.this, HelpAppActivity.class);
                startActivity(k);
            }
        });
    }

}
