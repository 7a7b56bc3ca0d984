// Stand-in for the host SDK's adapter base class, which no registry serves: the host hands the
// adapter its datasource as ds and calls these methods.
package com.sl.gmsjrtviewds;

public abstract class GmsRtViewDsAdapter
{
	protected GmsRtViewDs ds;

	protected abstract void initializeData();

	protected abstract void startData();

	protected abstract void updateDataObject(GmsRtViewDataObject dataObject);

	protected abstract void terminateData();

	protected abstract void validate(GmsRtViewDataObject dataObject);

	protected abstract boolean applyDsOption(String key, String value);
}
