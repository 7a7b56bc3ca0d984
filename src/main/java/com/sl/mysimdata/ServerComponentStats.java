package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Calendar;
import java.util.GregorianCalendar;

/* ServerComponentStats represents a collection of the following simulated measurements for server components.                          
 + `PID` (`PID`)                                                  
 + `Cpu usage` (`CpuUsage`)                                                
 + `Memory` (`MaxMemory`, `FreeMemory`, `UsedMemory`)                                                        
 + `Heap` (`HeapSize`)                                             

A simulation object has an instance called `components<index>`                                                   
that is an array of `ServerComponentStats` objects that are associated with an index.                               
This index is used to build the key in the data store cache. Each component has a unique value for the following
index fields:    
  + `Cell`                                                                   
  + `Server`                                                       
  + `Component`                                                                                            
                                      
A static method `getAllData` can be used when the table is configured to                                                   
show all components regardless of the value of the index field that uniquely identifies them.                        
This method will construct a GmsTabularData object that has a row for each `ServerComponentStats`                                 
object in the `components<index>` array.                                                                      */

public class ServerComponentStats
{
	public String cell;        
	public String server;
	public String component;        
	public int pid;
	public String state;
	double CPUUsageSinceLastMeasurement;
	double OtherCpuUsage;
	double sqrProcessCpuUsage;
	double ProcessCpuUsage;
	double CPUUsageSinceComponentStarted;
	double MaxMemory;
	double HeapSize;
	double FreeMemory;
	int LiveCount;
	long startUpTime;
	long UpTime;
	double UsedMemory;
	String javaVendor;
	String javaVersion;
	int maxHeapDumpsOnDisk;
	int maxSystemDumpsOnDisk;
	public long timestamp;
	
	int skipUpdatesFreq;
	int skipUpdatesCounter;

	static ServerComponentStats[] components = null;
	
	static int NUM_CELLS = 1;
	static int NUM_SERVERS = 11;	
	static int NUM_COMPONENTS = 8;

	static Calendar calendar = new GregorianCalendar();
	static final long DAILY_MSECS = (24 * 60 * 60 * 1000);
	static final long INIT_INTERVAL_MSECS = (5 * 1000);
	
	private static GmsTabularData dataTable = null;
	private static String[] indexFieldValues = new String[1];
	private static String[] dataKeyValues = new String[1];        

	public ServerComponentStats()
	{
	}

	public ServerComponentStats(String cell, String server, String component)
	{
		this.cell = cell;
		this.server = server;
		this.component = component;
	}

	public static void initializeDataAll()
	{
		initializeDataAll(System.currentTimeMillis());
	}

	public static void initializeDataAll(long timestamp)
	{
		// round timestamp down to the start of the local day
		long offset = -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
		// Rounds down to a multiple of a day in local time, e.g. at offset +3600000 ms the result
		// lands on local midnight; callers then replay updates from that midnight.
		long ts = ((timestamp - offset) / DAILY_MSECS) * DAILY_MSECS + offset;

		initializeTable();

		int numCells = NUM_CELLS;
		int numServers = NUM_SERVERS;		
		int numComponents = NUM_COMPONENTS;

		// override if configured
		String numServersStr = (String)MySimData.enableFlags.get("servers");
		if ((numServersStr != null) && (!numServersStr.equals(""))) {
			numServers = Integer.valueOf(numServersStr);
			// Only negative values are reset to 1; a configured 0 is kept, which yields an empty
			// components array.
			if (numServers < 0) numServers = 1;
			System.out.println("... setting numServers: " + numServers);
		}
		// override if configured
		String numComponentsStr = (String)MySimData.enableFlags.get("components");
		if ((numComponentsStr != null) && (!numComponentsStr.equals(""))) {
			numComponents = Integer.valueOf(numComponentsStr);
			if (numComponents < 0) numComponents = 1;
			System.out.println("... setting numComponents: " + numComponents);
		}
		
        String cellPrefix = (String)MySimData.enableFlags.get("cell.prefix");
		
		ServerComponentStats es;
		String cellName;
		String serverName;
		String componentName;
		int index = 0;
		int componentNum = 0;
		// The array is sized for the maximum component count per server, but each server gets a
		// random count, so trailing slots stay null; every loop over components must skip nulls.
		components = new ServerComponentStats[numCells * numServers * numComponents];

		for (int ii = 0; ii < numCells; ii++) {
			cellName = "CELL-" + (ii + 1);
                        if (cellPrefix != null) cellName = cellPrefix + "-" + cellName;
			for (int jj = 0; jj < numServers; jj++) {
				serverName = "SERVER-" + (jj + 1);
				// Each server gets a random number of components between 2 (or the configured count,
				// if lower) and the configured count, so the rows per server differ from run to run.
				componentNum = MySimData.getRandomInt(Math.min(2, numComponents), numComponents);
				for (int kk = 0; kk < componentNum; kk++) {
					componentName = "COMPONENT-" + (kk + 1);
					es = new ServerComponentStats(cellName, serverName, componentName);
					components[index++] = es;
					// Every component starts from the same local-midnight timestamp so the replay
					// below brings all of them forward together.
					es.initialize(ts);
				}
			}
		}

		// Replays updates in 5-second steps from local midnight up to the given time, so values
		// have evolved by startup; late in the day this means many thousands of update passes.
		for (long timest = ts; timest < timestamp; timest += INIT_INTERVAL_MSECS) {
			updateDataAll(timest);
		}
	}

