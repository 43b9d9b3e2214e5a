/*
 * Holds shared constants for building push server requests: library name and version, URL
 * separator symbols, the server base URL, REST paths and query parameter names, plus the request
 * key derivation. Each task joins SERVER_URL, one path, the app id, a dot and the key, for example
 * base + "rest/api/getCategoryList/" + appId + "." + key.
 */
package tr.com.almedor.pushnotificationsdk;

import tr.com.almedor.pushnotificationsdk.AbstractHttpTask.UnexpectedResponseException;

final class CommonUtilities {

  static final String LIBRARY_NAME          = "PushNotificationSDK";
  
  static final String VERSION               = "1.1";

  static final String SYMBOL_AMPERSAND    = "&";
  static final String SYMBOL_EGUAL        = "=";
  static final String SYMBOL_SLASH        = "/";
  static final String SYMBOL_QUESTION_MARK        = "?";
  static final String SYMBOL_DOT  = ".";
  
  static final String DELIMETER_SYMBOL_COMMA = ",";
  static final String DELIMETER_SYMBOL_COLON = ":";
  
  static final String URL_ENCODER_CHARSET_NAME = "UTF-8";
  
  /** The push server, set by the system property push.service.url (tests point it at a local one). */
  static final String SERVER_URL = System.getProperty("push.service.url", "https://push-service.example") + "/";

  /**
   * Action of the broadcast that GcmIntentService sends for each received message.
   */
  static final String PUSH_NOTIFICATION_ACTION = "tr.com.almedor.pushnotificationsdk.RECEIVER";

  static final String REGISTRATION_PATH         = "rest/api/registerdeviceGcm/";
  static final String UNREGISTRATION_PATH       = "rest/api/unregisterdeviceGcm/";
  static final String SET_CATEGORY_PATH         = "rest/api/setAllowedCategory/";
  static final String UNSET_CATEGORY_PATH       = "rest/api/unsetAllowedCategory/";
  static final String CATEGORY_LIST_PATH        = "rest/api/getCategoryList/";
  static final String MESSAGE_HISTORY_PATH      = "rest/api/getMessageHistory/";
  static final String CATEGORIES_PATH      = "rest/api/getAllowedCategories/";

  static final String PARAMETER_TOKEN           = "token";
  static final String PARAMETER_OS_VERSION      = "osVersion";
  static final String PARAMETER_DEVICE_MODEL    = "deviceModel";
  static final String PARAMETER_CUSTOM_ID       = "customId";
  static final String PARAMETER_CATEGORY_NAME   = "categoryName";
  static final String PARAMETER_GENERIC_PARAM   = "genericParam";

  /**
   * Uses an empty registration id, so the key is the hash of appId followed directly by secretKey.
   */
  protected static String createKey(String appId,
      String secretKey) throws UnexpectedResponseException {
    return createKey(appId, "", secretKey);
  }
  
  /**
   * Joins the three values without separators before hashing, so appId "a", registration "b" and
   * secret "c" hash the string "abc". Any hashing failure is rethrown as
   * UnexpectedResponseException carrying only its message.
   */
  protected static String createKey(String appId, String registrationId,
      String secretKey) throws UnexpectedResponseException {
    String hash = null;
    try {
      hash = Sha256Hash.getHash(appId + registrationId + secretKey);
    } catch (Exception e) {
      throw new UnexpectedResponseException(e.getMessage());
    }
    return hash;
  }
}
