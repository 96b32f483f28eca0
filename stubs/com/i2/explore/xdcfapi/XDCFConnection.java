// Stand-in for the data server's custom-function API (com.i2.explore.xdcfapi), which can't be had
// here: the connection that the server hands to a custom function's hooks.
package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDCallableStatement;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDatabase;
import com.i2.explore.xdapi.XDImageServices;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDUser;

public class XDCFConnection extends XDConnection {
	private final String startingClass;

	/** startingClass: the class whose object is being edited. */
	public XDCFConnection(XDDatabase db, String startingClass) {
		super(db);
		this.startingClass = startingClass;
	}

	public XDClass getStartingXDClass() {
		return getXDClassByDBName(startingClass);
	}

	public void writeToServerLog(String line) {
		System.out.println(line);
	}

	public XDUser getXDUser() {
		return new XDUser(db.user, db.password);
	}

	public XDCFConnection cloneConnection() {
		return new XDCFConnection(db, startingClass);
	}

	public XDCallableStatement createXDCallableStatement() {
		return new XDCallableStatement(db);
	}

	public XDLocaleInfo getXDLocaleInfo() {
		return new XDLocaleInfo();
	}

	public XDImageServices getXDImageServices() {
		return new XDImageServices(db.images);
	}
}
