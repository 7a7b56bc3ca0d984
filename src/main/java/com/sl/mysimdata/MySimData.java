/*
 * Runs the simulation as a thread. The constructor seeds the Office, Timer, server-stat and CBTS
 * tables, while run seeds UserSession, Order and Plant only when they are enabled and then calls
 * updateData every simPeriod milliseconds. Which tables update and store is decided by
 * enableFlags, which MySimDsAdapter fills from datasource options; a table counts as enabled only
 * when its flag is exactly "*". storeData forwards each data request to the enabled table classes,
 * and the static helpers at the end supply the random values and bounded random walks those
 * classes use.
 */
package com.sl.mysimdata;

import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Enumeration;
import java.util.Hashtable;

public class MySimData extends Thread
{
	private boolean verboseFlag = false;
	private boolean traceFlag = false;

	/**
	 * Set only by main; the adapter keeps its own instance.
	 */
	static MySimData sim = null;
	static long simPeriod = 2000; // ms between updates
	
	/**
	 * Static, so it is shared by every instance and written from the adapter's applyDsOption;
	 * Hashtable synchronizes each get and put.
	 */
	static Hashtable<Object, Object> enableFlags = new Hashtable<>();
	
	public MySimData()
	{
		System.out.println("");
		System.out.println("MySimData starting ...");
		
		// These tables are seeded whatever the flags say, so their static data exists before any
		// update or store call.
		Office.initializeDataAll();
		Timer.initializeDataAll();
		
		ServerComponentStats.initializeDataAll();
		
		WasServerStats.initializeDataAll();
		
		CBTSClients.initializeDataAll();
		CBTSServiceGroup.initializeDataAll();
		CBTSServiceDetail.initializeDataAll();
	}
	
	public static void main(String[] args) 
	{
		sim = new MySimData();
		sim.start();
	}

	public void run()
	{
		if (verboseFlag) System.out.println("... MySimData.run()");
		
		// Flag-dependent seeding happens here rather than in the constructor, so it sees the flags
		// present when the thread starts.
		initializeData();
		
		try
		{
			// Loops until an exception ends the thread, including an interrupt during sleep.
			while (true)
			{
				updateData();
				
				sleep(simPeriod);
			}
		}
		catch (Exception e)
		{
			System.err.println("ERROR: " + e);
			e.printStackTrace();
		}
		
		if (verboseFlag)
		{
			System.out.println("... MySimData terminated");
		}
	}
	
	void initializeData()
	{
		if (verboseFlag) System.out.println("... MySimData.initializeData()");
		
		Enumeration e = enableFlags.keys();
		while (e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			String value = (String)enableFlags.get(key);
			System.out.println("... option: "+ key +" = "+ value);
		}
		
		String val = (String)enableFlags.get("UserSession"); 
		// The UserSession flag also enables the Order table.
		if(val != null && val.equals("*"))
		{
			UserSession.initializeDataAll();
			Order.initializeDataAll();
		}

		val = (String)enableFlags.get("Plant"); 
		if(val != null && val.equals("*"))
		{
			Plant.initializeDataAll();
		}
	}
	
	void updateData()
	{
		if (verboseFlag) System.out.println("... MySimData.updateData()");

		String val = (String)enableFlags.get("Office"); 
		if(val != null && val.equals("*"))
		{
			Office.updateDataAll();
		}
		
		val = (String)enableFlags.get("UserSession"); 
		if(val != null && val.equals("*"))
		{
			UserSession.updateDataAll();
			Order.updateDataAll();
		}

		val = (String)enableFlags.get("Plant"); 
		if(val != null && val.equals("*"))
		{
			Plant.updateDataAll();
		}
		
		val = (String)enableFlags.get("Timer"); 
		if(val != null && val.equals("*"))
		{
			Timer.updateDataAll();
		}
		
		val = (String)enableFlags.get("ServerComponentStats"); 
		if(val != null && val.equals("*"))
		{
			ServerComponentStats.updateDataAll();
		}
		
		val = (String)enableFlags.get("WasServerStats"); 
		if(val != null && val.equals("*"))
		{
			WasServerStats.updateDataAll();
		}
		
		// One "CBTS" flag drives all three CBTS tables. The services update before their groups,
		// so that each group's status counts its services as they stand after this pass.
		val = (String)enableFlags.get("CBTS"); 
		if(val != null && val.equals("*"))
		{
			CBTSClients.updateDataAll();
			CBTSServiceDetail.updateDataAll();
			CBTSServiceGroup.updateDataAll();
		}
	}
	