	public static void updateDataAll()
	{
		updateDataAll(System.currentTimeMillis());
	}

	public static void updateDataAll(long timestamp)
	{
		if (components == null) return;

		ServerComponentStats es;
		for (int ii = 0; ii < components.length; ii++) {
			es = components[ii];
			if (es == null) continue;
			es.update(timestamp);
		}
	}

	public String getServerComponentStats()
	{
		return component;
	}

	public void setServerComponentStats(String component)
	{
		this.component = component;
	}        

	public Object getCacheKey()
	{
		return cell + ":" + server + ":" + component;
	}

	public String toString()
	{
		return this.getClass().getName() + " " + cell + ":" + server + ":" + component;
	}        

	public void initialize()
	{
		initialize(System.currentTimeMillis());
	}

	public void initialize(long timestamp)
	{
		this.timestamp = timestamp;
		pid = MySimData.getRandomInt(1001.0, 50000.0);
		state = "STARTED";
		CPUUsageSinceComponentStarted = 1200;
		OtherCpuUsage = 6;
		sqrProcessCpuUsage = 1.4;
		ProcessCpuUsage = 5;
		CPUUsageSinceLastMeasurement = ProcessCpuUsage + OtherCpuUsage;
		MaxMemory = 128 * 1024;
		HeapSize = 64 * 1024;
		UsedMemory = 12 * 1024;
		FreeMemory = MaxMemory - UsedMemory;
		LiveCount = 7;
		// Uptime is a random value under 100000 ms, and the start time is set back from the given
		// timestamp by that amount.
		UpTime = (int) (Math.random() * 100000);
		startUpTime = timestamp - UpTime;
		javaVendor = "Simulation Vendor";
		javaVersion = "9.9";
		maxHeapDumpsOnDisk = 10;
		maxSystemDumpsOnDisk = 11;
		skipUpdatesCounter = 0;
		// Each component reports asynchronous data only every 1 to 4 calls, chosen once here and
		// used by isTimeToUpdate.
		skipUpdatesFreq = 1 + (int) (Math.random() * 4.0);
	}

	void update()
	{
		update(System.currentTimeMillis());
	}

