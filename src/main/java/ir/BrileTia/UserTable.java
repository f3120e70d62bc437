package ir.BrileTia;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The app's password. Login and the password change look rows up by the "password" column.
 */
@DatabaseTable(tableName = "User")
public class UserTable {
    @DatabaseField(canBeNull = false, columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(canBeNull = false, columnName = "password")
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
