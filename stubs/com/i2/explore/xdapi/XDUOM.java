// Stand-in for the data server's API (com.i2.explore.xdapi): a unit of measure. The stand-in's data
// has one unit per property, so a conversion gives the value back as it is.
package com.i2.explore.xdapi;

public class XDUOM {
	public String convertStringValue(XDUOM to, String value) {
		return value;
	}
}
