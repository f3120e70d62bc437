/*
 * Collects a device's name, model, serial, SIM number and up to three contact numbers, checks
 * them, builds three setup text messages and hands everything to AddDeviceStep. onCreate reads the
 * saved language from the "irsmartsetting" preferences and picks a font set. It then shows either
 * the Persian or the English copy of the form; both copies live in the same layout side by side.
 * The model field is filled only through a popup list opened by initiatePopupWindow or
 * initiatePopupWindowen, which share the mDropdown field. Pressing the add button validates the
 * visible form, derives the operator from the SIM number with DetectOperatorSimDevice and prepares
 * an Intent. It then reveals a confirmation overlay whose confirm button starts the next screen
 * and closes this one.
 */
package ir.welbetro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import es.dmoral.toasty.Toasty;

/**
 * All work besides DetectOperatorSimDevice and the two popup builders happens in listeners
 * attached inside onCreate, so the view fields below are null until onCreate has run.
 */
public class AddDeviceActivity extends AppCompatActivity {
    /**
     * Holds the popup currently shown for the model field. Each call to initiatePopupWindow or
     * initiatePopupWindowen replaces it with a new window, and the item click listeners dismiss
     * whichever window this field holds at the moment of the click.
     */
    private PopupWindow mDropdown = null;
    /**
     * Labels of the form. Every name ending in "en" belongs to the English copy of the layout and
     * the rest to the Persian copy. The two titles receive ttf1 in onCreate and all the others
     * receive ttf3.
     */
    TextView txttitle, txtdevicename, txtdevicenameen, txtmodeldevice, txtmodeldeviceen, txtdeviceserial, txtdeviceserialen, txtdevicephone, txtdevicephoneen
            , txtphonenumberprimary, txtphonenumberprimary2, txtphonenumberprimaryen, txtphonenumberprimary2en, txtphonenumberprimary3, txtphonenumberprimary3en
            , txtadddevice, txtadddeviceen, txtconfirm, txtconfirmen, txtadddcancel, txtadddcancelen, txtadddconfirm, txtadddconfirmen, txttitleen;
    /**
     * Fonts chosen once in onCreate from the language setting: ttf1 for the toolbar titles, ttf2
     * for toast messages, and ttf3 for labels, inputs and popup items. In the English set ttf1 and
     * ttf3 load the same asset.
     */
    Typeface ttf1, ttf2, ttf3;
    /**
     * Model fields that act as dropdowns. onCreate attaches a click listener that opens the popup
     * list, and the chosen text drives the model check in the add handlers.
     */
    EditText spinner, spinneren;
    /**
     * Inputs read by the add handlers. Device name, serial, device SIM number and the first
     * contact number are required. The second and third contact numbers are optional and are
     * appended to the first message only when non-empty.
     */
    AppCompatEditText editdevicename, editdevicenameen, editdeviceserial, editdeviceserialen, editphonenumberprimary, editphonenumberprimaryen,
            editphonenumberprimary2, editphonenumberprimary2en, editphonenumberprimary3, editphonenumberprimary3en, editdevicephonenumber, editdevicephonenumberen;
    /**
     * llconfirm and llconfirmen are the confirmation overlays revealed by the add buttons, and
     * btnadddevice and btnadddeviceen start validation. toolbar and toolbaren are toggled together
     * with the scroll views so that one language is shown.
     */
    ConstraintLayout llconfirm, llconfirmen, btnadddevice, btnadddeviceen, toolbar, toolbaren;
    ScrollView scrollmain, scrollmainen;
    LinearLayout llback, llbacken, llcontainer;
    /**
     * The cancel buttons get their listeners in onCreate and only hide the overlay. The confirm
     * buttons get a click listener only after a successful validation, and each later successful
     * press replaces it.
     */
    ConstraintLayout btncancel, btnconfim, btncancelen, btnconfimen;
    SharedPreferences sharedPrefs;
    LayoutInflater mInflater;
    /**
     * Starts as "fa"; every branch of the language check in onCreate also assigns it explicitly,
     * so after onCreate it is always either "fa" or "en".
     */
    String language = "fa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // Only the "language" key of this preferences file is read here; the file is opened by
        // name in private mode.
        sharedPrefs = this.getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // With no stored language, or a stored "fa", the Persian fonts and form are used. Any
        // other stored value, not only "en", selects the English fonts and form.
        if (sharedPrefs.contains("language")) {
            if (sharedPrefs.getString("language", "").equals("fa")) {
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            } else {
                // The English set loads "pbold.otf" twice, so the titles and the field labels
                // share one typeface in English.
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
        // Toasty's config is a shared singleton, so this font applies to every toast shown through
        // Toasty after this call, not only to the ones raised on this screen.
        Toasty.Config.getInstance().setToastTypeface(ttf2).apply();

        // Both title views get the same font; only one of them ends up visible, depending on which
        // toolbar is shown further down.
        txttitle = findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);
        txttitleen = findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);

