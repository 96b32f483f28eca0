/*
 * Finds a localized error message for a user in two stages that must run in order.
 * getLocalLanguageCode searches S_USR_CLASS by user name to get a local id, then searches
 * S_LOC_CLASS by that id to get the language code, which it keeps in a field. getErrMsg then
 * searches SOLUTION_ERROR_MESSAGES by solution name and module through the solution pointer, by
 * error id and by that language code. It stores the ERROR_MESSAGE value in the public errMsg
 * field. Any failure is written to the server log and rethrown as an XDException.
 */
package com.i2.ds.solution.edesign.timanager;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;

public class ErrorMsg
{

	//data members to initialize connection and username for CF
	private XDCFConnection connection = null;
	private String userName = null;
	/**
	 * Set only by getLocalLanguageCode; if getErrMsg runs first, its language criterion is
	 * searched with a null value.
	 */
	private String localLangCode = null;
	/**
	 * Callers read this after getErrMsg returns; it keeps the value of the last successful lookup.
	 */
	public String errMsg = null;

	//database names of classes and properties
	private DBName dbNameObj = null;

	//constructor
	public ErrorMsg(XDCFConnection conn,String username)
	{
		connection=conn;
		userName=username;
		dbNameObj = new DBName();
		
	}


	public void getLocalLanguageCode() throws XDException
	{
		try
		{
			String localId=null;

			SrchOperation search = new SrchOperation(connection);
			search.initSearchDBName(dbNameObj.userClsDBName);
			String[] valuePath = new String[1];
			valuePath[0]=userName;
			search.setSearchCriteriaDBName1(dbNameObj.userNamePropDBName,null,valuePath);
			search.executeQuery();
			// No row means the user name is unknown; numRows holds the row count after
			// executeQuery.
			if (search.numRows==0)
			{
				String msg = "User name "+userName+"is not in the database";
				throw new XDException(msg);

			}

			// Only the first row is read; the column loop stops at the first column whose database
			// name matches.
			XDItem XDItemObj=search.fetch(0);
			int numCol=XDItemObj.getNumberOfColumns();
			int k=0;
			while(k<numCol)
			{
				if(XDItemObj.getColumnDBName(k).equals(dbNameObj.localIdPropDBName))
				{
					localId=XDItemObj.getStringValue(k);
					break;			
				}
				k++;
			}

			if(localId==null)
			{
				throw new XDException("Local id is null");
			}

			// The same search object is re-initialized for the locale class, and its criterion
			// reuses the S_LOC_ID property name.
			search.initSearchDBName(dbNameObj.localClsDBName);
			valuePath = new String[1];
			valuePath[0]=localId;
			search.setSearchCriteriaDBName1(dbNameObj.localIdPropDBName,null,valuePath);
			search.executeQuery();
			if (search.numRows==0)
			{
				String msg = "Local Id "+localId+"is not in the database";
				throw new XDException(msg);

			}

			XDItemObj=search.fetch(0);
			numCol=XDItemObj.getNumberOfColumns();
			k=0;
			while(k<numCol)
			{
				if(XDItemObj.getColumnDBName(k).equals(dbNameObj.localLangCodePropDBName))
				{
					localLangCode=XDItemObj.getStringValue(k);
					break;			
				}
				k++;
			}

			if(localLangCode==null)
			{
				throw new XDException("Local language code is null");
			}
			log("localLanguageCode = "+localLangCode);

		}
		catch (Throwable thr)
		{
			log(thr.toString());
			throw new XDException(thr.toString());

		}
	}


	public void getErrMsg(String solutionName, String moduleName,String errorId) throws XDException
	{
		try
		{
			SrchOperation srchObj = new SrchOperation(connection);
			

			srchObj.initSearchDBName(dbNameObj.solErrMsgClsDBName);
			
			String[] solName = new String[1];
			solName[0] = dbNameObj.solNamePropDBName;
			String[] solNameValue = new String[1];
			solNameValue[0]=solutionName;
			// Solution name and module are both reached through SOLUTION_PTR, each with its own
			// path on the item it points to; all four criteria go into the one search.
			srchObj.setSearchCriteriaDBName1(dbNameObj.solPtrPropDBName,solName,solNameValue);
			
			String[] solModule = new String[1];
			solModule[0] = dbNameObj.solModulePropDBName;
			String[] moduleNameValue = new String[1];
			moduleNameValue[0]=moduleName;
			srchObj.setSearchCriteriaDBName1(dbNameObj.solPtrPropDBName,solModule,moduleNameValue);

			String[] errorIdValue = new String[1];
			errorIdValue[0] = errorId;
			srchObj.setSearchCriteriaDBName1(dbNameObj.errorIdPropDBName,null,errorIdValue);
			
			String[] localLangCode = new String[1];
			localLangCode[0] = this.localLangCode;
			srchObj.setSearchCriteriaDBName1(dbNameObj.solLocalLangCodePropDBName,null,localLangCode);
			srchObj.executeQuery();

			
			if(srchObj.numRows == 0)
			{
				String msgString = "Solution Name="+solutionName+" Module Name = "+moduleName+" ErrorId ="+errorId+" is not in the Solution Error Messages class";
				throw new XDException(msgString);

			}

			XDItem XDItemObj=srchObj.fetch(0);
			int i=0;
			int numCol=XDItemObj.getNumberOfColumns();

			while(i<numCol)
			{
				if(XDItemObj.getColumnDBName(i).equals(dbNameObj.errMsgPropDBName))
				{
					errMsg=XDItemObj.getStringValue(i);
					break;			
				}
				i++;
			}

			if(errMsg==null)
			{
				throw new XDException("errMsg is null");
			}
			else
			{
				log("errMsg = "+errMsg);
				
			}

		}
		catch (Throwable thr)
		{
			log(thr.toString());
			throw new XDException(thr.toString());

		}
	}




	/**
	 * A null string is skipped; connection must not be null.
	 */
	public void log( String str) throws XDException
	{
		if (str!=null)
			connection.writeToServerLog(str);
	}
}
