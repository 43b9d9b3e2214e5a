/*
 * Exercises the push-notification SDK against the push server that StubServers runs: registration,
 * category lists and subscriptions, notification history and unregistration, plus the route a
 * received message takes through the app's receiver and intent service. Each SDK call reports to a
 * callback object; Outcome and its subclasses record the result or the failure together with a
 * done flag, and await drives the main looper until that flag is set. The second test checks that
 * an unknown application, a wrong key and a missing registration each end in the failure callback
 * with the server's message.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServers;
import tr.com.almedor.pushnotificationsdk.Category;
import tr.com.almedor.pushnotificationsdk.CategoryListQueryResult;
import tr.com.almedor.pushnotificationsdk.CategorySubscriptionResult;
import tr.com.almedor.pushnotificationsdk.GcmIntentService;
import tr.com.almedor.pushnotificationsdk.NotificationHistoryResult;
import tr.com.almedor.pushnotificationsdk.NotificationManager;
import tr.com.almedor.pushnotificationsdk.NotificationSettings;
import tr.com.almedor.pushnotificationsdk.RegistrationResult;
import tr.com.almedor.pushnotificationsdk.ResultCallback;
import tr.com.almedor.pushnotificationsdk.UnregistrationResult;

public class PushSdkTest extends AppTest {

	/** Records what a call hands its callback: the result, or the failure. */
	static class Outcome<O> implements ResultCallback<O> {
		O result;
		Exception failure;
		/**
		 * done is set by every callback, so await returns after a success and a failure alike;
		 * alreadyRegistered is set only by the registration callback.
		 */
		boolean alreadyRegistered, done;

		O await() {
			// waitFor idles the main looper between checks, so callbacks posted to it can run, and
			// fails after ten seconds with no reply.
			waitFor(() -> done);
			return result;
		}

		public void onSuccess(O result) {
			this.result = result;
			done = true;
		}

		/**
		 * The retryable flag is dropped; the tests read only the exception.
		 */
		public void onFailed(Boolean retryable, Exception exception) {
			failure = exception;
			done = true;
		}
	}

	static class Registration extends Outcome<RegistrationResult> implements NotificationManager.RegistrationResultCallback {
		public void onAlreadyRegistered() {
			// Already being registered counts as done with no result recorded, so await returns
			// null in that case.
			alreadyRegistered = done = true;
		}
	}

	/**
	 * Both the full category list and the user's subscriptions come back as a category list
	 * result, so one recorder serves both calls.
	 */
	static class Categories extends Outcome<CategoryListQueryResult> implements NotificationManager.GetCategoriesCallback,
			NotificationManager.GetCategorySubscriptionCallback {
	}

	/**
	 * Subscribing and unsubscribing share the subscription result type and so share one recorder.
	 */
	static class Subscription extends Outcome<CategorySubscriptionResult> implements
			NotificationManager.SubscribeToCategoryResultCallback, NotificationManager.UnsubscribeFromCategoryResultCallback {
	}

	static class History extends Outcome<NotificationHistoryResult> implements NotificationManager.GetNotificationHistoryResultCallback {
	}

	static class Unregistration extends Outcome<UnregistrationResult> implements NotificationManager.UnRegistrationResultCallback {
	}

	/**
	 * A plain activity serves as the context for init, and the manager returned is whatever
	 * getInstance gives after init, so later calls use the settings just set. The sender id
	 * reappears as the prefix of the token the server hands out.
	 */
	static NotificationManager init(String appId, String secretKey) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NotificationSettings settings = new NotificationSettings();
		settings.setApplicationId(appId);
		settings.setSecretKey(secretKey);
		settings.setSenderId("YOUR_SENDER_ID");
		NotificationManager.getInstance().init(activity, settings);
		return NotificationManager.getInstance();
	}

	static List<String> names(CategoryListQueryResult result) {
		List<String> names = new ArrayList<>();
		for (Category category : result.getCategories())
			names.add(category.getCategoryName());
		return names;
	}

	@Test
	public void registerSubscribeReceiveAndUnregister() throws Exception {
		NotificationManager push = init("YOUR_APP_ID", "YOUR_SECRET_KEY");
		Registration registration = new Registration();
		push.register(registration);
		// The registration result carries the token that the later send is addressed to.
		String token = registration.await().registrationId;
		assertTrue(token.startsWith("YOUR_SENDER_ID-"));
		Registration again = new Registration();
		// Registering again with the same settings reports the device as already registered
		// instead of returning a result.
		init("YOUR_APP_ID", "YOUR_SECRET_KEY").register(again);
		again.await();
		assertTrue(again.alreadyRegistered);

		Categories categories = new Categories();
		push.getCategories(categories);
		assertEquals(List.of("Duyurular", "Sınav Tarihleri", "Kelime Oyunu"), names(categories.await()));

		// Subscribing to two categories and then dropping one must leave only the other in the
		// subscription list.
		for (String name : new String[] { "Duyurular", "Kelime Oyunu" }) {
			Subscription subscribed = new Subscription();
			push.subscribeToCategory(new Category(name), subscribed);
			assertEquals("Operation succeeded", subscribed.await().getResultDescription());
		}
		Subscription unsubscribed = new Subscription();
		push.unsubscribeFromCategory(new Category("Duyurular"), unsubscribed);
		unsubscribed.await();
		Categories subscriptions = new Categories();
		push.getCategorySubscriptions(subscriptions);
		assertEquals(List.of("Kelime Oyunu"), names(subscriptions.await()));

		// The server pushes a message with a payload to the registered token; the first history
		// entry then holds its text and its payload.
		StubServers.push().send("YOUR_APP_ID", token, "Yeni kelimeler eklendi", Collections.singletonMap("screen", "wordgame"));
		History history = new History();
		push.getNotificationHistory(0, 10, history);
		assertEquals("Yeni kelimeler eklendi", history.await().getNotificationMessages().get(0).getContent());
		assertEquals("wordgame", history.await().getNotificationMessages().get(0).getPayLoadParams().get("screen"));

		// the message arrives from GCM, goes through the receiver and the service, and is broadcast
		Application app = RuntimeEnvironment.getApplication();
		// The package and category limit the broadcast to this app's own receiver, which is
		// expected to pass it on as a started service.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", "Yeni kelimeler eklendi"));
		settle();
		Intent toService = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), toService.getComponent().getClassName());
		// Robolectric records a started service without running it, so the intent is handed to the
		// service directly; the broadcast it sends is the last one recorded.
		Robolectric.buildIntentService(GcmIntentService.class, toService).handleIntent();
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("tr.com.almedor.pushnotificationsdk.RECEIVER", broadcast.getAction());
		assertEquals("Yeni kelimeler eklendi", broadcast.getStringExtra("message"));

		Unregistration unregistration = new Unregistration();
		push.unregister(unregistration);
		assertNotNull(unregistration.await());
		// Unregistering also clears the manager's settings.
		assertNull(push.notificationSettings);
	}

	@Test
	public void anUnknownApplicationAWrongKeyOrNoRegistrationGetsTheErrorCallback() throws Exception {
		Registration registration = new Registration();
		init("NO_SUCH_APP", "YOUR_SECRET_KEY").register(registration);
		registration.await();
		// For an unknown application the server's message is the cause of the reported exception,
		// while the wrong key gives the status code on the exception itself.
		assertEquals("App id is unrecognized by push server", registration.failure.getCause().getMessage());

		Categories categories = new Categories();
		init("YOUR_APP_ID", "WRONG_KEY").getCategories(categories);
		categories.await();
		assertEquals("Unexpected status code: 403", categories.failure.getMessage());

		Unregistration unregistration = new Unregistration();
		init("YOUR_APP_ID", "YOUR_SECRET_KEY").unregister(unregistration);
		unregistration.await();
		assertEquals("No registration found!", unregistration.failure.getCause().getMessage());
	}
}
