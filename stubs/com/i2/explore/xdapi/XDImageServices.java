// Stand-in for the data server's API: the image store, a folder of the stand-in's data.
package com.i2.explore.xdapi;

import java.io.File;

public class XDImageServices {
	private final File store;

	public XDImageServices(File store) {
		this.store = store;
	}

	public boolean checkImageFile(String name) {
		return new File(store, name).exists();
	}
}
