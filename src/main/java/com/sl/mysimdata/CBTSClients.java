/*
 * Simulates a fixed set of desktop client sessions and publishes their metrics as rows of a
 * GmsTabularData table. initializeDataAll builds the shared table and the client array, then
 * replays updateDataAll in 5-second steps from local midnight to now. Each update advances the
 * uptimes and random-walks the CPU and memory figures. getAllData and storeData copy a client into
 * the one reusable row only on every fifth call per client. They combine the selected rows into
 * one table, and storeData writes it to the data source under a fixed key.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CBTSClients
{
	public String uniqueId;
	public int pid;
	public String workstationName;
	public String ntLoginName;
	public String cbtsUsername;
	public int msPerHb;
	public long cbtsUpTimeSeconds;
	public String version;
	public String sessionStatus;
	public String cbtsRole;
	public double cbtsCpu;
	public double restCpu;
	public double cbtsMemory;
	public double totalMemory;
	public double memoryRatio;
	public long workstationUpTimeSeconds;
	public String activeWindow;
	public int numberServiceLaunchers;
	/**
	 * Epoch-millisecond start instants; cbtsUpTimeSeconds and workstationUpTimeSeconds are
	 * recomputed from them on every update.
	 */
	public long cbtsUpTime;
	public long wsUpTime;
	// updated
	public long timestamp;
	/**
	 * Counts this client's calls from getAllData and storeData; both methods advance the same
	 * counter, so interleaving them shifts which call emits the row.
	 */
	int updateCounter;
	
	// Static fields and methods.
	
	static CBTSClients[] servers = null;
	static int NUM_CLIENTS = 18;
	/**
	 * Calendar fields reflect the instant this object was created, so the zone and DST offsets
	 * used below are those of class loading, not of each call.
	 */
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
		// Floors to local midnight in epoch millis: at UTC+2 zoneOffset is -7,200,000, so now =
		// 10:00 UTC gives (12:00 floored to 00:00) minus 2 h = 22:00 UTC the day before, which is
		// local midnight.
		long startTime = (now-zoneOffset)/DAILY_MSECS*DAILY_MSECS + zoneOffset;
		// The table must exist before any getDataTable call, since dataTable starts null and all
		// clients share it.
		initializeTable();
		
		int serverIndex = 0;
		int numClients = NUM_CLIENTS;
		// Each call discards any previous client array and builds a fresh one.
		servers = new CBTSClients[numClients];
		for (int index = 0; index < numClients; index++)
		{
			String workstationName = "NYKDWM2055" + MySimData.getRandomInt(101.0, 999.0);
			// Multiplication binds before modulo: index 1 gives 2024 and index 17 gives 1001 +
			// 17391 % 8999 = 9393.
			int pid = 1001 + index*1023%8999;
			String host = "11" + MySimData.getRandomInt(1001.0, 9999.0);
			CBTSClients clients = new CBTSClients(workstationName, pid, host);
			servers[serverIndex++] = clients;
			// Clients start at midnight so that the replay below accumulates a full day's history
			// of uptimes and random walks.
			clients.initialize(startTime);
		}
		// At noon this runs 12 × 720 = 8,640 update rounds before returning.
		for (long t = startTime; t < now; t += INIT_INTERVAL_MSECS) updateDataAll(t);
	}

	public static void updateDataAll()
	{
		CBTSClients.updateDataAll(System.currentTimeMillis());
	}
	
	public static void updateDataAll(long now)
	{
		if (servers == null) return;
		for (int i = 0; i < servers.length; ++i) servers[i].update(now);
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	public void setUniqueId(String uniqueId)
	{
		this.uniqueId = uniqueId;
	}

	public Object getCacheKey()
	{
		return uniqueId;
	}

	public String toString()
	{
		return getClass().getName() + " " + uniqueId;
	}

	// Constructor
	public CBTSClients()
	{
	}

	public CBTSClients(String workstationName, int pid, String host)
	{
		this.workstationName = workstationName;
		this.pid = pid;
		// Combines workstation, process id and host into "workstation-pid@host", which also serves
		// as the cache key.
		uniqueId = workstationName + "-" + pid + "@" + host;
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
		
		// The session starts up to 1,000,000 ms (about 17 minutes) before the timestamp, and the
		// workstation up to 10,000,000 ms (about 2.8 hours) before it.
		cbtsUpTime = timestamp - (long)(Math.random()*1000000);
		wsUpTime = timestamp - (long)(Math.random()*10000000);
		ntLoginName = "sampleuser";
		cbtsUsername = "demouser";

		msPerHb = 5000;
		cbtsUpTimeSeconds = (timestamp-cbtsUpTime)/1000;
		version = "2.3.2.13";

		sessionStatus = "Fresh logon";
		// About 40% of clients get the Trading role and the rest Sales; role, version, user names
		// and heartbeat never change after this.
		if (Math.random() > 0.6)
		{
			cbtsRole = "Trading";
		}
		else
		{
			cbtsRole = "Sales";
		}
		cbtsCpu = Math.random()*0.05;
		restCpu = Math.random()*0.06;
		cbtsMemory = 100.0 + Math.random()*300.0;
		totalMemory = cbtsMemory + Math.random()*800.0;
		memoryRatio = 40.0 + Math.random()*30.0;
		workstationUpTimeSeconds = (timestamp-wsUpTime)/1000;
		activeWindow = "-";
		numberServiceLaunchers = 0;
		
		updateCounter = 0;
	}

	void update()
	{
		update(System.currentTimeMillis());
	}
	
	void update(long timestamp)
	{
		this.timestamp = timestamp;
		
		cbtsUpTimeSeconds = (timestamp-cbtsUpTime)/1000;
		workstationUpTimeSeconds = (timestamp-wsUpTime)/1000;
		
		// CPU and memory evolve from their previous values through MySimData.getRandomDeltaDouble,
		// so each reading depends on the whole replayed history.
		cbtsCpu = MySimData.getRandomDeltaDouble(cbtsCpu, 0.0, 0.2, -0.05, 0.05, 0.1, 3.0);
		restCpu = MySimData.getRandomDeltaDouble(restCpu, 0.1, 0.4, -0.1, 0.1, 0.1, 3.0);
		cbtsMemory = MySimData.getRandomDeltaDouble(cbtsMemory, 100.0, 600.0, -20.0, 20.0, 0.1, 3.0);
		totalMemory = MySimData.getRandomDeltaDouble(totalMemory, 600.0, 900.0, -20.0, 20.0, 0.1, 3.0);
		// Unlike the other metrics, the ratio is redrawn independently in 40–70 on every update.
		memoryRatio = 40.0 + Math.random()*30.0;
	}

	// Static data table.
	private static GmsTabularData dataTable = null;
	private static String[] indexFieldValues = new String[1];
	private static String[] dataKeyValues = new String[1];
	
	public static void initializeTable()
	{
		indexFieldValues[0] = "test1";
		
		// One static single-row table is reused by every client; its column order must match the
		// setCellValue sequence in getDataTable.
		dataTable = new GmsTabularData(1);
		dataTable.addColumn("TIME_STAMP", 16);
		dataTable.addColumn("uniqueId", 256);
		dataTable.addColumn("pid", 2);
		dataTable.addColumn("workstationName", 256);
		dataTable.addColumn("ntLoginName", 256);
		dataTable.addColumn("cbtsUsername", 256);
		dataTable.addColumn("msPerHb", 2);
		dataTable.addColumn("cbtsUpTimeSeconds", 3);
		dataTable.addColumn("version", 256);
		dataTable.addColumn("sessionStatus", 256);
		dataTable.addColumn("cbtsRole", 256);
		dataTable.addColumn("cbtsCpu", 8);
		dataTable.addColumn("totalCpu", 8);
		dataTable.addColumn("cbtsMemory", 8);
		dataTable.addColumn("totalMemory", 8);
		dataTable.addColumn("memoryRatio", 8);
		dataTable.addColumn("workstationUpTimeSeconds", 3);
		dataTable.addColumn("activeWindow", 256);
		dataTable.addColumn("numberServiceLaunchers", 2);
		
		dataTable.addRow("");
	}
	
	/**
	 * Overwrites row 0 of the shared table with this client's values and returns that same object,
	 * so the next client's call replaces them unless the caller copied it first.
	 */
	public GmsTabularData getDataTable()
	{
		int row = 0;
		int col = 0;
		dataTable.setCellValue(timestamp, row, col++);
		dataTable.setCellValue(uniqueId, row, col++);
		dataTable.setCellValue(pid, row, col++);
		dataTable.setCellValue(workstationName, row, col++);
		dataTable.setCellValue(ntLoginName, row, col++);
		dataTable.setCellValue(cbtsUsername, row, col++);
		dataTable.setCellValue(msPerHb, row, col++);
		dataTable.setCellValue(cbtsUpTimeSeconds, row, col++);
		dataTable.setCellValue(version, row, col++);
		dataTable.setCellValue(sessionStatus, row, col++);
		dataTable.setCellValue(cbtsRole, row, col++);
		// Converts the fraction to a percentage truncated to two decimals: 0.03456 → 345.6 → 345 →
		// 3.45; the totalCpu column applies this to cbtsCpu plus restCpu.
		dataTable.setCellValue((int)(10000.0*cbtsCpu)/100.0, row, col++);
		dataTable.setCellValue((int)(10000.0*(cbtsCpu+restCpu))/100.0, row, col++);
		dataTable.setCellValue(cbtsMemory, row, col++);
		dataTable.setCellValue(totalMemory, row, col++);
		dataTable.setCellValue(memoryRatio, row, col++);
		dataTable.setCellValue(workstationUpTimeSeconds, row, col++);
		dataTable.setCellValue(activeWindow, row, col++);
		dataTable.setCellValue(numberServiceLaunchers, row, col++);
		return dataTable;
	}

	public static GmsTabularData getAllData()
	{
		if (servers == null) return null;
		GmsTabularData result = null;
		for (int i = 0; i < servers.length; ++i)
		{
			CBTSClients curr = servers[i];
			++curr.updateCounter;
			// Counter values 1–4 skip, and 5, 10, 15 … emit, so each client contributes a row on
			// every fifth call; returns null when none does.
			if (curr.updateCounter%5 > 0) continue;
			GmsTabularData dataTable = curr.getDataTable();
			if (result == null)
			{
				// The first row is cloned because the shared table is overwritten by the next
				// client.
				result = (GmsTabularData)dataTable.clone();
			}
			else
			{
				result = result.appendData(dataTable);
			}
		}
		return result;
	}
	
	public static void storeData(GmsRtViewDs dataSrc, String dataType)
	{
		if (servers == null) return;
		try
		{
			// For any other dataType nothing happens and no counters advance.
			if (dataType.equals("CBTSClients"))
			{
				GmsTabularData result = null;
				for (int i = 0; i < servers.length; ++i)
				{
					CBTSClients curr = servers[i];
					++curr.updateCounter;
					if (curr.updateCounter%5 > 0) continue;
					// Each row is cloned before being kept, for the same reason getAllData clones
					// its first row.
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
				if (result != null)
				{
					storeAllData(dataSrc, result);
				}
			}
		}
		catch (Exception ex)
		{
			// Failures are printed and swallowed, so callers never see an exception from a store.
			System.out.println("ERROR: " + ex);
			ex.printStackTrace();
		}
	}
	
	static void storeAllData(GmsRtViewDs dataSrc, GmsTabularData dataTable)
	{
		if (servers == null) return;
		// dataKeyValues and indexFieldValues are static arrays shared by both store paths.
		dataKeyValues[0] = "CBTSClients";
		String dataKey = dataSrc.buildDataKey(dataKeyValues);
		dataSrc.storeData(dataKey, dataTable, indexFieldValues);
	}
	
	/**
	 * Stores only this client's current row, under the same key as the batched store, with no
	 * fifth-call throttling.
	 */
	void storeData(GmsRtViewDs dataSrc)
	{
		if (servers == null) return;
		GmsTabularData dataTable = getDataTable();
		dataKeyValues[0] = "CBTSClients";
		String dataKey = dataSrc.buildDataKey(dataKeyValues);
		dataSrc.storeData(dataKey, dataTable, indexFieldValues);
	}
}
