package tr.com.almedor.pushnotificationsdk;

/**
 * A topic of the application that a device can subscribe to.
 */
public class Category {

	private String categoryName;

	public Category(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