	void update(long timestamp)
	{
		this.timestamp = timestamp;

		UpTime = timestamp - startUpTime;

		double cpuFactor = 0;
		double memFactor = 0;
		double factor = 0;
		
		// Over a two-minute cycle the CPU factor rises from 0 to 20, falls back to 0 by second 48,
		// then stays at 0. For example, at 30 s into the cycle it is 25, which becomes 40 - 25 =
		// 15.
		cpuFactor = (double)(timestamp % 120000) / 1200;
		if (cpuFactor > 40) {
			cpuFactor = 0;
		} else if (cpuFactor > 20) {
			cpuFactor = 40 - cpuFactor;
		}

		// Over a one-hour cycle the memory factor rises from 0 to 20 by 12 minutes, drops to 0 by
		// 18 minutes, then stays at 0.
		memFactor = (double)(timestamp % 3600000) / 36000;
		if (memFactor > 30) {
			memFactor = 0;
		} else if (memFactor > 20) {
			memFactor = 60 - 2*memFactor;
		}
		
		factor = ((cpuFactor / 4) +
		          (memFactor / 5));
		
		//
		//  Now do the cpu measures
		//

		sqrProcessCpuUsage = MySimData.getRandomDeltaDouble(sqrProcessCpuUsage, factor / 2,
		                                                    factor, -3, 3, .33, 3.3);

		//
		//  this should show up as the X sqrt()'ed
		//
		ProcessCpuUsage = sqrProcessCpuUsage * sqrProcessCpuUsage + (Math.random() * 12);

		// The squared value plus noise is capped at 81 before it is truncated.
		if (ProcessCpuUsage > 81) {
			ProcessCpuUsage = 81;
		}

		//
		//  truncate the result to the nearest 1/100 (xx.xx%)
		//
		ProcessCpuUsage = (((int) (ProcessCpuUsage * 100)) / 100.0);

		OtherCpuUsage = MySimData.getRandomDeltaDouble(OtherCpuUsage, 5, 19, -9, 5, .1, 3);

		CPUUsageSinceLastMeasurement = ProcessCpuUsage + OtherCpuUsage;

		//
		// Now some memory measures
		//
		// LiveCount
		//

		if ((timestamp % 4800) < 1000) {
			// only change the live count on some updates
			LiveCount = MySimData.getRandomDeltaInt(LiveCount, 1 + ((int) memFactor) / 4, 10 + ((int) memFactor) / 2, 
			                                        -1, 1, .3, 2);
		}

		// memory values are in KBs
		double fill = Math.random() * 3000;

		UsedMemory += fill;

		// Once used memory passes 80% of the maximum it drops to 16%, giving a sawtooth, e.g.
		// 131072 KB max resets above 104857.6 to 20971.52.
		if (UsedMemory > (MaxMemory * .8)) {
			UsedMemory = MaxMemory * .16;
		}

		//
		//  round it to .25 KB increments
		//
		UsedMemory = ((long) (UsedMemory * 4)) / 4.0;

		//
		//  increase total memory if necessary (as opposed to swapping or in addition to it)
		//
		if (UsedMemory > HeapSize) {
			// HeapSize only ever grows; it follows used memory upward and never shrinks.
			HeapSize = UsedMemory;
		}
		FreeMemory = MaxMemory - UsedMemory;

	}        

	public static void initializeTable()
	{
		// The table has a single row that is shared by all instances; getDataTable overwrites it,
		// so callers must copy it before the next instance writes to it.
		indexFieldValues[0] = "test1";
		dataTable = new com.sl.gmsjrt.GmsTabularData(1);
		//
		// columns
		//
		dataTable.addColumn("time_stamp", 16);
		dataTable.addColumn("Server", 256);
		dataTable.addColumn("Component", 256);
		dataTable.addColumn("State", 256);
		dataTable.addColumn("PID", 256);

		dataTable.addColumn("LiveCount", 2);

		dataTable.addColumn("CpuUsage", 8);

		dataTable.addColumn("MaxMemory", 8);
		dataTable.addColumn("HeapSize", 8);
		dataTable.addColumn("FreeMemory", 8);
		dataTable.addColumn("UsedMemory", 8);

		//
		// row
		//
		dataTable.addRow("");
	}        

