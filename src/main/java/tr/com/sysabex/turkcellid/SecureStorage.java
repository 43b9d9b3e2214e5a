/*
 * put turns a string map into a JSON object, encrypts it with the key given at construction, and
 * stores the Base64 text under a name in a private preferences file. get reverses those steps, and
 * remove deletes the entry. Reading an entry needs the same key that wrote it.
 */
package tr.com.sysabex.turkcellid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Maps of strings kept in the app's preferences, AES-encrypted with the given key.
 */
class SecureStorage {

    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    /**
     * AES needs a 16, 24 or 32 byte key. A wrong length only fails when put or get initialises a
     * cipher.
     */
    SecureStorage(Context context, byte[] key) throws GeneralSecurityException {
        this.key = new SecretKeySpec(key, "AES");
        this.preferences = context.getSharedPreferences("SysabexIdSecureStorage", Context.MODE_PRIVATE);
    }

    void put(String name, Map<String, String> values) throws Exception {
        // A new cipher is made per call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(new JSONObject(values).toString().getBytes("UTF-8"));
        // NO_WRAP keeps the text on one line, and get decodes with the same flag.
        preferences.edit().putString(name, Base64.encodeToString(encrypted, Base64.NO_WRAP)).commit();
    }

    /**
     * Returns null when nothing is stored under the name.
     */
    Map<String, String> get(String name) throws Exception {
        String stored = preferences.getString(name, null);
        if (stored == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Can throw if the key differs from the one put used or if the stored text is damaged.
        JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8"));
        Map<String, String> values = new HashMap<String, String>();
        for (Iterator<String> names = json.keys(); names.hasNext();) {
            String valueName = names.next();
            // getString returns every value as a string, which matches maps written by put since
            // they hold only strings.
            values.put(valueName, json.getString(valueName));
        }
        return values;
    }

    void remove(String name) {
        preferences.edit().remove(name).commit();
    }
}
