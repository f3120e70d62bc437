/*
 * Maps the DeviceSetting table to a plain bean with one getter and one setter per column. Only the
 * generated id and iddevce are required, and the six setting columns are nullable strings, so a
 * row can be saved with any of them unset.
 */
package ir.BrileTia;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DeviceSetting")
public class DeviceSettingTable {
    /**
     * generatedId lets the database assign the key on insert, and ORMLite then writes the new
     * value back into this field.
     */
    @DatabaseField(canBeNull = false, columnName = "id", generatedId = true)
    private int id;
    /**
     * The column is spelled iddevce, so queries must use that exact string. As a primitive int it
     * defaults to 0 and is never null, so the not-null rule cannot reject it.
     */
    @DatabaseField(canBeNull = false, columnName = "iddevce")
    private int iddevce;
    @DatabaseField(canBeNull = true, columnName = "switchalarm")
    private String switchalarm;
    @DatabaseField(canBeNull = true, columnName = "poweralarm")
    private String poweralarm;
    @DatabaseField(canBeNull = true, columnName = "timesend")
    private String timesend;
    @DatabaseField(canBeNull = true, columnName = "speakerdevice")
    private String speakerdevice;
    @DatabaseField(canBeNull = true, columnName = "motorstatus")
    private String motorstatus;
    @DatabaseField(canBeNull = true, columnName = "shocksensor")
    private String shocksensor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIddevce() {
        return iddevce;
    }

    public void setIddevce(int iddevce) {
        this.iddevce = iddevce;
    }

    public String getSwitchalarm() {
        return switchalarm;
    }

    public void setSwitchalarm(String switchalarm) {
        this.switchalarm = switchalarm;
    }

    public String getPoweralarm() {
        return poweralarm;
    }

    public void setPoweralarm(String poweralarm) {
        this.poweralarm = poweralarm;
    }

    public String getTimesend() {
        return timesend;
    }

    public void setTimesend(String timesend) {
        this.timesend = timesend;
    }

    public String getSpeakerdevice() {
        return speakerdevice;
    }

    public void setSpeakerdevice(String speakerdevice) {
        this.speakerdevice = speakerdevice;
    }

    public String getMotorstatus() {
        return motorstatus;
    }

    public void setMotorstatus(String motorstatus) {
        this.motorstatus = motorstatus;
    }

    public String getShocksensor() {
        return shocksensor;
    }

    public void setShocksensor(String shocksensor) {
        this.shocksensor = shocksensor;
    }
}
