/*
 * Fills in a rollup request row on insert and then runs the timanager report in-process before the
 * row reaches the database. beforeInsert stores the connection and sets the requestor, the request
 * date, the status and the comment. beforeDBInsert then records the row's object ID, reads the
 * config name, project pointer, report file name and rollup type into fields, and passes them to
 * timanager.main. The instance fields carry this state between the two callbacks. getEnvironment
 * and getErrorMsgAndPostId fill further fields from system properties and error IDs.
 */
package com.i2.ds.solution.edesign.timanager;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import timanager.timanager;

public class ProjPrefRollup extends XDCFDefaultEdit
{
	/**
	 * Solution, module and error IDs are the keys that getErrorMsgAndPostId passes to
	 * ErrorMsg.getErrMsg.
	 */
	public static String solutionName = "SPD";
	public static String moduleName = "ASM";
	public static String errIDM100 = "ASM034";
	public static String errIDM101 = "ASM035";
	public static String errIDM102 = "ASM014";
	public static String errIDM106 = "ASM010";
	public static String errIDM108 = "ASM044";
	public static String errIDM109 = "ASM046";
	public static String errIDM111 = "ASM040";
	public static String errIDM112 = "ASM052";
	public static String errIDUnknow = "ASM041";

	/**
	 * Only beforeInsert assigns this, and log dereferences it, so any method that logs needs
	 * beforeInsert to have run first on this instance.
	 */
	XDCFConnection connection = null;
	/**
	 * getEnvironment stores most of these as "NAME=value" strings; cisDirOnly keeps the bare
	 * CIS_DIR value.
	 */
	String cis_dir = null;
	String cisDirOnly = null;
	String oracle_home = null;
	String oracle_sid = null;
	String ld_lib_path = null;
	String shlib_path = null;
	String lib_path = null;
	String unixPlatform = null;
	String path = null;
	
	String userName = null;
	String configName = null;
	String rollupType = null;
	String reportFileName = null;
	String projectObjId = null;
	String screenObjId = null;
	/**
	 * "-999" matches none of the codes mapped in getErrorMsgAndPostId, so the unknown-error ID is
	 * chosen unless errNum is reassigned.
	 */
	String errNum = "-999";
	String wholeErrorMsg = null;
	boolean isNt = false;
	

	public ProjPrefRollup()
	{
		super();
	}
	
	public void beforeInsert(XDCFConnection conn, XDItem xdItem) throws XDException
	{
		connection = conn;
		// DBName supplies the column DB names used to find each property on the form.
		DBName dbName = new DBName();
		log("come to beforeInsert - Project Preference Rollup");
		XDForm xdForm = xdItem.getXDForm();
		userName = connection.getXDUser().getLabel();
		if(userName == null) 
			throw new XDException("username is null");
		XDFormProperty xfp = xdForm.getXDFormPropertyByDBName(dbName.requestorPropDBName);
		xdItem.setStringValue(xfp, userName);

 		//set the value to the current date.
 		String newStrDate = "@sysdate";
 		log("newStrDate = " + newStrDate);
 		xfp = xdForm.getXDFormPropertyByDBName(dbName.reqDatePropDBName);
 		xdItem.setStringValue(xfp, newStrDate);
		xfp = xdForm.getXDFormPropertyByDBName(dbName.statusPropDBName);
		xdItem.setStringValue(xfp, "COMPLETE");	
		xfp = xdForm.getXDFormPropertyByDBName(dbName.commentPropDBName);
		xdItem.setStringValue(xfp, "Project Preference Rollup");
		
	}

