// Stand-in for the data server's API (com.i2.explore.xdapi): a form of all of a class's properties,
// with one search (helper) form and one item set.
package com.i2.explore.xdapi;

public class XDForm {
	final XDDatabase db;
	final XDClass xdClass;
	final XDFormProperty[] properties;
	String objectIDCriterion;
	private XDForm helper;
	private XDItemSet itemSet;

	XDForm(XDClass xdClass) {
		this.db = xdClass.db;
		this.xdClass = xdClass;
		properties = xdClass.properties().stream().map(p -> new XDFormProperty(this, p, null)).toArray(XDFormProperty[]::new);
	}

	/** Whether a stored object meets every criterion set on this form and on its helper form. */
	boolean matches(XDDatabase.StoredObject o) {
		if ((objectIDCriterion != null && !objectIDCriterion.equals(o.id)) || (helper != null && !helper.matches(o)))
			return false;
		for (XDFormProperty p : properties)
			if (!p.matches(o))
				return false;
		return true;
	}

	public XDFormProperty[] getXDFormProperties() {
		return properties;
	}

	public XDFormProperty getXDFormPropertyByDBName(String name) {
		for (XDFormProperty p : properties)
			if (p.dbName.equals(name))
				return p;
		return null;
	}

	public XDClass getOwningXDClass() {
		return xdClass;
	}

	public XDClass getBaseXDClass() {
		return xdClass;
	}

	public XDForm getHelperXDForm() {
		if (helper == null)
			helper = new XDForm(xdClass);
		return helper;
	}

	public XDItemSet getXDItemSet() {
		if (itemSet == null)
			itemSet = new XDItemSet(this);
		return itemSet;
	}

	public void clearAllValues() {
		objectIDCriterion = null;
		for (XDFormProperty p : properties)
			p.clear();
	}

	public void setObjectIDProperty(XDObject value) {
		objectIDCriterion = value == null ? null : value.getObjectID();
	}
}
