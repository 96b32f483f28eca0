/*
 * Constructing an instance recomputes lifecycle aggregates on an LCA item. sync follows the item's
 * SPD_CORPORATE_PART pointer and fetches the manufacturer items linked to that part through the
 * lifecycle form. It folds their years to obsolescence and statuses into minima and maxima, then
 * writes the results back onto the LCA item through XDItemHT and resets SPD_REFRESH_CF_DATA to
 * false.
 */
package com.i2.ds.solution.edesign.lcm;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.util.Enumeration;

public class LCASync{
	
	private XDCFConnection 	 _conn 				= null;
	private XDItemHT 		 _xdItemHTLCA		= null;
	
	public LCASync(XDCFConnection conn, XDItem lca) throws XDException{
		log(new StringBuffer().append("<LCASync>.LCASync()").append(" ver:").append(version()).toString());
		
		_conn = conn;
		_xdItemHTLCA = new XDItemHT(lca);
		sync();
	}	

	private int version(){ return 21; }

	private Enumeration getAllItemSpecsForItem(XDObject xdob) throws XDException{
		
		XDClass manufacturerItemClass = _conn.getXDClassByDBName("CDM_MANUFACTURER_ITEM");
		XDForm lifecycleForm = manufacturerItemClass.getXDFormByName("lifecycle Form");
		XDFormProperty helper = lifecycleForm.getHelperXDForm().getXDFormPropertyByDBName("CDM_EI_PTR");
		XDItemSet itemSet = lifecycleForm.getXDItemSet();
		
		// The helper's CDM_EI_PTR is set to the part before executeQuery runs, and the result set
		// is read only after the query.
		helper.setPointerValue(xdob);
		itemSet.executeQuery();
		return itemSet.allItems();
	}

	private boolean lessStatus(String leftStatus, String rightStatus){
		
		String[] statesList = {"INTRODUCTION",
						  	   "GROWTH",
						       "MATURE",
						       "DECLINE",
						       "PHASE-OUT", 
						       "REACTIVATED",
						       "DISCONTINUED-TRANSFERRED",
	                           "DISCONTINUED"};
		
		// right starts past the end of the list, so an unlisted right stage, such as the initial
		// empty minimum, ranks above every known stage. For example, lessStatus("GROWTH", "")
		// compares 1 < 8 and returns true. An unlisted left stage returns false, so unknown stages
		// are never chosen.
		int left  = -1;
        int right = statesList.length;
        
        for(int i =0 ; i < statesList.length; i++) {
        
        	if(leftStatus.equals(statesList[i]) ) {
      			left = i;
        	}
        	
        	if(rightStatus.equals(statesList[i]) ) {
       			right = i;
        	}
		}
        
        if(left>=0) {
        	return ( (left < right) ? true : false);
        } else {
            return false;
      	}
	}

	private boolean greaterStatus(String leftStatus, String rightStatus){

		String[] statesList = {"INTRODUCTION", 
						       "GROWTH", 
						       "MATURE", 
						       "DECLINE",
						       "PHASE-OUT", 
						       "REACTIVATED", 
						       "DISCONTINUED-TRANSFERRED",
		                       "DISCONTINUED"};

		int left  = -1;
		// right starts at -1, so an empty or unlisted right stage ranks below every known one. For
		// example, greaterStatus("MATURE", "") compares 2 > -1 and returns true.
		int right = -1;
         
		for(int i =0 ; i < statesList.length; i++) {
	         
			if(leftStatus.equals(statesList[i]) ) {
      			left = i;
			}
	         
			if(rightStatus.equals(statesList[i]) ) {
		        right = i;
		    }
		}
         
		if(left >= 0) {
			return ((left > right) ? true : false);
        } else {
        	return false;
		}
	}

	private void sync() throws XDException{
		
		// Find the minimum and maximum yearsToEOL for type spd_corporatepart (corporate items)
	    int minYTEOL               = Integer.MAX_VALUE;
	    // These sentinels keep min above max until a non-null year count is seen; a single value
	    // of 5 makes both 5.
	    int maxYTEOL               = Integer.MIN_VALUE;
	    // When no item has a listed status, the empty strings stay in place and are written to the
	    // LCA.
	    String minSPD_STATUS       = "";
	    String maxSPD_STATUS 	   = "";
 	    
	    XDObject corporatePart		= _xdItemHTLCA.getPointer("SPD_CORPORATE_PART");
	    Enumeration itemSpecsEnum 	= getAllItemSpecsForItem(corporatePart);
			    
	    // Construct the aggregates
	    if(null != itemSpecsEnum){
	    	while(itemSpecsEnum.hasMoreElements()){
			    	
	    		XDItemHT itemSpecItemHT = new XDItemHT((XDItem)itemSpecsEnum.nextElement());
			    	
	    		XDValue ytoEOL  = itemSpecItemHT.getValue("SPD_YEARS_TO_OBSOLESCENCE");
	    		XDValue lcStage = itemSpecItemHT.getValue("SPD_STATUS");
			    	
	    		// Null values are not used, because they would invalidate these calculations.
	    		if(!ytoEOL.isNull()) {
        		   int val = ytoEOL.getInt();
			    
		           if(val > maxYTEOL){
		           	maxYTEOL = val;
		           }
         		   if(val < minYTEOL) {
		           	minYTEOL = val;
		           }
	    		}
			 		
	    		if(!lcStage.isNull()) {
	    			String stage = lcStage.getString();
			    		
		    		if (lessStatus(stage,minSPD_STATUS)){
		     			minSPD_STATUS = stage;
		    		}
		    		if (greaterStatus(stage,maxSPD_STATUS)){
		    			maxSPD_STATUS = stage;
		    		}
	     		}
	    	}
	    }
			    
	    // Now assign the aggregates to the LCA.  If there are no values for ytoEOL, then
	    // assign null.
	    if(minYTEOL > maxYTEOL){
	    	_xdItemHTLCA.setNull("SPD_YTEOL_BEST");
	    	_xdItemHTLCA.setNull("SPD_YTEOL_WORST");

	    }else{	
	    	// Best is the most years to obsolescence and worst the fewest. For statuses, worst is
	    	// the latest stage in the list and best the earliest.
	    	_xdItemHTLCA.put("SPD_YTEOL_BEST",maxYTEOL);
	    	_xdItemHTLCA.put("SPD_YTEOL_WORST",minYTEOL);		
	    }

	    _xdItemHTLCA.put("SPD_LIFE_CYCLE_STAGE_WORST",maxSPD_STATUS);
	    _xdItemHTLCA.put("SPD_LIFE_CYCLE_STAGE_BEST",minSPD_STATUS);		
	    // Clearing the flag stops CfLCA from recomputing on later modifies until the flag is set
	    // again.
	    _xdItemHTLCA.put("SPD_REFRESH_CF_DATA",false);
			
	    log("<LCASync>.sync() - end");
	}

	public void log(Object o){
		if(null != o){
			System.out.println(o);
		}	
	}	
}
