/*
 * Before an item is inserted or modified, checks whether its base class has
 * SPD_LIFE_CYCLE_ANALYSIS in its parent path and, if so, recomputes its aggregates through LCASync
 * and logs the elapsed time. Inserts always trigger the recompute, while modifies trigger it only
 * when SPD_REFRESH_CF_DATA reads true. XDExceptions are logged to standard output, not rethrown.
 */
package com.i2.ds.solution.edesign.lcm;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import java.util.Date;

public class CfLCA extends XDCFDefaultEdit{
	

	
	/**
	 * Each callback sets this before updateOfLCA reads it, so it holds the connection of the
	 * current call.
	 */
	private XDCFConnection _conn = null;

	public CfLCA(){
		log(new StringBuffer().append("<CfLCA>.CfLCA()").append(" ver:").append(version()).append(" (").append(new Date()).append(")").toString());	
	}

	private int version(){ return 57; }	

	private void updateOfLCA(XDItem updatedLCA) throws XDException{
		long iStart = System.currentTimeMillis();
	
		// The synchronisation runs in the LCASync constructor.
		new LCASync(_conn, updatedLCA);
	
		long iEnd = System.currentTimeMillis();
		log(new StringBuffer().append("Elapsed time for updateOfLCA() = ").append(String.valueOf(iEnd-iStart)).append(" milliseconds").toString());
	}

	private boolean isLCA(XDItem xditem) throws XDException{
		XDItemHT xditemht = new XDItemHT(xditem);
		return xditemht.isChildOf("SPD_LIFE_CYCLE_ANALYSIS");
	}

	public void beforeDBModify(XDCFConnection conn, XDItem oldXditem, XDItem newXditem){
		_conn = conn;
	 	try{
			if(isLCA(newXditem)){
				XDItemHT xditemht = new XDItemHT(newXditem);
				XDValue refresh = xditemht.getValue("SPD_REFRESH_CF_DATA");
		
				// LCASync writes this flag back as false, so a later modify skips the recompute
				// unless the flag is set again.
				if(refresh.getBoolean(false)){
					updateOfLCA(newXditem);
				}
			}
		}catch(XDException e){		
			log(e);		
		}	
	}

	public void beforeDBInsert(XDCFConnection conn, XDItem xditem){
		_conn = conn;
		try{
			if(isLCA(xditem)){
				updateOfLCA(xditem);	
			}
		}catch(XDException e){
			log(e);
		}
	}

	public void log(Object o){
		if(null != o){
			System.out.println(o);
		}	
	}
}
