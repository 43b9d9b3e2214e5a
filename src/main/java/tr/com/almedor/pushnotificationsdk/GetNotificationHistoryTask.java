/*
 * Requests one page of the app's message history with an HTTP GET and turns the JSON object reply
 * into a NotificationHistoryResult. The page number and page size are fixed when the task is
 * constructed.
 */
package tr.com.almedor.pushnotificationsdk;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

class GetNotificationHistoryTask extends AbstractHttpTask<NotificationSettings, NotificationHistoryResult> {

  private static final String TAG = "GetNotificationHistoryTask";
  
  /**
   * Sent to the server unchanged; no range is checked here.
   */
  private int pageNumber;
  private int size;
  
  GetNotificationHistoryTask(int pageNumber, int size) {
    this.pageNumber = pageNumber;
    this.size = size;
  }
  
  @Override
  NotificationHistoryResult parseResponse(HttpResponse response) throws UnexpectedResponseException {
    
      NotificationHistoryResult result = null;

      if (!checkHttpStatusCode(response)) {
         return result;
      }

      try {
        JSONObject jsonObject = getJsonObjectFromResponse(response);
  
        result = new NotificationHistoryResult(jsonObject);
  
        return result;
      } catch (Exception e) {
        // Every parse failure gets the same message, with the original exception kept as the
        // cause.
        throw new UnexpectedResponseException("Couldn't retrieve json contents", e);
      }
  }

  @Override
  HttpUriRequest createRequest(NotificationSettings params) throws UnexpectedResponseException {
    String key = CommonUtilities.createKey(params.getApplicationId(),
        params.getSecretKey());
    // For example, page 2 of size 20 for app 42 gives SERVER_URL +
    // "rest/api/getMessageHistory/42." + key + "/2.20".
    StringBuffer url = new StringBuffer(CommonUtilities.SERVER_URL).append(CommonUtilities.MESSAGE_HISTORY_PATH).append(params.getApplicationId())
                            .append(CommonUtilities.SYMBOL_DOT).append(key).append(CommonUtilities.SYMBOL_SLASH).append(pageNumber).append(CommonUtilities.SYMBOL_DOT)
                            .append(size);
    
    URI uri = null;
    try {
      uri = new URI(url.toString());
    } catch (URISyntaxException e) {
      throw new UnexpectedResponseException(e.getMessage());
    }
    MyLog.d(TAG, url.toString());
    
    return new HttpGet(uri);
  }

}
