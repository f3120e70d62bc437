/*
 * Maps rows of the DeviceMessage table: a generated integer key, the owning iddevice, and the
 * required type, text and send-time strings, plus an optional reply. With no accessors, ORMLite
 * reads and writes the private fields directly.
 */
package ir.BrileTia;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DeviceMessage")
public class DeviceMessageTable {
    @DatabaseField(canBeNull = false, columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(canBeNull = false, columnName = "iddevice")
    private int iddevice;
    @DatabaseField(canBeNull = false, columnName = "typemessage")
    private String typemessage;
    @DatabaseField(canBeNull = false, columnName = "textmessage")
    private String textmessage;
    @DatabaseField(canBeNull = false, columnName = "datetimesendmessage")
    private String datetimesendmessage;
    @DatabaseField(canBeNull = true, columnName = "replymessage")
    private String replymessage;
}
