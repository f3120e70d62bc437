/*
 * Plain data holder for one device as a list row: each field has only a getter and a setter, so
 * values are stored as given with no checks, and an unset String stays null. DeviceAdapter reads
 * the name, model and SIM number from it. The serial and the three mobile numbers are carried but
 * not shown in the row.
 */
package ir.welbetro.adapterdata;

/**
 * One device as the device list shows it, filled from DeviceTable.
 */
public class DeviceSpecification {
    /**
     * Database id of the device; 0 until set.
     */
    private int id;
    /**
     * Number of the SIM inside the device, shown in the row after the SIM label.
     */
    private String phonenumberdevice;
    private String mobileprimary;
    private String mobilesecondary1;
    private String mobilesecondary2;
    private String deviceserial;
    private String devicemodel;
    private String devicename;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhonenumberdevice() {
        return phonenumberdevice;
    }

    public void setPhonenumberdevice(String phonenumberdevice) {
        this.phonenumberdevice = phonenumberdevice;
    }

    public String getMobileprimary() {
        return mobileprimary;
    }

    public void setMobileprimary(String mobileprimary) {
        this.mobileprimary = mobileprimary;
    }

    public String getMobilesecondary1() {
        return mobilesecondary1;
    }

    public void setMobilesecondary1(String mobilesecondary1) {
        this.mobilesecondary1 = mobilesecondary1;
    }

    public String getMobilesecondary2() {
        return mobilesecondary2;
    }

    public void setMobilesecondary2(String mobilesecondary2) {
        this.mobilesecondary2 = mobilesecondary2;
    }

    public String getDeviceserial() {
        return deviceserial;
    }

    public void setDeviceserial(String deviceserial) {
        this.deviceserial = deviceserial;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }
}
