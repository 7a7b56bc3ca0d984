/*
 * Describes the simulation datasource to the framework: the fields a data request carries, the
 * table names and modes offered for them, the option fields that enable each group of tables, and
 * the adapter class and option file behind it. A request is keyed by Tablename and indexed by
 * conn. MySimDsAdapter reads Tablename and mode from the request to decide what to store. The
 * option field names are the same keys that MySimData looks up in enableFlags.
 */
package com.sl.mysimdata;

import com.sl.gmsjrtviewds.DialogFieldState;
import com.sl.gmsjrtviewds.GmsRtViewDataObject;
import com.sl.gmsjrtviewds.GmsRtViewDs;
import com.sl.gmsjrtviewds.GmsRtViewDsBaseProperties;
import com.sl.gmsjrtviewds.GmsRtViewDsConnInfo;
import com.sl.gmsjrtviewds.GmsRtViewDsControlProperties;
import com.sl.gmsjrtviewds.GmsRtViewDsOptions;

import java.util.LinkedHashSet;
import java.util.Set;

public class MySimDs extends GmsRtViewDs
{
    //-------------------------------------------------------------------------
    //** dataKey fields
    
	static final String DATAKEY_TABLENAME = "Tablename";

	static final String DATAKEY_CONN = "conn";
	
	static final String DATAKEY_MODE = "mode";

	/**
	 * Insertion-ordered, so choices appear in this order; the Order table has no option of its own
	 * and is driven by the UserSession flag.
	 */
	private static LinkedHashSet<String> tableNameList = new LinkedHashSet<>();
	static
	{
        tableNameList.add("Order");
        tableNameList.add("Plant");
        tableNameList.add("Timer");
		tableNameList.add("UserSession");
        tableNameList.add("ServerComponentStats");
        tableNameList.add("WasServerStats");
		tableNameList.add("CBTSClients");
		tableNameList.add("CBTSServiceGroup");
        tableNameList.add("CBTSServiceDetail");
 	}

	static final String MODE_SYNCH = "Synchronous Data";
	static final String MODE_ASYNCH = "Asynchronous Data";

    /**
     * LinkedHashSet keeps asynchronous first in the choice list.
     */
    static final Set<String> DATAKEY_MODE_CHOICES;
    static {
        DATAKEY_MODE_CHOICES = new LinkedHashSet<>();
        DATAKEY_MODE_CHOICES.add(MODE_ASYNCH);
        DATAKEY_MODE_CHOICES.add(MODE_SYNCH);
    }

	
	static final String DEFAULT_MODE = MODE_ASYNCH;

	
    //-------------------------------------------------------------------------
    //** GmsRtViewDataObject fields & validation
	
    /**
     * Initialize the GmsRtViewDataObjectExemplar for data empty data objects
     */
    protected void initDataObjectExemplar(GmsRtViewDataObject dataObjectExemplar)
    {
		dataObjectExemplar.addField(DATAKEY_CONN);
		
		dataObjectExemplar.addField(DATAKEY_TABLENAME);

		dataObjectExemplar.addField(DATAKEY_MODE);
		// Mode is offered as a fixed choice list, preset to the default and left editable.
		dataObjectExemplar.setFieldChoices(DATAKEY_MODE, DATAKEY_MODE_CHOICES);
		dataObjectExemplar.setFieldValue(DATAKEY_MODE, DEFAULT_MODE);
		dataObjectExemplar.setFieldUIState(DATAKEY_MODE, DialogFieldState.ENABLED);

		// Tablename alone forms the data key, matching the one-element key array CBTSServiceGroup
		// passes to buildDataKey; conn is the index column.
		dataObjectExemplar.setDataKeyColumnFields(new String[] {DATAKEY_TABLENAME});
		dataObjectExemplar.setIndexColumnFields(new String[] {DATAKEY_CONN});
		
		// The table choices come from tableNameList, in its insertion order.
		dataObjectExemplar.setFieldChoices(DATAKEY_TABLENAME, tableNameList);
    }

    
    //-------------------------------------------------------------------------
    //** GmsRtViewDsConnInfo exemplar

	/**
	 * Initialize the GmsRtViewDsConnInfo exemplar
	 */
	protected void initConnInfoExemplar(GmsRtViewDsConnInfo connInfoExemplar)
	{
		//** nothing for this datasource right now
	}

	
    
	/**
     * Initialize the DsOptionsExemplar
     */
    protected void initDsOptionsExemplar(GmsRtViewDsOptions options)
    {
        //** table enable options
        options.addField("UserSession", "__textfield");
        // Each option is free text; MySimData treats a group as enabled only when its value is
        // exactly "*", and CBTS covers all three CBTS tables.
        options.addField("Plant", "__textfield");
 		options.addField("Timer", "__textfield");
		options.addField("Office", "__textfield");
        options.addField("ServerComponentStats", "__textfield");
        options.addField("WasServerStats", "__textfield");
        options.addField("CBTS", "__textfield");
	}

	
	//-------------------------------------------------------------------------
	
	/**
	 * Initialize DsBaseProperties
	 */
	protected void initDsBaseProperties(GmsRtViewDsBaseProperties baseProperties)
	{
		baseProperties.setDsKey("mysimds");

		// Refers to MySimDsAdapter by its full name, so moving or renaming that class requires
		// changing this string.
		baseProperties.setAdapterClassName("com.sl.mysimdata.MySimDsAdapter");
		baseProperties.setDsDescription("MySimDs");
		
		// Option values read from this file reach the adapter's applyDsOption as key/value pairs.
		baseProperties.setOptionFileName("MYSIMDSOPTIONS.ini");
	}
	
	/**
	 * Initialized DsControlProperties
	 */
	protected void initDsControlProperties(GmsRtViewDsControlProperties controlProperties)
	{
        controlProperties.setRowFilteringEnabled(true);
        controlProperties.setColumnFilteringEnabled(true);
        
        controlProperties.setCommandsEnabled(true);
        
        //** custom classes not using atm
        controlProperties.setOptionTabClassName(null);
        controlProperties.setAttachDataDialogClassName(null);
        controlProperties.setCommandDialogClassName(null);
        
        //** resource strings
        controlProperties.setResourceBundleName("com.sl.mysimdata.mysimds");

	}
}
