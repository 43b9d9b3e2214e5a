/*
 * Static helpers that build an HTTP client and prepare text; none of them keeps state between
 * calls.
 */
package tr.com.almedor.pushnotificationsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class Utilities {

  /**
   * 20 seconds, used for both the connect timeout and the socket read timeout.
   */
  private static final int TIMEOUT_MILLIS = 20000;
  private static final String UTF8_BOM = "\uFEFF";

  static HttpClient createClient(String userAgent, boolean redirecting) {
    HttpParams params = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
    HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
    // The caller decides whether redirects are followed. The user agent is set only when one is
    // given; otherwise the client's default stays.
    HttpClientParams.setRedirecting(params, redirecting);
    if (userAgent != null) {
      HttpProtocolParams.setUserAgent(params, userAgent);
    }
    return new DefaultHttpClient(params);
  }

  static String removeUTF8BOM(String text) {
    if (text != null && text.startsWith(UTF8_BOM)) {
      return text.substring(UTF8_BOM.length());
    }
    return text;
  }

  static boolean isNullOrEmpty(String text) {
    return text == null || text.length() == 0;
  }

  static String urlEncode(String text) {
    try {
      // null is encoded as the empty string instead of failing.
      return URLEncoder.encode(text == null ? "" : text, CommonUtilities.URL_ENCODER_CHARSET_NAME);
    } catch (UnsupportedEncodingException e) {
      // This exception only comes from an unsupported charset name, so it is rethrown unchecked
      // and callers need no try.
      throw new IllegalStateException(e);
    }
  }
}
