/*
 * Checks WasServerStats with was.cells=2, was.nodes=2 and was.servers=3, which gives 2 x 2 x 3 =
 * 12 servers under the EAST prefix. Over twelve calls, each server must be stored 12 / its period
 * times, and the stored keys must cover exactly the twelve cell:node:server names.
 */
package com.sl.mysimdata;

import com.sl.gmsjrtviewds.DsHost;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WasServerStatsTest
{
	@Test
	void theOptionsShapeTheServersAndEachIsStoredOnItsOwnCalls() throws Exception
	{
		DsHost host = Hosted.start("WasServerStats=*", "was.cells=2", "was.nodes=2", "was.servers=3",
				"was.cell.prefix=EAST");
		Hosted.sim(host).updateData();
		assertEquals(12, WasServerStats.servers.length);

		// Over twelve calls, a server due every 1 to 4 calls is stored 12 / its period times.
		GmsRtViewDataObject dataObject = host.attach("WasServerStats");
		List<String> stored = Hosted.keysStored(host, dataObject, 12, "cell", "node", "Server");
		for (WasServerStats server : WasServerStats.servers)
		{
			// The cache key must equal the cell, node and Server columns joined with ':', as
			// keysStored builds them.
			String key = (String) server.getCacheKey();
			assertEquals(12 / server.skipUpdatesFreq, stored.stream().filter(key::equals).count(), key);
		}
		// The TreeSet drops repeats, so this checks which servers appear, while the loop above
		// checks how often each does.
		assertEquals(new TreeSet<>(List.of(
				"EAST-SL-CELL-1:SL-NODE-1:SL-SERVER-1", "EAST-SL-CELL-1:SL-NODE-1:SL-SERVER-2",
				"EAST-SL-CELL-1:SL-NODE-1:SL-SERVER-3", "EAST-SL-CELL-1:SL-NODE-2:SL-SERVER-1",
				"EAST-SL-CELL-1:SL-NODE-2:SL-SERVER-2", "EAST-SL-CELL-1:SL-NODE-2:SL-SERVER-3",
				"EAST-SL-CELL-2:SL-NODE-1:SL-SERVER-1", "EAST-SL-CELL-2:SL-NODE-1:SL-SERVER-2",
				"EAST-SL-CELL-2:SL-NODE-1:SL-SERVER-3", "EAST-SL-CELL-2:SL-NODE-2:SL-SERVER-1",
				"EAST-SL-CELL-2:SL-NODE-2:SL-SERVER-2", "EAST-SL-CELL-2:SL-NODE-2:SL-SERVER-3")),
				new TreeSet<>(stored));
	}
}
