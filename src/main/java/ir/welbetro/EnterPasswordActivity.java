/*
 * Gates entry to the home screen behind a password check against the local user table. onCreate
 * reads the stored language once, picks fonts and texts, asks for the three SMS permissions and
 * wires the button. The language field then decides which of the paired fa and en input rows is
 * shown and read. A button press with non-empty input goes to CheckPassword, which opens
 * HomeActivity on a match or shows an error toast. The ORM helper made in onCreate serves every
 * check and is closed in onDestroy.
 */
package ir.welbetro;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.tbruyelle.rxpermissions3.RxPermissions;

import es.dmoral.toasty.Toasty;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.UserTable;

import java.sql.SQLException;
import java.util.List;

public class EnterPasswordActivity extends AppCompatActivity {
    /**
     * Created in onCreate and closed in onDestroy; each CheckPassword call builds its DAO from
     * this helper's connection source.
     */
    DbHelperOrm dbHelperOrm;
    Typeface ttf1,ttf2,ttf3;
    SharedPreferences sharedPrefs;
    /**
     * The default is overwritten in onCreate before any view reads it, and only the values fa and
     * en are ever assigned.
     */
    String language = "fa";

    TextView txtenterpass;
    TextView txtenterpassword,txtenterpassworden;
    AppCompatEditText editenterpassword,editenterpassworden;
    ConstraintLayout btnchnagepass,row1,row1en;
    TextView txtentertoapp;
    RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        dbHelperOrm = new DbHelperOrm(this);
        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // A missing key means fa, while a stored value other than fa, such as an empty string or
        // de, falls to the en branch and the p fonts.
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
        // Toasty's config is a shared singleton, so this light typeface applies to every later
        // toast, including those shown by other screens.
        Toasty.Config.getInstance()
                .setToastTypeface(ttf2)
                .apply();

        txtenterpass = findViewById(R.id.txtenterpass);
        txtenterpass.setTypeface(ttf3);
        if (language.equals("fa")) {
            txtenterpass.setText("رمز عبور را وارد کنید");
        } else {
            txtenterpass.setText("Enter Password");
        }

        txtenterpassword = findViewById(R.id.txtenterpassword);
        txtenterpassword.setTypeface(ttf3);
        txtenterpassworden = findViewById(R.id.txtenterpassworden);
        txtenterpassworden.setTypeface(ttf3);
        // Both the fa and en inputs are styled even though only one row ends up shown, because the
        // row is chosen further down.
        editenterpassword = findViewById(R.id.editenterpassword);
        editenterpassword.setTypeface(ttf3);
        editenterpassworden = findViewById(R.id.editenterpassworden);
        editenterpassworden.setTypeface(ttf3);
        row1 = findViewById(R.id.row1);
        row1en = findViewById(R.id.row1en);

        txtentertoapp = findViewById(R.id.txtentertoapp);
        txtentertoapp.setTypeface(ttf3);
        if (language.equals("fa")) {
            txtentertoapp.setText("ورود");
        } else {
            txtentertoapp.setText("Login");
        }

        // This instance is bound to the activity and reused by retrygetpermission, so the first
        // request and every retry go through it.
        rxPermissions = new RxPermissions(this);
        // requestEach emits one result per permission name, so the subscriber below runs up to
        // three times per round.
        rxPermissions
                .requestEach(Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS)
                .subscribe(permission -> {
                    // A denied permission starts a new request round for all three SMS
                    // permissions while Android still shows its dialog; denied for good, it ends.
                    if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                        retrygetpermission();
                    }
                });

        btnchnagepass = findViewById(R.id.btnchnagepass);
        btnchnagepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // language is fixed once onCreate ends, so the button always reads the input row
                // that was made visible. An empty input shows a toast and runs no query, while
                // spaces are not trimmed and do reach CheckPassword.
                if (language.equals("fa")) {
                    if (!editenterpassword.getText().toString().equals("")) {
                        CheckPassword(editenterpassword.getText().toString());
                    } else {
                        Toasty.error(EnterPasswordActivity.this, "لطفا رمز عبور را وارد کنید", 45, true).show();
                    }
                } else {
                    if (!editenterpassworden.getText().toString().equals("")) {
                        CheckPassword(editenterpassworden.getText().toString());
                    } else {
                        Toasty.error(EnterPasswordActivity.this, "Please Enter Password", 45, true).show();
                    }
                }
            }
        });

        // Show the row for the current language and anchor the button below it
        if (language.equals("fa")) {
            row1.setVisibility(View.VISIBLE);
            row1en.setVisibility(View.GONE);

            // The button's top constraint is pointed at whichever row stays visible, so it sits
            // below the shown input rather than the hidden one.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnchnagepass.getLayoutParams();
            params.topToBottom = R.id.row1;
            btnchnagepass.setLayoutParams(params);
        } else {
            row1.setVisibility(View.GONE);
            row1en.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnchnagepass.getLayoutParams();
            params.topToBottom = R.id.row1en;
            btnchnagepass.setLayoutParams(params);
        }
    }

    // Keeps asking until the SMS permissions are granted or denied for good
    public void retrygetpermission() {
        // Each round subscribes again and calls itself on each denial that Android can still ask
        // about, so one round with two such denials starts two new rounds; a permission denied
        // for good is not asked again.
        rxPermissions
                .requestEach(Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS)
                .subscribe(permission -> {
                    // Each granted permission shows its own success toast, so a round in which all
                    // three are granted shows three toasts.
                    if (!permission.granted) {
                        if (permission.shouldShowRequestPermissionRationale) retrygetpermission();
                    } else {
                        if (language.equals("fa")) {
                            Toasty.success(EnterPasswordActivity.this, "مجوزها با موفقیت تایید شدند", 10, true).show();
                        } else {
                            Toasty.success(EnterPasswordActivity.this, "Permission Granted Successfully", 10, true).show();
                        }
                    }
                });
    }

    /**
     * Any user row whose stored password is the input counts as a match; the comparison is
     * case-sensitive and no user name is checked.
     */
    public void CheckPassword(String password) {
        try {
            // A new DAO is made on each call, and a failure here or in the query lands in the
            // catch, where its message is shown in a toast.
            Dao<UserTable, String> userDao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), UserTable.class);
            // queryForAll loads every user row before filtering, so the cost of a check grows with
            // the size of the table.
            List<UserTable> users = UserTable.withPassword(userDao.queryForAll(), password);
            // On a match the home screen starts on top of this one without finish, so Back returns
            // to the password prompt.
            if (users.size()>0) {
                Intent intent = new Intent(EnterPasswordActivity.this, HomeActivity.class);
                startActivity(intent);
            } else {
                if (language.equals("fa")) {
                    Toasty.error(EnterPasswordActivity.this, "رمز عبور اشتباه است", 50, true).show();
                } else {
                    Toasty.error(EnterPasswordActivity.this, "Password Incorrect", 50, true).show();
                }
            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(EnterPasswordActivity.this, "خطای زیر رخ داده است :\n"+e.getMessage(), 50, true).show();
            } else {
                Toasty.error(EnterPasswordActivity.this, "Error Message :\n"+e.getMessage(), 50, true).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate, which lives exactly as long as this activity.
        dbHelperOrm.close();
    }
}
