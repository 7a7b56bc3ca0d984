/*
 * Simulates the Running or Errored status of each service inside the service groups held in
 * CBTSServiceGroup.serviceGroups, and publishes one row per service. This class creates no
 * services itself; its static methods walk the details array of every group. initializeDataAll
 * builds the shared table and replays updates in 5-second steps from local midnight. Rows are
 * emitted on every fifth getAllData or storeData call per service, and batched into one table
 * stored under a fixed key.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CBTSServiceDetail
{
	/**
	 * May be null for a default-constructed detail; getCacheKey tolerates that, but getDataTable
	 * reads ownerGroup.serverName.
	 */
	public CBTSServiceGroup ownerGroup;
	public String serviceName;
	// updated
	public String serviceStatus;
	public long timestamp;
	int updateCounter;
	
	// Static methods.
	
	static Calendar calendar = new GregorianCalendar();
	static final long DAILY_MSECS = 24*60*60*1000L;
	static final long INIT_INTERVAL_MSECS = 5000L;
	
	public static void initializeDataAll()
	{
		initializeDataAll(System.currentTimeMillis());
	}
	
	public static void initializeDataAll(long now)
	{
		// Start at local midnight and replay updates up to now.
		long zoneOffset = -(calendar.get(Calendar.ZONE_OFFSET)+calendar.get(Calendar.DST_OFFSET));
		// Same local-midnight flooring as in CBTSClients: at UTC+2, now = 10:00 UTC yields 22:00
		// UTC of the previous day.
		long startTime = (now-zoneOffset)/DAILY_MSECS*DAILY_MSECS + zoneOffset;
		initializeTable();
		
		// Replays only over services already present in CBTSServiceGroup.serviceGroups; if it is
		// null, each round returns at once.
		for (long t = startTime; t < now; t += INIT_INTERVAL_MSECS) updateDataAll(t);
	}

	public static void updateDataAll()
	{
		CBTSServiceDetail.updateDataAll(System.currentTimeMillis());
	}
	
	public static void updateDataAll(long now)
	{
		CBTSServiceGroup[] serviceGroups = CBTSServiceGroup.serviceGroups;
		if (serviceGroups == null) return;
		for (int i = 0; i < serviceGroups.length; ++i)
		{
			CBTSServiceDetail[] serviceDetails = serviceGroups[i].services;
			for (int j = 0; j < serviceDetails.length; ++j)
			{
				serviceDetails[j].update(now);
			}
		}
	}

	public Object getCacheKey()
	{
		if (ownerGroup == null)
		{
			return serviceName;
		}
		else
		{
			// Prefixing the group's key keeps identical service names in different groups
			// distinct.
			return ownerGroup.getCacheKey() + " " + serviceName;
		}
	}

	public String toString()
	{
		return getClass().getName() + " " + serviceName;
	}

	// Constructor
	public CBTSServiceDetail()
	{
	}

	public CBTSServiceDetail(CBTSServiceGroup ownerGroup, String serviceName)
	{
		this.ownerGroup = ownerGroup;
		this.serviceName = serviceName;
	}

	//
	// PUBLIC METHODS
	//

	public void initialize()
	{
		initialize(System.currentTimeMillis());
	}
	
	public void initialize(long timestamp)
	{
		this.timestamp = timestamp;
		// Roughly 90% of services start Running.
		if (Math.random() > 0.1)
		{
			serviceStatus = "Running";
		}
		else
		{
			serviceStatus = "Errored";
		}
		
		updateCounter = 0;
	}

	void update()
	{
		update(System.currentTimeMillis());
	}
	
	void update(long timestamp)
	{
		this.timestamp = timestamp;
		// Running fails with probability 0.005 per update (about 200 updates, or 1,000 s at
		// 5-second steps, on average). Errored recovers with probability 0.15, about 6.7 updates.
		if ("Running".equals(serviceStatus))
		{
			if (Math.random() > 0.995)
			{
				serviceStatus = "Errored";
			}
		}
		else
		{
			if (Math.random() > 0.85)
			{
				serviceStatus = "Running";
			}
		}
	}

	// Static data table.
	private static GmsTabularData dataTable = null;
	private static String[] indexFieldValues = new String[1];
	private static String[] dataKeyValues = new String[1];
	
	public static void initializeTable()
	{
		indexFieldValues[0] = "test1";
		
		// Single reusable row shared by every service; the columns must stay in the order
		// getDataTable writes them.
		dataTable = new GmsTabularData(1);
		dataTable.addColumn("TIME_STAMP", 16);
		dataTable.addColumn("serverName", 256);
		dataTable.addColumn("serviceName", 256);
		dataTable.addColumn("serviceStatus", 256);
		
		dataTable.addRow("");
	}
	
	public GmsTabularData getDataTable()
	{
		int row = 0;
		int col = 0;
		dataTable.setCellValue(timestamp, row, col++);
		// Requires a non-null ownerGroup.
		dataTable.setCellValue(ownerGroup.serverName, row, col++);
		dataTable.setCellValue(serviceName, row, col++);
		dataTable.setCellValue(serviceStatus, row, col++);
		return dataTable;
	}

	public static GmsTabularData getAllData()
	{
		CBTSServiceGroup[] serviceGroups = CBTSServiceGroup.serviceGroups;
		if (serviceGroups == null) return null;
		GmsTabularData result = null;
		for (int i = 0; i < serviceGroups.length; ++i)
		{
			CBTSServiceDetail[] serviceDetails = serviceGroups[i].services;
			for (int j = 0; j < serviceDetails.length; ++j)
			{
				CBTSServiceDetail curr = serviceDetails[j];
				++curr.updateCounter;
				// Each service emits on its 5th, 10th, … call, so a result may be null when no
				// counter reaches a multiple of five.
				if (curr.updateCounter%5 > 0) continue;
				
				GmsTabularData dataTable = curr.getDataTable();
				if (result == null)
				{
					result = (GmsTabularData)dataTable.clone();
				}
				else
				{
					result = result.appendData(dataTable);
				}
			}
		}
		return result;
	}
	
	public static void storeData(GmsRtViewDs dataSrc, String dataType)
	{
		CBTSServiceGroup[] serviceGroups = CBTSServiceGroup.serviceGroups;
		if (serviceGroups == null) return;
		try
		{
			// A mismatched dataType stores nothing and leaves every counter unchanged.
			if (dataType.equals("CBTSServiceDetail"))
			{
				GmsTabularData result = null;
				for (int i = 0; i < serviceGroups.length; ++i)
				{
					CBTSServiceDetail[] serviceDetails = serviceGroups[i].services;
					for (int j = 0; j < serviceDetails.length; ++j)
					{
						CBTSServiceDetail curr = serviceDetails[j];
						++curr.updateCounter;
						if (curr.updateCounter%5 > 0) continue;
						GmsTabularData dataTable = (GmsTabularData)curr.getDataTable().clone();
						if (result == null)
						{
							result = dataTable;
						}
						else
						{
							result = result.appendData(dataTable);
						}
					}
				}
				if (result != null)
				{
					storeAllData(dataSrc, result);
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("ERROR: " + ex);
			ex.printStackTrace();
		}
	}
	
	static void storeAllData(GmsRtViewDs dataSrc, GmsTabularData dataTable)
	{
		if (CBTSServiceGroup.serviceGroups == null) return;
		// The fixed key value written into the shared array selects where the batched table is
		// stored.
		dataKeyValues[0] = "CBTSServiceDetail";
		String dataKey = dataSrc.buildDataKey(dataKeyValues);
		dataSrc.storeData(dataKey, dataTable, indexFieldValues);
	}
	
	void storeData(GmsRtViewDs dataSrc)
	{
		// Stores just this service's row immediately, bypassing the fifth-call throttle.
		if (CBTSServiceGroup.serviceGroups == null) return;
		GmsTabularData dataTable = getDataTable();
		dataKeyValues[0] = "CBTSServiceDetail";
		String dataKey = dataSrc.buildDataKey(dataKeyValues);
		dataSrc.storeData(dataKey, dataTable, indexFieldValues);
	}
}
