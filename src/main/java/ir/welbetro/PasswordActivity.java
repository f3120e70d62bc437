/*
 * Lets the user change the stored login password. Two parallel forms, Persian and English, share
 * one screen, and only the one for the stored language is shown. onCreate loads fonts for that
 * language and wires the back buttons and both change buttons. Each button checks its own three
 * fields, then calls CheckOldPassword and UpdatePass, which both read the user table through a
 * DbHelperOrm opened in onCreate and closed in onDestroy. Database errors are shown as toasts in
 * the current language.
 */
package ir.welbetro;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import es.dmoral.toasty.Toasty;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.UserTable;

import java.sql.SQLException;
import java.util.List;

public class PasswordActivity extends AppCompatActivity {
    SharedPreferences sharedPrefs;
    LinearLayout llback;
    LinearLayout llbacken;
    TextView txttitle;
    TextView txttitleen;
    ConstraintLayout btnchnagepass;
    ConstraintLayout btnchnagepassen;
    AppCompatEditText editoldpassword;
    AppCompatEditText editnewpassword;
    AppCompatEditText editnewpasswordretype;
    AppCompatEditText editoldpassworden;
    AppCompatEditText editnewpassworden;
    AppCompatEditText editnewpasswordretypeen;
    ConstraintLayout llcontain;
    ConstraintLayout llmain;
    ConstraintLayout llmainen;
    ConstraintLayout toolbar,toolbaren;
    TextView txtoldpassword;
    TextView txtnewpassword;
    TextView txtnewpasswordretype;
    TextView txtoldpassworden;
    TextView txtnewpassworden;
    TextView txtnewpasswordretypeen;
    TextView txtchangepass;
    TextView txtchangepassen;
    /**
     * Shared by CheckOldPassword and UpdatePass; it must stay open from onCreate until onDestroy
     * closes it.
     */
    DbHelperOrm dbHelperOrm;
    String language="fa";
    Typeface ttf1,ttf2,ttf3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        sharedPrefs=getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // A stored "fa", or no stored value at all, selects Persian; any other stored value
        // selects English.
        if(sharedPrefs.contains("language"))
        {
            if(sharedPrefs.getString("language","").equals("fa")){
                language="fa";
                ttf1= Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
                ttf2= Typeface.createFromAsset(getAssets(),"vlight.ttf");
                ttf3= Typeface.createFromAsset(getAssets(),"vblack.ttf");
            }
            else {
                // In English, ttf1 and ttf3 load the same bold font file.
                ttf1= Typeface.createFromAsset(getAssets(),"pbold.otf");
                ttf2= Typeface.createFromAsset(getAssets(),"plight.otf");
                ttf3= Typeface.createFromAsset(getAssets(),"pbold.otf");
                language="en";
            }
        }
        else{
            ttf1= Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
            ttf2= Typeface.createFromAsset(getAssets(),"vlight.ttf");
            ttf3= Typeface.createFromAsset(getAssets(),"vblack.ttf");
            language="fa";
        }
        dbHelperOrm = new DbHelperOrm(this);
        // Sets the Toasty typeface globally, so the error and success toasts below use the light
        // font ttf2.
        Toasty.Config.getInstance()
                .setToastTypeface(ttf2) // optional
                .apply(); // required
        txttitle=findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);
        txttitleen=findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);
        // Every label, input and button text on both forms gets ttf3, so the hidden form is styled
        // as well even though only one form is shown.
        txtoldpassword=findViewById(R.id.txtoldpassword);
        txtoldpassword.setTypeface(ttf3);
        txtoldpassworden=findViewById(R.id.txtoldpassworden);
        txtoldpassworden.setTypeface(ttf3);
        editoldpassword=findViewById(R.id.editoldpassword);
        editoldpassword.setTypeface(ttf3);
        editoldpassworden=findViewById(R.id.editoldpassworden);
        editoldpassworden.setTypeface(ttf3);
        txtnewpassword=findViewById(R.id.txtnewpassword);
        txtnewpassword.setTypeface(ttf3);
        txtnewpassworden=findViewById(R.id.txtnewpassworden);
        txtnewpassworden.setTypeface(ttf3);
        editnewpassword=findViewById(R.id.editnewpassword);
        editnewpassword.setTypeface(ttf3);
        editnewpassworden=findViewById(R.id.editnewpassworden);
        editnewpassworden.setTypeface(ttf3);
        txtnewpasswordretype=findViewById(R.id.txtnewpasswordretype);
        txtnewpasswordretype.setTypeface(ttf3);
        txtnewpasswordretypeen=findViewById(R.id.txtnewpasswordretypeen);
        txtnewpasswordretypeen.setTypeface(ttf3);
        editnewpasswordretype=findViewById(R.id.editnewpasswordretype);
        editnewpasswordretype.setTypeface(ttf3);
        editnewpasswordretypeen=findViewById(R.id.editnewpasswordretypeen);
        editnewpasswordretypeen.setTypeface(ttf3);
        txtchangepass=findViewById(R.id.txtchangepass);
        txtchangepass.setTypeface(ttf3);
        txtchangepassen=findViewById(R.id.txtchangepassen);
        txtchangepassen.setTypeface(ttf3);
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
        toolbar=findViewById(R.id.toolbar);
        toolbaren=findViewById(R.id.toolbaren);
        llcontain=findViewById(R.id.llcontain);
        llmain=findViewById(R.id.llmain);
        llmainen=findViewById(R.id.llmainen);
        // Only the form for the active language is made visible, and llcontain is re-anchored so
        // it sits directly below whichever toolbar is shown.
        if(language.equals("fa")) {
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) llcontain.getLayoutParams();
            lp.topToBottom=R.id.toolbar;
            llcontain.setLayoutParams(lp);
            llmain.setVisibility(View.VISIBLE);
            llmainen.setVisibility(View.GONE);
        }
        else{
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) llcontain.getLayoutParams();
            lp.topToBottom=R.id.toolbaren;
            llcontain.setLayoutParams(lp);
            llmain.setVisibility(View.GONE);
            llmainen.setVisibility(View.VISIBLE);
        }

        btnchnagepass=findViewById(R.id.btnchnagepass);
        btnchnagepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: any empty field first, then a mismatch between new
                // and retyped password, then the old password, and only then the write; each
                // failure shows one error toast and stops. For example, old "a", new "b" and
                // retype "c" give the mismatch toast without touching the database.
                if(editoldpassword.getText().toString().equals("")||editnewpassword.getText().toString().equals("")||editnewpasswordretype.getText().toString().equals(""))
                {
                    Toasty.error(PasswordActivity.this, "لطفا رمزعبور قبلی و رمزعبور جدید را وارد کنید", 50, true).show();
                }
                else {
                    if (editnewpassword.getText().toString().equals(editnewpasswordretype.getText().toString())) {
                        if (CheckOldPassword(editoldpassword.getText().toString()) > 0) {
                            // If UpdatePass returns false without an exception, no toast is shown
                            // at all.
                            if (UpdatePass(editoldpassword.getText().toString(), editnewpassword.getText().toString())) {
                                Toasty.success(PasswordActivity.this, "رمزعبور با موفقیت بروزرسانی شد", 50, true).show();
                            }
                        } else {
                            Toasty.error(PasswordActivity.this, "رمزعبور قبلی درست نیست", 50, true).show();
                        }

                    } else {
                        Toasty.error(PasswordActivity.this, "رمزعبور جدید و تکرار رمزعبور یکسان نیست", 50, true).show();
                    }
                }
            }
        });
        btnchnagepassen=findViewById(R.id.btnchnagepassen);
        // Same flow as the Persian button, but it reads the English fields and shows English
        // messages.
        btnchnagepassen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editoldpassworden.getText().toString().equals("")||editnewpassworden.getText().toString().equals("")||editnewpasswordretypeen.getText().toString().equals(""))
                {
                    Toasty.error(PasswordActivity.this, "Please Enter Ehe Previous Password And The New Password", 50, true).show();
                }
                else {
                    if (editnewpassworden.getText().toString().equals(editnewpasswordretypeen.getText().toString())) {
                        if (CheckOldPassword(editoldpassworden.getText().toString()) > 0) {
                            if (UpdatePass(editoldpassworden.getText().toString(), editnewpassworden.getText().toString())) {
                                Toasty.success(PasswordActivity.this, "Password Successfully Updated", 50, true).show();
                            }
                        } else {
                            Toasty.error(PasswordActivity.this, "The Previous Password Is Incorrect", 50, true).show();
                        }

                    } else {
                        Toasty.error(PasswordActivity.this, "The New Password And The Password Repetition Are Not The Same", 50, true).show();
                    }
                }
            }
        });
    }

    /**
     * بررسی رمزعبور
     *
     * @param password رمزعبور
     * @return وضعیت
     */
    public int CheckOldPassword(String password) {
        // Returns 1 when UserTable.withPassword yields at least one row for the given password.
        // Returns -1 when it yields none, or after showing an error toast when the lookup throws.
        try {
            Dao<UserTable, Integer> usersdao;
            usersdao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), UserTable.class);
            // Every user row is loaded with queryForAll and then passed to UserTable.withPassword,
            // instead of filtering in the database query.
            List<UserTable> usertable=UserTable.withPassword(usersdao.queryForAll(), password);

            if (usertable.size() > 0) {
                return 1;
            } else {
                return -1;
            }

        } catch (SQLException ex) {
            if(language.equals("fa")) {
                Toasty.error(this, "خطای زیر رخ داده است :\n" + ex.getMessage(), 50, true).show();
            }
            else{
                Toasty.error(this, "Error Message :\n" + ex.getMessage(), 50, true).show();
            }
        }
        return -1;
    }

    /**
     * بروزرسانی رمزعبور
     *
     * @param oldpass رمزعبور قبلی
     * @param newpass رمزعبور جدید
     * @return ذخیره شد
     */
    public boolean UpdatePass(String oldpass, String newpass) {
        // Repeats the lookup with oldpass instead of reusing CheckOldPassword's result, then
        // changes only the first matching row. Returns true only after createOrUpdate has run
        // without an SQLException.
        try {
            Dao<UserTable, Integer> usersdao;
            usersdao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), UserTable.class);
            List<UserTable> usertable=UserTable.withPassword(usersdao.queryForAll(), oldpass);
            if (usertable.size() > 0) {
                usertable.get(0).setPassword(newpass);
                // The changed row is written back through the helper's createOrUpdate, so the new
                // password replaces the old one for that user.
                dbHelperOrm.createOrUpdate(usertable.get(0));
                return true;
            }
        } catch (SQLException ex) {
            if(language.equals("fa")) {
                Toasty.error(this, "خطای زیر رخ داده است :\n" + ex.getMessage(), 50, true).show();
            }
            else{
                Toasty.error(this, "Error Message :\n" + ex.getMessage(), 50, true).show();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate, after the superclass teardown has run.
        dbHelperOrm.close();
    }
}
