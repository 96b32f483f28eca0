/*
 * Tests the timanager request functions ExportRequest, ImportRequest and ProjPrefRollup through
 * HostRun, and calls their helpers ImportRequestCFUtils, SrchOperation and assyStrings directly.
 * Export and import requests are expected to be filled in with requestor, today's date and status,
 * and then published as one caret-joined command on the timanager topic, which the host reads back
 * after the edit. Rollups instead print a timanager command line. Tests that set system properties
 * clear them in finally, since those properties are global to the JVM and would reach later tests.
 */
package com.i2.ds.solution.edesign.timanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2.explore.xdapi.XDDatabase;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDPtr;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdcfapi.XDCFConnection;
import host.ExampleHost;
import host.HostRun;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import javax.naming.Context;
import org.apache.activemq.broker.BrokerRegistry;
import org.junit.Test;

public class TimanagerTest {
	static final String EXPORT = ExportRequest.class.getName();
	static final String IMPORT = ImportRequest.class.getName();
	static final String ROLLUP = ProjPrefRollup.class.getName();
	/**
	 * Names that getEnvironment reads as system properties; the environment test sets each one to
	 * /opt/NAME and clears all of them afterwards.
	 */
	static final String[] ENVIRONMENT = { "CIS_DIR", "ORACLE_HOME", "ORACLE_SID", "LIBPATH" };

	@Test
	public void anExportRequestIsFilledInAndPublished() throws Exception {
		HostRun run = new HostRun(EXPORT, "insert", "SPD_EXPORT_REQUEST", "SPD_EXPORT_FILE_NAME=out.xml", "SPD_NAME=CFG1", "SPD_ASSEMBLY_PART=1");
		assertEquals("SPD_EXPORT_REQUEST 77 SPD_REQUESTOR=alice SPD_REQUEST_DATE=" + LocalDate.now()
				+ " SPD_STATUS=COMPLETE SPD_EXPORT_FILE_NAME=out.xml SPD_NAME=CFG1 SPD_ASSEMBLY_PART=1", run.object("SPD_EXPORT_REQUEST", "77"));
		// The fields after the command are option -e, the file name, the assembly part, the
		// configuration and request id 77, joined by '^'; the leading space belongs to the
		// expected text.
		assertEquals(" java timanager.timanager^-e^out.xml^1^CFG1^77\n", run.messages());
		// No broker named localhost may still be registered after the run, which shows that the
		// function closed its own JMS connection.
		assertNull("the function's JMS connection keeps the broker up", BrokerRegistry.getInstance().lookup("localhost"));
	}

	@Test
	public void anExportRequestNeedsAFileAndAConfiguration() throws Exception {
		HostRun run = new HostRun(EXPORT, "insert", "SPD_EXPORT_REQUEST", "SPD_NAME=CFG1");
		// With no file name the function throws before the row is stored, so request 77 must be
		// absent; a file with no configuration fails on configName instead.
		assertTrue(run.out.contains("XDException: Export File Name=null"));
		assertNull(run.object("SPD_EXPORT_REQUEST", "77"));
		assertTrue(new HostRun(EXPORT, "insert", "SPD_EXPORT_REQUEST", "SPD_EXPORT_FILE_NAME=out.xml").out.contains("XDException: configName=null"));
	}

	@Test
	public void anImportRequestIsFilledInAndPublished() throws Exception {
		HostRun run = new HostRun(IMPORT, "insert", "SPD_IMPORT_REQUEST", "SPD_IMPORT_FILE_NAME=assembly.nff", "SPD_NAME=CFG1",
				"SPD_PRE_PROCESS=YES", "SPD_RUNTIME_PARAMETERS=-v|-x|");
		assertEquals("SPD_IMPORT_REQUEST 77 SPD_REQUESTOR=alice SPD_REQUEST_DATE=" + LocalDate.now() + " SPD_IMPORT_FILE_NAME=assembly.nff"
				+ " SPD_NAME=CFG1 SPD_PRE_PROCESS=YES SPD_RUNTIME_PARAMETERS=-v|-x|", run.object("SPD_IMPORT_REQUEST", "77"));
		// The import message carries -i, the file, the configuration, the pre-process flag as true
		// and the runtime parameters with the trailing '|' removed, then the id.
		assertEquals("java timanager.timanager^-i^assembly.nff^CFG1^true^-v|-x^77\n", run.messages());
		assertNull("the function's JMS connection keeps the broker up", BrokerRegistry.getInstance().lookup("localhost"));
	}

