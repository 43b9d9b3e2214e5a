/*
 * Parses a message history reply: the JSON object must hold a "messageHistories" array, and each
 * element becomes a NotificationMessage in the same order.
 */
package tr.com.almedor.pushnotificationsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.almedor.pushnotificationsdk.AbstractHttpTask.UnexpectedResponseException;

public class NotificationHistoryResult extends ApiResponse {
  
  private static final String JSON_KEY_MESSAGE_HISTORY = "messageHistories";
  
  private List<NotificationMessage> notificationMessages;
  
  public List<NotificationMessage> getNotificationMessages() {
    return notificationMessages;
  }

  NotificationHistoryResult(JSONObject jsonObject) throws UnexpectedResponseException {
    parseResult(jsonObject);
  }

  /**
   * A null object throws with EMPTY_RESPONSE. A missing key or an element that is not an object
   * throws with JSON_PARSE_ERROR. An empty array gives an empty list.
   */
  private void parseResult(JSONObject jsonObject) throws UnexpectedResponseException {
    if (jsonObject == null) {
      throw new UnexpectedResponseException(ExceptionMessage.EMPTY_RESPONSE);
    }
    
    try {
      JSONArray messageHistoryArray = jsonObject.getJSONArray(JSON_KEY_MESSAGE_HISTORY);
        
      int length = messageHistoryArray.length();
      notificationMessages = new ArrayList<NotificationMessage>(length);
      for (int i = 0; i < length; ++i) {
        notificationMessages.add(new NotificationMessage(messageHistoryArray.getJSONObject(i)));
      }
    } catch (JSONException e) {
      throw new UnexpectedResponseException(ExceptionMessage.JSON_PARSE_ERROR);
    }
  }
}
