// Stand-in for the data server that loads this plug-in, which cannot be had here: it does the
// server's part for one datasource, from creating it to the data objects that displays attach.
// Started as: java -cp target/classes com.sl.gmsjrtviewds.DsHost <datasource class> <Tablename[=mode]>...
package com.sl.gmsjrtviewds;

import com.sl.gmsjrt.GmsTabularData;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

public class DsHost
{
	public GmsRtViewDs ds;
	public GmsRtViewDsAdapter adapter;
	private GmsRtViewDsBaseProperties baseProperties = new GmsRtViewDsBaseProperties();
	private GmsRtViewDsControlProperties controlProperties = new GmsRtViewDsControlProperties();
	private GmsRtViewDataObject dataObjectExemplar = new GmsRtViewDataObject();

	/**
	 * Creates the datasource, has it fill its properties and exemplars, and creates its adapter.
	 */
	public DsHost(String dsClassName) throws ReflectiveOperationException
	{
		ds = (GmsRtViewDs) Class.forName(dsClassName).getDeclaredConstructor().newInstance();
		ds.initDsBaseProperties(baseProperties);
		ds.initDsControlProperties(controlProperties);
		ds.initDsOptionsExemplar(new GmsRtViewDsOptions());
		ds.initConnInfoExemplar(new GmsRtViewDsConnInfo());
		ds.initDataObjectExemplar(dataObjectExemplar);

		adapter = (GmsRtViewDsAdapter) Class.forName(baseProperties.getAdapterClassName())
				.getDeclaredConstructor().newInstance();
		adapter.ds = ds;
	}

	/**
	 * The key=value lines of the option file that the base properties name, read from the working
	 * folder. A missing file means no options.
	 */
	public Properties readOptions() throws IOException
	{
		Properties options = new Properties();
		File file = new File(baseProperties.getOptionFileName());
		if (file.exists())
		{
			try (Reader reader = new FileReader(file))
			{
				options.load(reader);
			}
		}
		return options;
	}

	/**
	 * Passes every option to the adapter, then has it initialize and start its data.
	 */
	public void start(Properties options)
	{
		for (String key : options.stringPropertyNames())
		{
			adapter.applyDsOption(key, options.getProperty(key));
		}
		adapter.initializeData();
		adapter.startData();
	}

	/**
	 * A data object made from the exemplar for "Tablename" or "Tablename=mode", validated by the
	 * adapter.
	 */
	public GmsRtViewDataObject attach(String tableAndMode)
	{
		GmsRtViewDataObject dataObject = dataObjectExemplar.copy();
		String[] parts = tableAndMode.split("=", 2);
		dataObject.setFieldValue("Tablename", parts[0]);
		if (parts.length > 1) dataObject.setFieldValue("mode", parts[1]);
		adapter.validate(dataObject);
		return dataObject;
	}

	/**
	 * Has the adapter update the data object, and returns what the cache holds under the data key
	 * built from the object's data-key fields.
	 */
	public GmsTabularData update(GmsRtViewDataObject dataObject)
	{
		adapter.updateDataObject(dataObject);
		String[] fields = dataObject.getDataKeyColumnFields();
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			values[i] = dataObject.getFieldValue(fields[i]);
		}
		return ds.getData(ds.buildDataKey(values));
	}

	public static void main(String[] args) throws Exception
	{
		DsHost host = new DsHost(args[0]);
		host.start(host.readOptions());
		Runtime.getRuntime().addShutdownHook(new Thread(host.adapter::terminateData));

		ResourceBundle labels = ResourceBundle.getBundle(host.controlProperties.getResourceBundleName());
		ArrayList<GmsRtViewDataObject> dataObjects = new ArrayList<>();
		for (int i = 1; i < args.length; i++)
		{
			GmsRtViewDataObject dataObject = host.attach(args[i]);
			dataObjects.add(dataObject);
			System.out.println("attached data object:");
			for (String field : dataObject.getFieldNames())
			{
				DataFieldValidity validity = dataObject.getFieldValidity(field);
				System.out.println("  " + labels.getString(field) + ": " + dataObject.getFieldValue(field)
						+ (validity == null ? "" : " (" + validity + ")"));
			}
		}

		for (int pass = 1; ; pass++)
		{
			Thread.sleep(2000);
			for (GmsRtViewDataObject dataObject : dataObjects)
			{
				GmsTabularData table = host.update(dataObject);
				String name = dataObject.getFieldValue("Tablename");
				if (table == null)
				{
					System.out.println("pass " + pass + ", " + name + ": the cache holds none");
					continue;
				}
				System.out.println("pass " + pass + ", " + name + ": " + table.getNumRows() + " rows");
				// The column names first, then each row.
				for (int row = -1; row < table.getNumRows(); row++)
				{
					StringBuilder line = new StringBuilder();
					for (int col = 0; col < table.getNumColumns(); col++)
					{
						line.append(col == 0 ? "  " : "\t");
						line.append(row < 0 ? table.getColumnName(col) : table.getCellValue(row, col));
					}
					System.out.println(line);
				}
			}
		}
	}
}
