// Stand-in for the data server's API: the connected user.
package com.i2.explore.xdapi;

public class XDUser {
	private final String label;
	private final String password;

	public XDUser(String label, String password) {
		this.label = label;
		this.password = password;
	}

	public String getLabel() {
		return label;
	}

	public String getPassword(boolean decrypted) {
		return password;
	}
}
