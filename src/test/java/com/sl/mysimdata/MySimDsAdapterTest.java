/*
 * Checks option parsing: of "Plant=x;*" and "Timer=*;x" only the part after the last ';' counts,
 * so Plant stores 12 rows and Timer none; an empty Tablename stores nothing.
 */
package com.sl.mysimdata;

import com.sl.gmsjrtviewds.DsHost;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class MySimDsAdapterTest
{
	@Test
	void anOptionKeepsItsLastPartAndAnEmptyTablenameStoresNothing() throws Exception
	{
		DsHost host = Hosted.start("Plant=x;*", "Timer=*;x");
		Hosted.sim(host).updateData();

		assertEquals(12, host.update(host.attach("Plant")).getNumRows());
		assertNull(host.update(host.attach("Timer")));
		assertNull(host.update(host.attach("")));
	}
}
