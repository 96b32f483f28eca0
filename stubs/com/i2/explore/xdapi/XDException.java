// Stand-in for the data server's API (com.i2.explore.xdapi), which can't be had here: the error
// that its calls and the custom functions raise.
package com.i2.explore.xdapi;

public class XDException extends Exception {
	public XDException(String message) {
		super(message);
	}
}
