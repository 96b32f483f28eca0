package com.i2.ds.solution.edesign.dtc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

/*
 * This class copies the manufacturer cost estimate marked Use This to the
 * EDesign item data record of its corporate part, and clears the Use This
 * flag on the other cost estimates of that part.
 */

public class recordMCEstimate extends XDCFDefaultEdit {

	/**
	 * Set by updateEIData and read by the later steps of the same call.
	 */
	XDItemSet allMCEs;
	XDObject myCorpPart;

	public void recordMCEstimate() {
	}

//---------------------------------------------------------------------------
	public void beforeDBInsert(XDCFConnection userConn, XDItem newItem) throws XDException {
		//since this inserting a new cost estimate, we should do the update
		log("recordMCEstimate custom function : beforeDBInsert");
		// True means the sync flag was "YES" and has just been reset to "NO" on this record, so
		// only this save is skipped.
		boolean mySync = checkSyncFlag(newItem);
		if(!mySync) {
			log("doing update");
			updateEIData(userConn, newItem, null);
		} else
			log("ignoring update");
	}

	public void beforeDBModify(XDCFConnection userConn, XDItem oldItem, XDItem newItem) throws XDException {
		//since this is modifying an existing cost estimate, we should do the update
		log("recordMCEstimate custom function : beforeDBModify");
		boolean mySync = checkSyncFlag(newItem);
		if(!mySync) {
			log("doing update");
			updateEIData(userConn, newItem, oldItem);
		} else
			log("ignoring update");
	}

//-----------------------------------------------------------------------
	/*
	 * This function checks the SPD_MA_SYNC flag of the item. If it is set,
	 * the flag is reset and true is returned so the update is skipped.
	 */
	public boolean checkSyncFlag(XDItem myItem) throws XDException {

		//get the form
		XDForm form = myItem.getXDForm();
		// A form without SPD_MA_SYNC never skips the update.
		if(form == null)
			return false;
		XDFormProperty syncFlagProperty = form.getXDFormPropertyByDBName("SPD_MA_SYNC");
		if(syncFlagProperty == null)
			return false;

		//get the sync value from the item
		String syncFlag = myItem.getStringValue(syncFlagProperty);

		//if the sync flag is set reset it and skip the update, otherwise do it
		if(syncFlag != null && syncFlag.equals("YES")) {
			myItem.setStringValue(syncFlagProperty, "NO");
			return true;
		}

		return false;
	}

	/**
	 * Changes rows only in memory. Nothing is written until saveOtherMCEs runs. The edited
	 * estimate was removed from the set beforehand, so its own flag stays.
	 */
	private void clearOtherUseThisFlags(XDCFConnection userConn) throws XDException {
		//loop through all of the other values, turn off all UseTHis flags
		XDForm allForm = allMCEs.getXDForm();

		//clear all Use This flags
		XDValue clearValue = new XDValue(false);
		XDFormProperty useThisProperty = allForm.getXDFormPropertyByDBName("SPD_MFR_COST_EST_DEFAULT");

		//loop through all of the other values and clear their Use This flags
		for(int i = 0; i < allMCEs.getNumberOfRows(); i++) {
			XDItem thisItem = allMCEs.getXDItem(i);
			thisItem.setXDValue(useThisProperty, clearValue);
		}
	}

	private void getAllMCEs(XDCFConnection userConn, XDObject corpPart) throws XDException {
		//get a list of all items that have this part as corporate part and load them in our item set
		String corpPartField = new String("SPD_MA_CORP_PART_PTR");

		//retrieve all MFR cost estimates for this part
		XDClass mceClass = userConn.getXDClassByDBName("SPD_MFR_COST_ESTIMATE");

		XDForm mceForm = mceClass.getDefaultXDForm();
		XDItemSet mceSet = mceForm.getXDItemSet();
		XDFormProperty mceProp = mceForm.getXDFormPropertyByDBName(corpPartField);
		// Clears any earlier criteria so the corporate part pointer is the only filter on the
		// query.
		mceForm.clearAllValues();
		mceProp.setPointerValue(corpPart);
		mceSet.executeQuery();

		allMCEs = mceSet;
	}

	/**
	 * The new item's value wins. The old item is read only when the new one gives null, for
	 * example when the property is absent from its form.
	 */
	private String getBestProperty(XDItem newItem, XDItem oldItem, String property)
			throws XDException {
		String myProp;

		// First try the new item: this is the data entry record
		myProp = getProperty(newItem, property);

		//if the property is not in the new one, we will try the old one
		if(myProp == null && oldItem != null) {
			myProp = getProperty(oldItem, property);
		}

		return myProp;
	}

	/**
	 * Only the exact string "YES" counts as checked. Null or any other text gives false.
	 */
	private boolean getBooleanDBValue(XDItem myItem, XDFormProperty myProp) throws XDException {
		String myVal = myItem.getStringValue(myProp);

		//checked checkboxes look YES in the database
		if(myVal != null) {
			if(myVal.equals("YES"))
				return true;
		}

		return false;
	}

