// Stand-in for the data server's API (com.i2.explore.xdapi): a property on one form. A value set on
// it, or on one of the pointed class's key properties that it hands out, is a criterion of the
// form's query; a null value filters nothing.
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.List;

public class XDFormProperty extends XDProperty {
	final XDForm form;
	/** The pointer property whose pointed key this is, or null. */
	final XDFormProperty owner;
	String criterion;
	private XDFormProperty[] pointedKeys;

	XDFormProperty(XDForm form, XDProperty p, XDFormProperty owner) {
		super(p);
		this.form = form;
		this.owner = owner;
	}

	public XDFormProperty[] getPointedPrimaryKeys() {
		if (pointedKeys == null) {
			List<XDFormProperty> keys = new ArrayList<>();
			for (XDProperty p : form.db.classes.get(pointedClass).properties())
				if (p.key)
					keys.add(new XDFormProperty(form, p, this));
			pointedKeys = keys.toArray(new XDFormProperty[0]);
		}
		return pointedKeys;
	}

	public XDFormProperty getPointedPrimaryKeyByDBName(String name) {
		for (XDFormProperty p : getPointedPrimaryKeys())
			if (p.dbName.equals(name))
				return p;
		return null;
	}

	/** Whether a stored object meets this property's criterion and those of its pointed keys. */
	boolean matches(XDDatabase.StoredObject o) {
		String value = o.values.get(dbName);
		if (criterion != null && !criterion.equals(value))
			return false;
		if (pointedKeys == null)
			return true;
		XDDatabase.StoredObject pointed = form.db.object(value);
		for (XDFormProperty k : pointedKeys)
			if (k.criterion != null && (pointed == null || !k.criterion.equals(pointed.values.get(k.dbName))))
				return false;
		return true;
	}

	void clear() {
		criterion = null;
		if (pointedKeys != null)
			for (XDFormProperty k : pointedKeys)
				k.criterion = null;
	}

	public void setStringValue(String value) {
		criterion = value;
	}

	public void setLiteralStringValue(String value) {
		criterion = value;
	}

	public void setXDValue(XDValue value) {
		criterion = value.getString();
	}

	public void setPointerValue(XDObject value) {
		criterion = value == null ? null : value.getObjectID();
	}

	public XDUOM getStorageXDUOM() {
		return new XDUOM();
	}

	public XDUOM getDisplayXDUOM() {
		return new XDUOM();
	}
}
