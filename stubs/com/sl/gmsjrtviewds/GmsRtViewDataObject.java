// Stand-in for the host SDK's data object, which no registry serves: the named fields of one
// attachment, with their values, choices, UI state and validity, and which fields form the data
// key and the index columns.
package com.sl.gmsjrtviewds;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class GmsRtViewDataObject
{
	private LinkedHashMap<String, String> fieldValues = new LinkedHashMap<>();
	private HashMap<String, Set<String>> fieldChoices = new HashMap<>();
	private HashMap<String, DialogFieldState> fieldUIStates = new HashMap<>();
	private HashMap<String, DataFieldValidity> fieldValidities = new HashMap<>();
	private String[] dataKeyColumnFields = new String[0];
	private String[] indexColumnFields = new String[0];

	public void addField(String name)
	{
		fieldValues.put(name, "");
	}

	public Set<String> getFieldNames()
	{
		return fieldValues.keySet();
	}

	public void setFieldValue(String name, String value)
	{
		fieldValues.put(name, value);
	}

	public String getFieldValue(String name)
	{
		return fieldValues.get(name);
	}

	public void setFieldChoices(String name, Set<String> choices)
	{
		fieldChoices.put(name, choices);
	}

	public void setFieldUIState(String name, DialogFieldState state)
	{
		fieldUIStates.put(name, state);
	}

	public void setFieldValidity(String name, DataFieldValidity validity)
	{
		fieldValidities.put(name, validity);
	}

	public DataFieldValidity getFieldValidity(String name)
	{
		return fieldValidities.get(name);
	}

	public void setDataKeyColumnFields(String[] fields)
	{
		dataKeyColumnFields = fields;
	}

	public String[] getDataKeyColumnFields()
	{
		return dataKeyColumnFields;
	}

	public void setIndexColumnFields(String[] fields)
	{
		indexColumnFields = fields;
	}

	/**
	 * A new data object with this one's fields, as the host makes one from the exemplar.
	 */
	public GmsRtViewDataObject copy()
	{
		GmsRtViewDataObject copy = new GmsRtViewDataObject();
		copy.fieldValues.putAll(fieldValues);
		copy.fieldChoices.putAll(fieldChoices);
		copy.fieldUIStates.putAll(fieldUIStates);
		copy.fieldValidities.putAll(fieldValidities);
		copy.dataKeyColumnFields = dataKeyColumnFields;
		copy.indexColumnFields = indexColumnFields;
		return copy;
	}
}
