/*
 * Registers a device in three steps over SMS. onCreate reads three command texts and the device
 * details from the launching intent, registers a delivery-report receiver, then texts the first
 * command to the device. Each report carries a key extra naming the finished step. The receiver
 * marks that step done on screen and texts the next command with a report intent keyed one higher.
 * After the third report the device is saved through AddToDeviceTable. If that save succeeds, the
 * step panel is swapped for the success panel twenty seconds later. The receiver and database
 * helper are released in onDestroy.
 */
package ir.welbetro;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions3.RxPermissions;

import es.dmoral.toasty.Toasty;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceTable;

import java.sql.SQLException;

public class AddDeviceStep extends AppCompatActivity {

    TextView txtstep, txtsuccessadd, txtsuccess, step1text, step2text, step3text;
    ImageView step1image, step2image, step3image;
    ConstraintLayout circle1, circle2, circle3, btnadddevice, llmain, llsuccess;
    View divider1, divider2;
    SharedPreferences sharedPrefs;
    Typeface ttf1, ttf2, ttf3;
    //sender sms intent
    PendingIntent deliveredIntent, deliveredIntent2, deliveredIntent3;
    /**
     * Stays null when onCreate throws before the receiver is registered; onDestroy checks for
     * that.
     */
    BroadcastReceiver deliveredReceiver;
    /**
     * Command bodies sent in order: txtmessage1 at start, txtmessage2 after the first delivery
     * report, txtmessage3 after the second.
     */
    String txtmessage1 = "", txtmessage2 = "", txtmessage3 = "";
    //device info
    String devicephonenumber = "", devicename = "", deviceserial = "", phonenumberprimary = "", phonenumberprimary2 = "", phonenumberprimary3 = "", devicemodel = "", language = "fa";
    DbHelperOrm dbHelperOrm;
    //global
    RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_step);

        // Only the language key of this preferences file is read here.
        sharedPrefs = getSharedPreferences("irsmartsetting", Context.MODE_PRIVATE);
        // A missing language key or the value "fa" selects the fa fonts and texts. Any other
        // stored value, not just "en", selects the en ones.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language", "").equals("fa")) {
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            } else {
                language = "en";
                ttf1 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                ttf2 = Typeface.createFromAsset(getAssets(), "plight.otf");
                ttf3 = Typeface.createFromAsset(getAssets(), "pbold.otf");
            }
        } else {
            language = "fa";
            ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
            ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
            ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
        }

        // Global Toasty settings: with the queue on, toasts show one after another instead of
        // cancelling the previous one, so each step's message stays visible. All toasts use ttf2.
        Toasty.Config.getInstance()
                .allowQueue(true)
                .setToastTypeface(ttf2)
                .apply();

        //db
        dbHelperOrm = new DbHelperOrm(this);

        //get data
        Bundle extras = getIntent().getExtras();
        // Only the three commands and the device number are required. The other six extras are
        // read unchecked, and getString returns null for a missing key. That null overwrites the
        // empty default and makes the later save fail on the NOT NULL Device columns.
        if (extras != null) {
            if (extras.containsKey("txtmessage1") && extras.containsKey("txtmessage2") && extras.containsKey("txtmessage3") && extras.containsKey("devicephonenumber")) {
                txtmessage1 = extras.getString("txtmessage1");
                txtmessage2 = extras.getString("txtmessage2");
                txtmessage3 = extras.getString("txtmessage3");
                devicephonenumber = extras.getString("devicephonenumber");
                //infodevice
                devicename = extras.getString("devicename");
                deviceserial = extras.getString("deviceserial");
                phonenumberprimary = extras.getString("phonenumberprimary");
                phonenumberprimary2 = extras.getString("phonenumberprimary2");
                phonenumberprimary3 = extras.getString("phonenumberprimary3");
                devicemodel = extras.getString("devicemodel");
            } else
                finish();
        } else
            finish();

        //step 1
        step1text = findViewById(R.id.step1text);
        step1text.setTypeface(ttf3);
        //step2
        step2text = findViewById(R.id.step2text);
        step2text.setTypeface(ttf3);
        //step3
        step3text = findViewById(R.id.step3text);
        step3text.setTypeface(ttf3);

        //txtstep
        txtstep = findViewById(R.id.txtstep);
        txtstep.setTypeface(ttf3);
        // The header names the first step's task, and the receiver rewrites it as each step
        // completes.
        if (language.equals("fa")) {
            txtstep.setText("تنظیم شماره های اظطراری");
        } else {
            txtstep.setText("Set Emergency Phone Number");
        }

        //btnadddevice
        txtsuccessadd = findViewById(R.id.txtsuccessadd);
        txtsuccessadd.setTypeface(ttf3);
        if (language.equals("fa")) {
            txtsuccessadd.setText("تایید");
        } else {
            txtsuccessadd.setText("Ok");
        }

        //txtsuccess
        txtsuccess = findViewById(R.id.txtsuccess);
        txtsuccess.setTypeface(ttf3);
        if (language.equals("fa")) {
            txtsuccess.setText("دستگاه با موفقیت ثبت شد");
        } else {
            txtsuccess.setText("Device Register Successfully");
        }
        //img
        step1image = findViewById(R.id.step1image);
        step2image = findViewById(R.id.step2image);
        step3image = findViewById(R.id.step3image);

        //devider
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);

        //circle
        circle1 = findViewById(R.id.circle1);
        circle2 = findViewById(R.id.circle2);
        circle3 = findViewById(R.id.circle3);

        //main
        llmain = findViewById(R.id.llmain);
        //success
        llsuccess = findViewById(R.id.llsuccess);

        //btn add device
        btnadddevice = findViewById(R.id.btnadddevice);
        // Pressing OK only closes the activity; nothing is saved here.
        btnadddevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close page
                finish();
            }
        });

        // Any exception from building the report intent, registering the receiver or making the
        // first send is shown as an error toast with its message. The wizard then stays on step
        // one.
        try {
            // Captured by the receiver, which sends the second and third commands through this
            // same manager.
            SmsManager smsapi = SmsManager.getDefault();
            /*----------sender sms-------*/
            deliveredIntent = PendingIntent.getBroadcast(this, 0, new Intent("SMS_DELIVERED_ACTION").setPackage(getPackageName()).putExtra("key", "1"), PendingIntent.FLAG_UPDATE_CURRENT);
            // Unregistered in onDestroy, so a closed wizard no longer answers later reports.
            ContextCompat.registerReceiver(this, deliveredReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts without a key extra are ignored. The key string "1", "2" or "3"
                    // names the step whose message was delivered.
                    if (intent.getExtras() != null && intent.getExtras().containsKey("key")) {
                        String keyresponse = intent.getExtras().getString("key");
                        // Step one delivered: mark circle 1 done, colour the first divider,
                        // activate circle 2, then send the second command.
                        if (keyresponse.equals("1")) {
                            //numbers primary register success
                            //circle1
                            circle1.setBackground(ContextCompat.getDrawable(AddDeviceStep.this, R.drawable.circlebacksucess));
                            step1text.setVisibility(View.GONE);
                            step1image.setVisibility(View.VISIBLE);
                            //divider1
                            divider1.setBackground(ContextCompat.getDrawable(AddDeviceStep.this, R.drawable.dividerroundedcorner2));
                            //circle2
                            circle2.setBackground(ContextCompat.getDrawable(AddDeviceStep.this, R.drawable.circleback));
                            //setup txt color
                            step2text.setTextColor(Color.WHITE);
                            if (language.equals("fa")) {
                                Toasty.success(AddDeviceStep.this, "شماره های اظطراری با موفقیت ثبت شدند", 50, true).show();
                                txtstep.setText("تنظیم شماره مرکز");
                            } else {
                                Toasty.success(AddDeviceStep.this, "Emergency Phone Numbers Successfully Set", 50, true).show();
                                txtstep.setText("Set Center Phone Number");
                            }
                            // The same action, package and request code 0 give the same
                            // PendingIntent as before. FLAG_UPDATE_CURRENT replaces its extras, so
                            // the next report carries "2". Without the flag the old "1" would come
                            // back and step one would run again.
                            deliveredIntent = PendingIntent.getBroadcast(AddDeviceStep.this, 0, new Intent("SMS_DELIVERED_ACTION").setPackage(AddDeviceStep.this.getPackageName()).putExtra("key", "2"), PendingIntent.FLAG_UPDATE_CURRENT);
                            // Only delivery reports advance the wizard, and no sent intent is
                            // given. A message that is never delivered leaves the wizard waiting
                            // on this step.
                            smsapi.sendTextMessage(devicephonenumber, null, txtmessage2, null, deliveredIntent);
                        } else if (keyresponse.equals("2")) {
                            //center number register success
                            //circle2
                            circle2.setBackground(ContextCompat.getDrawable(AddDeviceStep.this, R.drawable.circlebacksucess));
                            step2text.setVisibility(View.GONE);
                            step2image.setVisibility(View.VISIBLE);
                            //divider2
                            divider2.setBackground(ContextCompat.getDrawable(AddDeviceStep.this, R.drawable.dividerroundedcorner2));
                            //circle3
                            circle3.setBackground(ContextCompat.getDrawable(AddDeviceStep.this, R.drawable.circleback));
                            //setup txt color
                            step3text.setTextColor(Color.WHITE);
                            if (language.equals("fa")) {
                                Toasty.success(AddDeviceStep.this, "شماره مرکز با موفقیت ثبت شدند", 50, true).show();
                                txtstep.setText("تنظیم APN دستگاه");
                            } else {
                                Toasty.success(AddDeviceStep.this, "Center Phone Number Successfully Set", 50, true).show();
                                txtstep.setText("Set Apn Device");
                            }
                            // Re-keys the shared report intent to "3" for the last command.
                            deliveredIntent = PendingIntent.getBroadcast(AddDeviceStep.this, 0, new Intent("SMS_DELIVERED_ACTION").setPackage(AddDeviceStep.this.getPackageName()).putExtra("key", "3"), PendingIntent.FLAG_UPDATE_CURRENT);
                            smsapi.sendTextMessage(devicephonenumber, null, txtmessage3, null, deliveredIntent);
                        } else if (keyresponse.equals("3")) {
                            //apn number register success
                            if (language.equals("fa")) {
                                Toasty.success(AddDeviceStep.this, "نقطه دستیابی دستگاه با موفقیت ثبت شد", 50, true).show();
                            } else {
                                Toasty.success(AddDeviceStep.this, "Apn Device Successfully Set", 50, true).show();
                            }
                            //circle3
                            circle3.setBackground(ContextCompat.getDrawable(AddDeviceStep.this, R.drawable.circlebacksucess));
                            step3text.setVisibility(View.GONE);
                            step3image.setVisibility(View.VISIBLE);
                            //register device; a device that is not saved is not shown as added
                            if (!AddToDeviceTable()) return;
                            //sucess show
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The delay is 20000 ms, so the success panel replaces the step panel
                            // twenty seconds after the last report. Posting to the main looper
                            // keeps the view changes on the UI thread.
                            handler.postDelayed(() -> {
                                llmain.setVisibility(View.GONE);
                                llsuccess.setVisibility(View.VISIBLE);
                            }, 20000);
                        }
                    }
                }
            }, new IntentFilter("SMS_DELIVERED_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
            // The first send comes after registration, so the step-one report cannot arrive before
            // the receiver listens. Its report intent carries key "1".
            smsapi.sendTextMessage(devicephonenumber, null, txtmessage1, null, deliveredIntent);
        } catch (Exception exa) {
            if (language.equals("fa")) {
                Toasty.error(AddDeviceStep.this, "این خطا در موقع ارسال رخ داده است\n" + exa.getMessage(), 50, true).show();
            } else {
                Toasty.error(AddDeviceStep.this, "Error Sending Message :\n" + exa.getMessage(), 50, true).show();
            }
        }


    }

    //add device sqlite; false when it is not saved
    public boolean AddToDeviceTable() {
        // Builds a Device row from the intent values and leaves id for the database to generate.
        // Only an SQLException from the save is caught; it is reported in a toast and the method
        // returns false.
        try {
            DeviceTable deviceTable = new DeviceTable();
            deviceTable.setDevicename(devicename);
            deviceTable.setSerialdevice(deviceserial);
            deviceTable.setModeldevice(devicemodel);
            deviceTable.setPhonenumberdevice(devicephonenumber);
            deviceTable.setPrimaryphonenumber(phonenumberprimary);
            deviceTable.setPrimaryphonenumber2(phonenumberprimary2);
            deviceTable.setPrimaryphonenumber3(phonenumberprimary3);
            // The operator label is derived from the device's own number.
            deviceTable.setOperatorsimcad(DetectOperatorSimDevice(devicephonenumber));
            // Inserts or updates by id; the returned status is not used.
            dbHelperOrm.createOrUpdate(deviceTable);
            if (language.equals("fa")) {
                Toasty.success(AddDeviceStep.this, "دستگاه با موفقیت اضافه شد", 50, true).show();
            } else {
                Toasty.success(AddDeviceStep.this, "Device Successfully Add", 50, true).show();
            }
            return true;
        } catch (SQLException ex) {
            if (language.equals("fa")) {
                Toasty.error(AddDeviceStep.this, "خطای زیر رخ داده است :\n" + ex.getMessage(), 50, true).show();
            } else {
                Toasty.error(AddDeviceStep.this, "Error Message :\n" + ex.getMessage(), 50, true).show();
            }
            return false;
        }
    }

    /**
     * Classifies an 11-character number by its first three characters: "091" or "099" gives the
     * first label, "093" or "090" the second, and any other prefix the third. Any other length
     * gives "error". For example, "09351234567" gives the second label, while "+989121234567" (13
     * characters) gives "error". The argument must not be null.
     */
    public String DetectOperatorSimDevice(String simnumber) {
        if (simnumber.length() == 11) {
            String simfirststring = simnumber.substring(0, 3);
            //detect operator by number prefix
            if (simfirststring.equals("091") || simfirststring.equals("099")) {
                return "mci";
            } else if (simfirststring.equals("093") || simfirststring.equals("090")) {
                return "irancell";
            } else {
                return "rightel";
            }
        } else {
            return "error";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is still null when onCreate threw before registering it.
        if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
        // Closes the helper opened in onCreate.
        dbHelperOrm.close();
    }
}
