/*
 * Drives two edit functions through HostRun and compares the object lines that the host prints.
 * recordEIHistory is expected to add a dated SPD_EID_HISTORY object when an SPD_EDESIGN_ITEM_DATA
 * row changes and names an item. recordMCEstimate takes a default estimate or analysis attempt,
 * copies its cost into the part's item data (for an attempt also its name and weight), and turns
 * the other defaults off. Expected strings must match the host's property order exactly.
 */
package com.i2.ds.solution.edesign.dtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import host.HostRun;
import java.time.LocalDate;
import org.junit.Test;

public class DtcTest {
	static final String HISTORY = recordEIHistory.class.getName();
	static final String ESTIMATE = recordMCEstimate.class.getName();
	/**
	 * Item data 20 as the example data holds it; tests that expect the part to be left alone
	 * compare against it.
	 */
	static final String EID_20 = "SPD_EDESIGN_ITEM_DATA 20 SPD_ITEM_PTR=1 SPD_ITEM_PART_COST=12.5 SPD_ITEM_PART_SOURCE=Manual entry";
	/**
	 * Estimate 30 up to its DEFAULT value, which each test appends with the sync flag: NO once
	 * another default has replaced it, YES when it is left alone.
	 */
	static final String ESTIMATE_30 = "SPD_MFR_COST_ESTIMATE 30 SPD_MA_CORP_PART_PTR=1 SPD_MFR_COST_EST_COST=11.0 SPD_MFR_COST_EST_DEFAULT=";

	@Test
	public void modifyingItemDataRecordsTheNewAndUnchangedValues() throws Exception {
		// Only the cost is passed, yet the history also carries the unchanged part source, so the
		// whole row is recorded and not just the change.
		HostRun run = new HostRun(HISTORY, "modify", "SPD_EDESIGN_ITEM_DATA", "20", "SPD_ITEM_PART_COST=13.0");
		assertEquals("SPD_EID_HISTORY 77 SPD_EIDH_ITEM_PTR=1 SPD_EIDH_DATE=" + LocalDate.now()
				+ " SPD_EIDH_PART_COST=13.0 SPD_EIDH_PART_SOURCE=Manual entry", run.object("SPD_EID_HISTORY", "77"));
	}

	@Test
	public void insertingItemDataRecordsItsValues() throws Exception {
		// The new row has no cost, so the history line has no SPD_EIDH_PART_COST; here the history
		// is expected under id 78.
		HostRun run = new HostRun(HISTORY, "insert", "SPD_EDESIGN_ITEM_DATA", "SPD_ITEM_PTR=2", "SPD_ITEM_PART_SOURCE=Quote");
		assertEquals("SPD_EID_HISTORY 78 SPD_EIDH_ITEM_PTR=2 SPD_EIDH_DATE=" + LocalDate.now() + " SPD_EIDH_PART_SOURCE=Quote",
				run.object("SPD_EID_HISTORY", "78"));
	}

	@Test
	public void noHistoryWithoutAChangeOrAnItemPointer() throws Exception {
		// A modify that passes no properties, and an insert without SPD_ITEM_PTR, must each leave
		// no history object anywhere in the listing.
		assertFalse(new HostRun(HISTORY, "modify", "SPD_EDESIGN_ITEM_DATA", "20").stored().contains("SPD_EID_HISTORY"));
		assertFalse(new HostRun(HISTORY, "insert", "SPD_EDESIGN_ITEM_DATA", "SPD_ITEM_PART_COST=4").stored().contains("SPD_EID_HISTORY"));
	}

	@Test
	public void aDefaultEstimateSetsThePartCostAndClearsTheOtherDefaults() throws Exception {
		// Cost 10.0 replaces 12.5 on item data 20 and the source takes the estimate's label;
		// estimate 30, the earlier default for part 1, must flip to NO.
		HostRun run = new HostRun(ESTIMATE, "insert", "SPD_MFR_COST_ESTIMATE", "SPD_MA_CORP_PART_PTR=1",
				"SPD_MFR_COST_EST_COST=10.0", "SPD_MFR_COST_EST_DEFAULT=YES");
		assertEquals("SPD_EDESIGN_ITEM_DATA 20 SPD_ITEM_PTR=1 SPD_ITEM_PART_COST=10.0 SPD_ITEM_PART_SOURCE=Manufacturer Cost Estimate",
				run.object("SPD_EDESIGN_ITEM_DATA", "20"));
		assertEquals(ESTIMATE_30 + "NO SPD_MA_SYNC=NO", run.object("SPD_MFR_COST_ESTIMATE", "30"));
	}

