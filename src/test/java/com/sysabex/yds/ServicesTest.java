/*
 * Calls the user services through WebService and WebServiceGet as the app does, checking that what
 * registration sends comes back from GetUser, and that error replies and an unreachable host both
 * reach the caller's success method as null.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.sysabex.yds.object.ResultOfGetUser;
import com.sysabex.yds.object.ResultOfRegister;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebServiceGet;

import org.junit.Test;

public class ServicesTest extends AppTest {

	@Test
	public void registerThenGetUserReturnsWhatWasSent() {
		ResultOfRegister registered = new Gson().fromJson(call(EndPoints.REGISTER_USER,
				"{\"device_id\":\"d1\",\"device_type\":\"ANDROID\",\"target\":65,\"job\":\"polis\"}"), ResultOfRegister.class);
		// The new id is the key for the GetUser call below.
		int id = registered.getUser().getId();
		assertEquals(65, registered.getUser().getTarget());

		ResultOfGetUser user = new Gson().fromJson(call(EndPoints.GET_USER,
				"{\"user_id\":" + id + ",\"is_stat\":\"true\"}"), ResultOfGetUser.class);
		assertEquals(id, user.getUser().getId());
		assertEquals(65, user.getUser().getTarget());
		// With is_stat set, the reply carries ten categories and ten statistics.
		assertEquals(10, user.getCategoryList().size());
		assertEquals(10, user.getUserStatistics().size());
		assertEquals("1", user.getConfigurationList().getVOCABULARY_VERSION());
	}

	@Test
	public void anErrorReplyReachesTheCallerAsNull() {
		assertNull(call(EndPoints.GET_USER, "{\"user_id\":987654,\"is_stat\":\"true\"}"));
		assertNull(call(EndPoints.REGISTER_USER, "{\"device_id\":\"d2\",\"target\":140}"));
	}

	@Test
	public void aCallThatGetsNoReplyReachesTheCallerAsNull() {
		// nothing listens on port 1
		assertNull(call("http://127.0.0.1:1/Services/GetUser?", "{}"));
		// WebServiceGet must also report the missing reply, so the test waits until its callback
		// is given null.
		final boolean[] done = new boolean[1];
		new WebServiceGet("http://127.0.0.1:1/Services/GetUser?") {
			@Override
			public void success(String result) {
				done[0] = result == null;
			}
		}.callWebService("{}");
		waitFor(() -> done[0]);
	}
}
