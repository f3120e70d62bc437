/*
 * Shows every row of the device table as a list, lets the user open a device's details or delete
 * it after a confirmation overlay, and offers a button to add a device. onCreate picks fonts and
 * texts by the stored language, wires the views and the adapter, then calls GetAllDevice. onResume
 * runs the same query and mapping again, so the list is rebuilt each time the screen returns to
 * the front, for example after AddDeviceActivity closes. Both loaders copy each DeviceTable row
 * into a DeviceSpecification in devicelist and install one click listener that chooses between
 * delete and open by the clicked view's id. The database helper is created in onCreate and closed
 * in onDestroy.
 */
package ir.welbetro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import es.dmoral.toasty.Toasty;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceTable;
import ir.welbetro.adapterdata.DeviceSpecification;
import ir.welbetro.recyleradapter.DeviceAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListDevicesActivity extends AppCompatActivity {

    DbHelperOrm dbHelperOrm;
    TextView  txttitle ,txttitleen ,txtempty ,txtconfirm ,txtadddconfirm  ,txtadddcancel ;
    Typeface ttf1, ttf2 ,ttf3;
    RecyclerView rv;
    List<DeviceSpecification> alldevicespecification = new ArrayList<DeviceSpecification>();
    /**
     * The loaders, the delete handlers and the row-open handler all share this list, and positions
     * passed to the click listener index into it. It is handed to the adapter once in onCreate and
     * after that is only cleared and refilled, never reassigned.
     */
    ArrayList<DeviceSpecification> devicelist = new ArrayList<DeviceSpecification>();
    ConstraintLayout llmain ,llempty , llconfirm ,btnconfim ,btncancel , toolbar ,toolbaren;
    RippleView rippleaddevice ;
    LinearLayout llback , llbacken;
    /**
     * Set in onCreate to "fa" or "en". Every branch that picks a Persian or English string reads
     * it, and it is also passed to the adapter.
     */
    String language = "fa";
    SharedPreferences sharedPrefs;
    DeviceAdapter  deviceadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_devices);

        // This is the same private preferences file that MainActivity reads for its password flag.
        sharedPrefs = getSharedPreferences("irsmartsetting",Context.MODE_PRIVATE);
        // Only the exact stored value "fa" selects the Persian fonts. Any other stored value, for
        // example "de", falls to the English branch, and a missing key falls back to Persian.
        if (sharedPrefs.contains("language")){
            if(sharedPrefs.getString("language","").equals("fa")){
                language = "fa";
                ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
                ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
                ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            }else{
                ttf1 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                ttf2 = Typeface.createFromAsset(getAssets(), "plight.otf");
                ttf3 = Typeface.createFromAsset(getAssets(), "pbold.otf");
                language = "en";
            }
        }else{
            ttf1 = Typeface.createFromAsset(getAssets(), "vboldfd.ttf");
            ttf2 = Typeface.createFromAsset(getAssets(), "vlight.ttf");
            ttf3 = Typeface.createFromAsset(getAssets(), "vblack.ttf");
            language = "fa";
        }

        // The light font is set through Toasty's shared configuration, so it also applies to
        // toasts shown elsewhere after this point.
        Toasty.Config.getInstance().setToastTypeface(ttf2).apply();

        // The helper must exist before GetAllDevice runs at the end of onCreate, since both
        // loaders and RemoveFromDeviceTable take their connection from it.
        dbHelperOrm = new DbHelperOrm(this);

        txttitle = findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);

        txttitleen = findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);

        txtempty = findViewById(R.id.txtempty);
        txtempty.setTypeface(ttf1);

        // Only txtempty gets its text here; the confirm overlay's texts are set further down, in
        // the language branch that also positions the layouts.
        if (language.equals("fa")){
            txtempty.setText("دستگاهی وجود ندارد");
        }else{
            txtempty.setText("There Is No Device");
        }

        toolbar =findViewById(R.id.toolbar);
        toolbaren =findViewById(R.id.toolbaren);

        llback = findViewById(R.id.llback);
        // Each toolbar variant has its own back area, and both simply finish the activity.
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llbacken = findViewById(R.id.llbacken);
        llbacken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtconfirm = findViewById(R.id.txtconfirm);
        txtconfirm.setTypeface(ttf3);

        txtadddconfirm = findViewById(R.id.txtadddconfirm);
        txtadddconfirm.setTypeface(ttf3);

        txtadddcancel = findViewById(R.id.txtadddcancel);
        txtadddcancel.setTypeface(ttf3);

        // set the Recycle View and Adapter
        rv=findViewById(R.id.recylerview);
        // A LinearLayoutManager built with only a context lays the devices out vertically, one per
        // row.
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built before any rows are loaded, so it starts empty and is filled later
        // through devicelist plus a notify call.
        deviceadapter = new DeviceAdapter(devicelist,this ,ttf2 ,ttf3 ,language);
        rv.setAdapter(deviceadapter);

        llmain = findViewById(R.id.llmain);
        llempty = findViewById(R.id.llempty);
        llconfirm = findViewById(R.id.llconfirm);
        btnconfim = findViewById(R.id.btnconfim);
        btncancel = findViewById(R.id.btncancel);

        // Only one toolbar is visible at a time, so the list and the empty-state view are
        // re-anchored below whichever toolbar is shown.
        if(language.equals("fa")){
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            // Changing the topToBottom constraint and passing the params back through
            // setLayoutParams makes the layout re-run with llmain placed directly under the
            // Persian toolbar.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            layoutParams.topToBottom = R.id.toolbar;
            llmain.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) llempty.getLayoutParams();
            layoutParams2.topToBottom = R.id.toolbar;
            llempty.setLayoutParams(layoutParams2);

            txtconfirm.setText("با این عملیات این دستگاه حذف خواهد شد\n" +
                    "آیا اطمینان دارید ؟");

            txtadddconfirm.setText("حذف دستگاه");

            txtadddcancel.setText("انصراف");

        }else{
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            layoutParams.topToBottom = R.id.toolbaren;
            llmain.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) llempty.getLayoutParams();
            layoutParams2.topToBottom = R.id.toolbaren;
            llempty.setLayoutParams(layoutParams2);

            txtconfirm.setText("This Operation Will Remove This Device\n" +
                    "Are You Sure?");

            txtadddconfirm.setText("Remove");

            txtadddcancel.setText("Cancel");
        }

        // This runs after the language branch so that the language, the overlay views and the
        // adapter are all ready when the loader uses them. Android calls onResume right after,
        // which reads the table a second time.
        GetAllDevice();

        rippleaddevice = findViewById(R.id.rippleaddevice);
        // The listener fires when the ripple animation completes. When the add screen closes,
        // onResume reloads the list, so the new device appears.
        rippleaddevice.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent i = new Intent(ListDevicesActivity.this , AddDeviceActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Takes the database id, not the list position. The confirm handler reads the id before
     * removing the entry, because after removal that position holds a different device or none.
     */
    public void RemoveFromDeviceTable(int IdDevice){
        try{
            dbHelperOrm.deleteById(DeviceTable.class,IdDevice);
            if(language.equals("fa")){
                Toasty.success(this, "دستگاه با موفقیت حذف شد", 50, true).show();
            }else{
                Toasty.success(this, "Device Successfully Removed", 50, true).show();
            }
        }catch (java.sql.SQLException  e){
            if(language.equals("fa")){
                Toasty.error(this, "خطای زیر رخ داده است :\n" + e.getMessage(), 50, true).show();
            }else{
                Toasty.error(this, "Error Message :\n" + e.getMessage(), 50, true).show();
            }
        }
    }

    @Override
    protected void onResume() {
        // Logged at error level on every resume, before super.onResume is called.
        Log.e("OnResumeCalled" ,"ONRESUME CALLED OK .");
        super.onResume();

        try {
            // The DAO is obtained from the helper's connection source on each resume; DaoManager
            // caches DAOs per connection source and class.
            Dao<DeviceTable, Integer> dao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceTable.class);
            List<DeviceTable> objects = dao.queryForAll();
            // devicelist is cleared only when rows exist; with zero rows the old entries stay in the
            // list but the list view is hidden and the empty-state view shown.
            if(objects.size() > 0){
                devicelist.clear();
                for (DeviceTable obj : objects){
                    DeviceSpecification s = new DeviceSpecification();
                    s.setId(obj.getId());
                    s.setPhonenumberdevice(obj.getPhonenumberdevice());
                    s.setMobileprimary(obj.getPrimaryphonenumber());
                    if(language.equals("fa")){
                        // An empty second or third phone number is replaced by a placeholder label
                        // in the current language, for example "" becomes "No Entered" in English.
                        // The adapter and ShowDevice therefore get the label, not an empty string.
                        // These stored values must not be null, because equals is called on them.
                        s.setMobilesecondary1((obj.getPrimaryphonenumber2().equals("")) ? "ثبت نشده" : (obj.getPrimaryphonenumber2()));
                        s.setMobilesecondary2((obj.getPrimaryphonenumber3().equals("")) ? "ثبت نشده" : obj.getPrimaryphonenumber3());
                    }else{
                        s.setMobilesecondary1((obj.getPrimaryphonenumber2().equals("")) ? "No Entered" : (obj.getPrimaryphonenumber2()));
                        s.setMobilesecondary2((obj.getPrimaryphonenumber3().equals("")) ? "No Entered" : obj.getPrimaryphonenumber3());
                    }

                    s.setDeviceserial(obj.getSerialdevice());
                    s.setDevicemodel(obj.getModeldevice());
                    s.setDevicename(obj.getDevicename());
                    devicelist.add(s);
                }

                // A single full refresh after the loop, since any row may have changed.
                deviceadapter.notifyDataSetChanged();

                // The click listener is replaced on every reload; the position it receives indexes
                // devicelist.
                deviceadapter.setOnItemClickListener(new DeviceAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {

                        // The clicked view's id decides the action: the row's delete button opens
                        // the confirmation overlay, and any other view opens the details screen.
                        if(v.getId() == R.id.deletebtn){

                            // Both overlay buttons get new listeners on every delete tap, so
                            // confirm always acts on the most recently tapped position.
                            llconfirm.setVisibility(View.VISIBLE);
                            btncancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirm.setVisibility(View.GONE);
                                }
                            });

                            btnconfim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The id is read before the removal. Example: with devices A,
                                    // B, C and B's delete tapped, position is 1 and iddel is B's
                                    // id. The list becomes A, C, and notifyItemRangeChanged(1, 2)
                                    // rebinds the rows from index 1 on.
                                    int iddel = devicelist.get(position).getId();
                                    devicelist.remove(position);
                                    deviceadapter.notifyItemRemoved(position);
                                    deviceadapter.notifyItemRangeChanged(position, devicelist.size());
                                    RemoveFromDeviceTable(iddel);

                                    // After the last device is deleted, the empty-state view
                                    // replaces the list. In both branches the overlay is closed.
                                    if(devicelist.size() == 0){
                                        llconfirm.setVisibility(View.GONE);
                                        llmain.setVisibility(View.GONE);
                                        llempty.setVisibility(View.VISIBLE);
                                    }else{
                                        llconfirm.setVisibility(View.GONE);
                                        llmain.setVisibility(View.VISIBLE);
                                        llempty.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }else{

                            // All fields come from the in-memory entry, so secondary numbers reach
                            // ShowDevice already replaced by the placeholder when they were empty.
                            int selectedid = devicelist.get(position).getId();
                            String phonenumberdevice = devicelist.get(position).getPhonenumberdevice();
                            String devicename = devicelist.get(position).getDevicename();
                            String deviceserial = devicelist.get(position).getDeviceserial();
                            String phonenumberprimary = devicelist.get(position).getMobileprimary();
                            String phonenumberprimary2 = devicelist.get(position).getMobilesecondary1();
                            String phonenumberprimary3 = devicelist.get(position).getMobilesecondary2();
                            String devicemodel = devicelist.get(position).getDevicemodel();

                            // The device is passed as eight separate extras under these keys: the
                            // id as an int and the rest as strings.
                            Intent i = new Intent(ListDevicesActivity.this , ShowDevice.class);
                            i.putExtra("iddevice",selectedid);
                            i.putExtra("devicephonenumber",phonenumberdevice);
                            i.putExtra("devicename",devicename);
                            i.putExtra("deviceserial",deviceserial);
                            i.putExtra("phonenumberprimary",phonenumberprimary);
                            i.putExtra("phonenumberprimary2",phonenumberprimary2);
                            i.putExtra("phonenumberprimary3",phonenumberprimary3);
                            i.putExtra("devicemodel",devicemodel);
                            startActivity(i);
                        }
                    }
                });

                llmain.setVisibility(View.VISIBLE);
                llempty.setVisibility(View.GONE);

            }else{
                llmain.setVisibility(View.GONE);
                llempty.setVisibility(View.VISIBLE);
            }

        } catch (java.sql.SQLException ex) {
            // SQL errors leave the views in whatever visibility they had before, and are shown.
            if(language.equals("fa")){
                Toasty.error(this, "خطای زیر رخ داده است :\n" + ex.getMessage(), 50, true).show();
            }else{
                Toasty.error(this, "Error Message :\n" + ex.getMessage(), 50, true).show();
            }
        }
    }

    /**
     * Fills devicelist and sets the click listener the same way onResume does. When rows exist, it
     * leaves llmain and llempty at the visibility the layout gave them.
     */
    public void GetAllDevice(){
        try {
            Dao<DeviceTable, Integer> dao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceTable.class);
            List<DeviceTable> objects = dao.queryForAll();
            if(objects.size() > 0){
                devicelist.clear();
                for (DeviceTable obj : objects){
                    DeviceSpecification s = new DeviceSpecification();
                    s.setId(obj.getId());
                    s.setPhonenumberdevice(obj.getPhonenumberdevice());
                    s.setMobileprimary(obj.getPrimaryphonenumber());
                    if(language.equals("fa")){
                        s.setMobilesecondary1((obj.getPrimaryphonenumber2().equals("")) ? "ثبت نشده" : (obj.getPrimaryphonenumber2()));
                        s.setMobilesecondary2((obj.getPrimaryphonenumber3().equals("")) ? "ثبت نشده" : obj.getPrimaryphonenumber3());
                    }else{
                        s.setMobilesecondary1((obj.getPrimaryphonenumber2().equals("")) ? "No Entered" : (obj.getPrimaryphonenumber2()));
                        s.setMobilesecondary2((obj.getPrimaryphonenumber3().equals("")) ? "No Entered" : obj.getPrimaryphonenumber3());
                    }

                    s.setDeviceserial(obj.getSerialdevice());
                    s.setDevicemodel(obj.getModeldevice());
                    s.setDevicename(obj.getDevicename());
                    devicelist.add(s);
                }

                deviceadapter.notifyDataSetChanged();

                // When the table has rows, onResume replaces this listener moments later with one
                // that behaves the same.
                deviceadapter.setOnItemClickListener(new DeviceAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {

                        if(v.getId() == R.id.deletebtn){

                            llconfirm.setVisibility(View.VISIBLE);
                            btncancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    llconfirm.setVisibility(View.GONE);
                                }
                            });

                            btnconfim.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int iddel = devicelist.get(position).getId();
                                    devicelist.remove(position);
                                    deviceadapter.notifyItemRemoved(position);
                                    deviceadapter.notifyItemRangeChanged(position, devicelist.size());
                                    RemoveFromDeviceTable(iddel);

                                    if(devicelist.size() == 0){
                                        llconfirm.setVisibility(View.GONE);
                                        llmain.setVisibility(View.GONE);
                                        llempty.setVisibility(View.VISIBLE);
                                    }else{
                                        llconfirm.setVisibility(View.GONE);
                                        llmain.setVisibility(View.VISIBLE);
                                        llempty.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }else{

                            int selectedid = devicelist.get(position).getId();
                            String phonenumberdevice = devicelist.get(position).getPhonenumberdevice();
                            String devicename = devicelist.get(position).getDevicename();
                            String deviceserial = devicelist.get(position).getDeviceserial();
                            String phonenumberprimary = devicelist.get(position).getMobileprimary();
                            String phonenumberprimary2 = devicelist.get(position).getMobilesecondary1();
                            String phonenumberprimary3 = devicelist.get(position).getMobilesecondary2();
                            String devicemodel = devicelist.get(position).getDevicemodel();

                            Intent i = new Intent(ListDevicesActivity.this , ShowDevice.class);
                            i.putExtra("iddevice",selectedid);
                            i.putExtra("devicephonenumber",phonenumberdevice);
                            i.putExtra("devicename",devicename);
                            i.putExtra("deviceserial",deviceserial);
                            i.putExtra("phonenumberprimary",phonenumberprimary);
                            i.putExtra("phonenumberprimary2",phonenumberprimary2);
                            i.putExtra("phonenumberprimary3",phonenumberprimary3);
                            i.putExtra("devicemodel",devicemodel);
                            startActivity(i);
                        }
                    }
                });
            }else{
                // With no rows on the first load, devicelist is still empty from its initializer;
                // the list is hidden and the empty-state view shown.
                llmain.setVisibility(View.GONE);
                llempty.setVisibility(View.VISIBLE);
            }
        } catch (java.sql.SQLException ex) {
            if(language.equals("fa")){
                Toasty.error(this, "خطای زیر رخ داده است :\n" + ex.getMessage(), 50, true).show();
            }else{
                Toasty.error(this, "Error Message :\n" + ex.getMessage(), 50, true).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper created in onCreate, which every query and delete on this screen
        // goes through.
        dbHelperOrm.close();
    }
}
