// Stand-in for the data server's API (com.i2.explore.xdapi): one row of a form, a stored object or a
// new one, whose columns are the form's properties. executeEdit writes it to the stand-in's data.
package com.i2.explore.xdapi;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class XDItem implements XDObject {
	private final XDForm form;
	private final String objectID;
	private final XDClass bottomClass;
	private final String[] values;
	private final String[] original;
	private XDEditOperationENC operation = XDEditOperationENC.MODIFY;
	private String keyError;
	private String editMessage;

	/** A new row, with a fresh object id. */
	XDItem(XDForm form) {
		this(form, form.db.newID(), form.xdClass, Map.of());
	}

	XDItem(XDForm form, String objectID, XDClass bottomClass, Map<String, String> stored) {
		this.form = form;
		this.objectID = objectID;
		this.bottomClass = bottomClass;
		values = Arrays.stream(form.properties).map(p -> stored.get(p.dbName)).toArray(String[]::new);
		original = values.clone();
	}

	private int column(XDProperty property) {
		for (int i = 0; i < values.length; i++)
			if (form.properties[i].dbName.equals(property.dbName))
				return i;
		return -1;
	}

	/** Whether executeEdit of its item set has something to write. */
	boolean isPending() {
		if (operation == XDEditOperationENC.DELETE || form.db.object(objectID) == null)
			return true;
		for (int i = 0; i < values.length; i++)
			if (isValueModified(i))
				return true;
		return false;
	}

	public String getObjectID() {
		return objectID;
	}

	public XDForm getXDForm() {
		return form;
	}

	public XDClass getBottomXDClass() {
		return bottomClass;
	}

	public int getNumberOfColumns() {
		return values.length;
	}

	public String getColumnDBName(int column) {
		return form.properties[column].dbName;
	}

	public String getColumnLabel(int column) {
		return form.properties[column].dbName;
	}

	public XDDataTypeENC getColumnType(int column) {
		return form.properties[column].type;
	}

	public XDFormProperty getXDFormProperty(int column) {
		return form.properties[column];
	}

	public String getStringValue(int column) {
		return values[column];
	}

	public String getStringValue(XDFormProperty property) {
		return values[column(property)];
	}

	public XDValue getXDValue(int column) {
		return new XDValue(values[column], getColumnType(column));
	}

	public XDPtr getPointerValue(int column) {
		return new XDPtr(values[column]);
	}

	public XDPtr getPointerValue(XDFormProperty property) {
		return getPointerValue(column(property));
	}

	/** A BOOLEAN gives the locale's true or false word, a null gives "". */
	public String getFormattedValue(XDFormProperty property) {
		String value = getStringValue(property);
		if (value == null)
			return "";
		if (property.type != XDDataTypeENC.BOOLEAN)
			return value;
		XDLocaleInfo locale = new XDLocaleInfo();
		return value.equals("YES") ? locale.getTrueWord() : locale.getFalseWord();
	}

	/** On a pointed key property, points the pointer to the object with that key. */
	public void setStringValue(XDFormProperty property, String value) {
		if (property.owner == null) {
			values[column(property)] = value;
			return;
		}
		String id = form.db.findByKey(property.owner.pointedClass, property.dbName, value);
		if (id == null)
			keyError = "no " + property.owner.pointedClass + " has " + property.dbName + " " + value;
		values[column(property.owner)] = id;
	}

	public void setXDValue(int column, XDValue value) {
		values[column] = value.getString();
	}

	public void setXDValue(XDFormProperty property, XDValue value) {
		setXDValue(column(property), value);
	}

	public void setPointerValue(int column, XDObject value) {
		values[column] = value == null ? null : value.getObjectID();
	}

	public void setPointerValue(XDFormProperty property, XDObject value) {
		setPointerValue(column(property), value);
	}

	public boolean isValueModified(int column) {
		return !Objects.equals(values[column], original[column]);
	}

	public void revertValue(int column) {
		values[column] = original[column];
	}

	public void setEditOperation(XDEditOperationENC operation) {
		this.operation = operation;
	}

	/**
	 * Deletes, or writes the row's values ("@SYSDATE" in any case as today's date). Refused, with
	 * getEditMessage, when a key named no object or a required property is empty.
	 */
	public boolean executeEdit() {
		if (operation == XDEditOperationENC.DELETE) {
			form.db.objects.remove(Long.valueOf(objectID));
			return true;
		}
		editMessage = keyError;
		for (int i = 0; i < values.length; i++)
			if (form.properties[i].required && (values[i] == null || values[i].isEmpty()))
				editMessage = form.properties[i].dbName + " is required";
		if (editMessage != null)
			return false;
		XDDatabase.StoredObject stored = form.db.store(objectID, bottomClass);
		for (int i = 0; i < values.length; i++) {
			if ("@SYSDATE".equalsIgnoreCase(values[i]))
				values[i] = LocalDate.now().toString();
			stored.values.put(form.properties[i].dbName, values[i]);
		}
		return true;
	}

	public String getEditMessage() {
		return editMessage;
	}

	/** The attachment record of an S_GPH_CLASS object, else null. */
	public XDObject getMetamodelXDObject() {
		return bottomClass.isA("S_GPH_CLASS") ? new XDAttachment(this) : null;
	}
}