	/**
	 + Get the tabular data representation with current measurements.                                         
	 + @return A GmsTabularData object that can be stored                                                    
	 in the DataStoreCache or can be sent to a subscribed view.                          
	 */
	public GmsTabularData getDataTable()
	{
		int rowNum = 0;
		int colNum = 0;

		dataTable.setCellValue(timestamp, rowNum, colNum++);
		dataTable.setCellValue(server, rowNum, colNum++);
		dataTable.setCellValue(component, rowNum, colNum++);
		dataTable.setCellValue(state, rowNum, colNum++);
		dataTable.setCellValue(String.valueOf(pid), rowNum, colNum++);

		dataTable.setCellValue(LiveCount, rowNum, colNum++);
		dataTable.setCellValue(ProcessCpuUsage, rowNum, colNum++);
		// Memory is kept in KB and published in bytes by multiplying by 1024.
		dataTable.setCellValue(MaxMemory * 1024, rowNum, colNum++);
		dataTable.setCellValue(HeapSize * 1024, rowNum, colNum++);
		dataTable.setCellValue(FreeMemory * 1024, rowNum, colNum++);
		dataTable.setCellValue(UsedMemory * 1024, rowNum, colNum++);

		return (dataTable);
	}        

	public boolean isTimeToUpdate(String updateType)
	{
		// The counter advances on every call, even for non-asynchronous updates, which shifts when
		// the next asynchronous row is sent.
		skipUpdatesCounter++;
		if (!updateType.equals("Asynchronous Data")) {
			return true;
		} else {
			return (skipUpdatesCounter % skipUpdatesFreq == 0);
		}
	}        

	/**
	 + Get the tabular data representation for all simulated objects                                          
	 in the `components<index>` array.  This method can be called by the Dynamic Table Publisher Service.     
	 + @return A GmsTabularData object that can be stored                                                    
	 in the DataStoreCache or can be sent to a subscribed view.                          */
	public static GmsTabularData getAllData(String updateType)
	{
		if (components == null) {
			return (null);
		}
		GmsTabularData allTables = null;
		ServerComponentStats es;
		for (int ii = 0; ii < components.length; ii++) {
			es = components[ii];
			if (es == null) continue;
			if (!es.isTimeToUpdate(updateType)) continue;
			GmsTabularData table = es.getDataTable();
			if (allTables == null) {
				// The first table is cloned because getDataTable returns the shared static table,
				// which the next iteration overwrites; later tables are merged by appendData.
				allTables = (GmsTabularData) table.clone();
			} else {
				allTables = allTables.appendData(table);
			}
		}
		return (allTables);
	}  
	
	public static void storeData(GmsRtViewDs dataStore, String dataKind, String updateType)
	{
		if (components == null) {
			return;
		}
		try {
			if (dataKind.equals("ServerComponentStats")) {
				GmsTabularData allTables = null;
				ServerComponentStats es;
				for (int ii = 0; ii < components.length; ii++) {
					es = components[ii];
					if (es == null) continue;
					if (!es.isTimeToUpdate(updateType)) continue;
					GmsTabularData table = es.getDataTable();
					// Cloning each row first keeps the result independent of the shared table,
					// which the following instances overwrite.
					table = (GmsTabularData) table.clone();
					if (allTables == null) {
						allTables = table;
					} else {
						allTables = allTables.appendData(table);
					}
				}
				if (allTables != null) {
					storeAllData(dataStore, allTables);
				}
			}
		} catch (Exception ex) {
			System.out.println("ERROR: " + ex);
			ex.printStackTrace();
		}
	}
	
	static void storeAllData(GmsRtViewDs dataStore, GmsTabularData allTables)
	{
		if (components == null) {
			return;
		}
		// All instances share one data key, so each store replaces the whole table under that key
		// rather than one row per component.
		dataKeyValues[0] = "ServerComponentStats";
		dataStore.storeData(dataStore.buildDataKey(dataKeyValues), allTables, indexFieldValues);
	}        

	/**
	 + Store the current data representation for this simulated object                                       
	 in the DataStoreCache as a GmsTabularData object.
	 + @param dataStore The Data Store Cache.                                                                  
	 */
	void storeData(GmsRtViewDs dataStore)
	{
		if (components == null) {
			return;
		}
		// Stores a single row under the same shared key as storeAllData, so this replaces the
		// combined table in the cache with one row.
		GmsTabularData table = getDataTable();
		dataKeyValues[0] = "ServerComponentStats";
		dataStore.storeData(dataStore.buildDataKey(dataKeyValues), table, indexFieldValues);
	}

}
