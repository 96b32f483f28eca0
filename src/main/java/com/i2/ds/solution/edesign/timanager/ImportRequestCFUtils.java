package com.i2.ds.solution.edesign.timanager;

import com.i2.ds.solution.convert.Convert;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdcfapi.XDCFConnection;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helper bound to one XDCFConnection for graphics records, file uploads to the image service, and
 * PDX-to-NFF conversion.
 */
public class ImportRequestCFUtils
{
	private XDCFConnection connection = null;
	/**
	 * Cached by attachTimanagerErrFile after the first load; static, so every instance shares it.
	 */
	static Class timanagerClass;

	public ImportRequestCFUtils (XDCFConnection connection)
	{
		this.connection = connection;
	}

	/** 
	 * Attach the item's metamodel object to the XDObject
	 * 
	 * @param xdItem XDItem of XDItemSet instance
	 * @param theVol a handle of the XDObject to attach to
	 */
	public void attachObject (XDItem xdItem, XDObject theVol)
		throws XDException
	{
			// The metamodel object must be an XDAttachment; any other type fails with
			// ClassCastException.
			XDAttachment att = 
				(XDAttachment) xdItem.getMetamodelXDObject();
			att.attachToXDObject(theVol);
	}

	/** 
	 * Insert a record with given file into graphics set
	 * 
	 * @param xdObject handle of XDObject
	 * @param fileName file name in string
	 * @return XDItem XDItem of XDItemSet instance
	 */
	public XDItem attachFileToObject (XDObject xdObject, String fileName)
		throws XDException
	{
		// source keeps the full path for the upload, while fileName is cut to its base name for
		// the record; e.g. "/data/in/a.pdx" gives "a.pdx". Only File.separator is recognised here.
		String source = fileName;
		String slash = File.separator;		
		System.out.println("fileName inside attachFileToObject " + fileName);
		if (fileName.indexOf(slash) != -1)
		{
			System.out.println("before fileName " + fileName);
			fileName = fileName.substring(fileName.lastIndexOf(slash) + 1, fileName.length());
			System.out.println("after fileName " + fileName);
		}

		// Get XDItemSet for S_GPH_CLASS and xdForm
		XDForm xdForm = connection.getXDClassByDBName("S_GPH_CLASS").getDetailXDForm();
		XDItemSet	xdItemSet = xdForm.getXDItemSet();
		
		// Get property's
		XDFormProperty gphTypeProp = 
			xdForm.getXDFormPropertyByDBName("S_GPH_TYPE");
		XDFormProperty gphFileNameProp = 
			xdForm.getXDFormPropertyByDBName("S_GPH_FILE_NAME");
		XDFormProperty gphTitleProp = 
			xdForm.getXDFormPropertyByDBName("S_GPH_TITLE");
		XDFormProperty gphHostAlsProp = 
			(XDFormProperty) xdForm.getXDFormPropertyByDBName("S_GPH_FILE_HOST_ALS_PTR").getPointedPrimaryKeyByDBName("S_ALS_NAME");
		XDFormProperty gphBasePathAlsProp = 
			(XDFormProperty) xdForm.getXDFormPropertyByDBName("S_GPH_FILE_BASEPATH_ALS_PTR").getPointedPrimaryKeyByDBName("S_ALS_NAME");
		
		XDFormProperty gphCharVersionProp = 
			xdForm.getXDFormPropertyByDBName("S_GPH_CHAR_VERSION");
		
		XDFormProperty gphUnixCmdAlsProp =
			(XDFormProperty) xdForm.getXDFormPropertyByDBName("S_GPH_UNIX_COM_ALS_PTR").getPointedPrimaryKeyByDBName("S_ALS_NAME");
		XDFormProperty gphCMDIDProp =
			(XDFormProperty) xdForm.getXDFormPropertyByDBName("S_GPH_CMD_ID").getPointedPrimaryKeyByDBName("S_CMD_NAME");

		// Values set on the form properties before executeQuery serve as the search criteria, so
		// the lookup matches on type, aliases, title and file name.
		gphTypeProp.setStringValue("FILE");
		gphHostAlsProp.setStringValue("DEF_HOST");
		gphBasePathAlsProp.setStringValue("SMARTLOAD_FILE_LOCATION");
		
		//Important: set the strings (gph title and file name)
		gphTitleProp.setStringValue(fileName);
		gphFileNameProp.setStringValue(fileName);

		//Execute query
		int rowFound = xdItemSet.executeQuery();
		System.out.println("Graphics count " + rowFound);

		//Declare the null XDItem as the instance of XDItemSet
		XDItem xdItem = null;
		// No match: a new row is inserted at index 0 with the same values plus the command alias
		// and ID; a failed executeEdit raises its edit message.
		if ( rowFound <= 0 )	// doesn't exist
		{
			// Insert a new record
			xdItemSet.insertRowAtBeginning();
			xdItem = xdItemSet.getXDItem(0);
			xdItem.setEditOperation(XDEditOperationENC.INSERT);
			// Set the gph type, gph title and gph file name
			xdItem.setStringValue(gphTypeProp, "FILE");
			xdItem.setStringValue(gphHostAlsProp, "DEF_HOST");
			xdItem.setStringValue(gphBasePathAlsProp, "SMARTLOAD_FILE_LOCATION");
			//Important: set the strings (gph title and file name)
			xdItem.setStringValue(gphTitleProp, fileName);
			xdItem.setStringValue(gphFileNameProp, fileName);

			xdItem.setStringValue(gphUnixCmdAlsProp, "TXTPAD");
			xdItem.setStringValue(gphCMDIDProp, "TEXT");

			// Instruct server to apply changes
			if (xdItem.executeEdit() == false) {
				System.out.println(xdItem.getEditMessage());
				throw new XDException(xdItem.getEditMessage());
			}
		} 
		else 
		{
			//get the first row of returned list
			xdItem = xdItemSet.getXDItem(0);
		}
						

		// get the metamodel object 
		XDAttachment att = (XDAttachment) xdItem.getMetamodelXDObject();
		if ( att == null )
		{
			System.out.println(assyStrings.getString("NULL_METAMODELXDOBJECT"));
			throw new XDException(assyStrings.getString("NULL_METAMODELXDOBJECT"));
		}
		// the alias location is queried but the original path is used
		getFileLocation();
		System.out.println("source inside CFUtils " + source);

		//attach source to XDImageService
		att.putImageFile(new File(source));

		//Important-checking that the file has successfully been transferred
		if (att.checkImageFile() == false) {
				System.out.println(fileName + assyStrings.getString("UNSUCCESSFUL_FILE_TRANSFER"));
			throw new XDException(fileName + assyStrings.getString("UNSUCCESSFUL_FILE_TRANSFER"));
		}//end of if

		//Important -only attach if clear to go
		attachObject(xdItem, xdObject);
		return xdItem;
	}

