/*
 * Binds a list of DeviceSpecification items to item_device rows of a RecyclerView. The list is
 * held by reference, so whoever owns it must change it and then notify the adapter for the rows to
 * follow. The language string picks both direction and labels: "fa" gives right-to-left rows with
 * Persian labels, and any other value gives left-to-right rows with English ones. Fonts are set
 * once per holder, and texts are set on every bind.
 */
package ir.welbetro.recyleradapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.welbetro.R;
import ir.welbetro.adapterdata.DeviceSpecification;

import java.util.ArrayList;

/**
 * Rows of the device list. A tap on a row and a tap on its delete button both reach the
 * listener with the row's position and the tapped view, whose id tells them apart.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {
    private final ArrayList<DeviceSpecification> devices;
    private final Context context;
    private final Typeface ttf2, ttf3;
    private final String language;
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public DeviceAdapter(ArrayList<DeviceSpecification> devices, Context context, Typeface ttf2, Typeface ttf3, String language) {
        this.devices = devices;
        this.context = context;
        this.ttf2 = ttf2;
        this.ttf3 = ttf3;
        this.language = language;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        // Direction is fixed when a row is created; rebinding a recycled row does not change it.
        view.setLayoutDirection(language.equals("fa") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        DeviceSpecification device = devices.get(position);
        // Only the label prefixes and the button text differ by language. Name, model and number
        // are shown as stored, so a null model reads as "Model: null".
        if (language.equals("fa")) {
            holder.devicename.setText(device.getDevicename());
            holder.devicemodel.setText("مدل: " + device.getDevicemodel());
            holder.devicephone.setText("سیم کارت: " + device.getPhonenumberdevice());
            holder.deletebtn.setText("حذف");
        } else {
            holder.devicename.setText(device.getDevicename());
            holder.devicemodel.setText("Model: " + device.getDevicemodel());
            holder.devicephone.setText("SIM: " + device.getPhonenumberdevice());
            holder.deletebtn.setText("Delete");
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView devicename, devicemodel, devicephone, deletebtn;

        DeviceHolder(View itemView) {
            super(itemView);
            devicename = itemView.findViewById(R.id.devicename);
            // ttf3 is for the name and the delete button, ttf2 for the model and SIM lines.
            devicename.setTypeface(ttf3);
            devicemodel = itemView.findViewById(R.id.devicemodel);
            devicemodel.setTypeface(ttf2);
            devicephone = itemView.findViewById(R.id.devicephone);
            devicephone.setTypeface(ttf2);
            deletebtn = itemView.findViewById(R.id.deletebtn);
            deletebtn.setTypeface(ttf3);
            // One handler serves both the row and the delete button. Because the button has its
            // own listener, a tap on it does not also fire the row's.
            itemView.setOnClickListener(this);
            deletebtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                // getAdapterPosition is the row's current place in the data. It can be
                // RecyclerView.NO_POSITION (-1) while the row is being laid out after a change, so
                // listeners that index the list can be handed -1.
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