	// ------------------------------------------------------------------------
	// Get the corporate part the item points to.

	private XDObject getCorpPart(XDCFConnection userConn, XDItem myItem) throws XDException {
		//get the form
		XDForm form = myItem.getXDForm();
		// get the corporate part pointer property from the form
		XDFormProperty corpPartProp = form.getXDFormPropertyByDBName("SPD_MA_CORP_PART_PTR");
		return myItem.getPointerValue(corpPartProp);
	}

	// ------------------------------------------------------------------------
	// Get the EI data record of the corporate part, or insert a new one
	// if it doesn't exist.

	private XDItem getEIRecord(XDCFConnection userConn, XDObject corpPart) throws XDException {
		// Uses the first matching record if several exist. A newly inserted row is placed at index
		// 0 and linked to the part. It is stored by the executeEdit in updateEIRecord.
		XDItem eiItem = null;

		//get the EI Data object so we can query.
		XDClass eiDataClass = userConn.getXDClassByDBName("SPD_EDESIGN_ITEM_DATA");

		XDForm eidForm = eiDataClass.getDefaultXDForm();
		XDItemSet eidItemSet = eidForm.getXDItemSet();
		XDFormProperty corpPartProp = eidForm.getXDFormPropertyByDBName("SPD_ITEM_PTR");

		corpPartProp.setPointerValue(corpPart);

		eidItemSet.executeQuery();
		if(eidItemSet.getNumberOfRows() > 0)
			eiItem = eidItemSet.getXDItem(0);
		else {
			//none found, so we make one at this edit
			eidItemSet.insertRowAtBeginning();
			eiItem = eidItemSet.getXDItem(0);
			eiItem.setPointerValue(corpPartProp, corpPart);
		}

		return eiItem;
	}

	private String getProperty(XDItem myItem, String myPropName) throws XDException {
		String myProp = null;

		if(myItem != null) {
			//get the form
			XDForm form = myItem.getXDForm();
			if(form != null) {
				//get the property off of the item
				XDFormProperty formProp = form.getXDFormPropertyByDBName(myPropName);
				if(formProp != null)
					myProp = myItem.getStringValue(formProp);
			}
		}

		return myProp;
	}

	private boolean getUseThis(XDItem myItem) throws XDException {
		XDForm form = myItem.getXDForm();
		if(form != null) {
			//get the use this property
			XDFormProperty useThisProperty = form.getXDFormPropertyByDBName("SPD_MFR_COST_EST_DEFAULT");
			if(useThisProperty != null)
				return getBooleanDBValue(myItem, useThisProperty);
		}

		return false;
	}

	// ----------------------------------------------------------------------------
	// once you've got all the data, copy it over
	private void performUpdate(XDCFConnection userConn, XDItem newItem, XDItem oldItem) throws XDException {

		// unselect all the flags of the other cost estimates
		clearOtherUseThisFlags(userConn);

		if(myCorpPart != null) {
			XDItem eiItem = getEIRecord(userConn, myCorpPart);

			if(eiItem != null)
				updateEIRecord(userConn, eiItem, newItem, oldItem);
		}

		if(allMCEs != null) {
			//Now save the rest of the manufacturer cost estimates
			saveOtherMCEs();
		}
	}

	// Remove the item with my own Object ID from the list of other cost estimates
	private void removeMyID(XDItem myItem) throws XDException {
		int myRow;

		if(myItem == null)
			return;

		Integer myObjectID = new Integer(myItem.getObjectID());
		for(myRow = 0; myRow < allMCEs.getNumberOfRows(); myRow++) {
			XDItem thisItem = allMCEs.getXDItem(myRow);

			if(new Integer(thisItem.getObjectID()).equals(myObjectID)) {
				allMCEs.removeRow(myRow);
				return;
			}
		}
	}

	// Now save all of the others that came out of the cost estimates
	private void saveOtherMCEs() throws XDException {
		allMCEs.executeEdit();
	}

	/**
	 * A non-null new value decides alone. A new "NO" beats an old "YES", and an old "YES" counts
	 * only when the new value is null.
	 */
	private boolean testUseThis(XDItem newItem, XDItem oldItem) throws XDException {
		//get the use this property so we can test it
		String useThisField = new String("SPD_MFR_COST_EST_DEFAULT");

		// check the new value first, it takes precedence
		String newVal = getProperty(newItem, useThisField);
		String oldVal = getProperty(oldItem, useThisField);

		//if the new value is missing, fall back to the old one
		if(newVal == null) {
			if(oldVal != null && oldVal.equals("YES")) {
				return true;
			}
		} else if(newVal.equals("YES")) {
			return true;
		}
		return false;
	}

