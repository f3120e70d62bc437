package ir.BrileTia;

import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The app's password, kept in the "password" column as a salted hash ("pbkdf2:salt:hash"). Rows
 * saved before hashing hold the password as typed, and still match it.
 */
@DatabaseTable(tableName = "User")
public class UserTable {
    private static final String HASHED = "pbkdf2:";
    @DatabaseField(canBeNull = false, columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(canBeNull = false, columnName = "password")
    private String password;

    public void setPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        this.password = HASHED + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hash(password, salt);
    }

    /** The users whose password is the one given; login and the password change look them up here. */
    public static List<UserTable> withPassword(List<UserTable> users, String password) {
        List<UserTable> found = new ArrayList<>();
        for (UserTable user : users) {
            if (user.password.startsWith(HASHED) ? user.hashes(password) : user.password.equals(password)) {
                found.add(user);
            }
        }
        return found;
    }

    private boolean hashes(String typed) {
        String[] parts = password.substring(HASHED.length()).split(":");
        return MessageDigest.isEqual(parts[1].getBytes(), hash(typed, Base64.decode(parts[0], Base64.NO_WRAP)).getBytes());
    }

    // PBKDF2 with HMAC-SHA1 is the one that Android has from API 21, the app's minimum.
    private static String hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 100000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