    /**
     * Each enabled table class receives every request and decides from tableName whether it
     * applies; CBTSServiceGroup, for one, ignores other names. Only ServerComponentStats also gets
     * the mode.
     */
    public void storeData(GmsRtViewDs ds, String tableName, String mode)
    {
		if (verboseFlag) System.out.println("... MySimData.storeData(" + tableName +")");

		String val = (String)enableFlags.get("Office"); 
		if(val != null && val.equals("*"))
		{
	        Office.storeData(ds, tableName);
		}
		
		val = (String)enableFlags.get("UserSession"); 
		if(val != null && val.equals("*"))
		{
			UserSession.storeData(ds, tableName);
			Order.storeData(ds, tableName);
		}

		val = (String)enableFlags.get("Plant"); 
		if(val != null && val.equals("*"))
		{
			Plant.storeData(ds, tableName);
		}
		
		val = (String)enableFlags.get("Timer"); 
		if(val != null && val.equals("*"))
		{
			Timer.storeData(ds, tableName);
		}
	
		val = (String)enableFlags.get("ServerComponentStats"); 
		if(val != null && val.equals("*"))
		{
			ServerComponentStats.storeData(ds, tableName, mode);
		}
	
		val = (String)enableFlags.get("WasServerStats"); 
		if(val != null && val.equals("*"))
		{
			WasServerStats.storeData(ds, tableName);
		}

		val = (String)enableFlags.get("CBTS"); 
		if(val != null && val.equals("*"))
		{
			CBTSClients.storeData(ds, tableName);
			CBTSServiceGroup.storeData(ds, tableName);
			CBTSServiceDetail.storeData(ds, tableName);
		}
    }

	/**
	 * Accepts every option without acting on it; flags reach enableFlags through
	 * MySimDsAdapter.applyDsOption.
	 */
	protected boolean applyDsOption(String key, String value)
	{
    	return true;
	}
	
	//--------------------------------------------------------------------------------------
	// UTIL
	//--------------------------------------------------------------------------------------
	static int getRandomInt(double low, double high)
	{
		// Rounding makes both ends half as likely as inner values: for 1..4, the values 1 and 4
		// each come up 1/6 of the time, and 2 and 3 each 1/3.
		return (int)Math.round(low + (Math.random() * (high-low)));
	}

	static int getRandomIntPct(int val, double pct)
	{
		return (int)Math.round(getRandomDoublePct(val, pct));
	}

	static int getRandomIndex(int limit)
	{
		// Returns 0..limit-1, each equally likely; a zero limit gives 0.
		return (int) Math.floor(Math.random() * limit);
	}

	static long getRandomLong(double low, double high)
	{
		return Math.round(low + (Math.random() * (high-low)));
	}

	static double getRandomDouble(double low, double high)
	{
		return (low + (Math.random() * (high-low)));
	}

	static double getRandomDoublePct(double val, double pct)
	{
		// Uniform within ±pct percent of val: val 200 with pct 10 gives 180..220.
		double delta = val * pct / 100.0;
		return getRandomDouble((val - delta), (val + delta));
	}

	static boolean getRandomBool(double freq)
	{
		double a = Math.random();
		// True with probability freq, so 0 never fires and 1 always does.
		if (a < freq) return true;
		else return false;
	}
	
	static int getRandomDeltaInt(int val, int low, int high, int deltaLow, int deltaHigh, double bigFreq, int bigFactor)
	{
		int delta = getRandomInt(deltaLow, deltaHigh);
		if (getRandomBool(bigFreq))
		{
			// A big move draws a fresh delta from the range scaled by bigFactor, rather than
			// scaling the first draw.
			delta = getRandomInt(bigFactor * deltaLow, bigFactor * deltaHigh);
		}
		val += delta;
		// Clamps after the step so the walk stays within low..high whatever the delta.
		if (val < low) val = low;
		if (val > high) val = high;
		return val;
	}

	static long getRandomDeltaLong(long val, long low, long high, long deltaLow, long deltaHigh, double bigFreq, int bigFactor)
	{
		long delta = getRandomLong(deltaLow, deltaHigh);
		if (getRandomBool(bigFreq))
		{
			delta = getRandomLong(bigFactor * deltaLow, bigFactor * deltaHigh);
		}
		val += delta;
		if (val < low) val = low;
		if (val > high) val = high;
		return val;
	}

	static double getRandomDeltaDouble(double val, double low, double high, double deltaLow, double deltaHigh, double bigFreq, double bigFactor)
	{
		double delta = getRandomDouble(deltaLow, deltaHigh);
		if (getRandomBool(bigFreq))
		{
			// Unlike the int and long versions, a big move multiplies the delta already drawn:
			// with high 0.4, 0.35 plus 0.08 tripled is 0.59, which is clamped to 0.4.
			delta = delta * bigFactor;
		}
		val += delta;
		if (val < low) val = low;
		if (val > high) val = high;
		return val;
	}
}
