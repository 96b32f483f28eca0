// Stand-in for the data server's API: the connected user's locale.
package com.i2.explore.xdapi;

public class XDLocaleInfo {
	public String getTrueWord() {
		return "Yes";
	}

	public String getFalseWord() {
		return "No";
	}
}
