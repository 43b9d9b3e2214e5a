/*
 * Base class for server replies; it maps a raw result code or message from the push server to a
 * readable description through a shared static table filled once at class load.
 */
package tr.com.almedor.pushnotificationsdk;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class ApiResponse {
  
  /**
   * Subscription replies must carry this code to count as success; it is also a key in the table
   * below.
   */
  static final String CATEGORY_SUCCESS_RESULT_CODE = "0000";
  static final String REGISTRATION_SUCCESS_RESPONSE = "OK";
  
  
  /**
   * Keys are either textual replies such as "invalid KEY" or four-digit codes. Lookups are exact
   * and case-sensitive, so "Invalid KEY" finds nothing.
   */
  static HashMap<String, String> resultCodeDescription = new HashMap<String, String>();
  
  static {
    resultCodeDescription.put("invalid token", "GCM registration id is not valid");
    resultCodeDescription.put("invalid KEY", "Secret key is wrong");
    resultCodeDescription.put("TOKEN EXISTS", "GCM registration id already has been sent to push server");
    resultCodeDescription.put("invalid AppId", "App id is unrecognized by push server");
    resultCodeDescription.put("no registration found!", "No registration found!");
    resultCodeDescription.put("0000", "Operation succeeded");
    resultCodeDescription.put("1001", "System exception (should be retried)");
    resultCodeDescription.put("1002", "Mandatory parameter is null (Message content is incomplete)");
    resultCodeDescription.put("2001", "AppId does not exist");
    resultCodeDescription.put("2002", "Invalid Key");
    resultCodeDescription.put("2003", "No device found. Message is canceled.");
    resultCodeDescription.put("2004", "Scheduled message is successfully defined .");
    resultCodeDescription.put("2005", "No test device found.");
    resultCodeDescription.put("2006", "Message Type is not selected.");
    resultCodeDescription.put("2007", "Parameter ‘count’ is not numeric.");
    resultCodeDescription.put("2008", "Device or Registration is not found.");
    resultCodeDescription.put("2009", "Category is not found");
    resultCodeDescription.put("2010", "Category is already set for the device.");

  }
  
  /**
   * Falls back to the input itself when no description exists: "2009" gives "Category is not
   * found", while "9999" comes back as "9999".
   */
  protected String getMessage(String resultMessage){
    String description = resultCodeDescription.get(resultMessage);
    if (!TextUtils.isEmpty(description))
      return description;
    
    return resultMessage;
  }

}
