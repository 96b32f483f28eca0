// Stand-in for the data server's API (com.i2.explore.xdapi): the value of a pointer property, whose
// object id is null when the pointer is empty.
package com.i2.explore.xdapi;

public class XDPtr implements XDObject {
	private final String objectID;

	public XDPtr(String objectID) {
		this.objectID = objectID;
	}

	public String getObjectID() {
		return objectID;
	}
}
