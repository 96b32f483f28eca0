package com.i2.ds.solution.edesign.assemblyitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

/**
 * Edit hook that clears the parent's CDM_IS_ASSEMBLY flag when a BOM row is deleted and no other
 * BOM row names that parent.
 */
public class AssemblyItem extends XDCFDefaultEdit {

	public static String solutionName = "SPD";
	public static String moduleName = "ASM";

	XDCFConnection connection = null;

	public void beforeDelete(XDCFConnection userConn, XDItem oldItem, XDItem newItem) throws XDException {
		//Save a reference to our conneciton wrapper we will need it later.
		connection = userConn;

		//get the starting class for a item get the connection for our user.
		connection.getStartingXDClass();

		// The parent is read from the row being deleted, so the BOM query below searches for its
		// sibling rows.
		XDFormProperty parentProperty = oldItem.getXDForm().getXDFormPropertyByDBName("CDM_PARENT_PTR");
		XDObject parentID = oldItem.getPointerValue(parentProperty);

		XDClass bomClass = connection.getXDClassByDBName("CDM_BOM");
		XDForm dataEditBomForm = bomClass.getDefaultXDForm();
		XDFormProperty parentPointerProp = dataEditBomForm.getXDFormPropertyByDBName("CDM_PARENT_PTR");
		parentPointerProp.setPointerValue(parentID);

		// The BOM form is queried with only the parent pointer set. At most one matching row means
		// no other BOM row refers to this parent.
		if(dataEditBomForm.getXDItemSet().executeQuery() <= 1) {
			// clear the CDM_IS_ASSEMBLY flag of the parent item
			//We will be only updating CDM_IS_ASSEMBLY property

			//Set up form/property
			XDClass itemClass = connection.getXDClassByDBName("CDM_ITEM");
			XDForm itemForm = itemClass.getDefaultXDForm();
			XDFormProperty updateFieldProperty = itemForm.getXDFormPropertyByDBName("CDM_IS_ASSEMBLY");
			// The query is keyed on the parent's object ID, so row 0 of the result is the parent
			// item.
			itemForm.setObjectIDProperty(parentID);

			// get the item record
			XDItemSet itemSet = itemForm.getXDItemSet();
			itemSet.executeQuery();

			// update the record
			itemSet.setStringValue(0, updateFieldProperty, "0");
			itemSet.setEditOperation(XDEditOperationENC.MODIFY);
			itemSet.executeEdit();
			}
	}
}