        scrollmain = findViewById(R.id.scrollmain);
        scrollmainen = findViewById(R.id.scrollmainen);

        toolbar = findViewById(R.id.toolbar);
        toolbaren = findViewById(R.id.toolbaren);
        llback = findViewById(R.id.llback);
        llbacken = findViewById(R.id.llbacken);
        // Both back areas just close the screen, and nothing typed into the form is kept.
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llbacken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Labels and inputs of both languages get ttf3 whatever the language. Both copies are
        // inflated from the same layout, and only their visibility differs.
        txtdevicename = findViewById(R.id.txtdevicename);
        txtdevicename.setTypeface(ttf3);
        txtdevicenameen = findViewById(R.id.txtdevicenameen);
        txtdevicenameen.setTypeface(ttf3);
        txtmodeldevice = findViewById(R.id.txtmodeldevice);
        txtmodeldevice.setTypeface(ttf3);
        txtmodeldeviceen = findViewById(R.id.txtmodeldeviceen);
        txtmodeldeviceen.setTypeface(ttf3);
        txtdeviceserial = findViewById(R.id.txtdeviceserial);
        txtdeviceserial.setTypeface(ttf3);
        txtdeviceserialen = findViewById(R.id.txtdeviceserialen);
        txtdeviceserialen.setTypeface(ttf3);
        txtphonenumberprimary = findViewById(R.id.txtphonenumberprimary);
        txtphonenumberprimary.setTypeface(ttf3);
        txtphonenumberprimaryen = findViewById(R.id.txtphonenumberprimaryen);
        txtphonenumberprimaryen.setTypeface(ttf3);
        txtphonenumberprimary2 = findViewById(R.id.txtphonenumberprimary2);
        txtphonenumberprimary2.setTypeface(ttf3);
        txtphonenumberprimary2en = findViewById(R.id.txtphonenumberprimary2en);
        txtphonenumberprimary2en.setTypeface(ttf3);
        txtphonenumberprimary3 = findViewById(R.id.txtphonenumberprimary3);
        txtphonenumberprimary3.setTypeface(ttf3);
        txtphonenumberprimary3en = findViewById(R.id.txtphonenumberprimary3en);
        txtphonenumberprimary3en.setTypeface(ttf3);
        txtadddevice = findViewById(R.id.txtadddevice);
        txtadddevice.setTypeface(ttf3);
        txtadddeviceen = findViewById(R.id.txtadddeviceen);
        txtadddeviceen.setTypeface(ttf3);
        txtconfirm = findViewById(R.id.txtconfirm);
        txtconfirm.setTypeface(ttf3);
        txtconfirmen = findViewById(R.id.txtconfirmen);
        txtconfirmen.setTypeface(ttf3);
        txtadddcancel = findViewById(R.id.txtadddcancel);
        txtadddcancel.setTypeface(ttf3);
        txtadddcancelen = findViewById(R.id.txtadddcancelen);
        txtadddcancelen.setTypeface(ttf3);
        txtadddconfirm = findViewById(R.id.txtadddconfirm);
        txtadddconfirm.setTypeface(ttf3);
        txtadddconfirmen = findViewById(R.id.txtadddconfirmen);
        txtadddconfirmen.setTypeface(ttf3);
        txtdevicephone = findViewById(R.id.txtdevicephone);
        txtdevicephone.setTypeface(ttf3);
        txtdevicephoneen = findViewById(R.id.txtdevicephoneen);
        txtdevicephoneen.setTypeface(ttf3);

