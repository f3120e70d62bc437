/*
 * Opens the local SQLite database through ORMLite, creates the device, device-message,
 * device-setting and user tables when the database is first created, and offers generic helpers
 * for any mapped class. Each helper fetches a DAO for the given class, or for the entity's class,
 * and runs a read, an ordered read, a column-equality query, an upsert or a delete with it. The
 * helper where builds the single-entry column map that query expects.
 */
package ir.BrileTia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelperOrm extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "dbirsmart.db";
    private static final int DB_VERSION = 1;

    public DbHelperOrm(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // SQLiteOpenHelper opens lazily, so asking for the writable database here runs onCreate as
        // soon as the helper is built, and the tables exist before any DAO call.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DeviceTable.class);
            TableUtils.createTable(connectionSource, DeviceMessageTable.class);
            TableUtils.createTable(connectionSource, DeviceSettingTable.class);
            TableUtils.createTable(connectionSource, UserTable.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so it is wrapped, and a failure to
            // create any one table aborts database creation.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase, connectionSource);
    }

    public <T> List<T> getAll(Class<T> clazz) throws SQLException {
        Dao<T, Object> dao = getDao(clazz);
        return dao.queryForAll();
    }

    public <T> List<T> getAllOrdered(Class<T> clazz, String columnName, boolean ascending) throws SQLException {
        Dao<T, Object> dao = getDao(clazz);
        QueryBuilder<T, Object> queryBuilder = dao.queryBuilder();
        // columnName is the database column, for example "devicename", not the Java field name;
        // passing false for ascending sorts descending.
        queryBuilder.orderBy(columnName, ascending);
        return queryBuilder.query();
    }

    public <T> T getById(Class<T> clazz, Object id) throws SQLException {
        Dao<T, Object> dao = getDao(clazz);
        return dao.queryForId(id);
    }

    public <T> List<T> query(Class<T> clazz, Map<String, Object> fields) throws SQLException {
        Dao<T, Object> dao = getDao(clazz);
        // A row matches only when every map entry equals its column, for example
        // query(DeviceTable.class, where("serialdevice", serial)).
        return dao.queryForFieldValues(fields);
    }

    public <T> Dao.CreateOrUpdateStatus createOrUpdate(T obj) throws SQLException {
        // getClass yields Class<? extends T>, hence the unchecked cast back to a DAO of T.
        Dao<T, Object> dao = (Dao<T, Object>) getDao(obj.getClass());
        return dao.createOrUpdate(obj);
    }

    public <T> int deleteById(Class<T> clazz, Object id) throws SQLException {
        Dao<T, Object> dao = getDao(clazz);
        return dao.deleteById(id);
    }

    public static HashMap<String, Object> where(String fieldName, Object value) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(fieldName, value);
        return hashMap;
    }
}
