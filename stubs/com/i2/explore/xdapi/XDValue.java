// Stand-in for the data server's API (com.i2.explore.xdapi): one typed value, kept as a string as the
// stand-in stores it (a BOOLEAN as YES or NO).
package com.i2.explore.xdapi;

public class XDValue {
	private String value;
	private final XDDataTypeENC type;

	XDValue(String value, XDDataTypeENC type) {
		this.value = value;
		this.type = type;
	}

	public XDValue() {
		this(null, XDDataTypeENC.STRING);
	}

	public XDValue(boolean value) {
		this(value ? "YES" : "NO", XDDataTypeENC.BOOLEAN);
	}

	public XDValue(int value) {
		this(String.valueOf(value), XDDataTypeENC.INTEGER);
	}

	public XDValue(String value) {
		this(value, XDDataTypeENC.STRING);
	}

	public boolean isNull() {
		return value == null;
	}

	public void setNull() {
		value = null;
	}

	public String getString() {
		return value;
	}

	public int getInt() {
		return Integer.parseInt(value.trim());
	}

	public boolean getBoolean(boolean defaultValue) {
		return value == null ? defaultValue : value.equals("YES");
	}

	public XDDataTypeENC getDataType() {
		return type;
	}
}