	@Test
	public void aRequestThatCannotBePublishedIsAnError() throws Exception {
		// The items are built by hand instead of through HostRun, so each hook can be called on
		// its own once beforeInsert has filled the item in.
		XDCFConnection conn = new XDCFConnection(XDDatabase.load("example/data.txt"), "SPD_EXPORT_REQUEST");
		XDItem export = ExampleHost.newItem(conn, "SPD_EXPORT_REQUEST");
		export.setStringValue(export.getXDForm().getXDFormPropertyByDBName("SPD_EXPORT_FILE_NAME"), "out.xml");
		export.setStringValue(export.getXDForm().getXDFormPropertyByDBName("SPD_NAME"), "CFG1");
		export.setStringValue(export.getXDForm().getXDFormPropertyByDBName("SPD_ASSEMBLY_PART"), "1");
		XDItem request = ExampleHost.newItem(conn, "SPD_IMPORT_REQUEST");
		request.setStringValue(request.getXDForm().getXDFormPropertyByDBName("SPD_IMPORT_FILE_NAME"), "assembly.nff");
		request.setStringValue(request.getXDForm().getXDFormPropertyByDBName("SPD_NAME"), "CFG1");
		// create=false stops the vm transport from starting a broker, so the connection to broker
		// "none" fails and the publish has to surface as an XDException.
		System.setProperty(Context.PROVIDER_URL, "vm://none?create=false");
		try {
			ExportRequest exportRequest = new ExportRequest();
			exportRequest.beforeInsert(conn, export);
			// Export publishes in beforeDBInsert and import in afterDBInsert, so each failure is
			// expected from its own hook.
			assertError("Broker named 'none' does not exist", () -> exportRequest.beforeDBInsert(conn, export));
			ImportRequest importRequest = new ImportRequest();
			importRequest.beforeInsert(conn, request);
			assertError("Broker named 'none' does not exist", () -> importRequest.afterDBInsert(conn, request));
		} finally {
			System.clearProperty(Context.PROVIDER_URL);
		}
	}

	@Test
	public void aPdxImportIsConvertedFirst() throws Exception {
		// CONVERT_DIR points at the converter's files; the .pdx is expected to become
		// target/convert/assembly.NFF, which replaces the file name in the message, with false for
		// pre-process and the text null for the absent runtime parameters.
		System.setProperty("CONVERT_DIR", "example/convert");
		try {
			HostRun run = new HostRun(IMPORT, "insert", "SPD_IMPORT_REQUEST", "SPD_IMPORT_FILE_NAME=assembly.pdx", "SPD_NAME=CFG1", "SPD_PRE_PROCESS=NO");
			assertEquals("java timanager.timanager^-i^target/convert/assembly.NFF^CFG1^false^null^77\n", run.messages());
			assertTrue(new java.io.File("target/convert/assembly.NFF").isFile());
		} finally {
			System.clearProperty("CONVERT_DIR");
		}
	}

