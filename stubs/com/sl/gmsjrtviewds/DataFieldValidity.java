// Stand-in for the host SDK's field validity values, which no registry serves.
package com.sl.gmsjrtviewds;

public enum DataFieldValidity
{
	GOOD
}
