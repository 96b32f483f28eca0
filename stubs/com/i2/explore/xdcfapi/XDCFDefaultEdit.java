// Stand-in for the data server's custom-function API (com.i2.explore.xdcfapi): the edit hooks that
// the server calls while a user edits an object, each doing nothing until a function overrides it.
package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;

public class XDCFDefaultEdit {
	public void beforeInsert(XDCFConnection conn, XDItem newItem) throws XDException {
	}

	public void beforeDBInsert(XDCFConnection conn, XDItem newItem) throws XDException {
	}

	public void afterDBInsert(XDCFConnection conn, XDItem newItem) throws XDException {
	}

	public void beforeDBModify(XDCFConnection conn, XDItem oldItem, XDItem newItem) throws XDException {
	}

	public void afterDBModify(XDCFConnection conn, XDItem oldItem, XDItem newItem) throws XDException {
	}

	public void beforeDelete(XDCFConnection conn, XDItem oldItem, XDItem newItem) throws XDException {
	}

	public void afterDBDelete(XDCFConnection conn, XDItem oldItem, XDItem newItem) throws XDException {
	}
}
