/*
 * Maps the Device table, one row per registered device, to a bean with one getter and one setter
 * per column. AddDeviceStep fills every column except id and stores the row through
 * DbHelperOrm.createOrUpdate.
 */
package ir.BrileTia;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Device")
public class DeviceTable {
    /**
     * Callers leave this unset; the database assigns it on insert and ORMLite writes it back here.
     */
    @DatabaseField(canBeNull = false, columnName = "id", generatedId = true)
     private int id;
    /**
     * Each column marked canBeNull false becomes NOT NULL. Saving a Device whose name, model,
     * serial, device number, first primary number or operator is null therefore fails with an
     * SQLException.
     */
    @DatabaseField(canBeNull = false, columnName = "devicename")
    private String devicename;
    @DatabaseField(canBeNull = false, columnName = "modeldevice")
    private String modeldevice;
    @DatabaseField(canBeNull = false, columnName = "serialdevice")
    private String serialdevice;
    @DatabaseField(canBeNull = false, columnName = "phonenumberdevice")
    private String phonenumberdevice;
    @DatabaseField(canBeNull = false, columnName = "primaryphonenumber")
    private String primaryphonenumber;
    /**
     * The second and third primary numbers may be null, so a device can be saved with only one
     * primary number.
     */
    @DatabaseField(canBeNull = true, columnName = "primaryphonenumber2")
    private String primaryphonenumber2;
    @DatabaseField(canBeNull = true, columnName = "primaryphonenumber3")
    private String primaryphonenumber3;
    /**
     * Filled from AddDeviceStep.DetectOperatorSimDevice, which returns a label for every non-null
     * input, including "error" when the number is not 11 characters long.
     */
    @DatabaseField(canBeNull = false, columnName = "operatorsimcad")
    private String operatorsimcad;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getModeldevice() {
        return modeldevice;
    }

    public void setModeldevice(String modeldevice) {
        this.modeldevice = modeldevice;
    }

    public String getSerialdevice() {
        return serialdevice;
    }

    public void setSerialdevice(String serialdevice) {
        this.serialdevice = serialdevice;
    }

    public String getPhonenumberdevice() {
        return phonenumberdevice;
    }

    public void setPhonenumberdevice(String phonenumberdevice) {
        this.phonenumberdevice = phonenumberdevice;
    }

    public String getPrimaryphonenumber() {
        return primaryphonenumber;
    }

    public void setPrimaryphonenumber(String primaryphonenumber) {
        this.primaryphonenumber = primaryphonenumber;
    }

    public String getPrimaryphonenumber2() {
        return primaryphonenumber2;
    }

    public void setPrimaryphonenumber2(String primaryphonenumber2) {
        this.primaryphonenumber2 = primaryphonenumber2;
    }

    public String getPrimaryphonenumber3() {
        return primaryphonenumber3;
    }

    public void setPrimaryphonenumber3(String primaryphonenumber3) {
        this.primaryphonenumber3 = primaryphonenumber3;
    }

    public String getOperatorsimcad() {
        return operatorsimcad;
    }

    public void setOperatorsimcad(String operatorsimcad) {
        this.operatorsimcad = operatorsimcad;
    }
}
