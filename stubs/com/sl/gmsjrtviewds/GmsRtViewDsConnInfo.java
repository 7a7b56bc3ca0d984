// Stand-in for the host SDK's connection info exemplar, which no registry serves. This
// datasource declares no connection fields.
package com.sl.gmsjrtviewds;

public class GmsRtViewDsConnInfo
{
}
