// Stand-in for the data server's API (com.i2.explore.xdapi): a connection to the stand-in's data.
package com.i2.explore.xdapi;

public class XDConnection {
	protected final XDDatabase db;

	public XDConnection(XDDatabase db) {
		this.db = db;
	}

	public XDClass getXDClassByDBName(String dbName) {
		return db.classes.get(dbName);
	}

	public void close() {
	}
}
