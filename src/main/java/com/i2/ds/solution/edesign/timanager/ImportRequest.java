/*
 * Runs an import request's insert hooks: before insert it stamps the requestor and a request date
 * on the item, and after the database insert it reads the input file and config name, converts PDX
 * input to NFF, builds a '^'-delimited timanager command and publishes it as a text message on a
 * JMS topic. The fields are state shared between calls on one instance: beforeInsert stores
 * connection2 and userName, and afterDBInsert stores connection. log writes through connection and
 * log2 through connection2, so each works only after its hook has stored that connection.
 * getEnvironment and getErrorMsgAndPostId fill further fields from system properties and stored
 * error codes.
 */
package com.i2.ds.solution.edesign.timanager;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdcfapi.XDCFConnection;
import com.i2.explore.xdcfapi.XDCFDefaultEdit;

import java.io.File;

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

public class ImportRequest extends XDCFDefaultEdit
{
	/**
	 * Together with one of the error IDs below, solutionName and moduleName select a message in
	 * getErrorMsgAndPostId.
	 */
	public static String solutionName = "SPD";
	
	public static String moduleName = "ASM";
	
	/**
	 * Each errIDM field is the message ID used when errNum equals the matching negative code, e.g.
	 * errNum "-100" selects ASM034.
	 */
	public static String errIDM100 = "ASM034";
	
	public static String errIDM101 = "ASM035";
	
	public static String errIDM102 = "ASM014";
	
	public static String errIDM106 = "ASM010";
	
	public static String errIDM108 = "ASM044";
	
	public static String errIDM111 = "ASM040";
	
	public static String errIDM112 = "ASM052";
	
	/**
	 * Fallback ID for any errNum not matched, including the initial "-999".
	 */
	public static String errIDUnknow = "ASM041";

	/**
	 * Set by afterDBInsert and read by log, ImportRequestCFUtils and ErrorMsg, so those calls need
	 * that hook to have run first.
	 */
	XDCFConnection connection = null;
	
	/**
	 * Set by beforeInsert and used only by log2.
	 */
	XDCFConnection connection2 = null;

	/**
	 * Set only in beforeInsert; processBeforeDBInsert later passes it to the PDX converter, and
	 * getErrorMsgAndPostId passes it to ErrorMsg.
	 */
	String userName = null;

	String cis_dir = null;

	String cisDirOnly = null;

	/**
	 * Environment fields hold "NAME=value" strings built by getEnvironment, e.g. "ORACLE_SID="
	 * followed by the property value.
	 */
	String oracle_home = null;

	String oracle_sid = null;

	String ld_lib_path = null;

	String shlib_path = null;

	String lib_path = null;

	/**
	 * Records which library-path property getEnvironment found: SOLARIS, HP or AIX.
	 */
	String unixPlatform = null;

	String path = null;

	String classpath = null;

	String inputFile = null;

	String configName = null;

	/**
	 * Starts at "-999", which getErrorMsgAndPostId maps to errIDUnknow.
	 */
	String errNum = "-999";

	String wholeErrorMsg = null;
	
	/**
	 * Set true only when os.name equals "Windows NT" ignoring case; the shown code never sets it
	 * back to false.
	 */
	boolean isNt = false;

	/**
	 * Sets the requestor and request date of a new import request.
	 * 
	 * @param ifx
	 *            XDItem
	 */
	public void beforeInsert(XDCFConnection connection2, XDItem ifx) throws XDException
	{
		this.connection2 = connection2;
		DBName dbName = new DBName();
		log2("beforeInsert Import - begin");

		// The user's label becomes the requestor; a null label aborts the insert before the item
		// is changed.
		userName = connection2.getXDUser().getLabel();

		if (userName == null)
		{
			throw new XDException("username is null");
		}

		// set the
		// 1) requestor
		// 2) reqDate

		XDForm frm = ifx.getXDForm();
		// requestor
		XDFormProperty requestorProp = frm.getXDFormPropertyByDBName(dbName.requestorPropDBName);
		// Properties are located by database name from DBName, not by position on the form.
		ifx.setStringValue(requestorProp, userName);

		// date
		String newStrDate = "@SYSDATE";
		log2("newStrDate = " + newStrDate);
		XDFormProperty reqDateProp = frm.getXDFormPropertyByDBName(dbName.reqDatePropDBName);
		// The literal token @SYSDATE is stored as the date value; no date is computed in this
		// code.
		ifx.setStringValue(reqDateProp, newStrDate);

		log2("beforeInsert Import - end");
	}

