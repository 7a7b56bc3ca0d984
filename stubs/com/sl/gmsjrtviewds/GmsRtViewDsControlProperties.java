// Stand-in for the host SDK's datasource control properties, which no registry serves: switches
// and class names for the host's dialogs, and the resource bundle that labels the fields.
package com.sl.gmsjrtviewds;

public class GmsRtViewDsControlProperties
{
	private boolean rowFilteringEnabled;
	private boolean columnFilteringEnabled;
	private boolean commandsEnabled;
	private String optionTabClassName;
	private String attachDataDialogClassName;
	private String commandDialogClassName;
	private String resourceBundleName;

	public void setRowFilteringEnabled(boolean enabled)
	{
		rowFilteringEnabled = enabled;
	}

	public void setColumnFilteringEnabled(boolean enabled)
	{
		columnFilteringEnabled = enabled;
	}

	public void setCommandsEnabled(boolean enabled)
	{
		commandsEnabled = enabled;
	}

	public void setOptionTabClassName(String className)
	{
		optionTabClassName = className;
	}

	public void setAttachDataDialogClassName(String className)
	{
		attachDataDialogClassName = className;
	}

	public void setCommandDialogClassName(String className)
	{
		commandDialogClassName = className;
	}

	public void setResourceBundleName(String resourceBundleName)
	{
		this.resourceBundleName = resourceBundleName;
	}

	public String getResourceBundleName()
	{
		return resourceBundleName;
	}
}
