package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.DsHost;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Starts the plug-in as the host runner does, with the given key=value options, but leaves the
 * update thread unstarted: the tests run its passes themselves.
 */
class Hosted
{
	/**
	 * The maps and flags are static and outlive each test, so they are cleared first; otherwise
	 * orders, sessions and options from earlier tests would leak in.
	 */
	static DsHost start(String... options) throws Exception
	{
		MySimData.enableFlags.clear();
		Order.orders.clear();
		UserSession.sessions.clear();

		DsHost host = new DsHost("com.sl.mysimdata.MySimDs");
		host.ds.connectToDatasource = false;
		Properties properties = new Properties();
		for (String option : options)
		{
			// The limit of 2 keeps any later '=' inside the value; "cell.prefix=EAST" gives key
			// "cell.prefix" and value "EAST". An option with no '=' throws here.
			String[] keyValue = option.split("=", 2);
			properties.setProperty(keyValue[0], keyValue[1]);
		}
		host.start(properties);
		sim(host).initializeData();
		return host;
	}

	static MySimData sim(DsHost host)
	{
		// This holds only for a MySimDsAdapter host; any other adapter class throws
		// ClassCastException.
		return ((MySimDsAdapter) host.adapter).simdata;
	}

	/**
	 * The column's values, row by row.
	 */
	static List<Object> column(GmsTabularData table, String name)
	{
		int col = 0;
		while (!table.getColumnName(col).equals(name)) col++;
		List<Object> values = new ArrayList<>();
		for (int row = 0; row < table.getNumRows(); row++)
		{
			values.add(table.getCellValue(row, col));
		}
		return values;
	}

	/**
	 * Each row's values of the given columns, joined with ':'.
	 */
	static List<String> keys(GmsTabularData table, String... names)
	{
		List<String> keys = new ArrayList<>();
		for (int row = 0; row < table.getNumRows(); row++)
		{
			// Keys start empty so that the first value gets no leading ':'; "REGION-1" then
			// "APP-2" gives "REGION-1:APP-2".
			keys.add("");
		}
		for (String name : names)
		{
			List<Object> values = column(table, name);
			for (int row = 0; row < values.size(); row++)
			{
				keys.set(row, keys.get(row) + (keys.get(row).isEmpty() ? "" : ":") + values.get(row));
			}
		}
		return keys;
	}

	/**
	 * The keys of the rows stored over the given number of update calls; a call that stores
	 * nothing leaves the cache holding the same table, which is not counted again.
	 */
	static List<String> keysStored(DsHost host, GmsRtViewDataObject dataObject, int calls, String... names)
	{
		List<String> stored = new ArrayList<>();
		GmsTabularData last = host.ds.getData(dataObject.getFieldValue("Tablename"));
		for (int call = 0; call < calls; call++)
		{
			GmsTabularData table = host.update(dataObject);
			// This compares references, so a newly stored table counts even when its contents
			// equal the last one.
			if (table != last) stored.addAll(keys(table, names));
			last = table;
		}
		return stored;
	}
}
