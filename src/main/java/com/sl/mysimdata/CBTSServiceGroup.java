/*
 * Simulates a set of server service groups and publishes one table row per group to a GmsRtViewDs
 * datasource. initializeDataAll builds the shared single-row table and creates nine groups, each
 * holding a slice of CBTSServiceDetail services. It then seeds the groups at local midnight and
 * replays five-second updates up to the given time. updateDataAll rolls each group's CPU and
 * memory and recounts its services' states into status and details. getAllData and storeData copy
 * groups into the shared row through getDataTable and collect the rows of groups due on that call,
 * which is every fifth call per group.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CBTSServiceGroup 
{
	public String serverName;
	public int pid;
	public String host;
	public String userName;
	public String jmx;
	public String version;
	public String status; //** service status
	public String details;
	public double totalCpu;
	public double totalMemory;
	/**
	 * Time of the last initialize or update call; it is written to the TIME_STAMP column.
	 */
	public long timestamp;

	/**
	 * Counts getAllData and storeData calls for this group; initialize resets it to zero, and a
	 * row is emitted when it reaches a multiple of five.
	 */
	private int updateCounter;
	
	public CBTSServiceDetail[] services;
	
	/**
	 * Null until initializeDataAll runs; each static entry point returns early while it is null.
	 */
	public static CBTSServiceGroup[] serviceGroups = null;

	/**
	 * Created once at class load, so the zone and DST offsets used for midnight rounding are those
	 * in effect at that moment.
	 */
	static Calendar calendar = new GregorianCalendar();
	static final long DAILY_MSECS = 24*60*60*1000;

	/**
	 * Step between the replayed updates that run from midnight up to the start time.
	 */
	static final long INIT_INTERVAL_MSECS = 5000;
	
	public CBTSServiceGroup()
	{
	}

	
	//-----------------------------------------------------------------------
	private static final String [] SERVICE_LIST = 
	{
		"BlocklistListenerServiceImpl",
		"ServerShutdownService",
		"ServerConfigServiceImpl",
		"SWSAlertSender",
		"ProductViewService",
		"InstrumentalCoverageServiceImpl",
		"FundamentalFlatDataProductDropDownViewService",
		"EventfulServiceStatusManagerImpl",
		"PrefClientAnalysisProductDropDownViewService",
		"OMSProductDropDownService",
		"HistoryDataProductDropDownViewService",
		"SpringServerInitializedService",
		"InstrumentCacheServiceImpl",
		"CBTSAlertRaiserImpl",
		"EventProcessorServiceImpl",
		"HeartBeatService",
		"SimpleBusinessDateManagerService",
		"OrderEntryTrancheProductDropDownService",
		"ServerDetailsImpl",
		"RpcServerHostServiceImpl"
	};
	
	//-----------------------------------------------------------------------
	public CBTSServiceGroup(String serverName)
	{
		this.serverName = serverName;
		
		//** number of services depends on the server name, spread over the list
		int max = SERVICE_LIST.length;
		// (length*7)%10 lies in 0..9, so count is 11..20 and never exceeds the list; for
		// "ProductData" (11 chars) 77%10 is 7, giving count 13.
		int count = max - ((serverName.length()*7) % 10);
		services = new CBTSServiceDetail[count];
		for (int i=0; i<count; i++)
		{
			// Because count <= max, i*max/count rises by at least one each step, spreading picks
			// over the list without repeats; with count 13 the indexes are 0, 1, 3, 4, 6 ... 18.
			services[i] = new CBTSServiceDetail(this, SERVICE_LIST[i*max/count]);
		}
	}

	//-----------------------------------------------------------------------
	public static void initializeDataAll()
	{
		initializeDataAll(System.currentTimeMillis());
	}
	
	public static void initializeDataAll(long timestamp)
	{
		//** round down to midnight 
		long tzoffset = -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
		
		// Shifts to local time, truncates to a whole day and shifts back, giving the instant of
		// local midnight; with a +1h zone tzoffset is -3600000, so 00:30 local becomes 00:00
		// local.
		long starttime = (timestamp - tzoffset) / DAILY_MSECS * DAILY_MSECS + tzoffset;

		// The shared table must exist before any group can fill it through getDataTable.
		initializeTable();

		serviceGroups = new CBTSServiceGroup[9];
		serviceGroups[0] = new CBTSServiceGroup("ProductData");
		serviceGroups[1] = new CBTSServiceGroup("History");
		serviceGroups[2] = new CBTSServiceGroup("FundamentalData");
		serviceGroups[3] = new CBTSServiceGroup("PreTrade");
		serviceGroups[4] = new CBTSServiceGroup("OMS");
		serviceGroups[5] = new CBTSServiceGroup("InstrumentStaticData");
		serviceGroups[6] = new CBTSServiceGroup("StaticData");
		serviceGroups[7] = new CBTSServiceGroup("DealSvr");
		serviceGroups[8] = new CBTSServiceGroup("ValProblemData");
		
		for (int i=0; i<serviceGroups.length; i++) serviceGroups[i].initialize(starttime);

		// Replays history so values look evolved by the start time: at local noon this runs
		// 43200000/5000 = 8640 update passes.
		for (long t = starttime; t < timestamp; t += INIT_INTERVAL_MSECS)
		{
			updateDataAll(t);
		}
	}
	
	//-----------------------------------------------------------------------
	public static void updateDataAll()
	{
		updateDataAll(System.currentTimeMillis());
	}

	public static void updateDataAll(long timestamp)
	{
		// Calls made before initializeDataAll do nothing.
		if (serviceGroups == null) return;
		
		for (int i=0; i<serviceGroups.length; i++)
		{
			serviceGroups[i].update(timestamp);
		}

	}
	
	public Object getCacheKey()
	{
		return serverName;
	}
	
	public String toString() 
	{
		return this.getClass().getName() + " " + serverName;
	}

	public void initialize()
	{
		initialize(System.currentTimeMillis());
	}

	public void initialize(long timestamp)
	{
		//-----------------------------
		// generate random data
		//-----------------------------
		this.timestamp = timestamp;
		// getRandomInt rounds to whole numbers, so pid is 1001..9999, the host number is
		// 5038..5041 and the JMX port is 7711..7725.
		pid = MySimData.getRandomInt(1001.0, 9999.0);
		host = "simhost" + (5037+MySimData.getRandomInt(1.0, 4.0)) +".example";
		userName = "simuser";
		jmx = "http://" + host + ":77" + MySimData.getRandomInt(11.0, 25.0);
		version = "CBTSServer-MAIN-2.1.30.4.22";
		status = "Running - 0";
		details = "";
		// Starting CPU and memory may lie below the update ranges; the first update clamps them
		// into 0.1..0.4 and 600..900.
		totalCpu = Math.random() * 0.06;
		totalMemory = Math.random() * 800.0;
		
		//** initialize services
		for (int i=0; i<services.length; i++)
		{
			services[i].initialize(timestamp);
		}
		
		// Restarts the every-fifth-call cadence from zero.
		updateCounter = 0;
	}
	
	void update()
	{
		update(System.currentTimeMillis());
	}
	
	void update(long timestamp)
	{
		//-----------------------------
		// update random data
		//-----------------------------
		this.timestamp = timestamp;
		
		int nrun = 0;
		int nerrored = 0;
		for (int i=0; i<services.length; i++)
		{
			// Any status other than exactly "Running", including null, counts as errored.
			if ("Running".equals(services[i].serviceStatus)) nrun++;
			else nerrored++;
		}
		// Status only tells all-running from any-errored; the counts go into details, for example
		// "12 services in Running state 1 services in Errored state".
		if (nerrored == 0) status = "Running - 0";
		else status = "Errored - 0";
		
		StringBuilder sb = new StringBuilder();
		if (nrun > 0) sb.append(nrun + " services in Running state ");
		if (nerrored > 0) sb.append(nerrored + " services in Errored state");
		
		// CPU moves by -0.1..0.1, tripled with a 10% chance, and is clamped to 0.1..0.4; memory
		// moves by -20..20 the same way within 600..900.
		totalCpu = MySimData.getRandomDeltaDouble(totalCpu, 0.1, 0.4, -0.1, 0.1, 0.1, 3.0);
		totalMemory = MySimData.getRandomDeltaDouble(totalMemory, 600.0, 900.0, -20.0, 20.0, 0.1, 3.0);
		details = sb.toString();
		
		//** jmx;version don't change
	}
	
	static public void initializeTable()
	{
		// Every stored row uses this single index value.
		indexFieldValues[0] = "test1";
		
		// One table is shared by all groups; its columns must stay in the order getDataTable fills
		// them.
		dataTable = new GmsTabularData(1);

		dataTable.addColumn("TIME_STAMP", 16);
		dataTable.addColumn("serverName", 256);
		dataTable.addColumn("pid", 2);
		dataTable.addColumn("host", 256);
		dataTable.addColumn("userName", 256);
		dataTable.addColumn("jmx", 256);
		dataTable.addColumn("version", 256);
		dataTable.addColumn("status", 256);
		dataTable.addColumn("details", 256);
		dataTable.addColumn("totalCpu", 8);
		dataTable.addColumn("totalMemory", 8);
		
		// The only row, which each getDataTable call overwrites.
		dataTable.addRow("");
	}
		
	static private GmsTabularData dataTable = null;
	static private String[] indexFieldValues = new String[1];
	/**
	 * Reused key buffer, set just before each datasource store.
	 */
	static private String[] dataKeyValues = new String[1];
	
	//-----------------------------------------------------------------------
	public GmsTabularData getDataTable()
	{
		// Overwrites row 0 of the shared table and returns the table itself, so a caller must
		// clone it before another group's call replaces the values.
		int ii = 0; //** row
		int icol = 0;
		
		dataTable.setCellValue(timestamp, ii, icol++);
		dataTable.setCellValue(serverName, ii, icol++);
		dataTable.setCellValue(pid, ii, icol++);
		dataTable.setCellValue(host, ii, icol++);
		dataTable.setCellValue(userName, ii, icol++);
		dataTable.setCellValue(jmx, ii, icol++);
		dataTable.setCellValue(version, ii, icol++);
		dataTable.setCellValue(status, ii, icol++);
		dataTable.setCellValue(details, ii, icol++);
		// Stores CPU as a percentage truncated to two decimals: 0.23456 gives 2345, then 23.45.
		dataTable.setCellValue(((int)(totalCpu*10000))/100.0, ii, icol++);
		dataTable.setCellValue(totalMemory, ii, icol++);
		
		return dataTable;
	}
	
	//-----------------------------------------------------------------------
	public static GmsTabularData getAllData()
	{
		// Returns null before initialization, and also when no group is due on this call.
		if (serviceGroups == null) return null;
		
		GmsTabularData data = null;
		for (int i=0; i<serviceGroups.length; i++)
		{
			CBTSServiceGroup x = serviceGroups[i];
			x.updateCounter++;
			// updateCounter is positive here, so this holds only on every fifth call; groups
			// initialized together emit on the same calls.
			if ((x.updateCounter % 5) <= 0)
			{
				GmsTabularData data2 = x.getDataTable();
				// Only the first row is cloned; later rows are added through appendData.
				if (data == null) data = (GmsTabularData) data2.clone();
				else data = data.appendData(data2);
			}
		}

		return data;
	}

	//-----------------------------------------------------------------------
	public static void storeData(GmsRtViewDs ds, String tableName)
	{
		if (serviceGroups == null) return;
		
		try
		{
			// Other table names are ignored; a null name throws inside the try and is printed.
			if (tableName.equals("CBTSServiceGroup"))
			{
				GmsTabularData data = null;
				for (int i=0; i<serviceGroups.length; i++)
				{
					CBTSServiceGroup x = serviceGroups[i];
					//** emit a group's row every fifth call
					x.updateCounter++;
					// Shares the counter with getAllData, so calls to either one advance the same
					// cadence.
					if ((x.updateCounter % 5) <= 0)
					{
						// Cloned because the next group's getDataTable overwrites the shared row.
						GmsTabularData data2 = (GmsTabularData) x.getDataTable().clone();
						if (data == null) data = data2;
						else data = data.appendData(data2);
					}
				}
				if (data != null)
				{
					storeAllData(ds, data);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR: "+ e);
			e.printStackTrace();
		}
	}

	static void storeAllData(GmsRtViewDs ds, GmsTabularData data)
	{
		if (serviceGroups == null) return;
		
		// The data key is the table name, and the index is the value set in initializeTable.
		dataKeyValues[0] = "CBTSServiceGroup";
		ds.storeData(ds.buildDataKey(dataKeyValues), data, indexFieldValues);
	}
	
	//-----------------------------------------------------------------------
	void storeData(GmsRtViewDs ds)
	{
		if (serviceGroups == null) return;
		
		// Stores this group's row alone, bypassing the every-fifth-call counter.
		GmsTabularData data = getDataTable();
		
		dataKeyValues[0] = "CBTSServiceGroup";
		ds.storeData(ds.buildDataKey(dataKeyValues), data, indexFieldValues);
	}
	
}