	@Test
	public void anImportIsRefusedForAMissingFileOrConversionOrACaretInAField() throws Exception {
		// Each row holds the file argument, the configuration argument and the expected error: a
		// file found in neither folder, a .pdx while CONVERT_DIR is unset, and a '^' inside the
		// configuration, which would split the caret-joined message.
		String[][] refused = {
				{ "SPD_IMPORT_FILE_NAME=none.nff", "SPD_NAME=CFG1", "none.nff does not exist in the image store or the SmartLoader data folder" },
				{ "SPD_IMPORT_FILE_NAME=assembly.pdx", "SPD_NAME=CFG1", "The system property CONVERT_DIR is not set" },
				{ "SPD_IMPORT_FILE_NAME=assembly.nff", "SPD_NAME=CFG^1", "configName must not contain '^'" } };
		for (String[] r : refused) {
			HostRun run = new HostRun(IMPORT, "insert", "SPD_IMPORT_REQUEST", r[0], r[1]);
			// The error must end its output line, and nothing may be published.
			assertTrue(run.out, run.out.contains("XDException: " + r[2] + "\n"));
			assertEquals("", run.messages());
		}
	}

	@Test
	public void aRollupRunsTimanagerWithTheTypeOfTheRollup() throws Exception {
		// The two named rollup types map to 1 and 2 and any other text to 3; the printed command
		// gives the report file, project, type number, 7, request id and configuration in that
		// order.
		String[][] types = { { "AVERAGE CHILD SCORE", "1" }, { "WEIGHTED AVERAGE CHILD SCORE & QTY", "2" }, { "OTHER", "3" } };
		for (String[] type : types) {
			HostRun run = new HostRun(ROLLUP, "insert", "SPD_PROJ_PREF_ROLLUP", "SPD_NAME=CFG1", "SPD_PROJECT_PTR=50",
					"SPD_REPORT_FILE_NAME=rollup.rpt", "SPD_ROLLUP_TYPE=" + type[0]);
			assertTrue(run.out.contains("\ntimanager -r rollup.rpt 50 " + type[1] + " 7 77 CFG1\n"));
			// A rollup gets the same requestor, date and COMPLETE status as an export, plus the
			// fixed comment "Project Preference Rollup".
			assertEquals("SPD_PROJ_PREF_ROLLUP 77 SPD_REQUESTOR=alice SPD_REQUEST_DATE=" + LocalDate.now() + " SPD_STATUS=COMPLETE"
					+ " SPD_COMMENTS=Project Preference Rollup SPD_NAME=CFG1 SPD_PROJECT_PTR=50 SPD_REPORT_FILE_NAME=rollup.rpt"
					+ " SPD_ROLLUP_TYPE=" + type[0], run.object("SPD_PROJ_PREF_ROLLUP", "77"));
		}
	}

	@Test
	public void errorMessagesAreFoundInTheUsersLanguage() throws Exception {
		// Functions come from finished runs; with no error number set, getErrorMsgAndPostId leaves
		// the unknown-error text in wholeErrorMsg, and the rollup uses the export wording.
		ExportRequest export = (ExportRequest) new HostRun(EXPORT, "insert", "SPD_EXPORT_REQUEST", "SPD_EXPORT_FILE_NAME=a", "SPD_NAME=b").function;
		export.getErrorMsgAndPostId();
		assertEquals("timanager/export failed - Unknown timanager error", export.wholeErrorMsg);
		ImportRequest importRequest = (ImportRequest) new HostRun(IMPORT, "insert", "SPD_IMPORT_REQUEST", "SPD_IMPORT_FILE_NAME=assembly.nff", "SPD_NAME=b").function;
		importRequest.getErrorMsgAndPostId();
		assertEquals("timanager/import failed - Unknown timanager error", importRequest.wholeErrorMsg);
		ProjPrefRollup rollup = rollup();
		rollup.getErrorMsgAndPostId();
		assertEquals("timanager/export failed - Unknown timanager error", rollup.wholeErrorMsg);
	}

	@Test
	public void anUnknownUserOrMessageIsAnError() throws Exception {
		ProjPrefRollup rollup = rollup();
		// An error number not found in SOLUTION_ERROR_MESSAGES is refused; once the user name is
		// also unknown, the user error is the one thrown, so the user is checked before the
		// message.
		rollup.errNum = "-100";
		assertError("is not in the Solution Error Messages class", rollup::getErrorMsgAndPostId);
		rollup.userName = "bob";
		assertError("User name bobis not in the database", rollup::getErrorMsgAndPostId);
	}

