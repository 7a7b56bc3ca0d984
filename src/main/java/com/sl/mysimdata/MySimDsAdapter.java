/*
 * Connects the datasource framework to the simulation. It creates a MySimData at initialization,
 * starts its update thread only when the datasource is connecting, and records option values as
 * enable flags. Each data-object update is answered by asking MySimData to store the requested
 * table.
 */
package com.sl.mysimdata;

import com.sl.gmsjrtviewds.DataFieldValidity;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import com.sl.gmsjrtviewds.GmsRtViewDsAdapter;

import java.util.Hashtable;

public class MySimDsAdapter extends GmsRtViewDsAdapter
{
    //-------------------------------------------------------------------------
    //** fields
    private boolean traceFlag = false;
    
	public MySimDsAdapter()
	{
		trace("adapter created");
	}

	/**
	 * Null until initializeData runs; startData and updateDataObject rely on it.
	 */
	MySimData simdata = null;

	protected void initializeData()
	{
		trace("initialize data");
		simdata = new MySimData();
	}

	protected void startData()
	{
		trace("start data");
        
        // Without a connection the thread never starts, so data stays as seeded and is never
        // updated.
        if (ds.connectToDatasource) simdata.start();
	}

    protected void updateDataObject(GmsRtViewDataObject dataObject)
    {
    	trace("update data object: "+ dataObject);
        
    	if (dataObject == null) return;
    	
        String tableName = dataObject.getFieldValue(MySimDs.DATAKEY_TABLENAME);
		// Requests without a table name store nothing.
		if (tableName == null || tableName.length() < 1) return;
		
        String mode = dataObject.getFieldValue(MySimDs.DATAKEY_MODE);

        simdata.storeData(ds, tableName, mode);
    }

	protected void terminateData()
	{
		trace("terminate data");
	}

    protected void validate(GmsRtViewDataObject dataObject)
    {
    	trace("validate data object "+ dataObject);

		// Every table name is marked good without checking it against the choice list.
		dataObject.setFieldValidity(MySimDs.DATAKEY_TABLENAME, DataFieldValidity.GOOD);
	}
    
    
    protected boolean applyDsOption(String key, String value)
    {
    	//** split value
        
        String values [];
        // Each segment is put under the same key, so only the last one survives: "x;*" ends
        // enabled and "*;x" does not. The value also goes into MySimData's static map, so every
        // instance sees it.
        values = value.split(";");

        for (int i=0; i<values.length; i++)
        {
        	enableFlags.put(key, values[i]);
        	MySimData.enableFlags.put(key, values[i]);

        	System.out.println("... MySimDs enabling "+ key +" "+ values[i]);
        }        
        
        return true;
    }
    
    //--------------------------------------------------------------------------------------

	private Hashtable<Object, Object> enableFlags = new Hashtable<>();
    
    //--------------------------------------------------------------------------------------
    private void trace(String msg)
    {
    	if (traceFlag) System.out.println("MySimDsAdapter: "+ msg);
    }
    
    private void error(String msg)
    {
    	System.out.println("MySimDsAdapter: ERROR: "+ msg);
    }
}
