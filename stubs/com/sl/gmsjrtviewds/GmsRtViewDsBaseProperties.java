// Stand-in for the host SDK's datasource base properties, which no registry serves: what the host
// reads to create the adapter and to find the option file.
package com.sl.gmsjrtviewds;

public class GmsRtViewDsBaseProperties
{
	private String dsKey;
	private String adapterClassName;
	private String dsDescription;
	private String optionFileName;

	public void setDsKey(String dsKey)
	{
		this.dsKey = dsKey;
	}

	public void setAdapterClassName(String adapterClassName)
	{
		this.adapterClassName = adapterClassName;
	}

	public String getAdapterClassName()
	{
		return adapterClassName;
	}

	public void setDsDescription(String dsDescription)
	{
		this.dsDescription = dsDescription;
	}

	public void setOptionFileName(String optionFileName)
	{
		this.optionFileName = optionFileName;
	}

	public String getOptionFileName()
	{
		return optionFileName;
	}
}
