/*
 * Checks CfLCA, which is expected to fill the best and worst SPD_YTEOL and stage values of a
 * lifecycle analysis from its part when SPD_REFRESH_CF_DATA is YES. It also checks lcmAnalysisCF,
 * which runs a stored procedure for result classes, the Password cipher and XDItemHT's view of an
 * item.
 */
package com.i2.ds.solution.edesign.lcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2.explore.xdapi.XDDatabase;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdcfapi.XDCFConnection;
import host.ExampleHost;
import host.HostRun;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Test;

public class LcmTest {
	static final String LCA = CfLCA.class.getName();
	static final String ANALYSIS = lcmAnalysisCF.class.getName();

	@Test
	public void aNewAnalysisTakesTheBestAndWorstOfThePartsLifecycleForms() throws Exception {
		// Part 3's data is expected to give 8 and 2 as years and GROWTH and DECLINE as stages,
		// with the refresh flag written back as NO.
		HostRun run = new HostRun(LCA, "insert", "SPD_LIFE_CYCLE_ANALYSIS", "SPD_CORPORATE_PART=3", "SPD_REFRESH_CF_DATA=YES");
		assertEquals("SPD_LIFE_CYCLE_ANALYSIS 77 SPD_CORPORATE_PART=3 SPD_YTEOL_BEST=8 SPD_YTEOL_WORST=2"
				+ " SPD_LIFE_CYCLE_STAGE_BEST=GROWTH SPD_LIFE_CYCLE_STAGE_WORST=DECLINE SPD_REFRESH_CF_DATA=NO",
				run.object("SPD_LIFE_CYCLE_ANALYSIS", "77"));
	}

	@Test
	public void aRefreshWithNoYearsToObsolescenceLeavesThemNull() throws Exception {
		// Part 4 has no year values, so the SPD_YTEOL properties are left out of the line instead
		// of being set to zero.
		HostRun run = new HostRun(LCA, "modify", "SPD_LIFE_CYCLE_ANALYSIS", "45", "SPD_CORPORATE_PART=4", "SPD_REFRESH_CF_DATA=YES");
		assertEquals("SPD_LIFE_CYCLE_ANALYSIS 45 SPD_CORPORATE_PART=4 SPD_LIFE_CYCLE_STAGE_BEST=PHASE-OUT"
				+ " SPD_LIFE_CYCLE_STAGE_WORST=PHASE-OUT SPD_REFRESH_CF_DATA=NO", run.object("SPD_LIFE_CYCLE_ANALYSIS", "45"));
	}

	@Test
	public void aModifyWithoutRefreshChangesNothingElse() throws Exception {
		// Without the refresh flag nothing is filled in, and the flag still reads NO.
		HostRun run = new HostRun(LCA, "modify", "SPD_LIFE_CYCLE_ANALYSIS", "45", "SPD_CORPORATE_PART=4");
		assertEquals("SPD_LIFE_CYCLE_ANALYSIS 45 SPD_CORPORATE_PART=4 SPD_REFRESH_CF_DATA=NO", run.object("SPD_LIFE_CYCLE_ANALYSIS", "45"));
	}

	@Test
	public void aResultRunsItsProcedureAsTheBundlesAccount() throws Exception {
		// XDCallableStatement prints each call with its package, procedure, parameters and user,
		// and returns true only when the password matches the data's account for that user, so the
		// completion line shows that the decrypted password was accepted.
		HostRun run = new HostRun(ANALYSIS, "insert", "SPD_LC_COSTANNUAL_RESULTS");
		assertTrue(run.out.contains("stored procedure LCM_ANALYSIS.LC_COST_ANNUAL[IN 77] as LCMUSER\nLCM: Completed stored procedure LC_COST_ANNUAL\n"));
	}

	@Test
	public void anotherClassRunsNoProcedure() throws Exception {
		// A class that is not a result class must run no procedure.
		assertFalse(new HostRun(ANALYSIS, "insert", "CDM_ITEM", "CDM_ITEM_NUMBER=P-9").out.contains("stored procedure"));
	}

	@Test
	public void aPlainTextPasswordIsRefused() throws Exception {
		// The refusal is expected under the made-up locale "xx", so which properties are read
		// depends on the default locale; the finally block restores it because it is global to the
		// JVM.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("xx"));
		try {
			HostRun run = new HostRun(ANALYSIS, "insert", "SPD_LC_STATUS_RESULTS");
			assertTrue(run.out.contains("XDException: Password in lcmCF.properties file is not encrypted"));
			assertFalse(run.out.contains("stored procedure"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void passwordsOf4To20LettersOrDigitsEncryptTo30CharactersAndBack() throws Exception {
		// The shortest and longest allowed passwords, 4 and 20 characters, each encrypt to 30
		// characters and decrypt back; 3 characters, 21 characters or a hyphen must each throw.
		for (String password : new String[] { "ab12", "Z9y8K8h2V8t9N3p0M9d2" }) {
			String encrypted = Password.encryptPassword(password);
			assertEquals(30, encrypted.length());
			assertEquals(password, Password.decryptPassword(encrypted));
		}
		for (String refused : new String[] { "ab1", "abcdefghij0123456789x", "ab-12" })
			try {
				Password.encryptPassword(refused);
				fail(refused);
			} catch (Exception expected) {
			}
	}

	@Test
	public void itemHTGivesKeysValuesAndMandatoryKeysAndCopiesValues() throws Exception {
		// Item 3 gives its properties in form order, and only CDM_ITEM_NUMBER is mandatory;
		// copyValues then takes item 1's values, P-100 and flag 1.
		XDCFConnection conn = new XDCFConnection(XDDatabase.load("example/data.txt"), "CDM_ITEM");
		XDItemHT item = new XDItemHT(ExampleHost.stored(conn, "CDM_ITEM", "3"));
		assertEquals(Arrays.asList("CDM_ITEM_NUMBER", "CDM_IS_ASSEMBLY"), item.keys());
		assertEquals(Arrays.asList("CDM_ITEM_NUMBER"), item.getMandatoryKeys());
		item.copyValues(ExampleHost.stored(conn, "CDM_ITEM", "1"));
		assertEquals("P-100", ((XDValue) item.values().get(0)).getString());
		assertEquals(1, item.getValue("CDM_IS_ASSEMBLY").getInt());
	}
}
