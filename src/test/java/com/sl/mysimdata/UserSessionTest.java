/*
 * Checks UserSession and Order together through the host. Passes run until at least two sessions
 * and two orders exist, and one of each is then forced to expire. After one more pass, the stored
 * tables must hold exactly the live uuids, and every order's userName must be one of the session
 * user names.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.DsHost;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UserSessionTest
{
	private static void passUntil(MySimData sim, java.util.function.BooleanSupplier done)
	{
		// The loop stops at the first pass where done holds, capped at 1000 passes; the final
		// assert fails if the condition never became true.
		for (int pass = 0; pass < 1000 && !done.getAsBoolean(); pass++)
		{
			sim.updateData();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	void liveSessionsAreStoredAndPlaceTheOrders() throws Exception
	{
		DsHost host = Hosted.start("UserSession=*");
		MySimData sim = Hosted.sim(host);
		GmsRtViewDataObject sessionData = host.attach("UserSession");
		GmsRtViewDataObject orderData = host.attach("Order");

		passUntil(sim, () -> UserSession.sessions.size() >= 2 && Order.orders.size() >= 2);

		// One session and one order expire; the others are stored.
		UserSession expiredSession = UserSession.sessions.values().iterator().next();
		// A timeToLive of -1 puts startTime + timeToLive before now, so getExpired is true on the
		// next pass and updateDataAll removes the session.
		expiredSession.timeToLive = -1;
		Order expiredOrder = Order.orders.values().iterator().next();
		// Order's timeToLive is set through reflection, so the order expires the same way the
		// session does.
		Field timeToLive = Order.class.getDeclaredField("timeToLive");
		timeToLive.setAccessible(true);
		timeToLive.set(expiredOrder, -1L);
		sim.updateData();

		GmsTabularData sessions = host.update(sessionData);
		// The map keys are the uuids, since getCacheKey returns uuid, so the stored column must
		// match them exactly.
		assertEquals(UserSession.sessions.keySet(), new HashSet<>(Hosted.column(sessions, "uuid")));
		assertFalse(UserSession.sessions.containsKey(expiredSession.uuid));

		GmsTabularData orders = host.update(orderData);
		assertEquals(Order.orders.keySet(), new HashSet<>(Hosted.column(orders, "uuid")));
		assertFalse(Order.orders.containsKey(expiredOrder.uuid));
		Set<Object> users = new HashSet<>(Hosted.column(orders, "userName"));
		assertTrue(Set.of(UserSession.userNames).containsAll(users), users.toString());
	}
}