	//Important -method that checks whether the file already exists on the server
	public boolean checkFileExists (String fileName)
		throws XDException
	{
		//get the file location from the alias
		String fileLocation = getFileLocation();
		// A missing alias row stops the check before the image service is asked; the check itself
		// uses fileName as given.
		if(fileLocation == null){
			throw new XDException(assyStrings.getString("ALIAS_SMARTLOAD_NOT_SET"));
		}
		boolean exists = connection.getXDImageServices().checkImageFile(fileName);
		if ( exists )
			return true;
		else
			return false;
	}

	//Important -method that checks whether a file already exists on the default server
	public boolean checkFileExistsOnDefault (String fileName)
		throws XDException
	{
			System.out.println("Inside checkFileExistsOnDefault");
			String dirLocation = getSmartLocation();
			System.out.println("dirLocation in checkFileExistsOnDefault" + dirLocation);
			System.out.println("fileName in checkFileExistsOnDefault" + fileName);

			// Checks the local filesystem, e.g. DIR "/smart" and "a.pdx" give "/smart/a.pdx" on
			// Unix.
			String fpath = dirLocation + File.separator + fileName;
			System.out.println("Fpath " + fpath);
			File nFile = new File(fpath);
			if(nFile.exists()){
				return true;
			}//end of if
			else {
				return false;
			}//end of else


	}//end of method

