/*
 * Stores, reads and removes one registration id in a private preferences file named after the
 * library. Each call opens that file through the given context.
 */
package tr.com.almedor.pushnotificationsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the registration id that the push server accepted.
 */
class SharedPreferencesUtil {

	private static final String PREFERENCES_NAME = CommonUtilities.LIBRARY_NAME;
	private static final String KEY_REGISTRATION_ID = "registrationId";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	static void storeRegistrationId(Context context, String registrationId) {
		// commit writes before returning, so a read right after sees the new value.
		getPreferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	static String getRegistrationId(Context context) {
		// Returns an empty string, not null, when nothing is stored.
		return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	static void clearRegistrationId(Context context) {
		getPreferences(context).edit().remove(KEY_REGISTRATION_ID).commit();
	}
}
