package tr.com.almedor.pushnotificationsdk;

/**
 * Callback interface to get server results of NotificationManager methods. You will get result as
 * onSuccess(O object) of the extended object. O generic means returned server response such as
 * RegistrationResult, CategorySubscriptionResult...
 * 
 * @param <O> base object to fill with server results.
 */
public interface ResultCallback<O> {

	/**
	 * Called when the request succeeds.
	 */
	public void onSuccess(O result);

	/**
	 * Called when the request fails.
	 * 
	 * @param retryable retryable check
	 * @param exception exception thrown when an error occurs in the request
	 */
	public void onFailed(Boolean retryable, Exception exception);
}
