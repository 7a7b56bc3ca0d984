/*
 * Checks MySimData on its own, without the host: a pass moves an enabled table's timestamp
 * forward, the random delta helpers keep values inside their bounds, and getAllData yields one
 * distinct row per simulated object.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MySimDataTest
{
	@Test
	void anEnabledTableSetMovesOnWithEachPass() throws Exception
	{
		// enableFlags is static and shared between tests, so it is cleared before only Plant is
		// enabled.
		MySimData.enableFlags.clear();
		MySimData.enableFlags.put("Plant", "*");
		MySimData sim = new MySimData();
		sim.initializeData();
		long initialized = Plant.plants[0].timestamp;
		sim.updateData();
		assertTrue(Plant.plants[0].timestamp > initialized);
	}

	@Test
	void theRandomDeltaFormsKeepValuesWithinTheirBounds()
	{
		int i = 5;
		long l = 5;
		double d = 5;
		for (int n = 0; n < 10000; n++)
		{
			// The same arguments go to the int, long and double forms, and over ten thousand
			// chained steps from 5 every result must stay within the second and third arguments, 2
			// and 8.
			i = MySimData.getRandomDeltaInt(i, 2, 8, -3, 3, 0.5, 4);
			l = MySimData.getRandomDeltaLong(l, 2, 8, -3, 3, 0.5, 4);
			d = MySimData.getRandomDeltaDouble(d, 2, 8, -3, 3, 0.5, 4);
			assertTrue(i >= 2 && i <= 8, "int " + i);
			assertTrue(l >= 2 && l <= 8, "long " + l);
			assertTrue(d >= 2 && d <= 8, "double " + d);
		}
	}

	@Test
	void getAllDataGivesOneDistinctRowPerObject()
	{
		Plant.initializeDataAll();
		List<Object> plants = Hosted.column(Plant.getAllData(), "PLANT");
		assertEquals(Plant.plantNames.length, new HashSet<>(plants).size());
		assertEquals(Plant.plantNames.length, plants.size());

		Timer.initializeDataAll();
		GmsTabularData timers = Timer.getAllData();
		// Timer rows are distinct only by their Region, Service and Timer values joined, not by
		// any one column.
		assertEquals(timers.getNumRows(), new HashSet<>(Hosted.keys(timers, "Region", "Service", "Timer")).size());

		CBTSClients.initializeDataAll();
		GmsTabularData clients = null;
		// Only the fifth result is kept, matching the five calls CBTSTest needs before a CBTS
		// table appears.
		for (int call = 0; call < 5; call++)
		{
			clients = CBTSClients.getAllData();
		}
		assertEquals(CBTSClients.servers.length, new HashSet<>(Hosted.column(clients, "uniqueId")).size());
	}
}