	/**
	 * Publishes the import command once the request is stored.
	 * 
	 * @param ifx
	 *            XDItem
	 */
	public void afterDBInsert(XDCFConnection connection, XDItem ifx) throws XDException
	{
		// Stored before processing because log and ImportRequestCFUtils read the field, not the
		// parameter.
		this.connection = connection;
		processBeforeDBInsert(connection, ifx);
	}

	/**
	 * Checks the input file, converts PDX files and publishes the timanager
	 * command on the JMS topic.
	 * 
	 * @param ifx
	 *            XDItem
	 */
	public void processBeforeDBInsert(XDCFConnection connection, XDItem ifx) throws XDException
	{
		log("Before getting Environment>>");

		// get the import rule and import info.
		getImportInfo(ifx);

		// check input file

		ImportRequestCFUtils importRequestCFUtils = new ImportRequestCFUtils(this.connection);

		log("**** inputFile *** " + inputFile);
		// The file is accepted if it exists at the given path or at the default location; the same
		// two checks later choose which path gets converted.
		boolean fileExist = (importRequestCFUtils.checkFileExists(inputFile) || importRequestCFUtils.checkFileExistsOnDefault(inputFile));
		if (!fileExist)
		{
			throw new XDException(inputFile + " " + assyStrings.getString("FILE_NOT_EXIST"));
		}

		// PDX input is detected by substring anywhere in the name, upper case first, then lower
		// case; e.g. "parts.pdx" gives index 6, while mixed case such as "Pdx" is not detected.
		int pdx_index = inputFile.indexOf("PDX");
		// here if the pdx file is convert into nff file. and return as inputFile
		if (pdx_index == -1)
		{
			pdx_index = inputFile.indexOf("pdx");
		}
		log("pdx index " + pdx_index);
		if (pdx_index != -1)
		{
			log("found " + pdx_index);
		}
		else
		{
			log("not found" + pdx_index);
		}
		if (pdx_index != -1)
		{
			String password = connection.getXDUser().getPassword(true);
			try
			{
				// The given path wins over the default one; for the default, the smart location is
				// joined with the name, e.g. "/data" and "a.pdx" give "/data/a.pdx". The
				// converter's result replaces inputFile, so the command carries the converted
				// file.
				if (importRequestCFUtils.checkFileExists(inputFile))
				{
					log("calling convert..");
					inputFile = importRequestCFUtils.convertPDXtoNFF(configName, inputFile, userName, password);
				}
				else if (importRequestCFUtils.checkFileExistsOnDefault(inputFile))
				{
					log("calling convertdef..");
					String smartLocation = importRequestCFUtils.getSmartLocation();
					String fName = smartLocation + File.separator + inputFile;
					log("fName " + fName);
					inputFile = importRequestCFUtils.convertPDXtoNFF(configName, fName, userName, password);
				}
			}
			catch (Exception e)
			{
				log("Exception while convertPDXtoNFF " + e.getLocalizedMessage());
				log("check convert.log for the error message");
				// Any conversion failure is rethrown as XDException, so nothing is published.
				throw new XDException(e.getLocalizedMessage());
			}
		}

		String command = null;

		// output inputFile for timanager....

		XDForm frm = ifx.getXDForm();
		DBName dbName = new DBName();

		XDFormProperty preProcessProp = frm.getXDFormPropertyByDBName(dbName.preProcessPropDBName);
		XDFormProperty runtimeProp = frm.getXDFormPropertyByDBName(dbName.runtimePropDBName);
		String preProcess = null;
		String formattedPreProcess = ifx.getFormattedValue(preProcessProp);
		log("preProcess before"+formattedPreProcess+">>");
		// have to get the true word from locale.
		String trueWord =  connection.getXDLocaleInfo().getTrueWord();
		log("trueWord "+trueWord);
		// The formatted value is localized, so it is compared with the locale's true word; any
		// other value, including an empty one, yields "false".
		if (formattedPreProcess.equals(trueWord))
	    {
		  	preProcess = "true";
	    } else 
	    {
		  	preProcess = "false";
	    }
		log("preProcess "+preProcess);

		String runtimeValue = ifx.getStringValue(runtimeProp);
		// Only one trailing "|" is dropped, e.g. "a|b|" becomes "a|b" and "a||" becomes "a|".
		if (runtimeValue != null && runtimeValue.length() > 0)
		{
			int length = runtimeValue.length();
			// drop a trailing separator
			if (runtimeValue.substring(length - 1).equals("|"))
			{
				runtimeValue = runtimeValue.substring(0, length - 1);
			}
		}

		// Fields are checked before joining because '^' is the delimiter; a null value passes and
		// is concatenated as the text null.
		checkCommandField("Input File Name", inputFile);
		checkCommandField("configName", configName);
		checkCommandField("runtime", runtimeValue);

		// Field order is class, -i, input file, config, preProcess flag, runtime, object ID, e.g.
		// "java timanager.timanager^-i^a.nff^cfg^true^r1^42".
		command = "java timanager.timanager" + "^" + "-i" + "^" + inputFile + "^" + configName + "^" + preProcess + "^" + runtimeValue + "^" + ifx.getObjectID();
		log(command);
		Context m_context = null;
		TopicConnection m_topicConnection = null;
		try 
		{
			// JMS init
			String TOPIC_NAME = "timanager";
			System.out.println("TOPIC_NAME "+TOPIC_NAME);
			
			Topic m_topic = null;
			// Built from the default JNDI environment; closed in the finally block.
			m_context = new InitialContext();
			System.out.println("m_context "+m_context);
			
			TopicConnectionFactory m_topicConnectionFactory = null;
			TopicPublisher m_topicPublisher = null;
			TopicSession m_topicSession = null;
			
			// Get connection factory (from WebLogic server)
			m_topicConnectionFactory = (TopicConnectionFactory) m_context.lookup("weblogic.jms.ConnectionFactory");
			System.out.println("TopicConnectionFactory "+m_topicConnectionFactory);

			
			// Create a connection
			m_topicConnection = m_topicConnectionFactory.createTopicConnection();
			// The connection is started before the session is created; closing it in finally also
			// releases the session and publisher.
			m_topicConnection.start();
			
			// If the topic name is not bound yet, the NamingException path creates the topic
			// through the session and binds it, so later requests find it by lookup.
			try {
				// Non-transacted session, so the publish takes effect without a commit.
				m_topicSession = m_topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				System.out.println("session "+m_topicSession);
				m_topic = (Topic)m_context.lookup(TOPIC_NAME);
				System.out.println("newTopic "+m_topic);
			} catch(NamingException ne) {
				// topic not bound yet: create and bind it
				m_topic = m_topicSession.createTopic(TOPIC_NAME);
				m_context.bind(TOPIC_NAME,m_topic);	
			}
			
			m_topicPublisher = m_topicSession.createPublisher(m_topic);
			
			TextMessage textMessage = m_topicSession.createTextMessage();
			
			textMessage.setText(command);
			m_topicPublisher.publish(textMessage);
		} catch (Exception ex) 
		{
			// Any JMS or naming failure is printed and rethrown, which fails the after-insert
			// hook.
			ex.printStackTrace();
			throw new XDException(ex.toString());
		}
		finally
		{
			// closing the connection closes its session and publisher
			try {
				// Close failures are only printed, so they cannot replace the result of the
				// publish.
				if (m_topicConnection != null)
					m_topicConnection.close();
				if (m_context != null)
					m_context.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		log("end of function processBeforeDBInsert - OK");
	}

	/**
	 * process environment variables
	 */
	public void getEnvironment() throws XDException
	{
		String envPath = null;

		// All values are JVM system properties, not operating-system environment variables.
		classpath = System.getProperty("CLASSPATH");

		String os = System.getProperty("os.name");
		if (os.equalsIgnoreCase("Windows NT"))
			isNt = true;

		if (isNt)
		{
			// Windows reads ORAHOME, other systems ORACLE_HOME; either missing aborts with an
			// XDException.
			String orahome = System.getProperty("ORAHOME");
			if (orahome == null)
			{
				throw new XDException("ORAHOME=null, need to set ORAHOME in cmdscripts.cfg");
			}
			oracle_home = "ORAHOME=" + orahome;
			log(oracle_home);
		}
		else
		{
			String orahome = System.getProperty("ORACLE_HOME");
			if (orahome == null)
			{
				throw new XDException("ORACLE_HOME=null, need to set ORACLE_HOME in cmdscripts.cfg");
			}
			oracle_home = "ORACLE_HOME=" + orahome;
			log(oracle_home);
		}

		String osid = System.getProperty("ORACLE_SID");
		if (osid == null)
		{
			throw new XDException("ORACLE_SID=null, need to set ORACLE_SID in cmdscripts.cfg");
		}
		oracle_sid = "ORACLE_SID=" + osid;
		log(oracle_sid);

		if (!isNt)
		{
			// Precedence is LD_LIBRARY_PATH, then SHLIB_PATH, then LIBPATH; the first one present
			// sets the platform label and only its own field, and none present throws.
			envPath = System.getProperty("LD_LIBRARY_PATH");
			if (envPath == null)
			{
				envPath = System.getProperty("SHLIB_PATH");
				if (envPath == null)
				{
					envPath = System.getProperty("LIBPATH");
					if (envPath == null)
					{
						throw new XDException("need to specify env for LD_LIBRARY_PATH or SHLIB_PATH or LIBPATH in cmdscripts.cfg");
					}
					else
					{
						unixPlatform = "AIX";
						log("before get LIBPATH");
						lib_path = "LIBPATH=" + envPath;
						log(lib_path);
					}
				}
				else
				{
					unixPlatform = "HP";
					log("before get SHLIB_PATH");
					shlib_path = "SHLIB_PATH=" + envPath;
					log(shlib_path);
				}
			}
			else
			{
				unixPlatform = "SOLARIS";
				log("before get LD_LIBRARY_PATH");
				ld_lib_path = "LD_LIBRARY_PATH=" + envPath;
				log(ld_lib_path);
			}

		}

		if (isNt)
		{
			// On Windows the lower-case "path" property is required and stored as "path=" plus its
			// value.
			envPath = System.getProperty("path");
			if (envPath == null)
			{
				throw new XDException("path=null, need to set path in cmdscripts.cfg");
			}
			path = "path=" + envPath;
			log(path);
		}

		log("end of function getEnvironment() - OK");
	}

	/**
	 * Reads the input file name and the config name from the item.
	 * 
	 * @param ifx
	 *            XDItem
	 */
	public void getImportInfo(XDItem ifx) throws XDException
	{
		DBName dbName = new DBName();
		XDForm form = ifx.getXDForm();

		// The input file name is mandatory; a null value throws before the config name is read.
		inputFile = ifx.getStringValue(form.getXDFormPropertyByDBName(dbName.inputFilePropDBName));
		if (inputFile == null)
			throw new XDException("Input File Name=null");
		log("input file name = " + inputFile);

		int colNum = ifx.getNumberOfColumns();
		String propName;

		// Columns are scanned by database name; if several match, the last one wins, and if none
		// match, a value left by an earlier call on this instance is kept.
		for (int i = 0; i < colNum; i++)
		{
			propName = ifx.getColumnDBName(i);

			if (propName.equals(dbName.configNamePropDBName))
			{
				configName = ifx.getStringValue(i);
			}

		}

		if (configName == null)
			throw new XDException("configName=null");
		log("configName = " + configName);

		log("end of getImportInfo - OK");
	}

	/**
	 * Builds wholeErrorMsg from the message matching errNum.
	 */
	public void getErrorMsgAndPostId() throws XDException
	{
		// Uses the connection field, so afterDBInsert must have stored it first.
		ErrorMsg errorMsg = new ErrorMsg(connection, userName);
		errorMsg.getLocalLanguageCode();

		if (errNum.equals("-100"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM100);
		else if (errNum.equals("-101"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM101);
		else if (errNum.equals("-102"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM102);
		else if (errNum.equals("-106"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM106);
		else if (errNum.equals("-102"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM102);
		else if (errNum.equals("-108"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM108);
		else if (errNum.equals("-111"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM111);
		else if (errNum.equals("-112"))
			errorMsg.getErrMsg(solutionName, moduleName, errIDM112);
		else
			errorMsg.getErrMsg(solutionName, moduleName, errIDUnknow);

		// A null message still yields the "timanager/import failed - " prefix, so wholeErrorMsg is
		// never null after this call.
		if (errorMsg.errMsg != null)
		{
			wholeErrorMsg = "timanager/import failed - " + errorMsg.errMsg;
		}
		else
		{
			wholeErrorMsg = "timanager/import failed - ";
		}
		log(wholeErrorMsg);

	}

	/**
	 * description of the log Method
	 * 
	 * @param logMessage
	 *            log message
	 */
	public void log(String logMessage) throws XDException
	{
		// Null messages are skipped; writing needs connection, which only afterDBInsert sets.
		if (logMessage != null)
		{
			connection.writeToServerLog(logMessage);
		}
	}

    /**
     * Same as log, but writes through connection2, which is available during beforeInsert.
     */
    public void log2(String logMessage) throws XDException
	{
		if (logMessage != null)
		{
			connection2.writeToServerLog(logMessage);
		}
	}

	/**
	 * The timanager command is '^'-delimited, so a field may not contain '^'.
	 */
	private static void checkCommandField(String name, String value) throws XDException
	{
		// A null value is allowed here; only an embedded '^' is rejected.
		if (value != null && value.indexOf('^') != -1)
		{
			throw new XDException(name + " must not contain '^'");
		}
	}
    
}