	//method to get the data directory (on the default host)
	public String getSmartLocation()
		throws XDException
	{
			// A missing bundle or DIR key surfaces as MissingResourceException rather than
			// XDException.
			ResourceBundle rb = ResourceBundle.getBundle("SmartLoader",Locale.getDefault());
			if ( rb == null )
			{
				throw new XDException(assyStrings.getString("SMARTLOADER_PROPERTIES_NOT_FOUND"));
			}
			//get smart location 
			String smartLocation = rb.getString("DIR");			
			return smartLocation;

	}//end of method 
    
    
	//method to get the file location 
	public String getFileLocation ()
		throws XDException
	{
			// Looks up the SMARTLOAD_FILE_LOCATION alias and reads its value from the first
			// returned row, or returns null when there is none.
			//get the default XDForm for the alias class -S_ALS_CLASS
			XDForm xdForm = connection.getXDClassByDBName("S_ALS_CLASS").getDefaultXDForm();
			//get the list data table from the XDForm
			XDItemSet xdItemSet = xdForm.getXDItemSet();

			//get the properties that we need to display and update
			XDFormProperty aliasProperty = xdForm.getXDFormPropertyByDBName("S_ALS_NAME");
			XDFormProperty aliasValue = xdForm.getXDFormPropertyByDBName("S_ALS_VALUE");

			//set the alias name to smartload file location alias 
			aliasProperty.setStringValue("SMARTLOAD_FILE_LOCATION");
			//execute the query 
			int rowCount = xdItemSet.executeQuery();
			if (rowCount == 0)
				return null;
			//get the xditem
			XDItem aliasItem = xdItemSet.getXDItem(0);
			//get the file location from the record
			String location = aliasItem.getStringValue(aliasValue);
			return location;

	}//end of method 
    
    
    //String Utils
    public static String replaceString(String inputStr, String markStr, String markedStr){
        // Replaces every non-overlapping match left to right, e.g. ("a-b-c", "-", "+") gives
        // "a+b+c" and ("aaa", "aa", "b") gives "ba". markStr must be non-empty, or indexOf keeps
        // matching at the same index and the loop never ends.
        StringBuffer strBuffer = new StringBuffer("");
        int startIndex = 0;
		int loopIndex = -1;
        while((loopIndex=inputStr.indexOf(markStr,startIndex)) != -1){
            strBuffer.append(inputStr.substring(startIndex,loopIndex)).append(markedStr);
            startIndex = loopIndex + markStr.length();
        }//end of while
        strBuffer.append(inputStr.substring(startIndex));
        return strBuffer.toString();
    }//end of method
    
