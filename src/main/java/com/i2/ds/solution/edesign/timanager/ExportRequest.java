/*
 * Custom edit function for an export request form: it fills in the request fields, then sends a
 * JMS text message asking a separate process to do the export. beforeInsert stamps the requestor,
 * request date and status, logging through connection2. beforeDBInsert keeps its connection and
 * calls processBeforeDBInsert. That method uses getExportInfor to read the export file name,
 * configuration name and assembly part id, joins them with '^' into a command line and publishes
 * it to the topic timanager. getEnvironment reads platform settings from system properties, and
 * getErrorMsgAndPostId turns errNum into a localized failure message through ErrorMsg.
 */
package com.i2.ds.solution.edesign.timanager;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDPtr;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ExportRequest extends XDCFDefaultEdit
{
	
	
	//MESSAGE CODES
	static public String solutionName="SPD";
	static public String moduleName="ASM";
public static String errIDM100 = "ASM034";
public static String errIDM101 = "ASM035";
public static String errIDM103 = "ASM036";
public static String errIDM104 = "ASM037";
public static String errIDM106 = "ASM010";
public static String errIDM110 = "ASM039";
public static String errIDM111 = "ASM040";
public static String errIDM112 = "ASM052";
public static String errIDUnknow = "ASM041";
	
	
	
	
	//data members to initialize connection and username for CF
	XDCFConnection connection = null; 
	/**
	 * There are two connections because the hooks log separately: log2 writes through connection2,
	 * set in beforeInsert, and log writes through connection, set in beforeDBInsert.
	 */
	XDCFConnection connection2 = null; 
	
	/**
	 * getEnvironment fills these as NAME=value pairs; for a CIS_DIR of C:\cis, cis_dir becomes
	 * CIS_DIR=C:\cis and cisDirOnly keeps C:\cis.
	 */
	String cis_dir=null;
	String cisDirOnly=null;
	String oracle_home = null;
	String oracle_sid=null;
	String ld_lib_path=null;
	String shlib_path=null;
	String lib_path=null;
	String unixPlatform=null;
	String exportFile=null;
	String configName=null;
	String objid=null;
	String path=null;
	String userName=null;
	
	/**
	 * The default -999 matches none of the known codes, so the unknown-error id is used unless
	 * errNum is changed.
	 */
	String errNum="-999";
	String wholeErrorMsg=null;

	boolean isNt=false;
	
 public void beforeInsert(XDCFConnection conn, XDItem item) throws XDException
	{
		
		// Must be set before the first log2 call, which writes through connection2.
		connection2=conn;//this is to output some information first
		//get a DBName object to access global variables
		DBName dbNameObj = new DBName();

		log2("beforeInsert export begin ");

		// The user's label becomes the requestor value and is later the name ErrorMsg searches
		// for.
		userName=conn.getXDUser().getLabel();
		if (userName == null)
		{
			throw new XDException("username is null");
		}
	
		XDForm formObj=item.getXDForm();

		XDFormProperty fpropCN = formObj.getXDFormPropertyByDBName(dbNameObj.requestorPropDBName);
		item.setStringValue(fpropCN,userName);//username

		//set the generation time=@sysdate
		String newStrDate="@sysdate";
		log2("newStrDate = "+newStrDate);

		// The literal text @sysdate is stored as the property value; no date is computed here.
		fpropCN = formObj.getXDFormPropertyByDBName(dbNameObj.reqDatePropDBName);
		item.setStringValue(fpropCN,newStrDate);
		
		//set the status to "COMPLETE"	
	    fpropCN=formObj.getXDFormPropertyByDBName(dbNameObj.statusPropDBName);
		item.setStringValue(fpropCN,"COMPLETE");
		
		log2("beforeInsert export end ");

	}
	
	public void beforeDBInsert(XDCFConnection conn, XDItem item) throws XDException
	{
		connection=conn;
		
		log("beforeDBInsert begin export ============================");

		//execute new stuff for DBInsert
		processBeforeDBInsert(item);
	}

	public void processBeforeDBInsert(XDItem item) throws XDException
	{
		//getting various paths and log out
		getExportInfor(item);

		// fields of the export command, separated by '^'
		String msgText = " java timanager.timanager"+"^"+"-e"+"^"+exportFile+"^"+objid+"^"+configName+"^"+item.getObjectID();
		
		// Only getEnvironment sets these fields; if it has not run, they print as null.
		log(cis_dir+ " " +oracle_home+ " " +oracle_sid+ " "+ld_lib_path);
		
		log(msgText);
		
		// A failure anywhere in publishing is an XDException, so the insert does not go ahead.
		Context m_context = null;
		TopicConnection tc = null;
		try {
			
			String TOPIC_NAME= "timanager";
			log("TOPIC_NAME "+TOPIC_NAME);
				 
				// With no arguments, the JNDI context uses the default environment of the running
				// server.
				m_context = new InitialContext();
				log("m_context "+m_context);
			    
				TopicConnectionFactory tcf = null;
				TopicSession session = null;
				
					tcf = (TopicConnectionFactory) m_context.lookup("weblogic.jms.ConnectionFactory");

				log("TopicConnectionFactory "+tcf);
					 
				    tc = tcf.createTopicConnection();
					 tc.start();
					 Topic newTopic = null;
					 try{
					    // A JMSException here skips the inner catch and reaches the outer one;
					    // only a NamingException from the topic lookup falls back to creating and
					    // binding the topic, by which point session is already set.
					    session = tc.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
					 	log("session "+session);
					    newTopic = (Topic)m_context.lookup(TOPIC_NAME);
					 	log("newTopic "+newTopic);
					 }
					 catch (NamingException nex){
						  // topic not bound yet: create and bind it
						  newTopic = session.createTopic(TOPIC_NAME);
						  m_context.bind(TOPIC_NAME, newTopic);
					 }
					 // The session is non-transacted, so publish sends the message at once, with
					 // no commit.
					 TopicPublisher topicPublisher = session.createPublisher(newTopic);
					 TextMessage message = session.createTextMessage();	        
					 
					 
					 message.setText(msgText);
					 topicPublisher.publish(message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new XDException(e.toString());
		}
		finally
		{
			// closing the connection closes its session and publisher
			try {
				// Close failures are only printed, so they cannot replace the outcome of the
				// publish.
				if (tc != null)
					tc.close();
				if (m_context != null)
					m_context.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		log("end of function processBeforeDBInsert - OK");
	}
	
	public void getEnvironment() throws XDException
	{
		
		log("This is to test weblogic properties \n");
		log(System.getProperty("ORACLE_HOME"));
		log("This is to test weblogic properties \n");
		
		String str = null;
		
		str=System.getProperty("CIS_DIR");
		// A missing CIS_DIR stops the method; a value shorter than two characters throws from
		// charAt(1), while "C:\cis" sets isNt and "/cis" leaves it false.
		if(str==null)
			throw new XDException("CIS_DIR=null, need to set CIS_DIR in cmdscripts.cfg");
		
		// a drive letter such as "C:" means Windows NT
		if(str.charAt(1)==':')
			isNt=true;
	
		cisDirOnly=str;
		cis_dir="CIS_DIR="+str;
		
		log(cis_dir);
		
		if(isNt)
		{
			//nt env
			String orahome=System.getProperty("ORAHOME");
			if(orahome==null)
				throw new XDException("ORAHOME=null, need to set ORAHOME in cmdscripts.cfg");
		
			oracle_home="ORAHOME="+orahome;
			log(oracle_home);
		}
		else
		{
			str=System.getProperty("ORACLE_HOME");
			if(str==null)
				throw new XDException("ORACLE_HOME=null, need to set ORACLE_HOME in cmdscripts.cfg");
	
			oracle_home="ORACLE_HOME="+str;
			log(oracle_home);
		}
			
		
			
		str=System.getProperty("ORACLE_SID");
		if(str==null)
			throw new XDException("ORACLE_SID=null, need to set ORACLE_SID in cmdscripts.cfg");

		oracle_sid="ORACLE_SID="+str;
		log(oracle_sid);
	
		if(!isNt)
		{
			//unix env
			
			str=System.getProperty("LD_LIBRARY_PATH");
			
			// The library path is tried as LD_LIBRARY_PATH, then SHLIB_PATH, then LIBPATH; the
			// first one present decides unixPlatform and fills only its own field.
			if(str==null)
			{
				str=System.getProperty("SHLIB_PATH");
				
				if(str==null)
				{
					str=System.getProperty("LIBPATH");
					
					if(str==null)
					{
						
						throw new XDException("need to specify env for LD_LIBRARY_PATH or SHLIB_PATH or LIBPATH in cmdscripts.cfg");
					}
					
					else
					{
						//aix
						unixPlatform="AIX";
						log("before get LIBPATH");
						lib_path="LIBPATH="+str;
						log(lib_path);
					}
						
						
				}
					
				else
				{
					//hp
					unixPlatform="HP";
					log("before get SHLIB_PATH");
					shlib_path="SHLIB_PATH="+str;
					log(shlib_path);
				}
			}
			else
			{
				//solaris
				unixPlatform="SOLARIS";
				log("before get LD_LIBRARY_PATH");
				ld_lib_path="LD_LIBRARY_PATH="+str;
				log(ld_lib_path);
			}
				
		}
		
		if(isNt)
		{
			str=System.getProperty("path");
			if(str==null)
				throw new XDException("path=null, need to set path in cmdscripts.cfg");
			
			else
			{
				path="path="+str;
				log(path);
				
			}

		}
		log("end of function getEnvironment() - OK");
		
		
	}


	/**
	 * Reads from the item being inserted, so it must run before the message text is built.
	 */
	public void getExportInfor(XDItem item) throws XDException
	{
		DBName dbNameObj = new DBName();
		XDForm formObj = null;
	
		formObj=item.getXDForm();

		XDFormProperty fpropCN=formObj.getXDFormPropertyByDBName(dbNameObj.exportFilePropDBName);
		exportFile=item.getStringValue(fpropCN);
		if(exportFile==null)
			throw new XDException("Export File Name=null");
		log("export file name = "+exportFile);

		int numCol=item.getNumberOfColumns();
		int i=0;

		// Unlike the column scans in ErrorMsg, this loop has no break, so the last column named
		// SPD_NAME wins.
		while(i<numCol)
		{
			if(item.getColumnDBName(i).equals(dbNameObj.configNamePropDBName))
			{
				configName=item.getStringValue(i);
			}

			i++;
		}
		
		
		if(configName == null)
			throw new XDException("configName=null");
		
		log("configName = "+ configName);
		
		//get part id from ptr
		fpropCN=formObj.getXDFormPropertyByDBName(dbNameObj.assPartPtrPropDBName);
		// The assembly part pointer gives the object id that is sent right after the export file
		// name.
		XDPtr ptrObj=item.getPointerValue(fpropCN);
		objid=ptrObj.getObjectID();
		
		log("end of function getExportInfor() - OK");
		
		
	}

	/**
	 * Needs connection and userName from the insert hooks. The language code lookup runs first
	 * because getErrMsg searches by it, and any lookup failure is thrown before wholeErrorMsg is
	 * set.
	 */
	public void getErrorMsgAndPostId() throws XDException
	{
		//look up the localized message for the error number
		ErrorMsg errMsgObj= new ErrorMsg(connection,userName);
		errMsgObj.getLocalLanguageCode();
		if(errNum.equals("-100"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM100);	
		else if(errNum.equals("-101"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM101);
		else if(errNum.equals("-103"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM103);
		else if(errNum.equals("-104"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM104);
		else if(errNum.equals("-106"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM106);
		else if(errNum.equals("-110"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM110);
		else if(errNum.equals("-111"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM111);
		else if(errNum.equals("-112"))
			errMsgObj.getErrMsg(solutionName,moduleName,errIDM112);
		else
			errMsgObj.getErrMsg(solutionName,moduleName,errIDUnknow);
		if(errMsgObj.errMsg!=null)
		wholeErrorMsg="timanager/export failed - "+errMsgObj.errMsg;
		else
		wholeErrorMsg="timanager/export failed - ";
		log(wholeErrorMsg);
	
	}

	public void log( String str) throws XDException
	{
		if (str!=null)
			connection.writeToServerLog(str);
	}
	
	
	/**
	 * Same as log but through connection2, so it works in beforeInsert, before connection is set.
	 */
	public void log2( String str) throws XDException
{
	if (str!=null)
		connection2.writeToServerLog(str);
}


}
