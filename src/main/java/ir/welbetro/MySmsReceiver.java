/*
 * Listens for incoming SMS broadcasts and rebuilds each message part from its PDU. It keeps the
 * text only of parts whose sender matches a phone number stored in the device table. If any part
 * matched, the kept bodies are joined in arrival order and sent on as an app broadcast with action
 * "IRSMART_MSG_FROM_DEVICE" and the extra "msgfromdevice". A database helper is opened at the
 * start of each onReceive and closed at its end, and CheckPhoneNumberDevice needs it to be open.
 */
package ir.welbetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import ir.BrileTia.DbHelperOrm;
import ir.BrileTia.DeviceTable;

import java.sql.SQLException;
import java.util.List;

public class MySmsReceiver extends BroadcastReceiver {
    public static final String pdu_type = "pdus";
    DbHelperOrm dbHelperOrm;
    /**
     * Overwritten with the first matching device row each time CheckPhoneNumberDevice finds a
     * match.
     */
    DeviceTable dt=new DeviceTable();
    @Override
    public void onReceive(Context context, Intent intent) {
        dbHelperOrm = new DbHelperOrm(context);
        // Get the SMS message.
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        String strMessage = "";
        // The format string is used only on API 23 and later, where createFromPdu takes it to
        // decide how to parse the PDU.
        String format = bundle.getString("format");
        // Retrieve the SMS message received.
        Object[] pdus = (Object[]) bundle.get(pdu_type);
        if (pdus != null) {
            // Fill the msgs array.
            msgs = new SmsMessage[pdus.length];
            boolean checkphonenumberdevice=false;
            for(int x=0; x<msgs.length; x++)
            {
                // Check Android version and use appropriate createFromPdu.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If Android version M or newer:
                    msgs[x] = SmsMessage.createFromPdu((byte[]) pdus[x],
                            format);
                } else {
                    // If Android version L or older:
                    msgs[x] = SmsMessage.createFromPdu((byte[]) pdus[x]);
                }
                // Parts from other senders are skipped, so a multipart message is built only from
                // the parts that matched.
                if(CheckPhoneNumberDevice(msgs[x].getOriginatingAddress()))
                {
                    strMessage += msgs[x].getMessageBody();
                    checkphonenumberdevice=true;
                }
            }
            if(checkphonenumberdevice) {
                Intent intentupdate = new Intent("IRSMART_MSG_FROM_DEVICE").putExtra("msgfromdevice", strMessage);
                context.sendBroadcast(intentupdate);
            }
        }
        dbHelperOrm.close();
    }

    /**
     * بررسی شماره تلفن دستگاه
     *
     * @param phone شماره
     * @return وضعیت
     */
    public boolean CheckPhoneNumberDevice(String phone) {
        // Normalises country prefixes: "+989121234567" and "00989121234567" both become
        // "09121234567", which is 11 characters; replaceFirst changes the first match anywhere in
        // the string, not only at the start.
        phone = phone.replaceFirst("\\+98", "0");
        phone = phone.replaceFirst("0098", "0");
        // Any other length returns false without a query, and an SQLException during the lookup
        // also returns false.
        if (phone.length() == 11 ) {
            try {
                Dao<DeviceTable, Integer> devicedao;
                devicedao = DaoManager.createDao(dbHelperOrm.getConnectionSource(), DeviceTable.class);
                List<DeviceTable> deviceTable=devicedao.queryBuilder().where().eq("phonenumberdevice", phone).query();
                if (deviceTable.size() > 0) {
                    dt = deviceTable.get(0);
                    return true;
                } else {
                    return false;
                }
            } catch (SQLException ex) {
                return false;
            }
        }
        return false;
    }
}
