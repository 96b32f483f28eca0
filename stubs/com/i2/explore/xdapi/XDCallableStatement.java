// Stand-in for the data server's API (com.i2.explore.xdapi): runs a stored procedure of the server's
// database. The procedures are not rebuilt: the call is logged, and it succeeds when the user and
// password are a database account that the data names.
package com.i2.explore.xdapi;

import java.util.Arrays;

public class XDCallableStatement {
	private final XDDatabase db;

	public XDCallableStatement(XDDatabase db) {
		this.db = db;
	}

	public XDStoredProcedureParam createXDStoredProcedureParam(String value, XDDataTypeENC type,
			XDStoredProcedureParamTypeENC direction, boolean flag) {
		return new XDStoredProcedureParam(value, direction);
	}

	public boolean executeStoredProcedure(String user, String password, String packageName,
			String procedure, XDStoredProcedureParam[] params) {
		System.out.println("stored procedure " + packageName + "." + procedure + Arrays.toString(params) + " as " + user);
		return password != null && password.equals(db.accounts.get(user));
	}
}