    //Important -method to attach timanager err file
	// which is inside the LOG_DIR directory set in the SmartLoader properties
	public void attachTimanagerErrFile(XDObject xdObject, String fileName)	
		throws XDException
	{
		System.out.println("getting timanager.err file");
				
		// make sure the timanager class can be loaded
		// The class is loaded once; if it is missing, loadClass throws NoClassDefFoundError before
		// any file work starts.
		if( timanagerClass == null )
			timanagerClass = loadClass("timanager.timanager");
				
		//get the smart loader file log directory from the smartloader property file
		ResourceBundle rb = ResourceBundle.getBundle("SmartLoader",Locale.getDefault());
		String specDir = rb.getString("LOG_DIR");
		
		if ( specDir == null )
		{
			throw new XDException(assyStrings.getString("CONFIGURATION_READ_ERROR"));
		}//end of if

		// e.g. LOG_DIR "/logs" gives "/logs/timanager.err"; the record is found or created under
		// the base name "timanager.err".
		String filePath = specDir + File.separator + "timanager.err";
				
		XDItem xdItem = attachFileToObject(xdObject, filePath);
		
		// get the metamodel object 
		XDAttachment att = (XDAttachment) xdItem.getMetamodelXDObject();
		
		File newFile = new File(filePath);
		
		// A missing error file raises an exception even after the record lookup has been done.
		if (newFile.exists() == false)
		{
				System.out.println(assyStrings.getString("TIMANAGER_ERRORFILE_NOT_FOUND"));
			throw new XDException(assyStrings.getString("TIMANAGER_ERRORFILE_NOT_FOUND"));
		}		    

		//attach source to XDImageService
		att.putImageFile(newFile);

		//Important-checking that the file has successfully been transferred
		if (att.checkImageFile() == false) {
				System.out.println(assyStrings.getString("UNSUCCESSFUL_FILE_TRANSFER"));
			throw new XDException(assyStrings.getString("UNSUCCESSFUL_FILE_TRANSFER"));
		}//end of if
		
					
	}//end of method
	
    
    
    //method to get the pdx mapping file name for a given config name
	private String getPDXFileNameForConfig ( String configName)
		throws XDException
	{
		
		//get the default XDForm for the class SPD_ASSEMBLY_CONFIGURATION
		XDForm xdForm = connection.getXDClassByDBName("SPD_ASSEMBLY_CONFIGURATION").getDefaultXDForm();
		//get the list data table from the XDForm
		XDItemSet xdItemSet = xdForm.getXDItemSet();

		//get the properties that we need to display and update
		XDFormProperty spdName = xdForm.getXDFormPropertyByDBName("SPD_NAME");
		// The config name is the query criterion; the first matching row wins, no row raises
		// PDX_FILENAME_NOT_SET, and an empty mapping column can come back as null.
		spdName.setStringValue(configName);
		XDFormProperty spdPdxFileName = 
			xdForm.getXDFormPropertyByDBName("SPD_PDX_MAPPING_FILE");
		

		//execute the query 
		int rowCount = xdItemSet.executeQuery();
		//get the xditem of the first row found
		if(rowCount > 0){
			
			XDItem configItem = xdItemSet.getXDItem(0);
			String pdxFileName = configItem.getStringValue(spdPdxFileName);
			return pdxFileName;
		}//end of if
		else {
				System.out.println(assyStrings.getString("PDX_FILENAME_NOT_SET"));
			throw new XDException(assyStrings.getString("PDX_FILENAME_NOT_SET"));
		}//end of else
	}//end of method
	
