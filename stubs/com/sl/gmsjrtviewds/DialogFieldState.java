// Stand-in for the host SDK's field UI states, which no registry serves.
package com.sl.gmsjrtviewds;

public enum DialogFieldState
{
	ENABLED
}