	@Test
	public void anAnalysisAttemptGivesItsNameAndWeight() throws Exception {
		// Attempt 31 already holds cost 9.5, name A1 and weight 2.5, so only the flag is passed;
		// the source becomes "MA - A1" and the weight fills THIS_WEIGHT and category 1, with the
		// other categories at 0.
		HostRun run = new HostRun(ESTIMATE, "modify", "SPD_MFR_ANALYSIS_ATTEMPT", "31", "SPD_MFR_COST_EST_DEFAULT=YES");
		assertEquals("SPD_EDESIGN_ITEM_DATA 20 SPD_ITEM_PTR=1 SPD_ITEM_PART_COST=9.5 SPD_ITEM_PART_SOURCE=MA - A1"
				+ " SPD_ITEM_THIS_WEIGHT=2.5 SPD_ITEM_WEIGHT_CAT_0=0 SPD_ITEM_WEIGHT_CAT_1=2.5 SPD_ITEM_WEIGHT_CAT_2=0"
				+ " SPD_ITEM_WEIGHT_CAT_3=0 SPD_ITEM_WEIGHT_SOURCE=Volume Calc", run.object("SPD_EDESIGN_ITEM_DATA", "20"));
		assertEquals(ESTIMATE_30 + "NO SPD_MA_SYNC=NO", run.object("SPD_MFR_COST_ESTIMATE", "30"));
	}

	@Test
	public void aPartWithoutItemDataGetsOne() throws Exception {
		// Part 3 is expected to get a new item data row, id 78, with cost 7 kept as typed.
		HostRun run = new HostRun(ESTIMATE, "insert", "SPD_MFR_COST_ESTIMATE", "SPD_MA_CORP_PART_PTR=3",
				"SPD_MFR_COST_EST_COST=7", "SPD_MFR_COST_EST_DEFAULT=YES");
		assertEquals("SPD_EDESIGN_ITEM_DATA 78 SPD_ITEM_PTR=3 SPD_ITEM_PART_COST=7 SPD_ITEM_PART_SOURCE=Manufacturer Cost Estimate",
				run.object("SPD_EDESIGN_ITEM_DATA", "78"));
	}

	@Test
	public void theSyncFlagOrANonDefaultEstimateLeavesThePartAlone() throws Exception {
		// With SPD_MA_SYNC=YES the item data and estimate 30 stay unchanged, while attempt 31 is
		// stored with the sync flag back at NO.
		HostRun run = new HostRun(ESTIMATE, "modify", "SPD_MFR_ANALYSIS_ATTEMPT", "31", "SPD_MFR_COST_EST_DEFAULT=YES", "SPD_MA_SYNC=YES");
		assertEquals(EID_20, run.object("SPD_EDESIGN_ITEM_DATA", "20"));
		assertEquals(ESTIMATE_30 + "YES SPD_MA_SYNC=NO", run.object("SPD_MFR_COST_ESTIMATE", "30"));
		assertEquals("SPD_MFR_ANALYSIS_ATTEMPT 31 SPD_MA_CORP_PART_PTR=1 SPD_MFR_COST_EST_COST=9.5 SPD_MFR_COST_EST_DEFAULT=YES"
				+ " SPD_MA_SYNC=NO SPD_MA_ATTEMPT_NAME=A1 SPD_MA_WEIGTH=2.5", run.object("SPD_MFR_ANALYSIS_ATTEMPT", "31"));
		// A non-default estimate for the same part changes neither of them.
		run = new HostRun(ESTIMATE, "insert", "SPD_MFR_COST_ESTIMATE", "SPD_MA_CORP_PART_PTR=1", "SPD_MFR_COST_EST_COST=1", "SPD_MFR_COST_EST_DEFAULT=NO");
		assertEquals(EID_20, run.object("SPD_EDESIGN_ITEM_DATA", "20"));
		assertEquals(ESTIMATE_30 + "YES SPD_MA_SYNC=NO", run.object("SPD_MFR_COST_ESTIMATE", "30"));
	}
}
