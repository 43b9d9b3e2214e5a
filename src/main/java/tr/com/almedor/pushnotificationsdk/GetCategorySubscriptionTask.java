/*
 * Fetches the categories this device is subscribed to with an HTTP GET and parses the JSON array
 * reply into a CategoryListQueryResult, as GetCategoriesTask does for the full list.
 */
package tr.com.almedor.pushnotificationsdk;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;

class GetCategorySubscriptionTask extends AbstractHttpTask<NotificationSettings, CategoryListQueryResult> {
  private static final String TAG = "GetCategoryTask";

  @Override
  CategoryListQueryResult parseResponse(HttpResponse response) throws UnexpectedResponseException {
    
      // A 204 No Content reply returns null, which onSuccess receives as the result.
      CategoryListQueryResult result = null;

      if (!checkHttpStatusCode(response)) {
         return result;
      }

      try {
        JSONArray jsonObject = getJsonArrayFromResponse(response);
  
        result = new CategoryListQueryResult(jsonObject);
  
        return result;
      } catch (Exception e) {
        throw new UnexpectedResponseException(e.getMessage(), e);
      }

  }

  @Override
  HttpUriRequest createRequest(NotificationSettings params) throws UnexpectedResponseException {
    String key = CommonUtilities.createKey(params.getApplicationId(),
        params.getSecretKey());
    // Builds SERVER_URL + "rest/api/getAllowedCategories/" + appId + "." + key + "?token=" +
    // registrationId. The key is hashed from the app id and secret key only, not from the
    // registration id.
    StringBuffer url = new StringBuffer(CommonUtilities.SERVER_URL).append(CommonUtilities.CATEGORIES_PATH).append(params.getApplicationId())
        .append(CommonUtilities.SYMBOL_DOT).append(key).append(CommonUtilities.SYMBOL_QUESTION_MARK).append(CommonUtilities.PARAMETER_TOKEN).append(CommonUtilities.SYMBOL_EGUAL).append(params.getRegistrationId()); 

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
