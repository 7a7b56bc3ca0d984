/*
 * Simulates short-lived orders kept in a static Hashtable keyed by a random UUID. placeOrder adds
 * an order whose lifetime is drawn at creation, and updateDataAll removes orders once that
 * lifetime has passed. storeData copies each live order into its own one-row table, joins those
 * into one table and stores it under the key "Order". Every order writes into the single static
 * dataTable, so initializeDataAll must run before any table is read, and each row has to be copied
 * before the next order writes into it.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

public class Order {

	/**
	 * Shared by all static methods. The key is the order's uuid, as returned by getCacheKey.
	 */
	public static Hashtable<Object, Order> orders = new Hashtable<Object, Order>();

	public static double orderRate = .5;
	public static double maxMinsToLive = 3.0;

	public String uuid;
	public String userName;

	private Long orderTime;
	private Long timeToLive;

	/**
	 * One row shared by all orders. It stays null until initializeTable runs, so getDataTable
	 * needs that call first.
	 */
	private static GmsTabularData dataTable = null;
	private static String[] indexFieldValues = new String[1];
	private static String[] dataKeyValues = new String[1];

	public Order() {

	}

	public Order(String userName) {
		this.uuid = UUID.randomUUID().toString();
		this.userName = userName;
		this.orderTime = System.currentTimeMillis();
		// The lifetime is in milliseconds, drawn between 1e4 and maxMinsToLive * 6e4. With
		// maxMinsToLive at 3.0 that is 10,000 to 180,000 ms, or 10 seconds to 3 minutes.
		this.timeToLive = MySimData.getRandomLong(1e4,
				maxMinsToLive * 6e4);

	}

	public static void initializeDataAll() {
		initializeTable();
	}

	public static void placeOrder(String userName) {
		System.out.println("... placeOrder(" + userName + ")");
		Order s = new Order(userName);
		orders.put(s.getCacheKey(), s);
	}

	/**
	 * Removes expired orders. A live order reaches update only when getRandomBool(0.75) is false,
	 * so roughly a quarter of live orders are updated on each pass.
	 */
	public static void updateDataAll() {

		Enumeration en = orders.elements();
		while (en.hasMoreElements()) {
			Order s = (Order) en.nextElement();

			if (s.getExpired()) {
				System.out.println("  ... expired order: " + s);
				System.out.println("      ... order count: " + orders.size());
				orders.remove(s.getCacheKey());
				System.out.println("      ... order count: " + orders.size());

			} else if (MySimData.getRandomBool(0.75)) {
				continue;
			} else {
				s.update();
			}
		}
	}

	public static int getTotalOrders() {
		return orders.size();
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Object getCacheKey() {
		return uuid;
	}

	public String toString() {
		return this.getClass().getName() + " " + userName;
	}

	void update() {
		if (this.getExpired()) {
			return;
		}

	}

	public String getUserName() {
		return userName;
	}

	public long getTimeToLive() {
		return timeToLive;
	}

	/**
	 * True once the current time is strictly past orderTime + timeToLive. For example, an order
	 * placed at t with a 10,000 ms lifetime expires from t + 10,001.
	 */
	public boolean getExpired() {
		if (System.currentTimeMillis() > orderTime + timeToLive) {
			return true;
		} else {
			return false;
		}
	}

	public static void initializeTable() {

        indexFieldValues[0] = "test";

        // Column indexes 0 to 3 are uuid, userName, orderTime and expired. getDataTable fills them
        // in this order.
        dataTable = new GmsTabularData(1); // only one row of data
        dataTable.addColumn("uuid", 256);
        dataTable.addColumn("userName", 256);
        dataTable.addColumn("orderTime", 16);
        dataTable.addColumn("expired", 32);

        dataTable.addRow("");
	}

	/**
	 * Overwrites the shared static row and returns that shared table, so a second call on another
	 * order replaces these values.
	 */
	public GmsTabularData getDataTable() {
		int row = 0;

		int col = 0;
		dataTable.setCellValue(uuid, row, col++);
		dataTable.setCellValue(userName, row, col++);
		dataTable.setCellValue(orderTime.longValue(), row, col++);
		dataTable.setCellValue(getExpired(), row, col++);

		return dataTable;
	}

	/**
	 * The first order's table is cloned because the shared table is rewritten by the next order's
	 * getDataTable. Returns null when there are no orders.
	 */
	public static GmsTabularData getAllData() {
		if (orders == null) {
			return null;
		}

		GmsTabularData allDataTable = null;
		Enumeration en = orders.elements();
		while (en.hasMoreElements()) {
			Order s = (Order) en.nextElement();
			GmsTabularData dataTable = s.getDataTable();
			if (allDataTable == null) {
				allDataTable = (GmsTabularData) dataTable.clone();
			} else {
				allDataTable = allDataTable.appendData(dataTable);
			}
		}
		return allDataTable;
	}

	public static void storeData(GmsRtViewDs ds, String key) {
		if (orders == null) {
			return;
		}
		try {
			// Only the exact key "Order" is handled; any other name is ignored.
			if (key.equals("Order")) {
				System.out.println("... MySimData.storeData(" + key + ")");

				GmsTabularData storeDataTable = null;

				Enumeration en = orders.elements();
				System.out.println("** Order count: " + orders.size());
				
				while (en.hasMoreElements()) {
					Order s = (Order) en.nextElement();
					
					System.out.println("** s: " + s);
					
					// The clone copies the row before the next order's getDataTable overwrites the
					// shared table.
					GmsTabularData dataTable = (GmsTabularData) (s.getDataTable().clone());
					
					if (storeDataTable == null) {
						storeDataTable = dataTable;
					} else {
						storeDataTable = storeDataTable.appendData(dataTable);
					}
				}
				
				// Stays null when no orders exist, so nothing is stored in that case.
				if (storeDataTable != null) {
					System.out.println("... *** data row count: " + storeDataTable.getNumRows());
					storeAllData(ds, storeDataTable);
				}
			}
		} catch (Exception e) {
			System.out.println("ERROR: " + e);
			e.printStackTrace();
		}
	}

	static void storeAllData(GmsRtViewDs ds, GmsTabularData dataTable) {
		if (orders == null) {
			return;
		}

		dataKeyValues[0] = "Order";
		ds.storeData(ds.buildDataKey(dataKeyValues), dataTable,
				indexFieldValues);
	}

	void storeData(GmsRtViewDs ds) {
		if (orders == null) {
			return;
		}

		GmsTabularData dataTable = getDataTable();
		dataKeyValues[0] = "Order";
		ds.storeData(ds.buildDataKey(dataKeyValues), dataTable,
				indexFieldValues);
	}



}
