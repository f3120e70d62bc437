/*
 * Shows and changes the settings of a tracker that is controlled by SMS, using a Persian or an
 * English layout chosen from a saved language preference. The starting intent supplies the device
 * id, phone number and model. The model decides which setting rows are visible and which stored
 * values from DeviceSettingTable fill the switches and the send-time label. Each switch flip or
 * confirm tap texts a command built by DeviceCommand and registers a receiver for the delivery
 * report. Only when that report arrives is the new value written to the table. The lastcommand
 * field lets just one command be outstanding at a time.
 */
package ir.welbetro;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lihang.ShadowLayout;

import es.dmoral.toasty.Toasty;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceSettingTable;
import ir.welbetro.CommandParserDevice.DeviceCommand;

import java.sql.SQLException;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    /**
     * Typefaces picked in onCreate from the language. ttf1 is applied to titles and row labels,
     * and ttf3 to values, inputs, radio buttons and the confirm text, so changing a font for one
     * language means changing the matching branch in onCreate.
     */
    Typeface ttf1, ttf2, ttf3;
    /**
     * Each label exists twice: once in the Persian layout and once, with the en suffix, in the
     * English layout. Both copies get fonts in onCreate even though only one layout is ever shown.
     */
    TextView txttitle, txttitleen;
    TextView txtalarmstatus, txtalarmstatusen;
    TextView txtalarmspower, txtalarmspoweren;
    TextView txtschocksensor, txtschocksensoren;
    TextView txttimersend, txttimersenden;
    /**
     * timersend is looked up twice in onCreate. After the language-dependent binding it points at
     * whichever of these two views belongs to the visible layout, so the delivery receivers and
     * the stored-value loading always write to the label the user sees.
     */
    TextView timersend, timersenden;
    /**
     * Input in the shared confirm panel where a manual send time in seconds is typed. It is
     * disabled and takes no keyboard while the auto radio button is checked. Its text is read when
     * the command is sent, and that text is stored when the delivery report arrives.
     */
    AppCompatEditText edittimersend;
    TextView txtspeaker, txtspeakeren;

    /**
     * Rows of the settings list. onCreate binds them to the Persian or the English rows depending
     * on the language, and the device model then hides the rows that do not apply.
     */
    ConstraintLayout crow1, crow2, crow3, crow4, crow5;

    ConstraintLayout crow1en, crow2en, crow3en, crow4en, crow5en;
    /**
     * btnconfim sends the send-time command. llconfirm is the panel that holds it: a tap on the
     * send-time label shows it, and it is hidden either by a tap on the panel itself or right
     * after a command is sent.
     */
    ConstraintLayout btnconfim, llconfirm;

    /**
     * Private preferences file irsmartsetting. Only its language key is read in this class.
     */
    SharedPreferences sharedPrefs;

    /**
     * Device identity copied from the starting intent's extras. devicemodel chooses which rows are
     * visible, which send-time range applies and whether auto mode is allowed, and it is compared
     * case-insensitively everywhere. devicephonenumber is the destination of every SMS.
     */
    String devicename = "", devicemodel = "", deviceserial = "";
    String devicephonenumber = "";
    String phonenumberprimary = "", phonenumberprimary2 = "", phonenumberprimary3 = "";
    // Command sent by SMS whose delivery report is still pending; empty when none is pending
    String lastcommand = "";
    /**
     * Helper whose connection source feeds the DAO built in each query and update method below,
     * and whose createOrUpdate writes the rows.
     */
    DbHelperOrm dbHelperOrm;
    /**
     * Builds the SMS text of each command for the device model. It is created only when every
     * required extra is present, and every send path calls it.
     */
    DeviceCommand deviceCommand;
    /**
     * Id of the device whose settings row is read and written. It is matched against the iddevce
     * column, and it stays 0 when the extras are missing.
     */
    int iddevice = 0;
    /**
     * Either fa or en. It is set once in onCreate and read by every toast, label and hint to
     * choose its text, including inside receivers that run later.
     */
    String language = "fa";
    /**
     * Delivery PendingIntent of the most recent command. Every send uses request code 0 and the
     * same action string, so FLAG_UPDATE_CURRENT yields the same PendingIntent each time with its
     * type extra replaced by the latest command's tag.
     */
    PendingIntent deliveredIntent;
    /**
     * Receiver of the delivery report of the most recent command. Each send unregisters the one
     * before, and onDestroy unregisters the last.
     */
    BroadcastReceiver deliveredReceiver;
    /**
     * Switches that onCreate binds to the Persian or the English copies depending on the language.
     * Their change listeners send the on and off commands, and the stored state is written only
     * after delivery.
     */
    SwitchCompat swalarmstatus, swalarmpower, swshocksensor, swspeaker;

    SwitchCompat swalarmstatusen, swalarmpoweren, swshocksensoren, swspeakeren;
    View line1, line2, line3;
    View line1en, line2en, line3en;

    /**
     * Back buttons of the two toolbars. Both simply finish the activity.
     */
    LinearLayout llback, llbacken;
    ShadowLayout shadowlocation;
    ConstraintLayout llmain, llmainsetting, llmainsettingen;
    ConstraintLayout toolbar, toolbaren;
    /**
     * Chooses between auto and manual send time. Its change listener toggles the number field. The
     * confirm handler reads rauto directly at click time.
     */
    RadioGroup typesender;
    RadioButton rauto, rmanual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout contains both the Persian and the English toolbar and settings list. onCreate
        // hides one set and re-anchors the main content under the other.
        setContentView(R.layout.activity_setting);
        // If the language key is missing, the Persian fonts and the fa language are used, the same
        // as when the stored value is fa.
        sharedPrefs = getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        if (sharedPrefs.contains("language")) {

            // This local shadows the language field. The field itself is assigned explicitly in
            // each branch below.
            String language = sharedPrefs.getString("language", "");
            if (language.equals("fa")) {
                ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
                this.language = "fa";
            } else {
                ttf1 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                ttf2 = Typeface.createFromAsset(getAssets(), "plight.otf");
                ttf3 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                this.language = "en";
            }
        } else {
            ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
            ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
            ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            this.language = "fa";

        }

        // Fonts are applied to both language copies of each label. Only the copy in the visible
        // layout matters, but the hidden one is inflated too.
        txttitle = findViewById(R.id.txttitle);
        txttitleen = findViewById(R.id.txttitleen);

        txttitle.setTypeface(ttf1);
        txttitleen.setTypeface(ttf1);

        txtalarmstatus = findViewById(R.id.txtalarmstatus);
        txtalarmstatusen = findViewById(R.id.txtalarmstatusen);

        txtalarmstatus.setTypeface(ttf1);
        txtalarmstatusen.setTypeface(ttf1);

        txtalarmspower = findViewById(R.id.txtalarmspower);
        txtalarmspoweren = findViewById(R.id.txtalarmspoweren);

        txtalarmspower.setTypeface(ttf1);
        txtalarmspoweren.setTypeface(ttf1);

        txtschocksensor = findViewById(R.id.txtschocksensor);
        txtschocksensoren = findViewById(R.id.txtschocksensoren);

        txtschocksensor.setTypeface(ttf1);
        txtschocksensoren.setTypeface(ttf1);

        txttimersend = findViewById(R.id.txttimersend);
        txttimersenden = findViewById(R.id.txttimersenden);

        txttimersend.setTypeface(ttf1);
        txttimersenden.setTypeface(ttf1);

        // Value labels use ttf3. This is the only assignment of timersenden. timersend is
        // reassigned later to the copy in the visible layout.
        timersend = findViewById(R.id.timersend);
        timersenden = findViewById(R.id.timersenden);

        timersend.setTypeface(ttf3);
        timersenden.setTypeface(ttf3);

        txtspeaker = findViewById(R.id.txtspeaker);
        txtspeakeren = findViewById(R.id.txtspeakeren);

        txtspeaker.setTypeface(ttf3);
        txtspeakeren.setTypeface(ttf3);

        toolbar = findViewById(R.id.toolbar);
        toolbaren = findViewById(R.id.toolbaren);
        llmainsetting = findViewById(R.id.llmainsetting);
        llmainsettingen = findViewById(R.id.llmainsettingen);
        llmain = findViewById(R.id.llmain);
        // Created here, before the model-specific loading further down calls
        // GetSettingForModelDevice, which needs its connection source.
        dbHelperOrm = new DbHelperOrm(this);
        // Persian branch: constrains llmain's top to the Persian toolbar and hides the English
        // toolbar and settings list. The confirm panel views are single shared views, so this
        // branch only applies fonts and keeps the layout's own texts.
        if (this.language.equals("fa")) {
            // Changing topToBottom on the existing params has no effect until setLayoutParams
            // hands them back to the view, which requests a new layout pass.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.llmain.getLayoutParams();
            layoutParams.topToBottom = R.id.toolbar;
            llmain.setLayoutParams(layoutParams);
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            llmainsettingen.setVisibility(View.GONE);
            llmainsetting.setVisibility(View.VISIBLE);
            txtadddconfirm = findViewById(R.id.txtadddconfirm);
            txtadddconfirm.setTypeface(ttf3);
            edittimersend = findViewById(R.id.edittimersend);
            edittimersend.setTypeface(ttf3);
            typesender = findViewById(R.id.typesender);
            rauto = findViewById(R.id.rauto);
            rauto.setTypeface(ttf3);
            rmanual = findViewById(R.id.rmanual);
            rmanual.setTypeface(ttf3);


        } else {
            // English branch: the same swap with the English toolbar. The shared confirm panel
            // also gets its English button text, hint and radio labels, and the manual radio
            // button is forced left to right.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.llmain.getLayoutParams();
            layoutParams.topToBottom = R.id.toolbaren;
            llmain.setLayoutParams(layoutParams);
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            llmainsettingen.setVisibility(View.VISIBLE);
            llmainsetting.setVisibility(View.GONE);
            txtadddconfirm = findViewById(R.id.txtadddconfirm);
            txtadddconfirm.setTypeface(ttf3);
            txtadddconfirm.setText("Set Time");
            edittimersend = findViewById(R.id.edittimersend);
            edittimersend.setTypeface(ttf3);
            edittimersend.setHint("Send Time");
            typesender = findViewById(R.id.typesender);
            rauto = findViewById(R.id.rauto);
            rauto.setTypeface(ttf3);
            rauto.setText("Auto");
            rmanual = findViewById(R.id.rmanual);
            rmanual.setTypeface(ttf3);
            rmanual.setText("Manual");
            rmanual.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
        // Checking auto disables the field and sets TYPE_NULL so no keyboard opens. Checking
        // manual re-enables it with a digits keyboard. The listener fires only on a change, so the
        // field's first state comes from the layout.
        typesender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rauto) {
                    edittimersend.setEnabled(false);
                    edittimersend.setInputType(InputType.TYPE_NULL);
                } else {
                    edittimersend.setEnabled(true);
                    edittimersend.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        });
        llconfirm = findViewById(R.id.llconfirm);
        btnconfim = findViewById(R.id.btnconfim);
        // Confirm handler. Auto mode is sent only for VT03 and VT03+ and warns for any other
        // model. Manual mode needs a non-empty number within the model's range. In every sending
        // path the SMS goes out only while lastcommand is empty.
        btnconfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is taken from the radio button at click time. No chosen mode is stored,
                // so reopening the screen starts from the layout's default selection.
                if (rauto.isChecked()) {
                    // toUpperCase makes the model check case-insensitive, so vt03 and VT03+ both
                    // match. VT08, A21 and unknown models fall to the warning below.
                    if ((devicemodel.toUpperCase().equals("VT03") || devicemodel.toUpperCase().equals("VT03+"))) {
                        try {
                            // lastcommand is empty only after the previous command's delivery
                            // report has been handled, so this check keeps a single command in
                            // flight at a time.
                            if (lastcommand.equals("")) {
                                SmsManager smsManager;
                                smsManager = SmsManager.getDefault();
                                // The type extra tags the broadcast so that only the receiver
                                // registered for this command reacts. The receiver of the previous
                                // command is unregistered first.
                                deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                        new Intent("SMS_DELIVERED_ACTION").putExtra("type", "timersendauto"), PendingIntent.FLAG_UPDATE_CURRENT);
                                // Registered before the SMS is sent, so the delivery report cannot
                                // arrive before a receiver is listening. Receiving the broadcast
                                // with the matching tag is treated as the tracker having received
                                // the command.
                                if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                                registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        // The getExtras null check and the containsKey check keep
                                        // a broadcast of this action that carries no type from
                                        // reaching getString(...).equals.
                                        if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("timersendauto")) {
                                            // Clearing lastcommand first lets the user send the
                                            // next command right away, even if the database write
                                            // below fails.
                                            lastcommand = "";
                                            // Stores auto for the device before the label changes.
                                            // By the time a report arrives onCreate has finished,
                                            // so timersend already refers to the visible label.
                                            UpdateTimerSend(iddevice, "auto");
                                            if (language.equals("fa")) {
                                                Toasty.success(SettingActivity.this, "زمان ارسال با موفقیت خودکار تعیین شد", 50, true).show();

                                                timersend.setText("خودکار");
                                            } else {
                                                Toasty.success(SettingActivity.this, "Send Time Is Set To Automatically", 50, true).show();

                                                timersend.setText("Auto");
                                            }
                                        }
                                    }
                                }, new IntentFilter("SMS_DELIVERED_ACTION"));
                                // Only the delivery PendingIntent is passed. The sent argument is
                                // null, so a failure to send from the phone gives no callback
                                // here, and only a delivery report clears lastcommand.
                                smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.AutoTimerSendLocation(), null, deliveredIntent);
                                // Set after sendTextMessage, so if that call throws, lastcommand
                                // stays empty and the user may try again at once.
                                lastcommand = "timersendauto";
                                // The panel closes as soon as the SMS is handed off, not when
                                // delivery is confirmed.
                                llconfirm.setVisibility(View.GONE);

                            } else {
                                // Reached while an earlier command still has no delivery report.
                                // Nothing is sent and no receiver is registered.
                                if (language.equals("fa")) {
                                    Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                                } else {
                                    Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                                }
                            }

                        } catch (Exception e) {
                            // Any exception thrown while building or sending the message is shown
                            // with its message text. lastcommand and the stored settings stay
                            // unchanged.
                            if (language.equals("fa")) {
                                Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                            } else {
                                Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                            }
                        }
                    } else {
                        // Auto send time is only offered for VT03 and VT03+, so other models get a
                        // warning and no SMS.
                        if (language.equals("fa")) {
                            Toasty.warning(SettingActivity.this, "این عملیات در این دستگاه پشتیبانی نمی شود", 50, true).show();

                        } else {
                            Toasty.warning(SettingActivity.this, "This Operation Not Supported By Device", 50, true).show();

                        }
                    }

                } else {
                    // Manual mode. An empty field skips straight to the error toast at the end.
                    // Otherwise the text is parsed as whole seconds for the range check.
                    if (!edittimersend.getText().toString().equals("")) {
                        if (devicemodel.toUpperCase().equals("VT03") || devicemodel.toUpperCase().equals("VT03+")) {
                            // VT03 and VT03+ accept 10 to 1440 seconds inclusive. For example, 5
                            // or 1500 only shows the warning, while 600 passes to the send below.
                            // The parse happens outside the try block that guards the send, so it
                            // reads a double: digits too many for an int fail the range check.
                            if (Double.parseDouble(edittimersend.getText().toString()) < 10 || Double.parseDouble(edittimersend.getText().toString()) > 1440) {
                                if (language.equals("fa")) {
                                    Toasty.warning(SettingActivity.this, "زمان ارسال می تواند بین 10 تا 1440 ثانیه باشد", 50, true).show();

                                } else {
                                    Toasty.warning(SettingActivity.this, "Send Time Must Between 10 To 1440 Seconds", 50, true).show();

                                }
                            } else {
                                try {
                                    if (lastcommand.equals("")) {
                                        SmsManager smsManager;
                                        smsManager = SmsManager.getDefault();
                                        // Uses the same timersendmanual tag as the other models'
                                        // manual path. Only one command can be pending, so the two
                                        // never overlap.
                                        deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                                new Intent("SMS_DELIVERED_ACTION").putExtra("type", "timersendmanual"), PendingIntent.FLAG_UPDATE_CURRENT);
                                        // On a matching report the text sent is stored and
                                        // shown, whatever the field holds by then.
                                        String senttime = edittimersend.getText().toString();
                                        if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                                        registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                            @Override
                                            public void onReceive(Context context, Intent intent) {
                                                if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("timersendmanual")) {
                                                    if (language.equals("fa")) {
                                                        Toasty.success(SettingActivity.this, "زمان ارسال با موفقیت دستی تعیین شد", 50, true).show();

                                                    } else {
                                                        Toasty.success(SettingActivity.this, "Send Time Is Set To Manually", 50, true).show();

                                                    }
                                                    lastcommand = "";
                                                    // The send time is stored as text, for example 600,
                                                    // which the loading code in onCreate shows as is
                                                    // because it is neither auto nor empty.
                                                    UpdateTimerSend(iddevice, senttime);
                                                    timersend.setText(senttime);
                                                }
                                            }
                                        }, new IntentFilter("SMS_DELIVERED_ACTION"));
                                        // The parsed seconds are passed to deviceCommand, which
                                        // turns them into the model's command text. The text is
                                        // parsed again here rather than reusing the checked value.
                                        smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.SetTimerSendLocation(Integer.parseInt(edittimersend.getText().toString())), null, deliveredIntent);
                                        lastcommand = "timersendmanual";
                                        llconfirm.setVisibility(View.GONE);

                                    } else {
                                        if (language.equals("fa")) {
                                            Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                                        } else {
                                            Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                                        }
                                    }

                                } catch (Exception e) {
                                    if (language.equals("fa")) {
                                        Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                                    } else {
                                        Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                                    }
                                }
                            }
                        } else {
                            // Every model other than VT03 and VT03+ accepts 10 to 86400 seconds.
                            // For example, 9 warns, 3600 is sent, and 86401 warns.
                            if (Double.parseDouble(edittimersend.getText().toString()) < 10 || Double.parseDouble(edittimersend.getText().toString()) > 86400) {
                                if (language.equals("fa")) {
                                    Toasty.warning(SettingActivity.this, "زمان ارسال می تواند بین 10 تا 86400 ثانیه باشد", 50, true).show();

                                } else {
                                    Toasty.warning(SettingActivity.this, "Send Time Must Between 10 To 86400 Seconds", 50, true).show();

                                }
                            } else {
                                try {
                                    if (lastcommand.equals("")) {
                                        SmsManager smsManager;
                                        smsManager = SmsManager.getDefault();
                                        // Same send flow as the VT03 path. Only the accepted range
                                        // differs, and deviceCommand builds the text for this
                                        // model.
                                        deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                                new Intent("SMS_DELIVERED_ACTION").putExtra("type", "timersendmanual"), PendingIntent.FLAG_UPDATE_CURRENT);
                                        String senttime = edittimersend.getText().toString();
                                        if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                                        registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                            @Override
                                            public void onReceive(Context context, Intent intent) {
                                                if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("timersendmanual")) {
                                                    if (language.equals("fa")) {
                                                        Toasty.success(SettingActivity.this, "زمان ارسال با موفقیت دستی تعیین شد", 50, true).show();

                                                    } else {
                                                        Toasty.success(SettingActivity.this, "Send Time Is Set To Manually", 50, true).show();

                                                    }
                                                    lastcommand = "";
                                                    // As in the VT03 path, the text sent is stored
                                                    // and shown.
                                                    UpdateTimerSend(iddevice, senttime);
                                                    timersend.setText(senttime);
                                                }
                                            }
                                        }, new IntentFilter("SMS_DELIVERED_ACTION"));
                                        smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.SetTimerSendLocation(Integer.parseInt(edittimersend.getText().toString())), null, deliveredIntent);
                                        lastcommand = "timersendmanual";
                                        llconfirm.setVisibility(View.GONE);

                                    } else {
                                        if (language.equals("fa")) {
                                            Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                                        } else {
                                            Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                                        }
                                    }

                                } catch (Exception e) {
                                    if (language.equals("fa")) {
                                        Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                                    } else {
                                        Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                                    }
                                }
                            }
                        }
                    } else {
                        // An empty field means nothing is parsed or sent, and the panel stays
                        // open.
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "زمان ارسال را وارد کنید", 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Enter Send Time", 50, true).show();

                        }
                    }
                }

            }
        });
        // Binds the row, divider, label and switch fields to the copies in the visible layout, so
        // the visibility changes and listeners below act on what the user actually sees.
        if (language.equals("fa")) {
            crow1 = findViewById(R.id.crow1);
            crow2 = findViewById(R.id.crow2);
            crow3 = findViewById(R.id.crow3);
            crow4 = findViewById(R.id.crow4);
            crow5 = findViewById(R.id.crow5);
            line1 = findViewById(R.id.line1);
            line2 = findViewById(R.id.line2);
            line3 = findViewById(R.id.line3);
            // Replaces the earlier lookup made for fonts. From here on, timersend is the Persian
            // label.
            timersend = findViewById(R.id.timersend);
            swalarmstatus = findViewById(R.id.swalarmstatus);
            swalarmpower = findViewById(R.id.swalarmpower);
            swshocksensor = findViewById(R.id.swshocksensor);
            swspeaker = findViewById(R.id.swspeaker);

        } else {
            crow1 = findViewById(R.id.crow1en);
            crow2 = findViewById(R.id.crow2en);
            crow3 = findViewById(R.id.crow3en);
            crow4 = findViewById(R.id.crow4en);
            crow5 = findViewById(R.id.crow5en);
            line1 = findViewById(R.id.line1en);
            line2 = findViewById(R.id.line2en);
            line3 = findViewById(R.id.line3en);
            // English layout: timersend now points at the same view as timersenden, and every
            // later write to timersend lands in the English label.
            timersend = findViewById(R.id.timersenden);
            swalarmstatus = findViewById(R.id.swalarmstatusen);
            swalarmpower = findViewById(R.id.swalarmpoweren);
            swshocksensor = findViewById(R.id.swshocksensoren);
            swspeaker = findViewById(R.id.swspeakeren);

        }
        // All eight extras must be present, or the activity finishes. finish only schedules the
        // close, so the rest of onCreate still runs with the empty defaults, where no model branch
        // below matches.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("iddevice") && extras.containsKey("devicephonenumber") && extras.containsKey("devicename") && extras.containsKey("deviceserial") && extras.containsKey("phonenumberprimary") && extras.containsKey("phonenumberprimary2") && extras.containsKey("phonenumberprimary3") && extras.containsKey("devicemodel")) {

                iddevice = extras.getInt("iddevice");
                devicephonenumber = extras.getString("devicephonenumber");
                devicename = extras.getString("devicename");
                deviceserial = extras.getString("deviceserial");
                phonenumberprimary = extras.getString("phonenumberprimary");
                phonenumberprimary2 = extras.getString("phonenumberprimary2");
                phonenumberprimary3 = extras.getString("phonenumberprimary3");
                devicemodel = extras.getString("devicemodel");
                // The only place deviceCommand is created, so every command sent by the listeners
                // depends on this branch having run.
                deviceCommand = new DeviceCommand(devicemodel);

            } else {
                finish();
            }
        } else {
            finish();
        }
        // VT08 and VT05 hide crow4 and line3, and load alarm status, power alarm and shock sensor
        // from the stored row. A model matched by none of the branches keeps every row visible,
        // with switch states taken from the layout.
        if (devicemodel.toUpperCase().equals("VT08") || devicemodel.toUpperCase().equals("VT05")) {
            line3.setVisibility(View.GONE);
            crow4.setVisibility(View.GONE);
            // Returns a blank row when none is stored yet, so on first use the null checks below
            // leave every switch off.
            DeviceSettingTable deviceSettingTable = GetSettingForModelDevice(iddevice);
            // These setChecked calls run before the switch listeners are attached at the end of
            // onCreate, so filling in stored values sends no SMS. Attaching the listeners earlier
            // would send a command for every loaded value.
            if (deviceSettingTable.getSwitchalarm() != null) {
                // The comparison is exact and case-sensitive. The stored text on checks the
                // switch, while off, an empty string or any other text leaves it unchecked.
                if (deviceSettingTable.getSwitchalarm().equals("on")) {
                    swalarmstatus.setChecked(true);
                } else {
                    swalarmstatus.setChecked(false);
                }
            } else {
                swalarmstatus.setChecked(false);
            }
            if (deviceSettingTable.getPoweralarm() != null) {
                if (deviceSettingTable.getPoweralarm().equals("on")) {
                    swalarmpower.setChecked(true);
                } else {
                    swalarmpower.setChecked(false);
                }
            } else {
                swalarmpower.setChecked(false);
            }
            if (deviceSettingTable.getShocksensor() != null) {
                if (deviceSettingTable.getShocksensor().equals("on")) {
                    swshocksensor.setChecked(true);
                } else {
                    swshocksensor.setChecked(false);
                }
            } else {
                swshocksensor.setChecked(false);
            }
        } else if (devicemodel.toUpperCase().equals("VT03") || devicemodel.toUpperCase().equals("VT03+")) {
            // VT03 and VT03+ hide the first two rows and their dividers. Only the shock sensor
            // switch and the send-time label are filled from the stored row.
            crow1.setVisibility(View.GONE);
            crow2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            DeviceSettingTable deviceSettingTable = GetSettingForModelDevice(iddevice);

            if (deviceSettingTable.getShocksensor() != null) {
                if (deviceSettingTable.getShocksensor().equals("on")) {
                    swshocksensor.setChecked(true);
                } else {
                    swshocksensor.setChecked(false);
                }
            } else {
                swshocksensor.setChecked(false);
            }
            if (deviceSettingTable.getTimesend() != null) {
                // Stored auto, an empty string or no value at all show the auto text in the
                // current language. Any other stored text, for example 600, is shown unchanged.
                if (deviceSettingTable.getTimesend().equals("auto") || deviceSettingTable.getTimesend().equals("")) {
                    if (language.equals("fa")) {
                        timersend.setText("خودکار");
                    } else {
                        timersend.setText("Auto");
                    }
                } else {
                    timersend.setText(deviceSettingTable.getTimesend());
                }
            } else {
                if (language.equals("fa")) {
                    timersend.setText("خودکار");
                } else {
                    timersend.setText("Auto");
                }
            }
        } else if (devicemodel.toUpperCase().equals("A21")) {
            // A21 hides crow1 to crow4 and shows crow5, the only branch that makes a row visible
            // explicitly. The speaker switch and the send time come from the stored row.
            crow1.setVisibility(View.GONE);
            crow2.setVisibility(View.GONE);
            crow3.setVisibility(View.GONE);
            crow4.setVisibility(View.GONE);
            crow5.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            // line3 is re-anchored below crow5, so the divider follows the one visible row rather
            // than a hidden one. As with llmain, the params must be set back on the view to take
            // effect.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.line3.getLayoutParams();
            layoutParams.topToBottom = crow5.getId();
            line3.setLayoutParams(layoutParams);
            DeviceSettingTable deviceSettingTable = GetSettingForModelDevice(iddevice);
            if (deviceSettingTable.getSpeakerdevice() != null) {
                if (deviceSettingTable.getSpeakerdevice().equals("on")) {
                    swspeaker.setChecked(true);
                } else {
                    swspeaker.setChecked(false);
                }
            } else {
                swspeaker.setChecked(false);
            }
            // Same display rule as for VT03: auto, empty or missing shows the auto text, and
            // anything else is shown as stored.
            if (deviceSettingTable.getTimesend() != null) {
                if (deviceSettingTable.getTimesend().equals("auto") || deviceSettingTable.getTimesend().equals("")) {
                    if (language.equals("fa")) {
                        timersend.setText("خودکار");
                    } else {
                        timersend.setText("Auto");
                    }
                } else {
                    timersend.setText(deviceSettingTable.getTimesend());
                }
            } else {
                if (language.equals("fa")) {
                    timersend.setText("خودکار");
                } else {
                    timersend.setText("Auto");
                }
            }
        }
        // Both back buttons are wired because both toolbars are inflated, although only one is
        // visible.
        llback = findViewById(R.id.llback);
        llbacken = findViewById(R.id.llbacken);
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
        // A tap on the panel background hides it without sending anything.
        llconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llconfirm.setVisibility(View.GONE);
            }
        });
        // Opens the confirm panel and sets the hint to the range the confirm handler will enforce
        // for this model: 10 to 1440 seconds for VT03 and VT03+, 10 to 86400 for all others.
        timersend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devicemodel.toUpperCase().equals("VT03") || devicemodel.toUpperCase().equals("VT03+")) {
                    if (language.equals("fa")) {
                        edittimersend.setHint("بین 10 تا 1440 ثانیه");
                    } else {
                        edittimersend.setHint("Between 10 To 1440 Seconds");
                    }
                } else {
                    if (language.equals("fa")) {
                        edittimersend.setHint("بین 10 تا 86400 ثانیه");
                    } else {
                        edittimersend.setHint("Between 10 To 86400 Seconds");
                    }
                }
                llconfirm.setVisibility(View.VISIBLE);
            }
        });
        // Alarm status switch. Each flip sends the on or off command for the model and records the
        // new state only after the delivery report. While another command is pending, only a
        // warning is shown and nothing is sent.
        swalarmstatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            // The swalarmon tag ties this PendingIntent's broadcast to the
                            // receiver registered just below.
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "swalarmon"), PendingIntent.FLAG_UPDATE_CURRENT);
                            // On the matching report it shows a success toast, clears lastcommand
                            // so the next command may go, then stores on through
                            // UpdateSwitchAlaram.
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("swalarmon")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "هشدار وضعیت با موفقیت فعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Alarm Status State On Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        UpdateSwitchAlaram(iddevice, "on");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            // deviceCommand builds the model's alarm-on text, which goes to the
                            // tracker's number from the extras.
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.SwAlarmOn(), null, deliveredIntent);
                            // Marks the command as pending. It stays set until the matching report
                            // clears it, and until then every other sending path on this screen
                            // only warns.
                            lastcommand = "swalarmon";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                } else {
                    // Turning the switch off mirrors the on path, using the swalarmoff tag, the
                    // SwAlarmOff text and the stored value off.
                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "swalarmoff"), PendingIntent.FLAG_UPDATE_CURRENT);
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("swalarmoff")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "هشدار وضعیت با موفقیت غیرفعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Alarm Status State Off Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        UpdateSwitchAlaram(iddevice, "off");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.SwAlarmOff(), null, deliveredIntent);
                            lastcommand = "swalarmoff";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                }
            }
        });
        // Power alarm switch. It uses the same flow as the alarm status switch, with poweralarmon
        // and poweralarmoff tags, and persists the state through UpdatePowerAlarm.
        swalarmpower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            // Reuses the request-code-0 PendingIntent with its type extra replaced
                            // by poweralarmon.
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "poweralarmon"), PendingIntent.FLAG_UPDATE_CURRENT);
                            // Reacts only to the poweralarmon tag. It clears lastcommand and
                            // stores on for this device.
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("poweralarmon")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "هشدار قطع برق با موفقیت فعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Alarm Battery State On Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        UpdatePowerAlarm(iddevice, "on");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            // The power-alarm-on text comes from deviceCommand for the current
                            // model, and lastcommand is set only after the send returns without
                            // throwing.
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.PowerAlarmOn(), null, deliveredIntent);
                            lastcommand = "poweralarmon";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                } else {
                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            // Off path: the poweralarmoff tag, the PowerAlarmOff text and the
                            // stored value off.
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "poweralarmoff"), PendingIntent.FLAG_UPDATE_CURRENT);
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("poweralarmoff")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "هشدار قطع برق با موفقیت غیرفعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Alarm Battery State Off Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        UpdatePowerAlarm(iddevice, "off");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.PowerAlarmOff(), null, deliveredIntent);
                            lastcommand = "poweralarmoff";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                }
            }
        });
        // Shock sensor switch, shown for VT08, VT05, VT03 and VT03+. It uses the same send,
        // deliver and store flow, with shocksensoron and shocksensoroff tags and
        // UpdateShockSensor.
        swshocksensor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            // Tags the delivery intent shocksensoron so that only the receiver
                            // below handles its report.
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "shocksensoron"), PendingIntent.FLAG_UPDATE_CURRENT);
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("shocksensoron")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "شوک سنسور با موفقیت فعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Shock Sensor State On Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        // Runs only after delivery, so a command that is sent but
                                        // never delivered leaves the stored shock sensor value
                                        // unchanged.
                                        UpdateShockSensor(iddevice, "on");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.ShockSensorOn(), null, deliveredIntent);
                            lastcommand = "shocksensoron";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                } else {
                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            // Off path: the shocksensoroff tag, the ShockSensorOff text and the
                            // stored value off.
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "shocksensoroff"), PendingIntent.FLAG_UPDATE_CURRENT);
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("shocksensoroff")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "شوک سنسور با موفقیت غیرفعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Shock Sensor State Off Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        UpdateShockSensor(iddevice, "off");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.ShockSensorOff(), null, deliveredIntent);
                            lastcommand = "shocksensoroff";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                }
            }
        });
        // Speaker switch. It uses the same flow with speakeron and speakeroff tags, and
        // UpdateSpeaker stores the value read by the A21 branch of onCreate.
        swspeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            // Tags the delivery intent speakeron, replacing the extra of the
                            // shared PendingIntent.
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "speakeron"), PendingIntent.FLAG_UPDATE_CURRENT);
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("speakeron")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "اسپیکر داخلی با موفقیت فعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Speaker State On Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        // Stores on for the device only after the report with the
                                        // speakeron tag arrives.
                                        UpdateSpeaker(iddevice, "on");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.SpeakerOn(), null, deliveredIntent);
                            lastcommand = "speakeron";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                } else {
                    try {
                        if (lastcommand.equals("")) {
                            SmsManager smsManager;
                            smsManager = SmsManager.getDefault();
                            // Off path: the speakeroff tag, the SpeakerOff text and the stored
                            // value off.
                            deliveredIntent = PendingIntent.getBroadcast(SettingActivity.this, 0,
                                    new Intent("SMS_DELIVERED_ACTION").putExtra("type", "speakeroff"), PendingIntent.FLAG_UPDATE_CURRENT);
                            if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
                            registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent.getExtras() != null && intent.getExtras().containsKey("type") && intent.getExtras().getString("type").equals("speakeroff")) {
                                        if (language.equals("fa")) {
                                            Toasty.success(SettingActivity.this, "اسپیکر داخلی با موفقیت غیرفعال شد", 50, true).show();

                                        } else {
                                            Toasty.success(SettingActivity.this, "Speaker State Off Successfully", 50, true).show();

                                        }
                                        lastcommand = "";
                                        UpdateSpeaker(iddevice, "off");
                                    }
                                }
                            }, new IntentFilter("SMS_DELIVERED_ACTION"));
                            smsManager.sendTextMessage(devicephonenumber, null, deviceCommand.SpeakerOff(), null, deliveredIntent);
                            lastcommand = "speakeroff";
                        } else {
                            if (language.equals("fa")) {
                                Toasty.warning(SettingActivity.this, "پاسخ آخرین دستور دریافت نشده است", 50, true).show();

                            } else {
                                Toasty.warning(SettingActivity.this, "Last Command Not Finish", 50, true).show();

                            }
                        }

                    } catch (Exception e) {
                        if (language.equals("fa")) {
                            Toasty.error(SettingActivity.this, "این خطا در موقع ارسال رخ داده است\n" + e.getMessage(), 50, true).show();

                        } else {
                            Toasty.error(SettingActivity.this, "Error Sending Message :\n" + e.getMessage(), 50, true).show();

                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the stored settings row for a device by matching the iddevce column. If no row
     * exists, or the query throws SQLException, it returns a new DeviceSettingTable instead, so
     * callers never receive null. An error is also shown as a toast.
     */
    public DeviceSettingTable GetSettingForModelDevice(int iddevce) {
        try {
            // A DAO is requested from DaoManager on each call, using the helper's connection
            // source.
            Dao<DeviceSettingTable, Integer> settingDao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class);
            QueryBuilder<DeviceSettingTable, Integer> queryBuilder = settingDao.queryBuilder();
            // The column is named by the string iddevce, so it must match DeviceSettingTable's
            // column name exactly or the query fails into the catch block.
            Where<DeviceSettingTable, Integer> where = queryBuilder.where();
            where.eq("iddevce", iddevce);
            List<DeviceSettingTable> list = where.query();
            // If several rows share the device id, only the first one returned is used.
            if (list.size() > 0) {
                return list.get(0);
            } else {
                return new DeviceSettingTable();
            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(SettingActivity.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(SettingActivity.this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
            return new DeviceSettingTable();
        }
    }

    /**
     * Saves the send time for a device. It edits the first matching row, or creates a row whose
     * other settings are empty strings. Callers pass auto or the typed seconds as text.
     */
    public void UpdateTimerSend(int iddevce, String timersend) {
        try {
            Dao<DeviceSettingTable, Integer> settingDao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class);
            QueryBuilder<DeviceSettingTable, Integer> queryBuilder = settingDao.queryBuilder();
            Where<DeviceSettingTable, Integer> where = queryBuilder.where();
            where.eq("iddevce", iddevce);
            List<DeviceSettingTable> list = where.query();
            if (list.size() > 0) {
                DeviceSettingTable deviceSettingTable = list.get(0);
                // Only the send-time field of the loaded row changes, so the other stored settings
                // are written back as they were.
                deviceSettingTable.setTimesend(timersend);
                dbHelperOrm.createOrUpdate(list.get(0));
            } else {
                // No row yet: a new row is filled with empty strings for the other settings.
                // onCreate shows an empty string as off, or as auto for the send time.
                DeviceSettingTable deviceSettingTable = new DeviceSettingTable();
                deviceSettingTable.setIddevce(iddevce);
                deviceSettingTable.setMotorstatus("");
                deviceSettingTable.setPoweralarm("");
                deviceSettingTable.setShocksensor("");
                deviceSettingTable.setSpeakerdevice("");
                deviceSettingTable.setSwitchalarm("");
                deviceSettingTable.setTimesend(timersend);
                dbHelperOrm.createOrUpdate(deviceSettingTable);
            }
        } catch (SQLException e) {
            // A failed read or write is only reported as a toast. The receiver that called this
            // has already cleared lastcommand and still updates the label.
            if (language.equals("fa")) {
                Toasty.error(SettingActivity.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(SettingActivity.this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
        }
    }

    /**
     * Same read-modify-write as UpdateTimerSend, applied to the speaker field, with on or off
     * passed by the speaker switch's receivers.
     */
    public void UpdateSpeaker(int iddevce, String speaker) {
        try {
            Dao<DeviceSettingTable, Integer> settingDao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class);
            QueryBuilder<DeviceSettingTable, Integer> queryBuilder = settingDao.queryBuilder();
            Where<DeviceSettingTable, Integer> where = queryBuilder.where();
            where.eq("iddevce", iddevce);
            List<DeviceSettingTable> list = where.query();
            if (list.size() > 0) {
                DeviceSettingTable deviceSettingTable = list.get(0);
                // Only the speaker field changes on an existing row.
                deviceSettingTable.setSpeakerdevice(speaker);
                dbHelperOrm.createOrUpdate(list.get(0));
            } else {
                DeviceSettingTable deviceSettingTable = new DeviceSettingTable();
                deviceSettingTable.setIddevce(iddevce);
                deviceSettingTable.setMotorstatus("");
                deviceSettingTable.setPoweralarm("");
                deviceSettingTable.setShocksensor("");
                deviceSettingTable.setSpeakerdevice(speaker);
                deviceSettingTable.setSwitchalarm("");
                deviceSettingTable.setTimesend("");
                dbHelperOrm.createOrUpdate(deviceSettingTable);
            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(SettingActivity.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(SettingActivity.this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
        }
    }

    /**
     * Same pattern for the shock sensor field, called from the shock sensor switch's delivery
     * receivers with on or off.
     */
    public void UpdateShockSensor(int iddevce, String shocksensor) {
        try {
            Dao<DeviceSettingTable, Integer> settingDao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class);
            QueryBuilder<DeviceSettingTable, Integer> queryBuilder = settingDao.queryBuilder();
            Where<DeviceSettingTable, Integer> where = queryBuilder.where();
            where.eq("iddevce", iddevce);
            List<DeviceSettingTable> list = where.query();
            if (list.size() > 0) {
                DeviceSettingTable deviceSettingTable = list.get(0);
                deviceSettingTable.setShocksensor(shocksensor);
                dbHelperOrm.createOrUpdate(list.get(0));
            } else {
                // A new row carries the shock sensor value, with empty strings for the other
                // settings including the send time.
                DeviceSettingTable deviceSettingTable = new DeviceSettingTable();
                deviceSettingTable.setIddevce(iddevce);
                deviceSettingTable.setMotorstatus("");
                deviceSettingTable.setPoweralarm("");
                deviceSettingTable.setShocksensor(shocksensor);
                deviceSettingTable.setSpeakerdevice("");
                deviceSettingTable.setSwitchalarm("");
                deviceSettingTable.setTimesend("");
                dbHelperOrm.createOrUpdate(deviceSettingTable);
            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(SettingActivity.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(SettingActivity.this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
        }
    }

    /**
     * Same pattern for the power alarm field, called from the power alarm switch's delivery
     * receivers.
     */
    public void UpdatePowerAlarm(int iddevce, String poweralarm) {
        try {
            Dao<DeviceSettingTable, Integer> settingDao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class);
            QueryBuilder<DeviceSettingTable, Integer> queryBuilder = settingDao.queryBuilder();
            Where<DeviceSettingTable, Integer> where = queryBuilder.where();
            where.eq("iddevce", iddevce);
            List<DeviceSettingTable> list = where.query();
            if (list.size() > 0) {
                DeviceSettingTable deviceSettingTable = list.get(0);
                deviceSettingTable.setPoweralarm(poweralarm);
                dbHelperOrm.createOrUpdate(list.get(0));
            } else {
                // New row for a device with no stored settings, holding the given power alarm
                // value.
                DeviceSettingTable deviceSettingTable = new DeviceSettingTable();
                deviceSettingTable.setIddevce(iddevce);
                deviceSettingTable.setMotorstatus("");
                deviceSettingTable.setPoweralarm(poweralarm);
                deviceSettingTable.setSpeakerdevice("");
                deviceSettingTable.setSwitchalarm("");
                deviceSettingTable.setTimesend("");
                dbHelperOrm.createOrUpdate(deviceSettingTable);
            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(SettingActivity.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(SettingActivity.this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
        }
    }

    /**
     * Same pattern for the alarm status field. VT08 and VT05 read it back in onCreate through
     * getSwitchalarm.
     */
    public void UpdateSwitchAlaram(int iddevce, String switchalarm) {
        try {
            Dao<DeviceSettingTable, Integer> settingDao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceSettingTable.class);
            QueryBuilder<DeviceSettingTable, Integer> queryBuilder = settingDao.queryBuilder();
            Where<DeviceSettingTable, Integer> where = queryBuilder.where();
            where.eq("iddevce", iddevce);
            List<DeviceSettingTable> list = where.query();
            if (list.size() > 0) {
                DeviceSettingTable deviceSettingTable = list.get(0);
                deviceSettingTable.setSwitchalarm(switchalarm);
                dbHelperOrm.createOrUpdate(list.get(0));
            } else {
                DeviceSettingTable deviceSettingTable = new DeviceSettingTable();
                deviceSettingTable.setIddevce(iddevce);
                deviceSettingTable.setMotorstatus("");
                deviceSettingTable.setPoweralarm("");
                deviceSettingTable.setSpeakerdevice("");
                deviceSettingTable.setSwitchalarm(switchalarm);
                deviceSettingTable.setTimesend("");
                dbHelperOrm.createOrUpdate(deviceSettingTable);
            }
        } catch (SQLException e) {
            if (language.equals("fa")) {
                Toasty.error(SettingActivity.this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            } else {
                Toasty.error(SettingActivity.this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
        }
    }

    /**
     * Button text of the shared confirm panel. It is assigned in both language branches of
     * onCreate, and the English branch changes its text.
     */
    TextView txtadddconfirm;
    TextView txtadddconfirmen;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deliveredReceiver != null) unregisterReceiver(deliveredReceiver);
        dbHelperOrm.close();
    }
}
