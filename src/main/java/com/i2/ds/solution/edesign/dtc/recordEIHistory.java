package com.i2.ds.solution.edesign.dtc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import java.util.Vector;

/*
 * This class records a summary of a particular item's EID data every time
 * the data is changed by some user.
 */

public class recordEIHistory extends XDCFDefaultEdit {

	//List of fields in the EDID data form
	XDForm form = null;
	XDFormProperty[] propArray;
	int numProps = 0;
	/**
	 * propList and valueList are parallel lists. Entry i of valueList holds the value recorded for
	 * field name i.
	 */
	Vector propList = new Vector();
	Vector valueList = new Vector();
	XDObject myItem;
	String dbNameStart = new String("SPD_ITEM_");
	boolean somethingModified = false;

	public void afterDBDelete(XDCFConnection userConn, XDItem oldItem, XDItem newItem) throws XDException {
		//nothing is recorded when a record is deleted
	}

	public void afterDBInsert(XDCFConnection userConn, XDItem newItem) throws XDException {
		log("recordEIHistory  custom function : after DB insert");
		// On insert oldItem is null, so unmodified fields get a null value and are later left
		// empty in the history row.
		readItemData(userConn, null, newItem);
		saveHistoryRecord(userConn);
	}

	public void afterDBModify(XDCFConnection userConn, XDItem oldItem, XDItem newItem) throws XDException {
		log("recordEIHistory custom function : after DB modify");
		// No history row is written when neither the new nor the old record has an item pointer.
		if(readItemData(userConn, oldItem, newItem))
			saveHistoryRecord(userConn);
	}

//-------------------------------------------------------------------
// First load the lists with the information we want

	private boolean readItemData(XDCFConnection userConn, XDItem oldItem, XDItem newItem) throws XDException {
		int i, numColumns;
		XDForm dataForm;
		XDDataTypeENC valueType;
		String fieldName;

		numColumns = newItem.getNumberOfColumns();

		//get the item that is associated with this EDID data item
		dataForm = newItem.getXDForm();
		XDFormProperty itemProp = dataForm.getXDFormPropertyByDBName("SPD_ITEM_PTR");
		myItem = newItem.getPointerValue(itemProp);

		//if the item pointer is empty, try the old item
		if(myItem.getObjectID() == null && oldItem != null)
			myItem = oldItem.getPointerValue(oldItem.getXDForm().getXDFormPropertyByDBName("SPD_ITEM_PTR"));

		if(myItem.getObjectID() != null) {
			//Save all the fields that are prefixed by "SPD_ITEM_"
			//This is is what allows the algorithm to run generically

			//read through the forms properties for the new form
			for(i = 0; i < numColumns; i++) {
				//check the type of field
				valueType = newItem.getColumnType(i);

				//only get fields starting with SPD_ITEM_ that are not pointers
				fieldName = newItem.getColumnDBName(i);

				// SPD_ITEM_PTR is a pointer, so the link column itself is never copied as a field.
				if(fieldName.startsWith(dbNameStart) && valueType != XDDataTypeENC.POINTER) {
					//save the field name
					propList.add(fieldName);

					//save its new value if modified, otherwise its old value
					String newString = newItem.getStringValue(i);
					String oldString = null;
					// Column i of oldItem is read as the same field as column i of newItem.
					if(oldItem != null)
						oldString = oldItem.getStringValue(i);

					if(newItem.isValueModified(i)) {
						valueList.add(newString);
						somethingModified = true;
					} else
						valueList.add(oldString);
				}
			}

			return true;
		} else {
			log("recordEIHistory  custom function : EID record has no item pointer");
			return false;
		}
	}

//-----------------------------------------------------------------------
// You've got the data. Now put it in the history class.

	private void saveHistoryRecord(XDCFConnection userConn) throws XDException {
		XDClass eidHistClass;
		String fieldName;
		String myValue;

		// Nothing is written unless at least one collected field was modified.
		if(somethingModified) {
			//use the property count
			int numProps = propList.size();

			//shouldn't happen
			if(valueList.size() != numProps)
				log("recordEIHistory custom function : Error - Property and Value lists don't match");
			else {
				//clone the user connection
				XDConnection historyConn = userConn.cloneConnection();

				if(historyConn != null) {
					try {
						eidHistClass = historyConn.getXDClassByDBName("SPD_EID_HISTORY");

						if(eidHistClass != null) {
							XDForm eidForm = eidHistClass.getDetailEditXDForm();
							//create new record
							XDItemSet eidHistSet = eidForm.getXDItemSet();
							XDFormProperty pointerProp = eidHistSet.getXDForm().getXDFormPropertyByDBName("SPD_EIDH_ITEM_PTR");
							XDFormProperty dateProp = eidHistSet.getXDForm().getXDFormPropertyByDBName("SPD_EIDH_DATE");

							//set the pointer and date fields
							int newRow = eidHistSet.insertRowAtEnd();
							XDItem eidNewHistItem = eidHistSet.getXDItem(newRow);
							eidNewHistItem.setPointerValue(pointerProp, myItem);
							eidNewHistItem.setStringValue(dateProp, "@SYSDATE");

							//now loop through all of the fields and record their non-null values
							for(int i = 0; i < numProps; i++) {
								//get name of property and replace its SPD_ITEM_ prefix with SPD_EIDH_
								fieldName = (String)propList.elementAt(i);
								// The 9 characters of "SPD_ITEM_" are dropped. For example,
								// SPD_ITEM_PART_COST becomes SPD_EIDH_PART_COST, so every such field
								// needs a matching SPD_EIDH_ property.
								String newField = "SPD_EIDH_" + fieldName.substring(9);

								Object myVal = valueList.elementAt(i);
								// Null values leave that history column unset.
								if(myVal != null) {
									myValue = (String)myVal;

									//save the value to the history record
									eidNewHistItem.setStringValue(eidNewHistItem.getXDForm().getXDFormPropertyByDBName(newField), myValue);
								}
							}

							//Save the new history record for this item
							eidNewHistItem.executeEdit();
						}
					} finally {
						historyConn.close();
					}
				}
			}
		}
	}

//-----------------------------------------------------------------------
	public void log(Object obj) {
		if(obj != null)
			System.out.println(obj);
	}
}
