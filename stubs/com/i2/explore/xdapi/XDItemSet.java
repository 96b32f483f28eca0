// Stand-in for the data server's API (com.i2.explore.xdapi): the rows of one form: the result of its
// query, and the new rows inserted into it.
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class XDItemSet {
	private final XDForm form;
	private final List<XDItem> rows = new ArrayList<>();

	XDItemSet(XDForm form) {
		this.form = form;
	}

	/** Holds, in object-id order, the objects of the form's class and subclasses that meet its criteria. */
	public int executeQuery() {
		rows.clear();
		for (XDDatabase.StoredObject o : form.db.objects.values())
			if (o.xdClass.isA(form.xdClass.dbName) && form.matches(o))
				rows.add(new XDItem(form, o.id, o.xdClass, o.values));
		return rows.size();
	}

	public int insertRowAtEnd() {
		rows.add(new XDItem(form));
		return rows.size() - 1;
	}

	public void insertRowAtBeginning() {
		rows.add(0, new XDItem(form));
	}

	public XDItem getXDItem(int row) {
		return rows.get(row);
	}

	public int getNumberOfRows() {
		return rows.size();
	}

	public void removeRow(int row) {
		rows.remove(row);
	}

	public Enumeration<XDItem> allItems() {
		return Collections.enumeration(rows);
	}

	public void setStringValue(int row, XDFormProperty property, String value) {
		rows.get(row).setStringValue(property, value);
	}

	public void setEditOperation(XDEditOperationENC operation) {
		for (XDItem item : rows)
			item.setEditOperation(operation);
	}

	/** Writes each row that is new, changed or to be deleted; false when one is refused. */
	public boolean executeEdit() {
		boolean done = true;
		for (XDItem item : rows)
			if (item.isPending())
				done &= item.executeEdit();
		return done;
	}

	public XDForm getXDForm() {
		return form;
	}
}