	//method to convert pdx to nff 
	public String convertPDXtoNFF( String configName, String pdxFileOnDefault, String userName, String password)
		throws XDException
	{	
		try
		{
			
			//convert PDX file to NFF file using convert utility
			String nffFileNameCopy = pdxFileOnDefault.substring(0, pdxFileOnDefault.lastIndexOf("."));
			String nffFileName = nffFileNameCopy + ".NFF";
			nffFileNameCopy = nffFileName;
			nffFileName = nffFileName.substring(nffFileName.lastIndexOf(File.separator) + 1, nffFileName.length());
			if (nffFileName.lastIndexOf("\\") != -1)
			{
				nffFileName = nffFileName.substring(nffFileName.lastIndexOf("\\") + 1, nffFileName.length());
			}
			if (nffFileName.lastIndexOf("/") != -1)
			{
				nffFileName = nffFileName.substring(nffFileName.lastIndexOf("/") + 1, nffFileName.length());
			}
			//set format of file location (Windows or Unix)
			String slash = File.separator;
			//get the temp directory of the file
			ResourceBundle rb = ResourceBundle.getBundle("convert",Locale.getDefault());
			if ( rb == null )
			{
				throw new XDException(assyStrings.getString("CONVERT_PROPERTIES_NOT_FOUND"));
			}//end of if
			String tempdir = rb.getString("tempdir");
		System.out.println("tempdir " + tempdir);
			if (tempdir == null){
				throw new XDException(assyStrings.getString("TEMP_DIR_LOC_NOT_SET"));
			}//end of if
			
			// A trailing separator is added only when missing, e.g. "/tmp" becomes "/tmp/".
			if ((!tempdir.endsWith("\\")) && (!tempdir.endsWith("/")))
			{
				 tempdir = tempdir + slash;
			}//end of if
			// The returned path is built from tempdir and the NFF base name; Convert only receives
			// the base name through -t.
			String nffFile = tempdir + nffFileName;
			
			String convertStart = "java com.i2.ds.solution.convert.Convert";
		
			//convert utiltiy's directory
			String convertDir = System.getProperty("CONVERT_DIR");
			if (convertDir == null){
				throw new XDException(assyStrings.getString("CONVERT_DIR_NOT_SET"));
			}//end of if

			// The mapping file resolves as convertDir + m_pdx, e.g. "/opt/convert/" + "map.pdx".
			if ((!convertDir.endsWith("\\")) && (!convertDir.endsWith("/")))
			{
				convertDir = convertDir + slash;
			}//end of if
			System.out.println("convertDir " + convertDir);

			String m_pdx = getPDXFileNameForConfig(configName);
			if (m_pdx == null){
					System.out.println(assyStrings.getString("PDX_MAPPING_FILENAME_NULL"));
				throw new XDException(assyStrings.getString("PDX_MAPPING_FILENAME_NULL"));
			}//end of if			

				//-constants
				String userConst = "-user=" + userName;
				// The real password goes in the arguments; only the logged command masks it.
				String pswdConst = "-pswd=" + password;
				String eaConst = "-ea";
				String attConst = "-att";
				String pdConst = "-pd=" + convertDir;
				String tConst = "-t=" + nffFileName;
				String mConst = "-m=" + convertDir + m_pdx;
				//file to convert
				String fileConst = pdxFileOnDefault;
				// the password is masked in the logged command
				String wholeCommandStr =  convertStart + 
										" " +
										userConst +  
										" " +
										"-pswd=********" +
										" " +
										eaConst +
										" " +
										attConst +
										" " +
										pdConst +
										" " +
										tConst +
										" " +
										mConst +
										" " +
										fileConst;

				System.out.println("wholeCommandStr" + wholeCommandStr);

			// run the Convert utility in-process
			try
			{
				// Class.forName fails here if Convert cannot be loaded, before main runs in this
				// JVM.
				Convert con = (Convert)(Class.forName("com.i2.ds.solution.convert.Convert")).newInstance();							
				
				Convert.main(new String []{userConst,pswdConst,eaConst,attConst,pdConst,tConst,mConst,fileConst});
			}//end of inside try
			catch(Exception e){
				
				e.printStackTrace();
				StringBuffer errMsg = new StringBuffer();
				errMsg.append("Check convert.log file in " + tempdir + " directory" + "\n");
				errMsg.append("exception while running ConvertPDXtoNFF utility ");
				errMsg.append(e.getLocalizedMessage());
				System.err.println(errMsg.toString());
				// The wrapped message points at convert.log in tempdir; the outer catch then
				// rethrows everything as XDException carrying only the message.
				throw new Exception(errMsg.toString());
			}//end of inside catch
			return nffFile;
				
		}//end of try
		catch (Exception e) {
			e.printStackTrace();
			throw new XDException(e.getLocalizedMessage());
		}//end of catch
		 
	}//end of convertPDXtoNFF

	static Class loadClass(String name)
	{
		try
		{
			// Turns the checked ClassNotFoundException into an Error, which callers catching
			// XDException or Exception do not intercept.
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}//end of class
