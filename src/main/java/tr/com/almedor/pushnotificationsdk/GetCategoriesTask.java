/*
 * Fetches the full category list for an app with an HTTP GET and parses the JSON array reply into
 * a CategoryListQueryResult.
 */
package tr.com.almedor.pushnotificationsdk;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;

class GetCategoriesTask extends AbstractHttpTask<NotificationSettings, CategoryListQueryResult> {
  private static final String TAG = "GetCategoryListTask";

  /**
   * A 204 reply yields a null result that reaches onSuccess. Other failures, including ones from
   * CategoryListQueryResult, are rethrown as UnexpectedResponseException with the cause kept.
   */
  @Override
  CategoryListQueryResult parseResponse(HttpResponse response) throws UnexpectedResponseException {    
      CategoryListQueryResult categoryListQueryResult = null;
  
      if (!checkHttpStatusCode(response)) {
         return categoryListQueryResult;
      }

      try {
        JSONArray jsonArray = getJsonArrayFromResponse(response);
  
        categoryListQueryResult = new CategoryListQueryResult(jsonArray);
  
        return categoryListQueryResult;
      } catch (Exception e) {
        throw new UnexpectedResponseException(e.getMessage(), e);
      }
  }

  @Override
  HttpUriRequest createRequest(NotificationSettings params) throws UnexpectedResponseException {
    String appId = params.getApplicationId();
    
    String key;
    
    try {
      // Hashes appId followed by the secret key, which is the same input
      // CommonUtilities.createKey(appId, secretKey) uses.
      key = Sha256Hash.getHash(appId + params.getSecretKey());
    } catch (Exception e) {
      throw new UnexpectedResponseException(e.getMessage());
    }
    
    // Gives SERVER_URL + "rest/api/getCategoryList/" + appId + "." + key; an app id with
    // characters that URI rejects fails in the next step.
    StringBuffer url = new StringBuffer(CommonUtilities.SERVER_URL).append(CommonUtilities.CATEGORY_LIST_PATH).append(appId)
        .append(CommonUtilities.SYMBOL_DOT).append(key);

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
