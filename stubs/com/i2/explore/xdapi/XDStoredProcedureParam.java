// Stand-in for the data server's API (com.i2.explore.xdapi): one parameter of a stored procedure.
package com.i2.explore.xdapi;

public class XDStoredProcedureParam {
	private final String value;
	private final XDStoredProcedureParamTypeENC direction;

	XDStoredProcedureParam(String value, XDStoredProcedureParamTypeENC direction) {
		this.value = value;
		this.direction = direction;
	}

	public String toString() {
		return direction + " " + value;
	}
}
