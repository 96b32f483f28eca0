// Stand-in for the data server's API (com.i2.explore.xdapi): the direction of a stored procedure's
// parameter.
package com.i2.explore.xdapi;

public enum XDStoredProcedureParamTypeENC { IN, OUT, INOUT }
