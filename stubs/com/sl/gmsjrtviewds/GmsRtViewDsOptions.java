// Stand-in for the host SDK's option exemplar, which no registry serves: the option fields that a
// datasource declares, each with its field type.
package com.sl.gmsjrtviewds;

import java.util.LinkedHashMap;

public class GmsRtViewDsOptions
{
	private LinkedHashMap<String, String> fieldTypes = new LinkedHashMap<>();

	public void addField(String name, String type)
	{
		fieldTypes.put(name, type);
	}
}
