/*
 * Turns a JSON array of category strings into a list of Category objects, one per element, in
 * order.
 */
package tr.com.almedor.pushnotificationsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import tr.com.almedor.pushnotificationsdk.AbstractHttpTask.UnexpectedResponseException;

public class CategoryListQueryResult {
  
  private List<Category> categories;

  public List<Category> getCategories() {
    return categories;
  } 

  public void setCategories(List<Category> categories) {
    this.categories = categories;
  }

  public CategoryListQueryResult(JSONArray array) throws UnexpectedResponseException {
    parseResult(array);
  }
  
  /**
   * An element getString cannot read raises a JSONException that becomes "Json parse error". The
   * outer catch wraps that again, as it does any other error such as a null array.
   */
  private void parseResult(JSONArray array) throws UnexpectedResponseException {
    try {
      int length = array.length();
      List<Category> results = new ArrayList<Category>(length);
      for (int i = 0; i < length; ++i) {
        try {
          results.add(new Category(array.getString(i)));
        } catch (JSONException e) {
          throw new UnexpectedResponseException("Json parse error");
        }
      }

      this.categories = results;
    } catch (Exception e) {
      throw new UnexpectedResponseException("Couldn't retrieve json contents", e);
    }
  }

}
