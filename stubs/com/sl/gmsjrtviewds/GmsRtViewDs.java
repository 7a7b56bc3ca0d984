// Stand-in for the host SDK's datasource base class, which no registry serves: the host fills a
// datasource through the init methods, and storeData keeps each table in an in-memory cache.
package com.sl.gmsjrtviewds;

import com.sl.gmsjrt.GmsTabularData;

import java.util.Hashtable;

public abstract class GmsRtViewDs
{
	/**
	 * False when the host runs without its data connection.
	 */
	public boolean connectToDatasource = true;

	private Hashtable<String, GmsTabularData> cache = new Hashtable<>();

	protected abstract void initDataObjectExemplar(GmsRtViewDataObject dataObjectExemplar);

	protected abstract void initConnInfoExemplar(GmsRtViewDsConnInfo connInfoExemplar);

	protected abstract void initDsOptionsExemplar(GmsRtViewDsOptions options);

	protected abstract void initDsBaseProperties(GmsRtViewDsBaseProperties baseProperties);

	protected abstract void initDsControlProperties(GmsRtViewDsControlProperties controlProperties);

	public String buildDataKey(String[] dataKeyValues)
	{
		return String.join(":", dataKeyValues);
	}

	/**
	 * Replaces what the cache held under the key with a copy of the table, so that later writes to
	 * the caller's table leave what was stored as it was. The index field values name the rows'
	 * index columns in the host; this cache keeps the table whole.
	 */
	public void storeData(String dataKey, GmsTabularData table, String[] indexFieldValues)
	{
		cache.put(dataKey, (GmsTabularData) table.clone());
	}

	public GmsTabularData getData(String dataKey)
	{
		return cache.get(dataKey);
	}
}
