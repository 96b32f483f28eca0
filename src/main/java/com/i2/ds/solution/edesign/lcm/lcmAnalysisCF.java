/*
 * After an item is inserted into the database, runs one stored procedure in LCM_ANALYSIS, chosen
 * by the item's bottom class, with the item's object id as its only argument. afterDBInsert reads
 * the database user and the encrypted password from the lcmCF resource bundle. It rejects a
 * password whose length differs from Password.MAX_EPWD_LEN and decrypts it. It then builds one
 * callable statement and parameter array that every branch shares. The upper-cased class name is
 * compared with ten fixed names: a match runs the paired procedure and prints its outcome, and a
 * name with no match runs nothing.
 */
package com.i2.ds.solution.edesign.lcm;

import com.i2.explore.xdapi.XDCallableStatement;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDStoredProcedureParam;
import com.i2.explore.xdapi.XDStoredProcedureParamTypeENC;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Custom edit function in the insert cycle; only the step after the database insert is overridden
 * here.
 */
public class lcmAnalysisCF extends XDCFDefaultEdit
{
	static StringBuffer	requestString = null;

	private ResourceBundle cfgInfo;

	/**
	 * Gets the connection and the newly stored item; a failed procedure call is only printed, so
	 * it neither raises an error nor undoes the insert, while missing configuration or a bad
	 * password raises XDException.
	 */
	public void afterDBInsert(XDCFConnection conn, XDItem item) throws XDException
	{
		System.out.println("LCM: Running lcmAnalysisCF Custom Function");
		// Get the object id of the result class where the stored procedure needs to run
		String objectID = item.getObjectID();
		// With no object id there is nothing to pass to a procedure, so the method returns before
		// it reads any configuration.
		if (objectID == null)
			return;

		// The bundle is found by base name lcmCF on the classpath for the default locale;
		// ResourceBundle.getBundle throws MissingResourceException when none is found.
		cfgInfo = ResourceBundle.getBundle("lcmCF", Locale.getDefault());
		if (cfgInfo == null)
		{
			System.err.println("Unable to read lcmCF.properties file, check CLASSPATH ");
			throw new XDException("Unable to read lcmCF.properties file, check CLASSPATH ");
		}
		// Both keys must exist: getString throws MissingResourceException for an absent key, and
		// that exception is not an XDException.
		String dbUsr = cfgInfo.getString("DB_USRNAME");
		String encPasswd = cfgInfo.getString("DB_PASSWD");

		// an encrypted password is always 30 characters long
		if (encPasswd.length() != Password.MAX_EPWD_LEN)
		{
			System.err.println("Password is not encrypted");
			System.err.println("Please use AdminUtil utility to encrypt Password");
			throw new XDException("Password in lcmCF.properties file is not encrypted");
		}

		// The decrypted password goes, together with dbUsr, into whichever executeStoredProcedure
		// call runs.
		String decryptPasswd = Password.decryptPassword(encPasswd);
		// Create the statement used to run the stored procedure with the object id as its only input
		XDCallableStatement st = conn.createXDCallableStatement();

		// The object id string is bound as an INTEGER input parameter; the same one-element array
		// is reused by whichever branch matches.
		XDStoredProcedureParam parm1 = st.createXDStoredProcedureParam(objectID, XDDataTypeENC.INTEGER, XDStoredProcedureParamTypeENC.IN, false);
		XDStoredProcedureParam[] parms = { parm1 };
		// get the name of the class that represents the result table
		String bottomClassName = item.getBottomXDClass().getDBName();
		System.out.println("LCM: Bottom class name = " + bottomClassName);

		// Upper-casing makes the match case-insensitive; the checks are separate ifs rather than
		// else-ifs, but the ten names all differ, so at most one procedure runs per insert.
		if (bottomClassName.toUpperCase().equals("SPD_LC_STATUS_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_STATUS");
			// The arguments are the credentials, the LCM_ANALYSIS name, the procedure name and the
			// parameters; the boolean result reports whether the call succeeded.
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_STATUS", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_STATUS");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_STATUS");
			}
		}
		if (bottomClassName.toUpperCase().equals("SPD_LC_STATUS_QTY_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_STATUS_QTY");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_STATUS_QTY", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_STATUS_QTY");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_STATUS_QTY");
			}
		}
		if (bottomClassName.toUpperCase().equals("SPD_LC_YTEOL_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_YTEOL");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_YTEOL", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_YTEOL");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_YTEOL");
			}
		}
		if (bottomClassName.toUpperCase().equals("SPD_LC_YTEOL_QTY_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_YTEOL_QTY");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_YTEOL_QTY", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_YTEOL_QTY");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_YTEOL_QTY");
			}
		}
		if (bottomClassName.toUpperCase().equals("SPD_LC_ITEMMULTIYR_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_ITEM_MULTI_YEAR");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_ITEM_MULTI_YEAR", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_ITEM_MULTI_YEAR");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_ITEM_MULTI_YEAR");
			}
		}
		if (bottomClassName.toUpperCase().equals("SPD_LC_BOMMULTIYR_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_BOM_MULTI_YEAR");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_BOM_MULTI_YEAR", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_BOM_MULTI_YEAR");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_BOM_MULTI_YEAR");
			}
		}
		if (bottomClassName.toUpperCase().equals("SPD_LC_COSTANNUAL_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_COST_ANNUAL");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_COST_ANNUAL", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_COST_ANNUAL");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_COST_ANNUAL");
			}
		}
		// The matched class name and the procedure name are spelled differently (COSTCUMMULATIVE
		// against CUMULATIVE), so each must be kept exactly as written.
		if (bottomClassName.toUpperCase().equals("SPD_LC_COSTCUMMULATIVE_RESULTS"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_COST_CUMULATIVE");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_COST_CUMULATIVE", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_COST_CUMULATIVE");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_COST_CUMULATIVE");
			}
		}
		// The last two names are not results classes, yet they follow the same pattern: inserting
		// an item of SPD_UPDATE_LCA_DATA or SPD_POPULATE_LCCD runs the matching LC_ procedure.
		if (bottomClassName.toUpperCase().equals("SPD_UPDATE_LCA_DATA"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_UPDATE_LCA_DATA");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_UPDATE_LCA_DATA", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_UPDATE_LCA_DATA");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_UPDATE_LCA_DATA");
			}
		}
		if (bottomClassName.toUpperCase().equals("SPD_POPULATE_LCCD"))
		{
			boolean isSuccess;
			System.out.println("LCM: About to run stored procedure LC_POPULATE_LCCD");
			isSuccess = st.executeStoredProcedure(dbUsr, decryptPasswd, "LCM_ANALYSIS", "LC_POPULATE_LCCD", parms);
			
			if (isSuccess)
			{
				System.out.println("LCM: Completed stored procedure LC_POPULATE_LCCD");
			}
			else
			{
				System.out.println("LCM: Error occured while running stored procedure LC_POPULATE_LCCD");
			}
		}
	}
}
