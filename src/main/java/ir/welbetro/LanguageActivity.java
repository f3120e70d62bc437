/*
 * Lets the user choose between the two interface languages stored under the "language" key of the
 * "irsmartsetting" preferences. onCreate reads that key, treating a missing key as "fa", and picks
 * a matching set of fonts. It then shows either the Persian toolbar and row or the English ones,
 * and moves the main content so it sits below whichever toolbar is visible. Tapping the visible
 * selector field opens a dropdown built by one of two nearly identical popup methods. Choosing an
 * entry writes the new code back and shows toasts asking for a restart; only the field text
 * changes, and the layout and fonts stay as they are until onCreate runs again.
 */
package ir.welbetro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lihang.ShadowLayout;

import es.dmoral.toasty.Toasty;

public class  LanguageActivity extends AppCompatActivity {
    /**
     * Both are EditTexts used as tap targets for the dropdowns, and only the one matching the
     * current language gets a click listener.
     */
    EditText spinner,spinneren;
    /**
     * Holds the popup most recently opened; the entry click handlers dismiss it through this
     * field, which is already assigned by the time an entry can be tapped because the popup is
     * shown only after assignment.
     */
    private PopupWindow mDropdown = null;
    LayoutInflater mInflater;
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    Typeface ttf1, ttf2,ttf3;
    TextView txttitle,txttitleen,txtlanguage,txtlanguageen;
    ConstraintLayout llmain,toolbar,toolbaren,row2,row2en;
    LinearLayout llback,llbacken;
    /**
     * Starts as "fa" and is overwritten in onCreate; later branches compare only against "fa", so
     * every other value takes the English path.
     */
    String language="fa";
    ShadowLayout shadowlocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // A stored value other than "fa", including an empty string, takes the English branch,
        // while a missing key takes the Persian one below.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language", "").equals("fa")) {
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            } else {
                // The English set loads pbold into both the bold slot and the heavy slot, so ttf1
                // and ttf3 render the same here.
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

        txttitle=findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);
        txttitleen=findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);
        txtlanguage=findViewById(R.id.txtlanguage);
        txtlanguage.setTypeface(ttf3);
        txtlanguageen=findViewById(R.id.txtlanguageen);
        txtlanguageen.setTypeface(ttf3);

        llmain=findViewById(R.id.llmain);
        toolbar=findViewById(R.id.toolbar);
        toolbaren=findViewById(R.id.toolbaren);
        row2=findViewById(R.id.row2);
        row2en=findViewById(R.id.row2en);
        spinner=findViewById(R.id.spinner);
        spinner.setTypeface(ttf3);
        spinneren=findViewById(R.id.spinneren);
        spinneren.setTypeface(ttf3);
        // Only one listener is attached per launch, so the hidden row's field never opens a popup.
        if (language.equals("fa")){
            spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initiatePopupWindow();
                }
            });
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            // The main content is constrained below a toolbar; pointing topToBottom at the visible
            // one makes the content's top follow it.
            ConstraintLayout.LayoutParams param= (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            param.topToBottom=R.id.toolbar;
            llmain.setLayoutParams(param);
            row2.setVisibility(View.VISIBLE);
            row2en.setVisibility(View.GONE);
            // Shows the active language in the selector field, which doubles as the dropdown
            // anchor.
            spinner.setText("فارسی");
        }else{
            spinneren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initiatePopupWindowen();
                }
            });
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams param= (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            // Same constraint rewrite as in the Persian branch, targeting the English toolbar.
            param.topToBottom=R.id.toolbaren;
            llmain.setLayoutParams(param);
            row2.setVisibility(View.GONE);
            row2en.setVisibility(View.VISIBLE);
            spinneren.setText("English");
        }

        // Both back buttons are wired no matter which language is active, and each simply closes
        // this screen.
        llback=findViewById(R.id.llback);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llbacken=findViewById(R.id.llbacken);
        llbacken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        }

    /**
     * Inflates the Persian dropdown layout and shows it as a focusable popup as wide as spinner,
     * offset 5 pixels below it. Any exception is only printed, so the return value is then
     * whatever mDropdown held before, possibly null.
     */
    private PopupWindow initiatePopupWindow() {
        try {
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout=mInflater.inflate(R.layout.spinnerlayoutlang, null);
            TextView t1 = layout.findViewById(R.id.title1);
            TextView t2 = layout.findViewById(R.id.title2);
            t1.setTypeface(ttf3);
            t2.setTypeface(ttf3);
            t1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each entry copies its own label into the field, closes the popup, stores the
                    // code with apply() so the disk write happens in the background, and shows two
                    // toasts. title1 always stores "fa" and title2 always stores "en".
                    spinner.setText(t1.getText());
                    mDropdown.dismiss();
                    Toasty.info(LanguageActivity.this, "زبان بروی فارسی تظیم شد", 50, true).show();
                    editor = sharedPrefs.edit();
                    editor.putString("language", "fa");
                    editor.apply();
                    Toasty.info(LanguageActivity.this, "نرم افزار را دوباره اجرا کنید", 50, true).show();
                }
            });
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner.setText(t2.getText());
                    mDropdown.dismiss();
                    Toasty.info(LanguageActivity.this, "Language Set To English", 50, true).show();
                    editor = sharedPrefs.edit();
                    editor.putString("language", "en");
                    editor.apply();
                    Toasty.info(LanguageActivity.this, "Please Restart App", 50, true).show();
                }
            });

            // An unspecified measure pass lets the content work out its natural size before the
            // window is created.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // spinner.getWidth() is nonzero only after layout, which a user tap guarantees. The
            // final true makes the popup focusable.
            mDropdown = new PopupWindow(
                    layout,
                    spinner.getWidth(),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    true);
            // With a background drawable set, touching outside the popup closes it.
            mDropdown.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.customedittext2));
            mDropdown.showAsDropDown(spinner, 0, 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDropdown;
    }
    /**
     * Mirror of initiatePopupWindow for the English screen, using spinnerlayoutlangen and
     * anchoring to spinneren. Its entries keep the same mapping, title1 to "fa" and title2 to
     * "en", so both layouts must list the entries in that order.
     */
    private PopupWindow initiatePopupWindowen() {
        try {
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout=mInflater.inflate(R.layout.spinnerlayoutlangen, null);
            TextView t1 = layout.findViewById(R.id.title1);
            TextView t2 = layout.findViewById(R.id.title2);
            t1.setTypeface(ttf3);
            t2.setTypeface(ttf3);
            t1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates spinneren, not spinner, since only the English row is visible on
                    // this path.
                    spinneren.setText(t1.getText());
                    mDropdown.dismiss();
                    Toasty.info(LanguageActivity.this, "زبان بروی فارسی تظیم شد", 50, true).show();
                    editor = sharedPrefs.edit();
                    editor.putString("language", "fa");
                    editor.apply();
                    Toasty.info(LanguageActivity.this, "نرم افزار را دوباره اجرا کنید", 50, true).show();
                }
            });
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinneren.setText(t2.getText());
                    mDropdown.dismiss();
                    Toasty.info(LanguageActivity.this, "Language Set To English", 50, true).show();
                    editor = sharedPrefs.edit();
                    editor.putString("language", "en");
                    editor.apply();
                    Toasty.info(LanguageActivity.this, "Please Restart App", 50, true).show();
                }
            });

            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            mDropdown = new PopupWindow(
                    layout,
                    spinneren.getWidth(),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    true);
            mDropdown.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.customedittext2));
            // Anchored 5 pixels below spinneren, with the same failure handling as the Persian
            // version.
            mDropdown.showAsDropDown(spinneren, 0, 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDropdown;
    }

}
