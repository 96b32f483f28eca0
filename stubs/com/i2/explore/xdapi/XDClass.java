// Stand-in for the data server's API (com.i2.explore.xdapi): a data class, with its parent class,
// its own properties and the names of its forms.
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XDClass {
	final XDDatabase db;
	final String dbName;
	final String label;
	final XDClass parent;
	final List<XDProperty> ownProperties = new ArrayList<>();
	final Set<String> formNames = new HashSet<>();

	XDClass(XDDatabase db, String dbName, String label, XDClass parent) {
		this.db = db;
		this.dbName = dbName;
		this.label = label;
		this.parent = parent;
	}

	/** The inherited properties first, then the class's own. */
	List<XDProperty> properties() {
		List<XDProperty> all = parent == null ? new ArrayList<>() : parent.properties();
		all.addAll(ownProperties);
		return all;
	}

	boolean isA(String className) {
		return dbName.equals(className) || (parent != null && parent.isA(className));
	}

	public String getDBName() {
		return dbName;
	}

	public String getLabel() {
		return label;
	}

	public XDClass[] getParentPath() {
		List<XDClass> path = new ArrayList<>();
		for (XDClass c = this; c != null; c = c.parent)
			path.add(0, c);
		return path.toArray(new XDClass[0]);
	}

	public XDForm getDefaultXDForm() {
		return new XDForm(this);
	}

	public XDForm getDetailXDForm() {
		return new XDForm(this);
	}

	public XDForm getDetailEditXDForm() {
		return new XDForm(this);
	}

	public XDForm getXDFormByName(String name) {
		return name.equals("DEFAULT") || formNames.contains(name) ? new XDForm(this) : null;
	}
}
