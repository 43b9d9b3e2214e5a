/*
 * printProductInfo writes the library name and version, such as "v1.1", to the Android info log;
 * the e and d overloads have empty bodies.
 */
package tr.com.almedor.pushnotificationsdk;

import android.util.Log;

public class MyLog {

  static void printProductInfo() {
    Log.i(CommonUtilities.LIBRARY_NAME, "v" + CommonUtilities.VERSION);
  }
  
  public static void e(String message) {
  }
  
  public static void e(String tag, String message) {
  }
  
  public static void d(String message) {
  }
  
  public static void d(String tag, String message) {
  }
}
