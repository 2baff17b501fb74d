package com.mirorix.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	@Test
	public void startShowsMainMenu() {
		Driver d = Driver.launch();
		assertEquals(-1, d.menu());
		System.out.println(d.state());
		d.tap(150, 209);
		d.waitFor(10);
		System.out.println(d.state());
		assertEquals(10, d.menu());
	}
}
