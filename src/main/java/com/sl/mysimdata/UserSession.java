package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Simulated user sessions that live for a random time, place orders while they live, and are then
 * dropped from the shared map.
 */
public class UserSession {

	/**
	 * Keyed by each session's uuid string, which is what getCacheKey returns.
	 */
	public static Hashtable<Object, UserSession> sessions = new Hashtable<Object, UserSession>();

	static String userNames[] = { "alice", "bob", "carol", "dave", "erin", "frank" };

	/**
	 * Chance on each pass that a new session starts.
	 */
	public static double sessionRate = .2;
	/**
	 * Upper bound in minutes, turned into milliseconds as in Order.
	 */
	public static double maxMinsToLive = 2.0;

	public String uuid;
	public String userName;

	long startTime;
	/**
	 * Package-private so a test can set it negative, which makes getExpired true at once.
	 */
	long timeToLive;

	private static GmsTabularData dataTable = null;
	private static String[] indexFieldValues = new String[1];
	private static String[] dataKeyValues = new String[1];

	public UserSession(String userName) {
		this.uuid = UUID.randomUUID().toString();
		this.userName = userName;
		this.startTime = System.currentTimeMillis();
		// Lifetime in ms, drawn between 10 s and maxMinsToLive minutes.
		this.timeToLive = MySimData.getRandomLong(1e4, maxMinsToLive * 6e4);
	}

	public static void initializeDataAll() {
		initializeTable();
	}

	/**
	 * Expired sessions are removed, each live session places an order with probability
	 * Order.orderRate, and a new session may start.
	 */
	public static void updateDataAll() {

		// Hashtable's element Enumeration, unlike its iterators, does not throw when the map
		// changes during the walk, so expired sessions are removed inside this loop.
		Enumeration en = sessions.elements();
		while (en.hasMoreElements()) {
			UserSession s = (UserSession) en.nextElement();

			if (s.getExpired()) {
				System.out.println("  ... expired session: " + s);
				sessions.remove(s.getCacheKey());
			} else if (MySimData.getRandomBool(Order.orderRate)) {
				Order.placeOrder(s.userName);
			}
		}

		// This runs after the loop, so a new session neither expires nor places an order in the
		// pass that creates it.
		if (MySimData.getRandomBool(sessionRate)) {
			// Names may repeat across sessions; the map is keyed by uuid, so two live sessions can
			// share a name.
			UserSession s = new UserSession(userNames[MySimData.getRandomIndex(userNames.length)]);
			sessions.put(s.getCacheKey(), s);
		}
	}

	public Object getCacheKey() {
		return uuid;
	}

	public String toString() {
		return this.getClass().getName() + " " + userName;
	}

	/**
	 * Expires strictly after startTime + timeToLive, as an Order does.
	 */
	public boolean getExpired() {
		return System.currentTimeMillis() > startTime + timeToLive;
	}

	/**
	 * Must run before any getDataTable call. The column order here fixes the indexes used in
	 * getDataTable.
	 */
	public static void initializeTable() {

		indexFieldValues[0] = "test";

		dataTable = new GmsTabularData(1); // only one row of data
		dataTable.addColumn("uuid", 256);
		dataTable.addColumn("userName", 256);
		dataTable.addColumn("startTime", 16);
		dataTable.addColumn("expired", 32);

		dataTable.addRow("");
	}

	/**
	 * All sessions write into the same static single-row table, so callers copy it.
	 */
	public GmsTabularData getDataTable() {
		// Columns are written in the order initializeTable added them, so a new column needs a
		// matching write here at the same position.
		int row = 0;

		int col = 0;
		dataTable.setCellValue(uuid, row, col++);
		dataTable.setCellValue(userName, row, col++);
		dataTable.setCellValue(startTime, row, col++);
		// Computed when the row is written, so a stored row can show true for a session that
		// expired since the last pass.
		dataTable.setCellValue(getExpired(), row, col++);

		return dataTable;
	}

	/**
	 * Only the key "UserSession" is handled. With no sessions, nothing is stored.
	 */
	public static void storeData(GmsRtViewDs ds, String key) {
		try {
			if (key.equals("UserSession")) {
				GmsTabularData storeDataTable = null;

				Enumeration en = sessions.elements();
				while (en.hasMoreElements()) {
					UserSession s = (UserSession) en.nextElement();

					// The clone is needed because the first table becomes the accumulator that
					// appendData grows; without it, the shared static table would grow too.
					GmsTabularData dataTable = (GmsTabularData) (s.getDataTable().clone());

					if (storeDataTable == null) {
						storeDataTable = dataTable;
					} else {
						storeDataTable = storeDataTable.appendData(dataTable);
					}
				}

				if (storeDataTable != null) {
					dataKeyValues[0] = "UserSession";
					ds.storeData(ds.buildDataKey(dataKeyValues), storeDataTable,
							indexFieldValues);
				}
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller cannot tell whether anything was
			// stored.
			System.out.println("ERROR: " + e);
			e.printStackTrace();
		}
	}
}
