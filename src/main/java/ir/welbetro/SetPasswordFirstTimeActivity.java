/*
 * Makes the user choose an app password before going on. onCreate picks Persian or English fonts,
 * texts and toasts from the "language" preference, shows one of two parallel input sets and wires
 * the confirm button. The button checks that the visible password and retype fields are both
 * filled and equal. It then passes the text to SetUserPass, which stores it through DbHelperOrm,
 * sets the "passwordset" flag and opens the password entry screen. The DbHelperOrm made in
 * onCreate is used by SetUserPass and closed in onDestroy, so a save can only happen between the
 * two.
 */
package ir.welbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dmoral.toasty.Toasty;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.UserTable;

import java.sql.SQLException;

public class SetPasswordFirstTimeActivity extends AppCompatActivity {
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    DbHelperOrm dbHelperOrm;
    Typeface ttf1, ttf2, ttf3;
    /**
     * Fixed in onCreate and read again by the click handler and SetUserPass, to choose which
     * fields to read and which message text to show.
     */
    String language = "fa";
    TextView txtentertoapp, txtenterpass, txtenterpassword, txtenterpassworden, txtenterpasswordretype, txtenterpasswordretypeen;
    AppCompatEditText editenterpassword, editenterpassworden, editenterpasswordretype, editenterpasswordretypeen;
    ConstraintLayout btnchnagepass, row1, row2, row2en, row1en;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_first_time);
        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        dbHelperOrm = new DbHelperOrm(this);
        // A missing preference or a stored "fa" means Persian; any other stored string means
        // English.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language", "").equals("fa")) {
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
        // Toasty's config is a shared singleton, so the light face set here also applies to toasts
        // that other screens show later, until something reconfigures it.
        Toasty.Config.getInstance()
                .setToastTypeface(ttf2)
                .apply();

        txtentertoapp = findViewById(R.id.txtentertoapp);
        txtentertoapp.setTypeface(ttf3);
        // The heading and prompt texts are set in code for each language, so they replace whatever
        // text the layout gives these views.
        if (language.equals("fa")) {
            txtentertoapp.setText("تایید و ورود");
        } else {
            txtentertoapp.setText("Set Password");
        }
        txtenterpass = findViewById(R.id.txtenterpass);
        txtenterpass.setTypeface(ttf3);
        if (language.equals("fa")) {
            txtenterpass.setText("رمز ورود به برنامه را انتخاب کنید");
        } else {
            txtenterpass.setText("Select The App Password");
        }
        txtenterpassword = findViewById(R.id.txtenterpassword);
        txtenterpassword.setTypeface(ttf3);
        txtenterpassworden = findViewById(R.id.txtenterpassworden);
        txtenterpassworden.setTypeface(ttf3);
        txtenterpasswordretype = findViewById(R.id.txtenterpasswordretype);
        txtenterpasswordretype.setTypeface(ttf3);
        txtenterpasswordretypeen = findViewById(R.id.txtenterpasswordretypeen);
        txtenterpasswordretypeen.setTypeface(ttf3);
        editenterpassword = findViewById(R.id.editenterpassword);
        editenterpassword.setTypeface(ttf3);
        editenterpassworden = findViewById(R.id.editenterpassworden);
        editenterpassworden.setTypeface(ttf3);
        editenterpasswordretype = findViewById(R.id.editenterpasswordretype);
        editenterpasswordretype.setTypeface(ttf3);
        editenterpasswordretypeen = findViewById(R.id.editenterpasswordretypeen);
        editenterpasswordretypeen.setTypeface(ttf3);
        row1 = findViewById(R.id.row1);
        row1en = findViewById(R.id.row1en);
        row2 = findViewById(R.id.row2);
        row2en = findViewById(R.id.row2en);
        // This prompt toast runs unconditionally in onCreate, so it appears on every creation of
        // this activity.
        if (language.equals("fa")) {
            Toasty.info(SetPasswordFirstTimeActivity.this, "باید رمز عبوری برای برنامه انتخاب کنید", 45, true).show();
        } else {
            Toasty.info(SetPasswordFirstTimeActivity.this, "You Must Select A Password For The Application", 45, true).show();
        }
        btnchnagepass = findViewById(R.id.btnchnagepass);
        if (language.equals("fa")) {
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.VISIBLE);
            row1en.setVisibility(View.GONE);
            row2en.setVisibility(View.GONE);
            // The button is anchored under the last visible row; a GONE row collapses in
            // ConstraintLayout, so keeping it tied to the hidden row would misplace it.
            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) btnchnagepass.getLayoutParams();
            lp2.topToBottom = R.id.row2;
            btnchnagepass.setLayoutParams(lp2);
        } else {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row1en.setVisibility(View.VISIBLE);
            row2en.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) btnchnagepass.getLayoutParams();
            lp2.topToBottom = R.id.row2en;
            btnchnagepass.setLayoutParams(lp2);
        }
        btnchnagepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field pair of the current language is read; text typed into the hidden
                // pair is ignored.
                if (language.equals("fa")) {
                    // The empty check comes first, so an empty field reports missing input rather
                    // than a mismatch; whitespace counts as content. Example: "1234" and "1243"
                    // are both filled but differ, so the user gets the mismatch error and nothing
                    // is saved.
                    if (!editenterpassword.getText().toString().equals("") && !editenterpasswordretype.getText().toString().equals("")) {
                        if (editenterpassword.getText().toString().equals(editenterpasswordretype.getText().toString())) {
                            // Passing the retype text is the same as passing the first field,
                            // since the two were just found equal.
                            SetUserPass(editenterpasswordretype.getText().toString());
                        } else {
                            Toasty.error(SetPasswordFirstTimeActivity.this, "رمز عبور و تکرار رمز عبور یکسان نیست", 50, true).show();
                        }
                    } else {
                        Toasty.error(SetPasswordFirstTimeActivity.this, "رمز عبور و تکرار رمز عبور را وارد کنید", 50, true).show();
                    }
                } else {
                    if (!editenterpassworden.getText().toString().equals("") && !editenterpasswordretypeen.getText().toString().equals("")) {
                        if (editenterpassworden.getText().toString().equals(editenterpasswordretypeen.getText().toString())) {
                            SetUserPass(editenterpasswordretypeen.getText().toString());
                        } else {
                            Toasty.error(SetPasswordFirstTimeActivity.this, "The Password And The Password Repetition Are Not The Same", 50, true).show();
                        }
                    } else {
                        Toasty.error(SetPasswordFirstTimeActivity.this, "Please Enter Ehe Password And The Password Repetition", 50, true).show();
                    }
                }
            }
        });
    }

    /**
     * Builds a UserTable with only its password set and writes it with createOrUpdate; any other
     * field values come from UserTable and DbHelperOrm.
     */
    public void SetUserPass(String password) {
        UserTable userTable = new UserTable();
        userTable.setPassword(password);
        try {
            dbHelperOrm.createOrUpdate(userTable);
            // The flag is written only after createOrUpdate returns without an exception, so a
            // failed write leaves "passwordset" unchanged.
            editor = sharedPrefs.edit();
            editor.putBoolean("passwordset", true);
            editor.apply();
            if (language.equals("fa")) {
                Toasty.success(SetPasswordFirstTimeActivity.this, "رمز عبور با موفقیت تنظیم شد", 50, true).show();
            } else {
                Toasty.success(SetPasswordFirstTimeActivity.this, "Password Set Successfully", 50, true).show();
            }
            // This activity is not finished here, so it stays beneath EnterPasswordActivity on the
            // back stack.
            Intent i = new Intent(SetPasswordFirstTimeActivity.this, EnterPasswordActivity.class);
            startActivity(i);
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(SetPasswordFirstTimeActivity.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(SetPasswordFirstTimeActivity.this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper made in onCreate; SetUserPass must not run after this.
        dbHelperOrm.close();
    }
}