	public void beforeDBInsert(XDCFConnection conn, XDItem item) throws XDException
	{
		log("beforeDBInsert - Project Preference Rollup");
		// The row's object ID becomes the sixth timanager argument.
		screenObjId = item.getObjectID();
		log("screenObjId " + screenObjId);
		// This must run first: processProjPrefRollup reads rollupType, reportFileName,
		// projectObjId and configName from the fields it sets, and rollupType must be non-null
		// there.
		getProjectPreferenceRollupInfor(item);
		processProjPrefRollup(item);	
	}

	
	public void processProjPrefRollup(XDItem item) throws XDException
	{
		String rp_type = null;
		// The match is exact and case-sensitive: "AVERAGE CHILD SCORE" gives "1", "WEIGHTED
		// AVERAGE CHILD SCORE & QTY" gives "2", and any other text gives "3".
		if(rollupType.equals("AVERAGE CHILD SCORE"))
		{
			rp_type = "1";
		}
		else if(rollupType.equals("WEIGHTED AVERAGE CHILD SCORE & QTY"))
		{
			rp_type = "2";	
		}
		else
		{
			rp_type = "3";
		}
		// The start level is always "7".
		String start_level = "7";
		String runTimanager = "java timanager.timanager";
		String rp_string = "-r";
		String command = runTimanager;
		
		// The logged line mirrors the argument array with the command text in front; no separate
		// process is started from this string.
		log(command + " " + rp_string + " " +reportFileName +" "+ projectObjId +" "+ rp_type +" "+start_level+
		 " "+screenObjId +" "+configName);
		try
		{
			// If the class cannot be found, the ClassNotFoundException goes to the catch below and
			// becomes an XDException, which stops the insert.
			Class timanagerClass = Class.forName("timanager.timanager");
			String []input = {rp_string,reportFileName,projectObjId,rp_type,start_level,screenObjId,configName};
    		
			// Runs timanager in-process through timanager.main; an exception stops the insert.
			timanager timanagerInstance = (timanager) timanagerClass.newInstance();
			timanager.main(input);
    	}//end of try
		catch(Exception e){
        	System.err.println(e.toString());
        	throw new XDException(e.toString());
    	}//end of catch
		log("end of function processProjPrefRollup - OK");
	}

	public void getProjectPreferenceRollupInfor(XDItem item) throws XDException
	{	
		DBName dbNames = new DBName();
		XDFormProperty xdfp;
		XDForm xdForm = item.getXDForm();
		int count = 0;

		// Every column is scanned, so when several match, the last one wins; when none matches,
		// configName keeps its earlier value, which is null on a new instance.
		count = item.getNumberOfColumns();
		for(int i = 0; i < count; i++)
		{
			if(item.getColumnDBName(i).equals(dbNames.configNamePropDBName))
			{
				configName = item.getStringValue(i);	
			}
		}
		log("configName = " + configName);

		xdfp = xdForm.getXDFormPropertyByDBName(dbNames.projectPtrPropDBName);
		// The project ID is read through the pointer property rather than by scanning columns like
		// the other values.
		projectObjId = item.getPointerValue(xdfp).getObjectID();
		log("projectObjId = " + projectObjId);
		
		count = item.getNumberOfColumns();
		for(int i = 0; i < count; i++)
		{
			if(item.getColumnDBName(i).equals(dbNames.rptFileNamePropDBName))
			{
				reportFileName = item.getStringValue(i);	
			}
		}
		log("reportFileName = " + reportFileName);
		
		count = item.getNumberOfColumns();
		for(int i = 0; i < count; i++)
		{
			if(item.getColumnDBName(i).equals(dbNames.rollupTypePropDBName))
			{
				rollupType = item.getStringValue(i);	
			}
		}
		log("rollupType = " + rollupType);
	}