        editdevicename = findViewById(R.id.editdevicename);
        editdevicename.setTypeface(ttf3);
        editdevicenameen = findViewById(R.id.editdevicenameen);
        editdevicenameen.setTypeface(ttf3);
        editdeviceserial = findViewById(R.id.editdeviceserial);
        editdeviceserial.setTypeface(ttf3);
        editdeviceserialen = findViewById(R.id.editdeviceserialen);
        editdeviceserialen.setTypeface(ttf3);
        editphonenumberprimary = findViewById(R.id.editphonenumberprimary);
        editphonenumberprimary.setTypeface(ttf3);
        editphonenumberprimaryen = findViewById(R.id.editphonenumberprimaryen);
        editphonenumberprimaryen.setTypeface(ttf3);
        editphonenumberprimary2 = findViewById(R.id.editphonenumberprimary2);
        editphonenumberprimary2.setTypeface(ttf3);
        editphonenumberprimary2en = findViewById(R.id.editphonenumberprimary2en);
        editphonenumberprimary2en.setTypeface(ttf3);
        editphonenumberprimary3 = findViewById(R.id.editphonenumberprimary3);
        editphonenumberprimary3.setTypeface(ttf3);
        editphonenumberprimary3en = findViewById(R.id.editphonenumberprimary3en);
        editphonenumberprimary3en.setTypeface(ttf3);
        editdevicephonenumber = findViewById(R.id.editdevicephonenumber);
        editdevicephonenumber.setTypeface(ttf3);
        editdevicephonenumberen = findViewById(R.id.editdevicephonenumberen);
        editdevicephonenumberen.setTypeface(ttf3);

