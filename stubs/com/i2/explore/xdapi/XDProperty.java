// Stand-in for the data server's API (com.i2.explore.xdapi): a property of a data class, as the
// stand-in's data file defines it.
package com.i2.explore.xdapi;

public class XDProperty {
	final String dbName;
	final XDDataTypeENC type;
	final String pointedClass;
	final boolean key;
	final boolean required;

	XDProperty(String dbName, XDDataTypeENC type, String pointedClass, boolean key, boolean required) {
		this.dbName = dbName;
		this.type = type;
		this.pointedClass = pointedClass;
		this.key = key;
		this.required = required;
	}

	XDProperty(XDProperty p) {
		this(p.dbName, p.type, p.pointedClass, p.key, p.required);
	}

	public String getDBName() {
		return dbName;
	}

	public boolean isPointer() {
		return type == XDDataTypeENC.POINTER;
	}

	public boolean isPrimaryKey() {
		return key;
	}

	public boolean isRequired() {
		return required;
	}
}
