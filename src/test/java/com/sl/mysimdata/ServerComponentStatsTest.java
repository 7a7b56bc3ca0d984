/*
 * Checks ServerComponentStats through the host. In "Synchronous Data" mode, each update stores a
 * new table with one row per component. In the default mode, each component is stored only on the
 * calls it is due. The servers, components and cell.prefix options shape the names; components()
 * skips null slots in the static array.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.DsHost;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class ServerComponentStatsTest
{
	private static List<ServerComponentStats> components()
	{
		List<ServerComponentStats> components = new ArrayList<>();
		for (ServerComponentStats component : ServerComponentStats.components)
		{
			// The static array can hold null slots, which are not counted as components.
			if (component != null) components.add(component);
		}
		return components;
	}

	@Test
	void synchronousModeStoresEveryComponentAndAsynchronousOnlyThoseDue() throws Exception
	{
		DsHost host = Hosted.start("ServerComponentStats=*");
		Hosted.sim(host).updateData();
		List<ServerComponentStats> components = components();

		GmsRtViewDataObject synchronous = host.attach("ServerComponentStats=Synchronous Data");
		GmsTabularData first = host.update(synchronous);
		GmsTabularData second = host.update(synchronous);
		// Each synchronous update must store a fresh table rather than leave the previous one in
		// the cache.
		assertNotSame(first, second);
		for (GmsTabularData table : List.of(first, second))
		{
			assertEquals(components.size(), table.getNumRows());
		}

		// Over twelve calls, a component due every 1 to 4 calls is stored 12 / its period times.
		GmsRtViewDataObject asynchronous = host.attach("ServerComponentStats");
		List<String> stored = Hosted.keysStored(host, asynchronous, 12, "Server", "Component");
		for (ServerComponentStats component : components)
		{
			String key = component.server + ":" + component.component;
			// keysStored counts a component once per call that stores a new table, so a component
			// with period 3 must appear exactly 4 times; 12 is divisible by every period from 1 to
			// 4, so the integer division is exact.
			assertEquals(12 / component.skipUpdatesFreq, stored.stream().filter(key::equals).count(), key);
		}
	}

	@Test
	void theOptionsShapeTheComponents() throws Exception
	{
		// No updateData pass runs here: the synchronous update alone must yield one COMPONENT-1
		// row on each of SERVER-1 to SERVER-3, and every cell must be named from the EAST prefix.
		DsHost host = Hosted.start("ServerComponentStats=*", "servers=3", "components=-1", "cell.prefix=EAST");
		GmsTabularData table = host.update(host.attach("ServerComponentStats=Synchronous Data"));

		assertEquals(List.of("SERVER-1:COMPONENT-1", "SERVER-2:COMPONENT-1", "SERVER-3:COMPONENT-1"),
				Hosted.keys(table, "Server", "Component"));
		for (ServerComponentStats component : components())
		{
			assertEquals("EAST-CELL-1", component.cell);
		}
	}
}
