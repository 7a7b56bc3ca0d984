/*
 * Checks that each Timer update stores a random subset of the timers. Two calls must each give
 * distinct rows whose keys fall in the REGION-1..5, APP-1..10 and TIMER-1..16 ranges, and the two
 * sets must differ.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.DsHost;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TimerTest
{
	@Test
	void aRandomPartOfTheTimersIsStoredOnEachCall() throws Exception
	{
		DsHost host = Hosted.start("Timer=*");
		Hosted.sim(host).updateData();
		GmsRtViewDataObject timer = host.attach("Timer");

		List<String> first = Hosted.keys(host.update(timer), "Region", "Service", "Timer");
		List<String> second = Hosted.keys(host.update(timer), "Region", "Service", "Timer");
		for (List<String> keys : List.of(first, second))
		{
			// 800 is 5 regions times 10 apps times 16 timers, so each call must store at least one
			// row but fewer than every combination the pattern allows.
			assertTrue(keys.size() > 0 && keys.size() < 800, "rows " + keys.size());
			assertEquals(keys.size(), new HashSet<>(keys).size());
			for (String key : keys)
			{
				assertTrue(key.matches("REGION-[1-5]:APP-([1-9]|10):TIMER-([1-9]|1[0-6])"), key);
			}
		}
		assertNotEquals(new HashSet<>(first), new HashSet<>(second));
	}
}