	public void getEnvironment() throws XDException
	{
		String str = System.getProperty("CIS_DIR");
		if(str == null)
		{
			throw new XDException ("CIS_DIR=null, need to set CIS_DIR in cmdscripts.cfg");
		}
		else if(str.charAt(1)==':')
		{
			isNt = true;	//for NT
		}
		cisDirOnly = str;
		cis_dir = "CIS_DIR=" + str;
		log(cis_dir);

		// NT reads ORAHOME, other platforms read ORACLE_HOME; either is stored with its own name
		// as the prefix.
		if(isNt)
		{
			str = System.getProperty("ORAHOME");
			if(str == null)
			{
				throw new XDException ("ORAHOME=null, need to set ORAHOME in cmdscripts.cfg");
			}
			else
			{
				oracle_home = "ORAHOME=" + str;
				log(oracle_home);
			}
		}
		else
		{
			str = System.getProperty("ORACLE_HOME");
			if(str == null)
			{
				throw new XDException ("ORACLE_HOME=null, need to set ORACLE_HOME in cmdscripts.cfg");
			}
			else
			{
				oracle_home = "ORACLE_HOME=" + str;
				log(oracle_home);
			}
		}

		str = System.getProperty("ORACLE_SID");
		if(str == null)
		{
			throw new XDException ("ORACLE_SID=null, need to set ORACLE_SID in cmdscripts.cfg");
		}
		else
		{
			oracle_sid = "ORACLE_SID=" + str;
			log(oracle_sid);
		}

		if(!isNt)
		{
			// Precedence is LD_LIBRARY_PATH, then SHLIB_PATH, then LIBPATH; whichever is found
			// sets unixPlatform.
			str = System.getProperty("LD_LIBRARY_PATH");
			if(str == null)
			{
				String str1 = System.getProperty("SHLIB_PATH");
				if(str1 == null)
				{
					String str2 = System.getProperty("LIBPATH");
					if(str2 == null)
					{
						throw new XDException ("need to specify env for LD_LIBRARY_PATH or SHLIB_PATH or LIBPATH in cmdscripts.cfg");
					}
					else
					{
						unixPlatform = "AIX";
						log("before get LIBPATH");
						lib_path = "LIBPATH=" + str2;
						log(lib_path);
					}
				}
				else
				{
					unixPlatform = "HP";
					log("before get SHLIB_PATH");
					shlib_path = "SHLIB_PATH=" + str1;
					log(shlib_path);
				}
			}
			else
			{
				unixPlatform = "SOLARIS";
				log("before get LD_LIBRARY_PATH");
				ld_lib_path = "LD_LIBRARY_PATH=" + str;
				log(ld_lib_path);
			}
		}//end of !isNt

		// The path property is read and required only on NT.
		if(isNt)    	
		{
			str = System.getProperty("path");
			if(str == null)
			{
				throw new XDException ("path=null, need to set path in cmdscripts.cfg");
			}
			else
			{
				path = "path=" + str;
				log(path);
			}
		}

		log("end of function getEnvironment() - OK");
	}

	public void getErrorMsgAndPostId() throws XDException
	{   
		ErrorMsg e = new ErrorMsg (connection, userName);
		e.getLocalLanguageCode();
    	
		// Each known errNum selects one ID, for example "-106" gives ASM010 and "-112" gives
		// ASM052; anything else falls through to ASM041.
		if(errNum.equals("-100"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM100); 
		}
		else if(errNum.equals("-101"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM101); 
		}
		else if(errNum.equals("-102"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM102); 
		}
		else if(errNum.equals("-106"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM106); 
		}
		else if(errNum.equals("-108"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM108); 
		}
		else if(errNum.equals("-109"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM109); 
		}
		else if(errNum.equals("-111"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM111); 
		}
		else if(errNum.equals("-112"))
		{
			e.getErrMsg(solutionName, moduleName, errIDM112); 
		}
		else
		{
			e.getErrMsg(solutionName, moduleName, errIDUnknow);
		}
		
		// When no message was found, the prefix alone is kept, so wholeErrorMsg is never null
		// after this method.
		if (e.errMsg != null)
		{
			wholeErrorMsg = "timanager/export failed - "+e.errMsg;
		}
		else
		{
			wholeErrorMsg = "timanager/export failed - ";
		}
		log(wholeErrorMsg);
	}
	
	/**
	 * Null messages are dropped instead of being written to the server log.
	 */
	public void log(String s) throws XDException {
     if (s  != null)
       connection.writeToServerLog(s);
  }
}//end of class
