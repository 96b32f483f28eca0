// Stand-in for the data server's API (com.i2.explore.xdapi): the attachment record of an
// S_GPH_CLASS object, whose file is kept in the image store under its S_GPH_FILE_NAME.
package com.i2.explore.xdapi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class XDAttachment implements XDObject {
	private final XDItem record;

	XDAttachment(XDItem record) {
		this.record = record;
	}

	private XDDatabase db() {
		return record.getXDForm().db;
	}

	private File copy() {
		return new File(db().images, record.getStringValue(record.getXDForm().getXDFormPropertyByDBName("S_GPH_FILE_NAME")));
	}

	public String getObjectID() {
		return record.getObjectID();
	}

	/** Copies the file into the image store; a missing file copies nothing, as checkImageFile tells. */
	public void putImageFile(File file) throws XDException {
		if (!file.exists())
			return;
		try {
			db().images.mkdirs();
			Files.copy(file.toPath(), copy().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new XDException(e.toString());
		}
	}

	public boolean checkImageFile() {
		return copy().exists();
	}

	public void attachToXDObject(XDObject object) {
		db().object(object.getObjectID()).attachments.add(getObjectID());
	}
}
