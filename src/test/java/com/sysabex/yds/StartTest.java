package com.sysabex.yds;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstRunRegistersAndOpensHome() {
		HomeActivity home = firstRun("70");
		assertEquals("70 Puan", text(home, R.id.tvHomeTarget));
		assertTrue(GlobalData.USER_ID > 0);
	}
}