	@Test
	public void theEnvironmentIsReadFromTheSystemProperties() throws Exception {
		// The properties are set only after the runs have finished, so getEnvironment must read
		// them at the time of the call.
		ExportRequest export = (ExportRequest) new HostRun(EXPORT, "insert", "SPD_EXPORT_REQUEST", "SPD_EXPORT_FILE_NAME=a", "SPD_NAME=b").function;
		ImportRequest importRequest = (ImportRequest) new HostRun(IMPORT, "insert", "SPD_IMPORT_REQUEST", "SPD_IMPORT_FILE_NAME=assembly.nff", "SPD_NAME=b").function;
		ProjPrefRollup rollup = rollup();
		for (String name : ENVIRONMENT)
			System.setProperty(name, "/opt/" + name);
		try {
			export.getEnvironment();
			importRequest.getEnvironment();
			rollup.getEnvironment();
			// Each field holds NAME=value and unixPlatform is expected to be AIX; the import is
			// checked only for ORACLE_SID and LIBPATH, and the rollup for CIS_DIR and LIBPATH.
			assertEquals("CIS_DIR=/opt/CIS_DIR ORACLE_HOME=/opt/ORACLE_HOME ORACLE_SID=/opt/ORACLE_SID LIBPATH=/opt/LIBPATH AIX",
					String.join(" ", export.cis_dir, export.oracle_home, export.oracle_sid, export.lib_path, export.unixPlatform));
			assertEquals("ORACLE_SID=/opt/ORACLE_SID LIBPATH=/opt/LIBPATH", importRequest.oracle_sid + " " + importRequest.lib_path);
			assertEquals("CIS_DIR=/opt/CIS_DIR LIBPATH=/opt/LIBPATH", rollup.cis_dir + " " + rollup.lib_path);
			// Removing ORACLE_SID alone must make all three functions throw the same message.
			System.clearProperty("ORACLE_SID");
			assertError("ORACLE_SID=null, need to set ORACLE_SID in cmdscripts.cfg", export::getEnvironment);
			assertError("ORACLE_SID=null, need to set ORACLE_SID in cmdscripts.cfg", importRequest::getEnvironment);
			assertError("ORACLE_SID=null, need to set ORACLE_SID in cmdscripts.cfg", rollup::getEnvironment);
		} finally {
			for (String name : ENVIRONMENT)
				System.clearProperty(name);
		}
	}

	@Test
	public void aFileIsPutIntoTheImageStoreAndAttachedOnce() throws Exception {
		// attachFileToObject is expected to create one S_GPH_CLASS record, 77, for a file and to
		// reuse it when the same file goes to item 2. attachTimanagerErrFile with null makes a
		// separate record, 78, named timanager.err and writes that file into target/imagestore.
		XDDatabase db = XDDatabase.load("example/data.txt");
		ImportRequestCFUtils utils = new ImportRequestCFUtils(new XDCFConnection(db, "CDM_ITEM"));
		assertTrue(utils.attachFileToObject(new XDPtr("1"), "example/smartload/assembly.nff").getMetamodelXDObject() != null);
		utils.attachFileToObject(new XDPtr("2"), "example/smartload/assembly.nff");
		utils.attachTimanagerErrFile(new XDPtr("3"), null);
		ByteArrayOutputStream listing = new ByteArrayOutputStream();
		db.print(new PrintStream(listing, true));
		String stored = listing.toString();
		assertTrue(stored.contains("CDM_ITEM 1 CDM_ITEM_NUMBER=P-100 CDM_IS_ASSEMBLY=1 attachments=[77]\nCDM_ITEM 2 CDM_ITEM_NUMBER=P-200 CDM_IS_ASSEMBLY=1 attachments=[77]\n"
				+ "CDM_ITEM 3 CDM_ITEM_NUMBER=P-300 CDM_IS_ASSEMBLY=0 attachments=[78]\n"));
		assertTrue(stored.contains("S_GPH_CLASS 77 S_GPH_TYPE=FILE S_GPH_FILE_NAME=assembly.nff S_GPH_TITLE=assembly.nff S_GPH_FILE_HOST_ALS_PTR=61"
				+ " S_GPH_FILE_BASEPATH_ALS_PTR=60 S_GPH_UNIX_COM_ALS_PTR=62 S_GPH_CMD_ID=65\n"));
		assertTrue(stored.contains("S_GPH_CLASS 78 S_GPH_TYPE=FILE S_GPH_FILE_NAME=timanager.err"));
		assertTrue(new java.io.File("target/imagestore/timanager.err").isFile());
		// XDAttachment.putImageFile copies nothing for a file that does not exist, so
		// checkImageFile finds no copy and the transfer error follows.
		assertError("missing.txt could not be transferred to the image store", () -> utils.attachFileToObject(new XDPtr("1"), "example/missing.txt"));
	}

