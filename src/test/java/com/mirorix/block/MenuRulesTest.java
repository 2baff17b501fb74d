package com.mirorix.block;

import static org.junit.Assert.assertEquals;

import com.mirorix.block.model.SaveData;

import org.junit.Test;

/** The save's money caps that the menu jobs rest on (plain JUnit). */
public class MenuRulesTest {
	@Test
	public void cashAndDiamondsCapAt999999() {
		SaveData s = new SaveData();
		// A new save starts with 20 diamonds (20 - 5 = 15); its cash plus 999000 passes the cap.
		s.addCash(999000);
		s.addDiamonds(-5);
		assertEquals(999999, s.cash);
		assertEquals(15, s.diamonds);
		s.addDiamonds(1000000);
		assertEquals(999999, s.diamonds);
	}
}
