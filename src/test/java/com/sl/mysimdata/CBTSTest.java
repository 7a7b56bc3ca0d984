/*
 * Exercises the CBTS tables through the hosted plug-in. fiveCalls attaches each of the three
 * tables and updates it five times, expecting the cache to hold nothing until the fifth call. The
 * tests then check the row counts and how a service group's status and details text follow its
 * services' serviceStatus values. Hosted.start clears the shared static maps before starting, so
 * each test begins from freshly initialized static data.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.DsHost;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CBTSTest
{
	private static final String[] TABLES = { "CBTSClients", "CBTSServiceGroup", "CBTSServiceDetail" };

	/**
	 * Returns each table as the cache holds it after the fifth update; the assertNull on calls one
	 * to four fails, naming the table and call, if anything is stored sooner.
	 */
	private static GmsTabularData[] fiveCalls(DsHost host)
	{
		GmsTabularData[] tables = new GmsTabularData[TABLES.length];
		for (int t = 0; t < TABLES.length; t++)
		{
			GmsRtViewDataObject dataObject = host.attach(TABLES[t]);
			for (int call = 1; call <= 5; call++)
			{
				tables[t] = host.update(dataObject);
				if (call < 5) assertNull(tables[t], TABLES[t] + " call " + call);
			}
		}
		return tables;
	}

	@Test
	void theCBTSOptionStoresAllThreeTablesOnEveryFifthCall() throws Exception
	{
		// With only Plant enabled, no CBTS table is stored, so even the fifth call finds nothing
		// in the cache.
		GmsTabularData[] disabled = fiveCalls(Hosted.start("Plant=*"));
		for (GmsTabularData table : disabled)
		{
			assertNull(table);
		}

		DsHost host = Hosted.start("CBTS=*");
		Hosted.sim(host).updateData();
		GmsTabularData[] tables = fiveCalls(host);
		int services = 0;
		for (CBTSServiceGroup group : CBTSServiceGroup.serviceGroups)
		{
			services += group.services.length;
		}
		// The detail table has one row per service summed over all groups; for example, 9 groups
		// of 3 services would give 27.
		assertEquals(18, tables[0].getNumRows());
		assertEquals(9, tables[1].getNumRows());
		assertEquals(services, tables[2].getNumRows());
	}

	@Test
	void aGroupCountsItsServicesAsTheyStandAfterEachPass() throws Exception
	{
		DsHost host = Hosted.start("CBTS=*");
		// The text is checked after each of twenty passes, not only after the first.
		for (int pass = 0; pass < 20; pass++)
		{
			Hosted.sim(host).updateData();
			for (CBTSServiceGroup group : CBTSServiceGroup.serviceGroups)
			{
				int errored = 0;
				for (CBTSServiceDetail service : group.services)
				{
					if (!"Running".equals(service.serviceStatus)) errored++;
				}
				int running = group.services.length - errored;
				// Any status other than "Running" counts as errored; each part appears only for a
				// nonzero count, so 2 running and 1 errored gives "2 services in Running state 1
				// services in Errored state".
				assertEquals((running > 0 ? running + " services in Running state " : "")
						+ (errored > 0 ? errored + " services in Errored state" : ""), group.details, "pass " + pass);
			}
		}
	}

	@Test
	void aGroupIsErroredWhileOneOfItsServicesIsNotRunning()
	{
		CBTSServiceGroup group = new CBTSServiceGroup("OMS");
		group.initialize(0);
		for (CBTSServiceDetail service : group.services)
		{
			service.serviceStatus = "Running";
		}
		group.update(5000);
		assertEquals("Running - 0", group.status);

		// Setting only the last service to a non-Running status must turn the whole group Errored,
		// with details ending in a count of 1.
		group.services[group.services.length - 1].serviceStatus = "Stopped";
		group.update(10000);
		assertEquals("Errored - 0", group.status);
		assertTrue(group.details.endsWith("1 services in Errored state"), group.details);
	}
}
