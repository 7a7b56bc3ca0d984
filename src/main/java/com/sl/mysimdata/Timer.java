package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Calendar;
import java.util.GregorianCalendar;

/* Timer represents a collection of the following key measurements for Timer.                          
 + `Region` (`Region`)                                                  
 + `Service` (`Service`)                                               
 + `Timer` (`Timer`)                                                        
 + `Freq` (`Freq`)                                                
 + `Avg` (`Avg`)                                             

A simulation object has an instance called `timers<index>`                                                   
that is an array of `Timer` objects that are associated with an index.                               
This index is used to build the key in the data store cache. Each component has a unique value for the following
index fields:    
  + `Region`                                                                   
  + `Service`                                                       
  + `Timer`                                                                                            
                                      
A static method `getAllData` can be used when the table is configured to                                                   
show all components regardless of the value of the index field that uniquely identifies them.                        
This method will construct a GmsTabularData object that has a row for each `Timer`                                 
object in the `timers<index>` array.                                                                      */

public class Timer
{
	public String region;        
	public String service;
	public String timer;        
	public double freq;
	public double avg;
	public long timestamp;

	static Timer[] timers = null;
	
	static int NUM_REGIONS = 5;
	static int NUM_SERVICES = 10;	
	static int NUM_TIMERS = 16;

	static Calendar calendar = new GregorianCalendar();
	static final long DAILY_MSECS = (24 * 60 * 60 * 1000);
	static final long INIT_INTERVAL_MSECS = (5 * 1000);
	
	private static GmsTabularData dataTable = null;
	private static String[] indexFieldValues = new String[1];
	private static String[] dataKeyValues = new String[1];        

	public Timer()
	{
	}

	public Timer(String region, String service, String timer)
	{
		this.region = region;
		this.service = service;
		this.timer = timer;
	}

	public static void initializeDataAll()
	{
		initializeDataAll(System.currentTimeMillis());
	}

	public static void initializeDataAll(long timestamp)
	{
		// round timestamp down to the start of the local day
		long offset = -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
		// Rounds down to local midnight the same way ServerComponentStats does, so replayed
		// history starts at the start of the day.
		long ts = ((timestamp - offset) / DAILY_MSECS) * DAILY_MSECS + offset;

		initializeTable();

		int numRegions = NUM_REGIONS;
		int numServices = NUM_SERVICES;		
		int numTimers = NUM_TIMERS;

		Timer es;
		String regionName;
		String serviceName;
		String timerName;
		int index = 0;
		// Every slot is filled (5 x 10 x 16 = 800 timers), which is why updateDataAll does no null
		// check.
		timers = new Timer[numRegions * numServices * numTimers];

		for (int ii = 0; ii < numRegions; ii++) {
			regionName = "REGION-" + (ii + 1);
			for (int jj = 0; jj < numServices; jj++) {
				serviceName = "APP-" + (jj + 1);
				for (int kk = 0; kk < numTimers; kk++) {
					timerName = "TIMER-" + (kk + 1);
					es = new Timer(regionName, serviceName, timerName);
					timers[index++] = es;
					es.initialize(ts);
				}
			}
		}

		// generate some records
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
		if (timers == null) return;

		Timer es;
		for (int ii = 0; ii < timers.length; ii++) {
			es = timers[ii];
			es.update(timestamp);
		}
	}

	public String getTimer()
	{
		return timer;
	}

	public void setTimer(String timer)
	{
		this.timer = timer;
	}        

	public Object getCacheKey()
	{
		return region + ":" + service + ":" + timer;
	}

	public String toString()
	{
		return this.getClass().getName() + " " + region + ":" + service + ":" + timer;
	}        

	public void initialize()
	{
		initialize(System.currentTimeMillis());
	}

	public void initialize(long timestamp)
	{
		this.timestamp = timestamp;
		freq = 5 + Math.random() * 100;
		avg = 10 + Math.random() * 2000;
	}

	void update()
	{
		update(System.currentTimeMillis());
	}

	void update(long timestamp)
	{
		this.timestamp = timestamp;
		// Frequency drifts in steps from -1 to 1 and stays between 5 and 105, which matches the
		// range set in initialize.
		freq = MySimData.getRandomDeltaDouble(freq, 5.0, 105, -1, 1, 0.1, 3.0);
		// The average drifts in steps from -20 to 20 and stays between 10 and 2000, roughly the
		// range set in initialize.
		avg = MySimData.getRandomDeltaDouble(avg, 10.0, 2000, -20, 20, 0.2, 5.0);
	}

	public static void initializeTable()
	{
		indexFieldValues[0] = "test1";
		dataTable = new com.sl.gmsjrt.GmsTabularData(1);
		//
		// columns
		//
		dataTable.addColumn("TIME_STAMP", 16);
		dataTable.addColumn("Region", 256);
		dataTable.addColumn("Service", 256);
		dataTable.addColumn("Timer", 256);

		dataTable.addColumn("Frequency", 8);
		dataTable.addColumn("Average", 8);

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
		dataTable.setCellValue(region, rowNum, colNum++);
		dataTable.setCellValue(service, rowNum, colNum++);
		dataTable.setCellValue(timer, rowNum, colNum++);

		dataTable.setCellValue(freq, rowNum, colNum++);
		dataTable.setCellValue(avg, rowNum, colNum++);

		return (dataTable);
	}        

	/**
	 + Get the tabular data representation for all simulated objects                                          
	 in the `timers<index>` array.  This method can be called by the Dynamic Table Publisher Service.     
	 + @return A GmsTabularData object that can be stored                                                    
	 in the DataStoreCache or can be sent to a subscribed view.                          */
	public static GmsTabularData getAllData()
	{
		if (timers == null) {
			return (null);
		}
		GmsTabularData allTables = null;
		Timer es;
		for (int ii = 0; ii < timers.length; ii++) {
			es = timers[ii];
			// About half of the timers are skipped at random on each call, so every publish
			// carries a random subset of rows.
			if (MySimData.getRandomBool(0.5)) continue;
			GmsTabularData table = es.getDataTable();
			if (allTables == null) {
				// The clone separates the result from the single shared table, which the next
				// getDataTable call overwrites.
				allTables = (GmsTabularData) table.clone();
			} else {
				allTables = allTables.appendData(table);
			}
		}
		return (allTables);
	}  
	
	public static void storeData(GmsRtViewDs dataStore, String dataKind)
	{
		if (timers == null) {
			return;
		}
		try {
			if (dataKind.equals("Timer")) {
				GmsTabularData allTables = null;
				Timer es;
				for (int ii = 0; ii < timers.length; ii++) {
					es = timers[ii];
					if (MySimData.getRandomBool(0.5)) continue;
					GmsTabularData table = es.getDataTable();
					// Each row is cloned because the static table is reused by the next timer in
					// the loop.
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
		if (timers == null) {
			return;
		}
		// A single shared key means each store replaces the whole cached Timer table.
		dataKeyValues[0] = "Timer";
		dataStore.storeData(dataStore.buildDataKey(dataKeyValues), allTables, indexFieldValues);
	}        

	/**
	 + Store the current data representation for this simulated object                                       
	 in the DataStoreCache as a GmsTabularData object.
	 + @param dataStore The Data Store Cache.                                                                  
	 */
	void storeData(GmsRtViewDs dataStore)
	{
		if (timers == null) {
			return;
		}
		GmsTabularData table = getDataTable();
		dataKeyValues[0] = "Timer";
		dataStore.storeData(dataStore.buildDataKey(dataKeyValues), table, indexFieldValues);
	}

}
