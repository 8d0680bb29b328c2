/*
 * Checks that SetTimeZone shifts both the broken-down time string and the day-start timestamp,
 * using one instant in GMT+8 and in GMT-5, and then restores GMT+8.
 */
package com.ixtaren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
	@Test
	public void timeFollowsTheSetZone() {
		// 2021-01-01 00:16:40 UTC
		Utilities.SetTimeZone(8, "GMT+8");
		assertEquals("2021:01:01:08:16:40:6", Utilities.GetUTCPlus8BrokenDownTime(1609460200000L));
		// At 08:16:40 local time, 8·3600+16·60+40 = 29800 seconds have passed since midnight.
		assertEquals(1609460200L - 29800, Utilities.GetUTCPlus8DayStartTimeStamp(1609460200L));

		Utilities.SetTimeZone(-5, "GMT-5");
		assertEquals(-5, Utilities.GetLimitedTimeZoneNumber());
		assertEquals("2020:12:31:19:16:40:5", Utilities.GetUTCPlus8BrokenDownTime(1609460200000L));
		// In GMT-5 the instant falls at 19:16:40 a day earlier, which is 69400 seconds past
		// midnight, and 1609460200−69400 = 1609390800.
		assertEquals(1609390800L, Utilities.GetUTCPlus8DayStartTimeStamp(1609460200L));
		Utilities.SetTimeZone(8, "GMT+8");
	}
}