	@Test
	public void searchCriteriaReplaceStringAndStrings() throws Exception {
		SrchOperation search = new SrchOperation(new XDCFConnection(XDDatabase.load("example/data.txt"), "SOLUTION_ERROR_MESSAGES"));
		search.initSearchDBName("SOLUTION_ERROR_MESSAGES");
		// A pointer criterion is given sub-property names and values and is expected to match one
		// row; the ERROR_ID query then finds object 76 as the first row.
		search.setSearchCriteriaDBName2("SOLUTION_PTR", new String[] { "S_SOL_MODULE", "S_SOL_NAME" }, new XDValue[] { new XDValue("DTC"), new XDValue("SPD") });
		search.executeQuery();
		assertEquals(1, search.numRows);
		search.setSearchCriteriaDBName2("ERROR_ID", null, new XDValue[] { new XDValue("ASM034") });
		search.executeQuery();
		assertEquals("76", search.fetch(0).getObjectID());
		// A property the class lacks is refused with this exact message text.
		assertError("Cannot found property :NO_SUCH", () -> search.setSearchCriteriaDBName2("NO_SUCH", null, null));

		// replaceString works left to right without overlap: in "aaa" the first "aa" becomes "b"
		// and the last "a" stays, giving "ba".
		assertEquals("a+b+c", ImportRequestCFUtils.replaceString("a-b-c", "-", "+"));
		assertEquals("ba", ImportRequestCFUtils.replaceString("aaa", "aa", "b"));
		assertEquals("The alias SMARTLOAD_FILE_LOCATION is not set", assyStrings.getString("ALIAS_SMARTLOAD_NOT_SET"));
		// An unknown key gives null, and so does FILE_NOT_EXIST when it is read as an array.
		assertNull(assyStrings.getString("NO_SUCH"));
		assertNull(assyStrings.getStringArray("FILE_NOT_EXIST"));
	}

	/**
	 * Runs a full OTHER-type rollup and returns its function, so tests can call the helpers of an
	 * instance that has already taken an edit.
	 */
	static ProjPrefRollup rollup() throws Exception {
		return (ProjPrefRollup) new HostRun(ROLLUP, "insert", "SPD_PROJ_PREF_ROLLUP", "SPD_NAME=CFG1", "SPD_PROJECT_PTR=50",
				"SPD_REPORT_FILE_NAME=r", "SPD_ROLLUP_TYPE=OTHER").function;
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so method references such as
	 * rollup::getErrorMsgAndPostId can be passed.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws an XDException whose message contains the text; other
	 * exceptions propagate, and a normal return fails the test.
	 */
	static void assertError(String text, Call call) throws Exception {
		try {
			call.run();
			fail("no XDException: " + text);
		} catch (XDException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}
}