	/*
	 * Copy the cost estimate to the EI data record of its corporate part
	 * if its Use This flag is set.
	 */
	private void updateEIData(XDCFConnection userConn, XDItem newItem, XDItem oldItem) throws XDException {
		//get the corporate part from the old values if we have them, otherwise from the present ones
		if(oldItem != null) {
			myCorpPart = getCorpPart(userConn, oldItem);
		} else
			myCorpPart = getCorpPart(userConn, newItem);

		if(myCorpPart != null) {
			//only proceed if Use This is set
			if(userConn != null && testUseThis(newItem, oldItem)) {
				//get the list of the other cost estimates so we know which ones we might change
				getAllMCEs(userConn, myCorpPart);

				//remove the original item from the MCE list
				removeMyID(oldItem);

				performUpdate(userConn, newItem, oldItem);
			}
		} else {
			log("recordMCEstimate custom function : couldn't find corporate part");
		}
	}

	// ----------------------------------------------------------------------------
	// Copy the cost estimate values to the EI data record
	private boolean updateEIRecord(XDCFConnection userConn, XDItem eiItem, XDItem newItem, XDItem oldItem) throws XDException {
		if(eiItem == null || newItem == null)
			return false;

		// Set the values we're going to set in each case

		String thisWeight = new String("0");
		String weightSourceName = new String("Volume Calc");
		String weightCatStr = new String("0");

		XDForm eidForm = eiItem.getXDForm();

		//get the item form for EI
		XDFormProperty partCostProp = eidForm.getXDFormPropertyByDBName("SPD_ITEM_PART_COST");
		XDFormProperty partSourceProp = eidForm.getXDFormPropertyByDBName("SPD_ITEM_PART_SOURCE");
		XDFormProperty thisWeightProp = eidForm.getXDFormPropertyByDBName("SPD_ITEM_THIS_WEIGHT");
		XDFormProperty weightCat0Prop = eidForm.getXDFormPropertyByDBName("SPD_ITEM_WEIGHT_CAT_0");
		XDFormProperty weightCat1Prop = eidForm.getXDFormPropertyByDBName("SPD_ITEM_WEIGHT_CAT_1");
		XDFormProperty weightCat2Prop = eidForm.getXDFormPropertyByDBName("SPD_ITEM_WEIGHT_CAT_2");
		XDFormProperty weightCat3Prop = eidForm.getXDFormPropertyByDBName("SPD_ITEM_WEIGHT_CAT_3");
		XDFormProperty weightSourceNameProp = eidForm.getXDFormPropertyByDBName("SPD_ITEM_WEIGHT_SOURCE");

		//get the property off of the new value
		String partCost = getBestProperty(newItem, oldItem, new String("SPD_MFR_COST_EST_COST"));
		String partSource = null;

		XDClass partClass = newItem.getXDForm().getOwningXDClass();
		String className = partClass.getDBName();

		if(className.equals("SPD_MFR_ANALYSIS_ATTEMPT")) {
			thisWeight = getBestProperty(newItem, oldItem, new String("SPD_MA_WEIGTH"));

			//For Analysis Attempt, use the attempt name as the source
			String attemptName = getBestProperty(newItem, oldItem, new String("SPD_MA_ATTEMPT_NAME"));
			// For example, attempt name "A1" gives "MA - A1". With no name the source is just
			// "MA".
			if(attemptName == null)
				partSource = new String("MA");
			else
				partSource = new String("MA - " + attemptName);
		} else {
			// Other estimate classes record their class label as the part source.
			partSource = partClass.getLabel();
		}

		eiItem.setStringValue(partCostProp, partCost);

		eiItem.setStringValue(partSourceProp, partSource);

		//the weight values are only set for analysis attempts
		if(className != null && className.equals("SPD_MFR_ANALYSIS_ATTEMPT")) {
			eiItem.setStringValue(thisWeightProp, thisWeight);
			eiItem.setStringValue(weightCat0Prop, weightCatStr);
			eiItem.setStringValue(weightCat1Prop, thisWeight);
			eiItem.setStringValue(weightCat2Prop, weightCatStr);
			eiItem.setStringValue(weightCat3Prop, weightCatStr);
			eiItem.setStringValue(weightSourceNameProp, weightSourceName);
		}

		//save the values
		return eiItem.executeEdit();
	}

//-----------------------------------------------------------------------
	public void log(String obj) {
		if(obj != null)
			System.out.println(obj);
	}

	private void logItem(XDItem myItem) throws XDException {
		int numCol = myItem.getNumberOfColumns();
		for(int i = 0; i < numCol; i++) {
			String columnName = myItem.getColumnDBName(i);
			String columnVal = myItem.getStringValue(i);
			String colStringType = myItem.getXDValue(i).getDataType().toString();
			if(columnVal == null)
				columnVal = new String("None");
			log(columnName + " -- " + colStringType + " -- " + columnVal);
		}
	}
}