        spinner = findViewById(R.id.spinner);
        spinner.setTypeface(ttf3);
        spinneren = findViewById(R.id.spinneren);
        spinneren.setTypeface(ttf3);
        // Only the model field of the visible language gets a click listener, so the hidden copy
        // can never open a popup. The toolbar and scroll view of the other language are set to
        // GONE so they take no space.
        if (language.equals("fa")) {
            spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initiatePopupWindow();
                }
            });
            toolbar.setVisibility(View.VISIBLE);
            scrollmain.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            scrollmainen.setVisibility(View.GONE);
        } else {
            spinneren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initiatePopupWindowen();
                }
            });
            toolbar.setVisibility(View.GONE);
            scrollmain.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            scrollmainen.setVisibility(View.VISIBLE);
        }

        // None of these views is used until an add button is pressed.
        llconfirm = findViewById(R.id.llconfirm);
        llconfirmen = findViewById(R.id.llconfirmen);
        btnadddevice = findViewById(R.id.btnadddevice);
        btnadddeviceen = findViewById(R.id.btnadddeviceen);

        btncancel = findViewById(R.id.btncancel);
        btncancelen = findViewById(R.id.btncancelen);
        btnconfim = findViewById(R.id.btnconfim);
        btnconfimen = findViewById(R.id.btnconfimen);

        // Persian add handler. Checks run in a fixed order: required fields, then the model, then
        // the SIM operator. The first failing check shows one error toast and stops. Only an
        // exactly empty string counts as missing, so a field holding just spaces passes this first
        // check.
        btnadddevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editdevicename.getText().toString().equals("") && !spinner.getText().toString().equals("") && !editdeviceserial.getText().toString().equals("") && !editdevicephonenumber.getText().toString().equals("") && !editphonenumberprimary.getText().toString().equals("")) {
                    // The model text is normalised by removing the Persian prefix word wherever it
                    // occurs and trimming. VT03+, VT03, VT05 and VT08 share one message format,
                    // A21 uses another, and any other text falls through to the model error toast.
                    if (spinner.getText().toString().replace("مدل", "").trim().equals("VT03+") || spinner.getText().toString().replace("مدل", "").trim().equals("VT03") || spinner.getText().toString().replace("مدل", "").trim().equals("VT05") || spinner.getText().toString().replace("مدل", "").trim().equals("VT08")) {
                        // Builds the first message from the contact numbers in order,
                        // comma-separated and ended by "#". With primary 09121111111, second empty
                        // and third 09122222222 it becomes "sos,a,09121111111,09122222222#"; the
                        // empty second number leaves no empty slot between the commas.
                        String txtmessage1 = "sos,a," + editphonenumberprimary.getText().toString();
                        if (!editphonenumberprimary2.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary2.getText().toString();
                        if (!editphonenumberprimary3.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary3.getText().toString();
                        txtmessage1 += "#";
                        // The second message carries only the first contact number, for example
                        // "center,a,09121111111#".
                        final String txtmessage2 = "center,a," + editphonenumberprimary.getText().toString() + "#";
                        // The operator comes from the device's own SIM number, not from a contact
                        // number, and it only selects the name placed in the third message.
                        String operator = DetectOperatorSimDevice(editdevicephonenumber.getText().toString());
                        // The three operator branches differ only in the third message; the Intent
                        // extras and the confirm wiring are identical in each.
                        if (operator.equals("mci")) {
                            final String txtmessage3 = "apn," + "mcinet" + "#";
                            // Every extra is read from the fields at this moment, so edits made
                            // while the overlay is open are not carried into the Intent. The
                            // optional contact numbers are passed even when empty, and the model
                            // is passed in its normalised form.
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicename.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserial.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumber.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimary.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinner.getText().toString().replace("مدل", "").trim());
                            // Shows the overlay and replaces any confirm listener left by an
                            // earlier press, so confirming always starts the Intent built by the
                            // latest successful press.
                            llconfirm.setVisibility(View.VISIBLE);
                            btnconfim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Hides the overlay, opens AddDeviceStep and finishes this
                                    // screen, so going back from the next step does not return to
                                    // this form.
                                    llconfirm.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("irancell")) {
                            // Same Intent as the "mci" branch, except that the third message names
                            // "mtnirancell".
                            final String txtmessage3 = "apn," + "mtnirancell" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicename.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserial.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumber.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimary.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinner.getText().toString().replace("مدل", "").trim());
                            llconfirm.setVisibility(View.VISIBLE);
                            btnconfim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirm.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("rightel")) {
                            // A "rightel" result, which covers every 11-character number outside
                            // the four recognised prefixes, puts "rightel" into the third message
                            // for these models.
                            final String txtmessage3 = "apn," + "rightel" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicename.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserial.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumber.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimary.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinner.getText().toString().replace("مدل", "").trim());
                            llconfirm.setVisibility(View.VISIBLE);
                            btnconfim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirm.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else {
                            // Reached only when DetectOperatorSimDevice returns "error", meaning
                            // the SIM number is not exactly 11 characters long.
                            Toasty.error(AddDeviceActivity.this, "شماره سیم کارت دستگاه را به درستی وارد کنید", 50, true).show();
                        }
                    } else if (spinner.getText().toString().replace("مدل", "").trim().equals("A21")) {
                        // A21 builds the contact list the same way as the other models, but every
                        // message starts with the fixed "pw,123456," text. A single contact
                        // 09121111111 gives "pw,123456,sos,09121111111#".
                        String txtmessage1 = "pw,123456,sos," + editphonenumberprimary.getText().toString();
                        if (!editphonenumberprimary2.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary2.getText().toString();
                        if (!editphonenumberprimary3.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary3.getText().toString();
                        txtmessage1 += "#";
                        final String txtmessage2 = "pw,123456,center," + editphonenumberprimary.getText().toString() + "#";
                        String operator = DetectOperatorSimDevice(editdevicephonenumber.getText().toString());
                        if (operator.equals("mci")) {
                            // A21 third messages add further comma-separated fixed fields after
                            // the operator name, and those fields are copied into the message
                            // exactly as written here.
                            final String txtmessage3 = "pw,123456,apn," + "mcinet,,,43211" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicename.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserial.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumber.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimary.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinner.getText().toString().replace("مدل", "").trim());
                            llconfirm.setVisibility(View.VISIBLE);
                            btnconfim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirm.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("irancell")) {
                            final String txtmessage3 = "pw,123456,apn," + "MTNIRANCELL,,,43235" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicename.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserial.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumber.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimary.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinner.getText().toString().replace("مدل", "").trim());
                            llconfirm.setVisibility(View.VISIBLE);
                            btnconfim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirm.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("rightel")) {
                            // For A21 only the "mci" and "irancell" results lead to a
                            // confirmation; a "rightel" result gets its own toast, and no Intent
                            // is built.
                            Toasty.error(AddDeviceActivity.this, "برای این مدل فقط ایرانسل و همراه اول قابل تعریف است", 50, true).show();
                        } else {
                            Toasty.error(AddDeviceActivity.this, "شماره سیم کارت دستگاه را به درستی وارد کنید", 50, true).show();
                        }
                    } else {
                        // The model text already passed the empty check, so this catches a
                        // non-empty text that matches none of the five recognised models after
                        // normalisation.
                        Toasty.error(AddDeviceActivity.this, "مدل دستگاه را به درستی انتخاب کنید", 50, true).show();
                    }
                }else{
                    // Shown when any of the five required fields is empty; the optional second and
                    // third contact numbers take no part in this check.
                    Toasty.error(AddDeviceActivity.this, "لطفا موارد ستاره دار را وارد کنید", 50, true).show();
                }
            }
        });
        // English add handler. It mirrors the Persian one step for step but reads the "en" fields,
        // strips "Model" instead of the Persian word, shows English toasts and uses llconfirmen
        // and btnconfimen.
        btnadddeviceen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editdevicenameen.getText().toString().equals("") && !spinneren.getText().toString().equals("") && !editdeviceserialen.getText().toString().equals("") && !editdevicephonenumberen.getText().toString().equals("") && !editphonenumberprimaryen.getText().toString().equals("")) {
                    // For a chosen text such as "Model VT03+", replace gives " VT03+" and trim
                    // gives "VT03+", which matches the first group. The comparison is
                    // case-sensitive, so "vt03+" would fall to the model error toast.
                    if (spinneren.getText().toString().replace("Model", "").trim().equals("VT03+") || spinneren.getText().toString().replace("Model", "").trim().equals("VT03") || spinneren.getText().toString().replace("Model", "").trim().equals("VT05") || spinneren.getText().toString().replace("Model", "").trim().equals("VT08")) {
                        String txtmessage1 = "sos,a," + editphonenumberprimaryen.getText().toString();
                        if (!editphonenumberprimary2en.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary2en.getText().toString();
                        if (!editphonenumberprimary3en.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary3en.getText().toString();
                        txtmessage1 += "#";
                        // Same layout as the Persian second message, built from the English copy
                        // of the first contact number.
                        final String txtmessage2 = "center,a," + editphonenumberprimaryen.getText().toString() + "#";
                        String operator = DetectOperatorSimDevice(editdevicephonenumberen.getText().toString());
                        if (operator.equals("mci")) {
                            final String txtmessage3 = "apn," + "mcinet" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicenameen.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserialen.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumberen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimaryen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2en.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3en.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinneren.getText().toString().replace("Model", "").trim());
                            // As in the Persian handler, showing the overlay and replacing the
                            // confirm listener ties btnconfimen to this exact Intent until the
                            // next successful press.
                            llconfirmen.setVisibility(View.VISIBLE);
                            btnconfimen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirmen.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("irancell")) {
                            final String txtmessage3 = "apn," + "mtnirancell" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicenameen.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserialen.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumberen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimaryen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2en.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3en.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinneren.getText().toString().replace("Model", "").trim());
                            llconfirmen.setVisibility(View.VISIBLE);
                            btnconfimen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirmen.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("rightel")) {
                            final String txtmessage3 = "apn," + "rightel" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicenameen.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserialen.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumberen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimaryen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2en.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3en.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinneren.getText().toString().replace("Model", "").trim());
                            llconfirmen.setVisibility(View.VISIBLE);
                            btnconfimen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirmen.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else {
                            // Same condition as the Persian handler: the SIM number is not exactly
                            // 11 characters long.
                            Toasty.error(AddDeviceActivity.this, "Please Enter Correct Phone Number", 50, true).show();
                        }
                    } else if (spinneren.getText().toString().replace("Model", "").trim().equals("A21")) {
                        // Same A21 message layout as the Persian handler, with the values taken
                        // from the English fields.
                        String txtmessage1 = "pw,123456,sos," + editphonenumberprimaryen.getText().toString();
                        if (!editphonenumberprimary2en.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary2en.getText().toString();
                        if (!editphonenumberprimary3en.getText().toString().equals(""))
                            txtmessage1 += "," + editphonenumberprimary3en.getText().toString();
                        txtmessage1 += "#";
                        final String txtmessage2 = "pw,123456,center," + editphonenumberprimaryen.getText().toString() + "#";
                        String operator = DetectOperatorSimDevice(editdevicephonenumberen.getText().toString());
                        if (operator.equals("mci")) {
                            final String txtmessage3 = "pw,123456,apn," + "mcinet,,,43211" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicenameen.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserialen.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumberen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimaryen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2en.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3en.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinneren.getText().toString().replace("Model", "").trim());
                            llconfirmen.setVisibility(View.VISIBLE);
                            btnconfimen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirmen.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("irancell")) {
                            final String txtmessage3 = "pw,123456,apn," + "MTNIRANCELL,,,43235" + "#";
                            final Intent iadddevicestep = new Intent(AddDeviceActivity.this, AddDeviceStep.class);
                            iadddevicestep.putExtra("txtmessage1", txtmessage1);
                            iadddevicestep.putExtra("txtmessage2", txtmessage2);
                            iadddevicestep.putExtra("txtmessage3", txtmessage3);
                            iadddevicestep.putExtra("devicename", editdevicenameen.getText().toString());
                            iadddevicestep.putExtra("deviceserial", editdeviceserialen.getText().toString());
                            iadddevicestep.putExtra("devicephonenumber", editdevicephonenumberen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary", editphonenumberprimaryen.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary2", editphonenumberprimary2en.getText().toString());
                            iadddevicestep.putExtra("phonenumberprimary3", editphonenumberprimary3en.getText().toString());
                            iadddevicestep.putExtra("devicemodel", spinneren.getText().toString().replace("Model", "").trim());
                            llconfirmen.setVisibility(View.VISIBLE);
                            btnconfimen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirmen.setVisibility(View.GONE);
                                    startActivity(iadddevicestep);
                                    finish();
                                }
                            });
                        } else if (operator.equals("rightel")) {
                            // Same A21 rule as the Persian handler: only "mci" and "irancell"
                            // results are accepted.
                            Toasty.error(AddDeviceActivity.this, "For This Model Only Support MCI And Irancell", 50, true).show();
                        } else {
                            Toasty.error(AddDeviceActivity.this, "Please Enter Correct Phone Number", 50, true).show();
                        }
                    } else {
                        Toasty.error(AddDeviceActivity.this, "Select Model Device", 50, true).show();
                    }
                }else{
                    // Raised when any of the five required English fields is exactly empty.
                    Toasty.error(AddDeviceActivity.this, "Plese Enter All Need Star Information", 50, true).show();
                }
            }
        });

        // Cancel only hides the overlay. The confirm listener set by the last add press stays
        // attached until the next successful add press replaces it.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llconfirm.setVisibility(View.GONE);
            }
        });
        btncancelen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llconfirmen.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps a SIM number to "mci", "irancell", "rightel" or "error" by its length and first three
     * characters. Only strings of exactly 11 characters are classified. "091" or "099" gives
     * "mci", "093" or "090" gives "irancell", and every other 11-character string, digits or not,
     * gives "rightel". For example "09351234567" starts with "093" and gives "irancell", while
     * "+989121234567" has 13 characters and gives "error". Callers compare the result with equals,
     * so the exact spelling of these four strings must be kept.
     */
    public String DetectOperatorSimDevice(String numbersim) {
        String operator = "";
        // Length counts characters, so spaces or dashes typed inside the number change the result,
        // usually to "error".
        if (numbersim.length() == 11) {
            String first3num = numbersim.substring(0, 3);
            if (first3num.equals("091") || first3num.equals("099"))
                operator = "mci";
            else if (first3num.equals("093") || first3num.equals("090"))
                operator = "irancell";
            else
                operator = "rightel";
        } else {
            operator = "error";
        }
        // The initial empty value is always overwritten by one of the branches above, so the empty
        // string is never returned.
        return operator;
    }

    /**
     * Opens the Persian model list below the spinner field. Each of the five entries copies its
     * own text into spinner and dismisses the popup, so the spinner only ever holds an entry's
     * exact text. The window is created focusable (last constructor argument true). The returned
     * mDropdown still holds the previous window, or null, if anything throws before it is
     * reassigned, and the caller ignores the return value.
     */
    private PopupWindow initiatePopupWindow() {
        try {
            // The inflater is kept in the mInflater field but is only used inside these two popup
            // methods.
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the drop down layout
            View layout = mInflater.inflate(R.layout.spinnerlayout, null);
            TextView t1 = layout.findViewById(R.id.title1);
            TextView t2 = layout.findViewById(R.id.title2);
            TextView t3 = layout.findViewById(R.id.title3);
            TextView t4 = layout.findViewById(R.id.title4);
            TextView t5 = layout.findViewById(R.id.title5);
            // Popup entries use the same ttf3 font as the form fields, so the chosen text looks
            // the same once copied into spinner.
            t1.setTypeface(ttf3);
            t2.setTypeface(ttf3);
            t3.setTypeface(ttf3);
            t4.setTypeface(ttf3);
            t5.setTypeface(ttf3);
            t1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listeners read mDropdown when clicked instead of holding a local
                    // reference. This works because the field is assigned below before the popup
                    // is shown, so no click can arrive earlier.
                    spinner.setText(t1.getText());
                    mDropdown.dismiss();
                }
            });
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner.setText(t2.getText());
                    mDropdown.dismiss();
                }
            });
            t3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner.setText(t3.getText());
                    mDropdown.dismiss();
                }
            });
            t4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner.setText(t4.getText());
                    mDropdown.dismiss();
                }
            });
            t5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner.setText(t5.getText());
                    mDropdown.dismiss();
                }
            });
            // Measures the content without constraints; the measured size is not read afterwards,
            // because the width comes from the spinner and the height wraps the content.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Width follows the spinner's current on-screen width, which is already known because
            // the popup only opens from a click after layout has run.
            mDropdown = new PopupWindow(layout, spinner.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mDropdown.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.customedittext2));
            // Anchored directly below the spinner, shifted 5 pixels down with no horizontal
            // offset.
            mDropdown.showAsDropDown(spinner, 0, 5);
        } catch (Exception e) {
            // Any failure while inflating or showing is only printed. No popup appears, and the
            // spinner keeps its previous text.
            e.printStackTrace();
        }

        return mDropdown;
    }

    /**
     * Same steps as initiatePopupWindow, but it inflates the English list layout and writes into
     * spinneren. Both methods share mDropdown, though onCreate wires only one of them to a click
     * listener.
     */
    private PopupWindow initiatePopupWindowen() {
        try {
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the drop down layout
            View layout = mInflater.inflate(R.layout.spinnerlayouten, null);
            TextView t1 = layout.findViewById(R.id.title1);
            TextView t2 = layout.findViewById(R.id.title2);
            TextView t3 = layout.findViewById(R.id.title3);
            TextView t4 = layout.findViewById(R.id.title4);
            TextView t5 = layout.findViewById(R.id.title5);
            t1.setTypeface(ttf3);
            t2.setTypeface(ttf3);
            t3.setTypeface(ttf3);
            t4.setTypeface(ttf3);
            t5.setTypeface(ttf3);
            t1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the entry text unchanged, so the English add handler must strip
                    // "Model" from it before comparing model names.
                    spinneren.setText(t1.getText());
                    mDropdown.dismiss();
                }
            });
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinneren.setText(t2.getText());
                    mDropdown.dismiss();
                }
            });
            t3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinneren.setText(t3.getText());
                    mDropdown.dismiss();
                }
            });
            t4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinneren.setText(t4.getText());
                    mDropdown.dismiss();
                }
            });
            t5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinneren.setText(t5.getText());
                    mDropdown.dismiss();
                }
            });
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Sized from spinneren's width at click time, matching the field it drops down from.
            mDropdown = new PopupWindow(layout, spinneren.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mDropdown.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.customedittext2));
            mDropdown.showAsDropDown(spinneren, 0, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the window just shown, or the earlier value of mDropdown if an exception was
        // caught above.
        return mDropdown;
    }
}
