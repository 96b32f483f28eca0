// Stand-in for the data server's API (com.i2.explore.xdapi): the data types of a property.
package com.i2.explore.xdapi;

public enum XDDataTypeENC { STRING, INTEGER, FLOAT, BOOLEAN, DATE, POINTER }
