/*
 * Checks that Office rows reach the cache only under the exact Tablename "OfficeData". Other and
 * near-miss names are updated a hundred times each without storing anything. OfficeData is then
 * updated until a table appears, which must hold one row with a three-letter uppercase office code
 * and a milestone code from 100 to 120.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.DsHost;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OfficeTest
{
	@Test
	void onlyTheTablenameOfficeDataStoresOfficeRows() throws Exception
	{
		DsHost host = Hosted.start("Office=*");
		Hosted.sim(host).updateData();

		// An office stores its row on about one call in twenty.
		for (String other : new String[] { "Office", "Plant", "OfficeDataX", "XOfficeData" })
		{
			GmsRtViewDataObject dataObject = host.attach(other);
			for (int call = 0; call < 100; call++)
			{
				host.update(dataObject);
			}
		}
		// getData reads the cache directly, so a row stored under any of the four names above
		// would show here, not only under the last one.
		assertNull(host.ds.getData("OfficeData"));

		GmsRtViewDataObject officeData = host.attach("OfficeData");
		GmsTabularData table = null;
		// The loop stops at the first stored table and allows up to 100 calls, since a row is
		// stored only on some calls.
		for (int call = 0; call < 100 && table == null; call++)
		{
			table = host.update(officeData);
		}
		assertNotNull(table);
		assertEquals(1, table.getNumRows());
		assertTrue(((String) Hosted.column(table, "officeCode").get(0)).matches("[A-Z]{3}"));
		int milestone = (Integer) Hosted.column(table, "milestoneCode").get(0);
		assertTrue(milestone >= 100 && milestone <= 120, "milestone " + milestone);
	}
}
