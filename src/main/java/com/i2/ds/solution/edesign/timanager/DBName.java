/*
 * Holds the database names of the classes and properties that ErrorMsg and ExportRequest read and
 * write. The fields are package-private and read directly, and each user of them builds its own
 * instance.
 */
package com.i2.ds.solution.edesign.timanager;

public class DBName 
{

	//properties of the request form
	String requestorPropDBName = new String("SPD_REQUESTOR");
	/**
	 * ExportRequest uses the request-form names here to find form properties and columns on the
	 * item being inserted.
	 */
	String reqDatePropDBName = new String("SPD_REQUEST_DATE");
	String statusPropDBName = new String("SPD_STATUS");
	String commentPropDBName = new String("SPD_COMMENTS");
	String inputFilePropDBName = new String("SPD_IMPORT_FILE_NAME");
	String configNamePropDBName = new String("SPD_NAME");
	String preProcessPropDBName = new String("SPD_PRE_PROCESS");
	String runtimePropDBName = new String("SPD_RUNTIME_PARAMETERS");
	String exportFilePropDBName = new String("SPD_EXPORT_FILE_NAME");
	//pointer to the assembly part
	String assPartPtrPropDBName = new String("SPD_ASSEMBLY_PART");
	
	//properties in S_USR_CLASS
	String userClsDBName = new String("S_USR_CLASS");
	/**
	 * S_LOC_ID is searched in both S_USR_CLASS and S_LOC_CLASS, which links a user to a locale
	 * row.
	 */
	String userNamePropDBName = new String("S_USR_NAME");
	String localIdPropDBName = new String("S_LOC_ID");
	
	//properties in S_LOC_CLASS
	String localClsDBName = new String("S_LOC_CLASS");
	String localLangCodePropDBName = new String("S_LOC_LANGUAGE_CODE");
	
	//properties in SOLUTION_ERROR_MESSAGES including ptr properties
	String solErrMsgClsDBName = new String("SOLUTION_ERROR_MESSAGES");
	String solNamePropDBName = new String("S_SOL_NAME");
	String solModulePropDBName = new String("S_SOL_MODULE");
	/**
	 * SOLUTION_PTR is a pointer property; ErrorMsg searches through it, with S_SOL_NAME and
	 * S_SOL_MODULE as paths on the item it points to.
	 */
	String solPtrPropDBName = new String("SOLUTION_PTR");
	String errorIdPropDBName = new String("ERROR_ID");
	String solLocalLangCodePropDBName = new String("LOCAL_LANGUAGE_CODE");
	String errMsgPropDBName = new String("ERROR_MESSAGE");

	//properties of the project preference rollup form
	String projectPtrPropDBName = new String("SPD_PROJECT_PTR");
	String rptFileNamePropDBName = new String("SPD_REPORT_FILE_NAME");
	String rollupTypePropDBName = new String("SPD_ROLLUP_TYPE");

}
