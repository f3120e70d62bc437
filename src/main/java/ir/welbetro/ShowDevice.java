/*
 * Shows one device's details, taken from the starting intent, and sends the device SMS commands
 * whose text comes from DeviceCommand: a location link, the last location, motor stop or start,
 * and status, plus a shortcut to the dialer. Each command sets lastcommand, which blocks further
 * commands until broadcastReceiver gets a reply. The reply arrives on the IRSMART_MSG_FROM_DEVICE
 * action and is handled according to that value: opening MapViewActivity with a link from the
 * reply, geocoding coordinates through a Retrofit call, toggling the motor state stored in
 * DeviceSettingTable, or showing the reply text. A delivery receiver, registered for each command,
 * shows a toast when the SMS delivery report arrives. The language preference picks the fonts,
 * which of the paired Persian and English views are visible, and the toast text. The device model
 * decides which actions the handlers allow and which cards get the disabled background.
 */
package ir.welbetro;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.andexert.library.RippleView;
import com.j256.ormlite.dao.DaoManager;
import com.lihang.ShadowLayout;

import es.dmoral.toasty.Toasty;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceSettingTable;
import ir.welbetro.CommandParserDevice.DeviceCommand;
import ir.ismartgeolocationapi.GeoAddress;
import ir.ismartgeolocationapi.IrSmartGeoLocationApi;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ShowDevice extends AppCompatActivity {
    /**
     * Back and settings buttons come in pairs: the plain ids sit in the Persian toolbar and the en
     * ids in the English one. Only the pair for the current language is visible, so each pair gets
     * the same handlers.
     */
    LinearLayout llback,llstting,llbacken,llsttingen;
    /**
     * Row id of the device, read from the extras; GetStatusMotor and UpdateStatusMotor use it to
     * find the device's row in DeviceSettingTable. It stays 0 when the extras are missing.
     */
    int iddevice=0;
    /**
     * Bold, light and heavy faces, chosen once in onCreate from the language preference; ttf2 is
     * also the typeface of every Toasty toast.
     */
    Typeface ttf1,ttf2,ttf3;
    /**
     * Device fields copied from the starting intent's extras and passed on unchanged to
     * SettingActivity. devicephonenumber is where every SMS command goes and what the dialer
     * opens; devicemodel picks the command text and which actions are allowed.
     */
    String devicename="",devicemodel="",deviceserial="",devicephonenumber="" , phonenumberprimary="" , phonenumberprimary2="" , phonenumberprimary3="";
    DbHelperOrm dbHelperOrm;
    SharedPreferences sharedPrefs;
    /**
     * Either "fa" or "en"; it is set from the preference in onCreate and read by every handler to
     * choose the toast text.
     */
    String language="fa";
    /**
     * Most labels exist twice, once in the Persian card and once in the en card. onCreate fills
     * both, so switching which card is visible needs no refill.
     */
    TextView txtconfirm,txtadddconfirm,txttitle, txttitleen,txtlocator,txtlocatorview,txtmotor,txtdevicestatus,txtcalldevice,deviceserialtxt,devicetelprimary,devicemodeltxt,devicenametxt,devicetelsecond,devicphnenumber,devicetelsecond3
    , deviceserialtxten,devicetelprimaryen,devicemodeltxten,devicenametxten,devicetelseconden,devicphnenumberen,devicetelsecond3en;
    /**
     * llconfirm is an overlay that shows the txtconfirm text (a geocoded address or a status
     * reply), and btnconfim hides it. The five action cards get an enabled or disabled background
     * depending on the model.
     */
    ConstraintLayout llmain,btnconfim,llconfirm,motoronoff,locationlink,locationview,devicestatus,calldevice,toolbar,toolbaren,maincard,maincarden;
    /**
     * Holds the action cards. In English it is re-anchored below the English card.
     */
    ShadowLayout shadowlocation;
    /**
     * lastcommand names the command waiting for a reply: "" when there is none, else one of
     * "maplocation", "lastlocation", "motoroff", "motoron" or "devicestatus". Each click handler
     * sends only while it is "", and only broadcastReceiver clears it, after handling a reply.
     */
    String lastcommand="",address="";
    /**
     * Delivery-report intent for the latest SMS. Every command builds it with request code 0 and
     * the same action, so with FLAG_UPDATE_CURRENT the system returns the one PendingIntent, its
     * "type" extra replaced by the latest command's.
     */
    PendingIntent deliveredIntent;
    // Receiver of the delivery report of the last command sent; onDestroy unregisters it.
    BroadcastReceiver deliveredReceiver;
    ImageView imagemotor;
    /**
     * Builds the command text for the model given to its constructor. It is created only when all
     * the extras are present, so it stays null otherwise.
     */
    DeviceCommand deviceCommand;
    /**
     * Ripple buttons run their action in onComplete, which fires after the ripple animation ends,
     * not at the tap itself.
     */
    RippleView ripplemotor,ripplelocationview,rippledevicecall,ripplelocation,rippledevicestatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_device);
        // The "irsmartsetting" preferences hold the language choice and the geocoding base URL
        // used further down; a missing language key means Persian.
        sharedPrefs= getSharedPreferences("irsmartsetting",MODE_PRIVATE);
        if (sharedPrefs.contains("language")){
            // The stored value is checked, not just the key: an empty or unknown value falls into
            // the English branch, where ttf3 loads the same file as ttf1.
            if (sharedPrefs.getString("language","").equals("fa")){
                language="fa";
                ttf1= Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
                ttf2= Typeface.createFromAsset(getAssets(),"vlight.ttf");
                ttf3= Typeface.createFromAsset(getAssets(),"vblack.ttf");

            }else {
                ttf1 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                ttf2 = Typeface.createFromAsset(getAssets(), "plight.otf");
                ttf3 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                language = "en";

            }

        }else {
            ttf1= Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
            ttf2= Typeface.createFromAsset(getAssets(),"vlight.ttf");
            ttf3= Typeface.createFromAsset(getAssets(),"vblack.ttf");
            language="fa";


        }
        // ORM helper used for DeviceSettingTable reads and writes. It stays open for the
        // activity's lifetime, and onDestroy closes it.
        dbHelperOrm = new DbHelperOrm(this);


        // Global Toasty settings: allowQueue lets toasts queue instead of replacing each other,
        // and every toast uses the light face.
        Toasty.Config.getInstance()
                .allowQueue(true)
                .setToastTypeface(ttf2)
                .apply();
        // The five action cards; the end of onCreate sets their backgrounds according to the
        // model.
        locationlink=findViewById(R.id.locationlink);
        motoronoff=findViewById(R.id.motoronoff);
        locationview=findViewById(R.id.locationview);
        devicestatus=findViewById(R.id.devicestatus);
        calldevice=findViewById(R.id.calldevice);
        toolbar=findViewById(R.id.toolbar);
        toolbaren=findViewById(R.id.toolbaren);
        maincard=findViewById(R.id.maincard);
        maincarden=findViewById(R.id.maincarden);
        shadowlocation=findViewById(R.id.shadowlocation);
        llmain=findViewById(R.id.llmain);
        llconfirm=findViewById(R.id.llconfirm);
        btnconfim=findViewById(R.id.btnconfim);
        txtconfirm=findViewById(R.id.txtconfirm);
        txtconfirm.setTypeface(ttf3);
        txtadddconfirm=findViewById(R.id.txtadddconfirm);
        txtadddconfirm.setTypeface(ttf3);
        // The OK button only hides the overlay. The text stays in txtconfirm until the next status
        // reply or address overwrites it.
        btnconfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llconfirm.setVisibility(View.GONE);
            }
        });
        txttitle=findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);
        txttitleen=findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);
        llback=findViewById(R.id.llback);
        llbacken=findViewById(R.id.llbacken);
        llstting=findViewById(R.id.llstting);
        llsttingen=findViewById(R.id.llsttingen);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llbacken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llstting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same eight extras this activity requires, under the same keys, so
                // SettingActivity gets the device exactly as it was passed here.
                Intent intent=new Intent(ShowDevice.this,SettingActivity.class);
                intent.putExtra("iddevice",iddevice);
                intent.putExtra("devicephonenumber",devicephonenumber);
                intent.putExtra("devicename",devicename);
                intent.putExtra("deviceserial",deviceserial);
                intent.putExtra("phonenumberprimary",phonenumberprimary);
                intent.putExtra("phonenumberprimary2",phonenumberprimary2);
                intent.putExtra("phonenumberprimary3",phonenumberprimary3);
                intent.putExtra("devicemodel",devicemodel);
                startActivity(intent);

            }
        });
        llsttingen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShowDevice.this,SettingActivity.class);
                intent.putExtra("iddevice",iddevice);
                intent.putExtra("devicephonenumber",devicephonenumber);
                intent.putExtra("devicename",devicename);
                intent.putExtra("deviceserial",deviceserial);
                intent.putExtra("phonenumberprimary",phonenumberprimary);
                intent.putExtra("phonenumberprimary2",phonenumberprimary2);
                intent.putExtra("phonenumberprimary3",phonenumberprimary3);
                intent.putExtra("devicemodel",devicemodel);
                startActivity(intent);

            }
        });

        // Registered before the extras are checked. As a non-exported receiver it gets only
        // broadcasts from this app, including the device replies carried in the msgfromdevice
        // extra. onDestroy unregisters it, so each onCreate must register it exactly once.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("IRSMART_MSG_FROM_DEVICE"), ContextCompat.RECEIVER_NOT_EXPORTED);

        ripplelocation=findViewById(R.id.ripplelocation);
        ripplelocationview=findViewById(R.id.ripplelocationview);
        ripplemotor=findViewById(R.id.ripplemotor);
        rippledevicestatus=findViewById(R.id.rippledevicestatus);
        rippledevicecall=findViewById(R.id.rippledevicecall);

        // All eight keys must be present; if any is missing, or there are no extras, the activity
        // finishes. finish() does not return from onCreate, so the rest of the setup still runs
        // with the empty default strings, id 0 and a null deviceCommand.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            if (bundle.containsKey("iddevice")&& bundle.containsKey("devicephonenumber")&&
                    bundle.containsKey("devicename")&&
                    bundle.containsKey("deviceserial")&&
                    bundle.containsKey("phonenumberprimary")
                    &&
                    bundle.containsKey("phonenumberprimary2")
                    &&
                    bundle.containsKey("phonenumberprimary3")
                    &&
                    bundle.containsKey("devicemodel"))
            {
                iddevice=bundle.getInt("iddevice");
                devicephonenumber=bundle.getString("devicephonenumber");
                devicename=bundle.getString("devicename");
                deviceserial=bundle.getString("deviceserial");
                phonenumberprimary=bundle.getString("phonenumberprimary");
                phonenumberprimary2=bundle.getString("phonenumberprimary2");
                phonenumberprimary3=bundle.getString("phonenumberprimary3");
                devicemodel=bundle.getString("devicemodel");
                // The command builder gets the model string as passed, while the checks below
                // compare its upper-case form.
                deviceCommand=new DeviceCommand(devicemodel);
            }else {
                finish();
            }
        }else {
            finish();
        }

        // The device name goes into the view with id devicemodeltxt, and the model, below, into
        // the view with id devicemodel. The field names follow the content, not the ids.
        devicenametxt=findViewById(R.id.devicemodeltxt);
        devicenametxt.setTypeface(ttf2);
        devicenametxten=findViewById(R.id.devicemodeltxten);
        devicenametxten.setTypeface(ttf2);
        devicemodeltxt=findViewById(R.id.devicemodel);
        devicemodeltxten=findViewById(R.id.devicemodelen);
        devicemodeltxt.setTypeface(ttf2);
        devicemodeltxten.setTypeface(ttf2);

        devicetelprimary=findViewById(R.id.devicetelprimary);
        devicetelprimaryen=findViewById(R.id.devicetelprimaryen);
        devicetelprimary.setTypeface(ttf2);
        devicetelprimaryen.setTypeface(ttf2);

        deviceserialtxt=findViewById(R.id.deviceserial);
        deviceserialtxt.setTypeface(ttf2);
        deviceserialtxten=findViewById(R.id.deviceserialen);
        deviceserialtxten.setTypeface(ttf2);

        devicetelsecond=findViewById(R.id.devicetelsecond);
        devicetelsecond.setTypeface(ttf2);
        devicetelseconden=findViewById(R.id.devicetelseconden);
        devicetelseconden.setTypeface(ttf2);

        devicphnenumber=findViewById(R.id.devicphnenumber);
        devicphnenumber.setTypeface(ttf2);

        devicphnenumberen=findViewById(R.id.devicphnenumberen);
        devicphnenumberen.setTypeface(ttf2);

        devicetelsecond3=findViewById(R.id.devicetelsecond3);
        devicetelsecond3.setTypeface(ttf2);
        devicetelsecond3en=findViewById(R.id.devicetelsecond3en);
        devicetelsecond3en.setTypeface(ttf2);

        imagemotor=findViewById(R.id.imagemotor);

        txtlocator=findViewById(R.id.txtlocator);
        txtlocator.setTypeface(ttf3);

        txtlocatorview=findViewById(R.id.txtlocatorview);
        txtlocatorview.setTypeface(ttf3);

        txtmotor=findViewById(R.id.txtmotor);
        txtmotor.setTypeface(ttf3);

        txtdevicestatus=findViewById(R.id.txtdevicestatus);
        txtdevicestatus.setTypeface(ttf3);

        txtcalldevice=findViewById(R.id.txtcalldevice);
        txtcalldevice.setTypeface(ttf3);


        // Each value is written into both the Persian and the English view. devicephonenumber goes
        // to devicetelprimary, phonenumberprimary to devicetelsecond, phonenumberprimary2 to
        // devicphnenumber and phonenumberprimary3 to devicetelsecond3.
        devicemodeltxt.setText(devicemodel);
        devicemodeltxten.setText(devicemodel);
        devicenametxt.setText(devicename);
        devicenametxten.setText(devicename);
        deviceserialtxt.setText(deviceserial);
        deviceserialtxten.setText(deviceserial);
        devicetelprimary.setText(devicephonenumber);
        devicetelprimaryen.setText(devicephonenumber);
        devicetelsecond.setText(phonenumberprimary);
        devicetelseconden.setText(phonenumberprimary);
        devicphnenumber.setText(phonenumberprimary2);
        devicphnenumberen.setText(phonenumberprimary2);
        devicetelsecond3.setText(phonenumberprimary3);
        devicetelsecond3en.setText(phonenumberprimary3);

        // Asks the device for a location link. broadcastReceiver handles the reply under
        // "maplocation", where the first URL in it opens MapViewActivity.
        ripplelocation.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                try{
                    // Guard shared by all five buttons: a new command goes out only when no
                    // earlier one is waiting. Only a handled reply clears lastcommand, so if no
                    // reply comes, every button shows this warning until the activity is created
                    // again.
                    if (lastcommand.equals("")){
                        SmsManager smsManager =
                                SmsManager.getDefault();
                        // Only this delivery intent is passed, with no sent-status intent, so the
                        // toast appears when the network reports delivery, not when the SMS leaves
                        // the phone.
                        deliveredIntent = PendingIntent.getBroadcast(
                                ShowDevice.this, 0, new Intent(
                                        "SMS_DELIVERED_ACTION").putExtra("type","location"),
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        // Each click registers a new anonymous receiver for the delivery action in
                        // place of the previous command's, so one receiver listens, and it shows
                        // its toast only when the type matches.
                        if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                        ContextCompat.registerReceiver(ShowDevice.this, deliveredReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (intent.getExtras()!=null){
                                    if (intent.getExtras().containsKey("type")){
                                        String type=intent.getExtras().getString("type");
                                        if (type.equals("location")){
                                            if (language.equals("fa")){
                                                Toasty.success(ShowDevice.this, "دستور دریافت موقعیت با موفقیت ارسال شد", 50, true).show();
                                            }else {
                                                Toasty.success(ShowDevice.this, "Command Get Location Send Successfully", 50, true).show();
                                            }

                                        }
                                    }

                                }

                            }
                        }, new IntentFilter("SMS_DELIVERED_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
                        // lastcommand is set only after sendTextMessage returns. If sending
                        // throws, the catch shows the error and the state stays "", so the user
                        // can try again.
                        smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.GetLocationUrl(), null, deliveredIntent);
                        lastcommand="maplocation";


                    }else {
                        if (language.equals("fa")){
                            Toasty.warning(ShowDevice.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();
                        }else {
                            Toasty.warning(ShowDevice.this, "Last Command Not Finish", 50, true).show();

                        }
                    }
                }catch (Exception e){
                    // Any exception from building or sending the SMS ends up here, including a
                    // missing SMS permission; the toast adds the exception message, and
                    // lastcommand is left unchanged.
                    if (language.equals("fa")){
                        Toasty.error(ShowDevice.this, "این خطا در موقع ارسال رخ داده است\n"+e.getMessage(), 50, true).show();
                    }else {
                        Toasty.error(ShowDevice.this, "Error Sending Message :\n"+e.getMessage(), 50, true).show();

                    }

                }

            }
        });



        // Asks for the last known coordinates, which broadcastReceiver parses under "lastlocation"
        // and turns into an address. A21 models get the unsupported warning instead, matching the
        // disabled card set at the end of onCreate.
        ripplelocationview.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                try{
                    if (lastcommand.equals("")){

                        // The model check uses the upper-cased string, so "a21" is refused as
                        // well.
                        if (!devicemodel.toUpperCase().equals("A21")) {
                            SmsManager smsManager =
                                    SmsManager.getDefault();
                            deliveredIntent = PendingIntent.getBroadcast(
                                    ShowDevice.this, 0, new Intent(
                                            "SMS_DELIVERED_ACTION").putExtra("type", "lastlocation"),
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            ContextCompat.registerReceiver(ShowDevice.this, deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null) {
                                        if (intent.getExtras().containsKey("type")) {
                                            String type = intent.getExtras().getString("type");
                                            if (type.equals("lastlocation")) {
                                                if (language.equals("fa")) {
                                                    Toasty.success(ShowDevice.this, "دستور دریافت آدرس با موفقیت ارسال شد", 50, true).show();
                                                } else {
                                                    Toasty.success(ShowDevice.this, "Command Get Address Send Successfully", 50, true).show();
                                                }
                                            }
                                        }

                                    }

                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
                            // GetLastLocation supplies the command text for this model; the
                            // delivery toast appears only when the report still carries
                            // "lastlocation".
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.GetLastLocation(), null, deliveredIntent);
                            lastcommand = "lastlocation";
                        }else {
                            //this operation not supported by device
                            if (language.equals("fa")) {
                                Toasty.warning(ShowDevice.this, "این عملیات در این دستگاه پشتیبانی نمی شود", 50, true).show();
                            } else {
                                Toasty.warning(ShowDevice.this, "This Operation Not Supported By Device", 50, true).show();

                            }
                        }
                    }else {
                        if (language.equals("fa")){
                            Toasty.warning(ShowDevice.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();
                        }else {
                            Toasty.warning(ShowDevice.this, "Last Command Not Finish", 50, true).show();

                        }
                    }
                }catch (Exception e){
                    if (language.equals("fa")){
                        Toasty.error(ShowDevice.this, "این خطا در موقع ارسال رخ داده است\n"+e.getMessage(), 50, true).show();
                    }else {
                        Toasty.error(ShowDevice.this, "Error Sending Message :\n"+e.getMessage(), 50, true).show();

                    }

                }

            }
        });


        // Toggles the motor, on VT08 and VT05 models only. The stored state picks the command:
        // "on" sends MotorOff and "off" sends MotorOn, so a device with no stored row, which reads
        // as "on", first gets MotorOff. If GetStatusMotor returns "" after a database error,
        // neither branch runs and nothing is sent.
        ripplemotor.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                try{
                    if (lastcommand.equals("")){
                        if (devicemodel.toUpperCase().equals("VT08") || devicemodel.toUpperCase().equals("VT05")) {
                            SmsManager smsManager =
                                    SmsManager.getDefault();
                            // GetStatusMotor queries the database on each call; when this one is
                            // not "on", the else-if below runs a second query.
                            if (GetStatusMotor(iddevice).equals("on")) {
                                deliveredIntent = PendingIntent.getBroadcast(
                                        ShowDevice.this, 0, new Intent(
                                                "SMS_DELIVERED_ACTION").putExtra("type", "motoroff"),
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                                if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                                ContextCompat.registerReceiver(ShowDevice.this, deliveredReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if (intent.getExtras() != null) {
                                            if (intent.getExtras().containsKey("type")) {
                                                String type = intent.getExtras().getString("type");
                                                // The delivery receiver only switches the label and
                                                // icon to offer the opposite action.
                                                // UpdateStatusMotor toggles the stored state later,
                                                // when the device reply arrives, so a delivered
                                                // command with no reply leaves the stored state
                                                // unchanged.
                                                if (type.equals("motoroff")) {
                                                    if (language.equals("fa")) {
                                                        Toasty.success(ShowDevice.this, "دستور توقف موتور با موفقیت ارسال شد", 50, true).show();

                                                        txtmotor.setText("فعال کردن موتور");
                                                    } else {
                                                        Toasty.success(ShowDevice.this, "Command Stop Motor Send Successfully", 50, true).show();

                                                        txtmotor.setText("Start Motor");
                                                    }
                                                    imagemotor.setImageDrawable(ContextCompat.getDrawable(ShowDevice.this, R.drawable.ic_motoronico));

                                                }
                                            }

                                        }

                                    }
                                }, new IntentFilter("SMS_DELIVERED_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
                                // Example: stored state "on" sends MotorOff and sets lastcommand
                                // to "motoroff". Delivery changes the label to the start action,
                                // and the reply makes UpdateStatusMotor store "off", which the
                                // next click reads and answers with MotorOn.
                                smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.MotorOff(), null, deliveredIntent);
                                lastcommand = "motoroff";


                            } else if (GetStatusMotor(iddevice).equals("off")) {
                                deliveredIntent = PendingIntent.getBroadcast(
                                        ShowDevice.this, 0, new Intent(
                                                "SMS_DELIVERED_ACTION").putExtra("type", "motoron"),
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                                if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                                ContextCompat.registerReceiver(ShowDevice.this, deliveredReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if (intent.getExtras() != null) {
                                            if (intent.getExtras().containsKey("type")) {
                                                String type = intent.getExtras().getString("type");
                                                if (type.equals("motoron")) {
                                                    if (language.equals("fa")) {
                                                        Toasty.success(ShowDevice.this, "دستور فعال شدن موتور با موفقیت ارسال شد", 50, true).show();

                                                        txtmotor.setText("توقف موتور");
                                                    } else {
                                                        Toasty.success(ShowDevice.this, "Command Start Motor Send Successfully", 50, true).show();

                                                        txtmotor.setText("Stop Motor");
                                                    }
                                                    imagemotor.setImageDrawable(ContextCompat.getDrawable(ShowDevice.this, R.drawable.ic_motoroffico));

                                                }
                                            }

                                        }

                                    }
                                }, new IntentFilter("SMS_DELIVERED_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
                                // Mirror of the branch above: the delivery report sets the label
                                // to the stop action and swaps in the off icon.
                                smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.MotorOn(), null, deliveredIntent);
                                lastcommand = "motoron";

                            }
                        }else {
                            //this operation not supported by device
                            if (language.equals("fa")) {
                                Toasty.warning(ShowDevice.this, "این عملیات در این دستگاه پشتیبانی نمی شود", 50, true).show();
                            } else {
                                Toasty.warning(ShowDevice.this, "This Operation Not Supported By Device", 50, true).show();

                            }
                        }

                    }else {
                        if (language.equals("fa")){
                            Toasty.warning(ShowDevice.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();
                        }else {
                            Toasty.warning(ShowDevice.this, "Last Command Not Finish", 50, true).show();

                        }
                    }
                }catch (Exception e){
                    if (language.equals("fa")){
                        Toasty.error(ShowDevice.this, "این خطا در موقع ارسال رخ داده است\n"+e.getMessage(), 50, true).show();
                    }else {
                        Toasty.error(ShowDevice.this, "Error Sending Message :\n"+e.getMessage(), 50, true).show();

                    }
                }

            }
        });



        // Asks the device for its status, with no model check. broadcastReceiver shows the trimmed
        // reply text in the llconfirm overlay under "devicestatus".
        rippledevicestatus.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                try{
                    if (lastcommand.equals("")){
                        SmsManager smsManager =
                                SmsManager.getDefault();
                        deliveredIntent = PendingIntent.getBroadcast(
                                ShowDevice.this, 0, new Intent(
                                        "SMS_DELIVERED_ACTION").putExtra("type","devicestatus"),
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                        ContextCompat.registerReceiver(ShowDevice.this, deliveredReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (intent.getExtras()!=null){
                                    if (intent.getExtras().containsKey("type")){
                                        String type=intent.getExtras().getString("type");
                                        if (type.equals("devicestatus")){
                                            if (language.equals("fa")){
                                                Toasty.success(ShowDevice.this, "دستور دریافت وضعیت با موفقیت ارسال شد", 50, true).show();
                                            }else {
                                                Toasty.success(ShowDevice.this, "Command Get Status Sended Successfully", 50, true).show();

                                            }

                                        }
                                    }

                                }

                            }
                        }, new IntentFilter("SMS_DELIVERED_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
                        smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.GetStatusDevice(), null, deliveredIntent);
                        lastcommand="devicestatus";
                    }else {
                        if (language.equals("fa")){
                            Toasty.warning(ShowDevice.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();
                        }else {
                            Toasty.warning(ShowDevice.this, "Last Command Not Finish", 50, true).show();

                        }
                    }
                }catch (Exception e){
                    if (language.equals("fa")){
                        Toasty.error(ShowDevice.this, "این خطا در موقع ارسال رخ داده است\n"+e.getMessage(), 50, true).show();
                    }else {
                        Toasty.error(ShowDevice.this, "Error Sending Message :\n"+e.getMessage(), 50, true).show();

                    }
                }

            }
        });

        // Opens the dialer with the device number, so the user still confirms the call and no call
        // permission is needed here. It sends no SMS and sets no lastcommand, yet it is still
        // blocked while a command waits; VT05 models get the unsupported warning.
        rippledevicecall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                try{
                    if (lastcommand.equals("")){
                        if(!devicemodel.toUpperCase().equals("VT05")) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + devicephonenumber));
                            startActivity(callIntent);
                        }else {
                            //this operation not supported by device
                            if (language.equals("fa")) {
                                Toasty.warning(ShowDevice.this, "این عملیات در این دستگاه پشتیبانی نمی شود", 50, true).show();
                            } else {
                                Toasty.warning(ShowDevice.this, "This Operation Not Supported By Device", 50, true).show();

                            }
                        }

                    }else {
                        if (language.equals("fa")){
                            Toasty.warning(ShowDevice.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();
                        }else {
                            Toasty.warning(ShowDevice.this, "Last Command Not Finish", 50, true).show();

                        }
                    }
                }catch (Exception e){
                    // Errors here come from starting the dialer, for instance when no app handles
                    // ACTION_DIAL, though the toast uses the same sending-error wording.
                    if (language.equals("fa")){
                        Toasty.error(ShowDevice.this, "این خطا در موقع ارسال رخ داده است\n"+e.getMessage(), 50, true).show();
                    }else {
                        Toasty.error(ShowDevice.this, "Error Sending Message :\n"+e.getMessage(), 50, true).show();

                    }
                }

            }
        });

        // The preference is read again to lay out the screen; it gives the same language as the
        // font choice above.
        if (sharedPrefs.contains("language")){
            if (sharedPrefs.getString("language","").equals("fa")){
                toolbaren.setVisibility(View.GONE);
                maincarden.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                maincard.setVisibility(View.VISIBLE);
                language="fa";


            }else {
                language="en";
                toolbaren.setVisibility(View.VISIBLE);
                maincarden.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                maincard.setVisibility(View.GONE);
                // The Persian card and toolbar are GONE in English, so the location block and the
                // main container are re-anchored below the English card and toolbar to take their
                // places in the layout.
                ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams)shadowlocation.getLayoutParams();
                layoutParams.topToBottom=R.id.maincarden;
                shadowlocation.setLayoutParams(layoutParams);
                ConstraintLayout.LayoutParams layoutParams2=(ConstraintLayout.LayoutParams)llmain.getLayoutParams();
                layoutParams2.topToBottom=R.id.toolbaren;
                llmain.setLayoutParams(layoutParams2);
                // English labels. For VT08 and VT05 the motor label set here is replaced below by
                // one based on the stored motor state.
                txtlocator.setText("Get Location Link");
                txtmotor.setText("Stop Motor");
                txtlocatorview.setText("View Last Location");
                txtdevicestatus.setText("Get Device Status");
                txtcalldevice.setText("Call Device");
                txtadddconfirm.setText("OK");

            }

        }else {
            language="fa";
            toolbaren.setVisibility(View.GONE);
            maincarden.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            maincard.setVisibility(View.VISIBLE);
        }

        // Card backgrounds follow what each model supports, by the same rules the click handlers
        // check. VT08 enables all five; VT05 disables calling; VT03 and VT03+ disable the motor;
        // A21 disables the last location and the motor. Any other model keeps the layout's default
        // backgrounds.
        if (devicemodel.toUpperCase().equals("VT08")){
            locationlink.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            locationview.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            motoronoff.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            devicestatus.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            calldevice.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            // The label offers the opposite of the stored state. "off" shows the start action with
            // the on icon, while "on", a missing row or a database error ("") shows the stop
            // action.
            if (GetStatusMotor(iddevice).equals("off")) {
                if (language.equals("fa")){
                    txtmotor.setText("فعال کردن موتور");
                }else {
                    txtmotor.setText("Start Motor");
                }

                imagemotor.setImageDrawable(ContextCompat.getDrawable(ShowDevice.this, R.drawable.ic_motoronico));
            }else {
                if (language.equals("fa")){
                    txtmotor.setText("توقف موتور");
                }else {
                    txtmotor.setText("Stop Motor");
                }
                imagemotor.setImageDrawable(ContextCompat.getDrawable(ShowDevice.this, R.drawable.ic_motoroffico));

            }
        }else if (devicemodel.toUpperCase().equals("VT05")){
            locationlink.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            locationview.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            motoronoff.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            devicestatus.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            calldevice.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmindisable));
            if (GetStatusMotor(iddevice).equals("off")) {
                if (language.equals("fa")){
                    txtmotor.setText("فعال کردن موتور");
                }else {
                    txtmotor.setText("Start Motor");
                }
                imagemotor.setImageDrawable(ContextCompat.getDrawable(ShowDevice.this, R.drawable.ic_motoronico));
            }else {
                if (language.equals("fa")){
                    txtmotor.setText("توقف موتور");
                }else {
                    txtmotor.setText("Stop Motor");
                }
                imagemotor.setImageDrawable(ContextCompat.getDrawable(ShowDevice.this, R.drawable.ic_motoroffico));

            }
        }else if (devicemodel.toUpperCase().equals("VT03+")||devicemodel.toUpperCase().equals("VT03")){
            locationlink.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            locationview.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            motoronoff.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmindisable));
            devicestatus.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            calldevice.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
        }else if (devicemodel.toUpperCase().equals("A21")){
            locationlink.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            locationview.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmindisable));
            motoronoff.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmindisable));
            devicestatus.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
            calldevice.setBackground(ContextCompat.getDrawable(ShowDevice.this,R.drawable.cardmin));
        }
    }
    /**
     * Returns the first URL-like substring of input, or "" when there is none or input is empty; a
     * null input throws, which the caller's catch handles. The scheme, matched in any case, must
     * be http, https, ftp, gopher, telnet or file. It is followed by a colon and then one or more
     * "//" pairs or single backslashes.
     */
    public static String extractUrls(String input)
    {
        String pattern = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

        // An empty input returns "" without compiling the pattern; otherwise the pattern is
        // compiled anew on each call.
        if (!input.equals(""))
        {
            Pattern r = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher m = r.matcher(input);
            // find() scans from the start, so only the first match counts and later links are
            // ignored.
            if (m.find( )) {
                return input.substring(m.start(0),m.end(0));
            }else {
                return "";
            }

        }
        return "";
    }

    /**
     * Reads the stored motor state for the device. It returns "on" when no row or no state is
     * stored yet and "" after a database error, which callers treat as neither state.
     */
    public String GetStatusMotor(int iddevice){
        String status="";
        try {
            // Rows are matched on the iddevce column, and only the first row is read.
            List<DeviceSettingTable> lstsettingdevice= DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class).queryBuilder().where().eq("iddevce",iddevice).query();
            if (lstsettingdevice.size()>0 && !lstsettingdevice.get(0).getMotorstatus().equals("")){
                status=lstsettingdevice.get(0).getMotorstatus();
            }else {
                status="on";

            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(ShowDevice.this, "خطای زیر رخ داده است :\n" +e.getMessage(), 50, true).show();
            } else {
                Toasty.error(ShowDevice.this, "Error Message :\n"+e.getMessage(), 50, true).show();

            }
            status="";


        }

        return status;
    }

    /**
     * Flips the stored motor state after a device reply: "off" becomes "on", and any other value,
     * including "on" or "", becomes "off". With no row yet, it creates one with motor "off" and
     * the other settings empty, which matches GetStatusMotor reading a missing row as "on". A
     * database error shows a toast and leaves the state unchanged.
     */
    public void UpdateStatusMotor(int iddevice){
        try {
            // Same lookup as GetStatusMotor: the first row whose iddevce equals the id.
            List<DeviceSettingTable> lstsettingdevice= DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class).queryBuilder().where().eq("iddevce",iddevice).query();
            if (lstsettingdevice.size()>0){
                if (lstsettingdevice.get(0).getMotorstatus().equals("off")){
                    lstsettingdevice.get(0).setMotorstatus("on");
                }else {
                    lstsettingdevice.get(0).setMotorstatus("off");
                }
                // createOrUpdate writes the changed first row back through the helper.
                dbHelperOrm.createOrUpdate(lstsettingdevice.get(0));
            }else {
                // Example: a device with no row reads as "on", so the first motor click sends
                // MotorOff. Its reply lands here and stores "off", and the next read offers the
                // start action.
                DeviceSettingTable table=new DeviceSettingTable();
                table.setIddevce(iddevice);
                table.setMotorstatus("off");
                // The other settings start as empty strings, not null.
                table.setPoweralarm("");
                table.setSpeakerdevice("");
                table.setSwitchalarm("");
                table.setTimesend("");
                dbHelperOrm.createOrUpdate(table);
            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(ShowDevice.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(ShowDevice.this, "Error Message :\n" + e.getMessage(), 50, true).show();

            }
        }
    }
    /**
     * Looks up a street address for the coordinates and shows it in the llconfirm overlay. Each
     * call builds its own OkHttp client and Retrofit instance. The call runs asynchronously
     * through enqueue, and on Android, Retrofit delivers the callbacks on the main thread, so they
     * can touch views directly.
     */
    public void GetAddressFromGeoLocation(double latitude,double longitude){
        // Timeouts: 60 seconds to connect and 70 seconds each for writing and reading; when one is
        // exceeded, the call ends in onFailure.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(70, TimeUnit.SECONDS)
                .readTimeout(70, TimeUnit.SECONDS)
                .build();

        // The base URL comes from the "geoapibaseurl" preference, with a built-in default, and
        // Retrofit requires it to end with "/". The scalars converter is added first, so plain
        // string types are read as text, and other types such as GeoAddress fall through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sharedPrefs.getString("geoapibaseurl", "https://api.neshan.org/v2/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        IrSmartGeoLocationApi geoLocationIrsmartApi = retrofit.create(IrSmartGeoLocationApi.class);
        // Latitude first, then longitude, in the order the reply parser passes them.
        Call<GeoAddress> call1=geoLocationIrsmartApi.GetAddressFromLatLong(latitude,longitude);
        call1.enqueue(new Callback<GeoAddress>() {
            @Override

            public void onResponse(Call<GeoAddress> call, Response<GeoAddress> response) {
                // Unsuccessful HTTP responses are dropped with no message; only network or
                // conversion failures reach onFailure.
                if (response.isSuccessful()){
                    String formatted_address = response.body().formatted_address;
                    txtconfirm.setText(formatted_address);
                    llconfirm.setVisibility(View.VISIBLE);



                }

            }

            @Override
            public void onFailure(Call<GeoAddress> call, Throwable t) {
                // t.getMessage() can be null, in which case the toast text ends in "null".
                if (language.equals("fa")) {
                    Toasty.error(ShowDevice.this, "خطای زیر رخ داده است :\n" + t.getMessage(), 50, true).show();
                } else {
                    Toasty.error(ShowDevice.this, "Error Message :\n" + t.getMessage(), 50, true).show();

                }

            }
        });


    }
    /**
     * Receives app-internal broadcasts on the IRSMART_MSG_FROM_DEVICE action. A msgfromdevice
     * extra is a device reply, handled according to lastcommand; a reply that arrives while
     * lastcommand is "" is ignored. A broadcast without msgfromdevice but with a type extra shows
     * the same delivery toasts as the receivers registered for each command.
     */
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras()!=null){
                if (intent.getExtras().containsKey("msgfromdevice")){
                    String msgfromdevice=intent.getExtras().getString("msgfromdevice");
                    // Link reply: when it holds a URL, MapViewActivity opens with it and the state
                    // clears. When it holds none, nothing happens and lastcommand stays
                    // "maplocation", so the next reply is tried again.
                    if (lastcommand.equals("maplocation")){
                        try {
                            if (!extractUrls(msgfromdevice).equals("")) {

                                String url = extractUrls(msgfromdevice).trim();

                                // MapViewActivity gets the link under the "mapurl" extra.
                                Intent intent1=new Intent(ShowDevice.this,MapViewActivity.class);
                                intent1.putExtra("mapurl",url);
                                startActivity(intent1);
                                lastcommand="";
                            }
                        }catch (Exception e){
                            if (language.equals("fa")) {
                                Toasty.error(ShowDevice.this, "دریافت موقعیت با خطا مواجه شد دوباره تلاش کنید", 50, true).show();
                            } else {
                                Toasty.error(ShowDevice.this, "Get Location Error . Please Try Again Later", 50, true).show();

                            }
                        }

                    }else if (lastcommand.equals("lastlocation")){

                        try {
                            // Expects a reply shaped like "Lat:35.7 N, Lon:51.4 E". The first
                            // comma-separated part gives "Lat:35.7 N", and the text after its
                            // first colon is "35.7 N". The replaceAll then drops whitespace, '+',
                            // letters and colons, leaving "35.7"; the second part gives "51.4" the
                            // same way, and a minus sign survives.
                            String lattxt = msgfromdevice.split(",")[0].split(":")[1].trim();
                            String longtxt = msgfromdevice.split(",")[1].split(":")[1].trim();
                            String latitudetxt = lattxt.replaceAll("[\\s+a-zA-Z :]", "");
                            String longitudetxt = longtxt.replaceAll("[\\s+a-zA-Z :]", "");
                            // A missing comma or colon raises an index error, and non-numeric text
                            // a NumberFormatException. Both go to the catch, which keeps
                            // lastcommand, so a later reply is parsed again. Once the coordinates
                            // parse, the state clears before the address request finishes.
                            GetAddressFromGeoLocation(Double.parseDouble(latitudetxt), Double.parseDouble(longitudetxt));
                            lastcommand = "";
                        }catch (Exception e){
                            if (language.equals("fa")) {
                                Toasty.error(ShowDevice.this, "دریافت آدرس با خطا مواجه شد دوباره تلاش کنید", 50, true).show();
                            } else {
                                Toasty.error(ShowDevice.this, "Get Address Error . Please Try Again Later", 50, true).show();

                            }
                        }

                    }else if (lastcommand.equals("motoroff")){
                        // Both motor replies only toggle the stored state. The reply text is not
                        // checked, so any message that arrives while a motor command waits counts
                        // as confirmation.
                        UpdateStatusMotor(iddevice);
                        lastcommand="";

                    }else if (lastcommand.equals("motoron")){
                        UpdateStatusMotor(iddevice);
                        lastcommand="";

                    }else if (lastcommand.equals("devicestatus")){
                        // The status reply is shown as it is, apart from trimming.
                        txtconfirm.setText(msgfromdevice.trim());
                        llconfirm.setVisibility(View.VISIBLE);
                        lastcommand="";

                    }
                }else if (intent.getExtras().containsKey("type")){
                    // Reached only for broadcasts with no msgfromdevice extra; a type matching
                    // none of the five commands does nothing.
                    String type=intent.getExtras().getString("type");
                    if (type.equals("location")){
                        if (language.equals("fa")){
                            Toasty.success(ShowDevice.this, "دستور دریافت موقعیت با موفقیت ارسال شد", 50, true).show();
                        }else {
                            Toasty.success(ShowDevice.this, "Command Get Location Send Successfully", 50, true).show();

                        }

                    }else  if (type.equals("lastlocation")){
                        if (language.equals("fa")) {
                            Toasty.success(ShowDevice.this, "دستور دریافت آدرس با موفقیت ارسال شد", 50, true).show();
                        } else {
                            Toasty.success(ShowDevice.this, "Command Get Address Send Successfully", 50, true).show();

                        }
                    }else if (type.equals("motoroff")){
                        if (language.equals("fa")) {
                            Toasty.success(ShowDevice.this, "دستور توقف موتور با موفقیت ارسال شد", 50, true).show();
                        } else {
                            Toasty.success(ShowDevice.this, "Command Stop Motor Send Successfully", 50, true).show();

                        }


                    }else if (type.equals("motoron")){
                        if (language.equals("fa")) {
                            Toasty.success(ShowDevice.this, "دستور فعال شدن موتور با موفقیت ارسال شد", 50, true).show();
                        } else {
                            Toasty.success(ShowDevice.this, "Command Start Motor Send Successfully", 50, true).show();

                        }


                    }else if (type.equals("devicestatus")){
                        if (language.equals("fa")) {
                            Toasty.success(ShowDevice.this, "دستور دریافت وضعیت با موفقیت ارسال شد", 50, true).show();
                        } else {
                            Toasty.success(ShowDevice.this, "Command Get Status Sended Successfully", 50, true).show();

                        }


                    }

                }

            }


        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reply receiver, and the delivery receiver of the last command sent, if any.
        unregisterReceiver(broadcastReceiver);
        if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
        // The ORM helper closes last, after both receivers are unregistered, so no reply handling
        // can reach the database once it is closed.
        dbHelperOrm.close();

    }
}
