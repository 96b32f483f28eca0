// Stand-in for the data server's API (com.i2.explore.xdapi): the edit an item's executeEdit does.
package com.i2.explore.xdapi;

public enum XDEditOperationENC { INSERT, MODIFY, DELETE }
