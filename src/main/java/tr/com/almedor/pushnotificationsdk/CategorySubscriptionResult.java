/*
 * Checks a category subscription reply: it reads the resultCode string, drops its first character
 * and accepts only the code 0000, keeping that code's description.
 */
package tr.com.almedor.pushnotificationsdk;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.almedor.pushnotificationsdk.AbstractHttpTask.UnexpectedResponseException;

public class CategorySubscriptionResult extends ApiResponse {

  private static final String JSON_RESPONSE_KEY          = "resultCode";

  private String resultDescription;
  
  public String getResultDescription() {
    return resultDescription;
  }

  CategorySubscriptionResult(JSONObject jsonObject) throws UnexpectedResponseException {
    parseResult(jsonObject);
  }

  private void parseResult(JSONObject jsonObject) throws UnexpectedResponseException {
    if (jsonObject == null) {
      throw new UnexpectedResponseException(ExceptionMessage.EMPTY_RESPONSE);
    }
    
    try {
      // The code is taken from the second character on: "X0000" gives "0000" and succeeds, while
      // "X2009" throws with "Category is not found" as the message.
      String resultCode = jsonObject.getString(JSON_RESPONSE_KEY).substring(1);
      
      String resultMessage = getMessage(resultCode);
      
      if (!CATEGORY_SUCCESS_RESULT_CODE.equals(resultCode)) {
        throw new UnexpectedResponseException(resultMessage);
      }

      resultDescription = resultMessage;
      
    } catch (JSONException e) {
      throw new UnexpectedResponseException(ExceptionMessage.JSON_PARSE_ERROR);
    }

  }

  
}
