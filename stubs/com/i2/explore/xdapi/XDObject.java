// Stand-in for the data server's API (com.i2.explore.xdapi): anything that names a stored object.
package com.i2.explore.xdapi;

public interface XDObject {
	String getObjectID();
}
