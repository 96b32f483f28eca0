/*
 * Deletes CDM_BOM rows through AssemblyItem with HostRun on the example data. Each test checks
 * that the row is gone and which CDM_IS_ASSEMBLY value the parent item is left with: 0 when the
 * deleted row was its last, and still 1 when another row names it.
 */
package com.i2.ds.solution.edesign.assemblyitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import host.HostRun;
import org.junit.Test;

public class AssemblyItemTest {
	static final String FUNCTION = AssemblyItem.class.getName();

	@Test
	public void deletingTheLastBomRowOfAParentClearsItsAssemblyFlag() throws Exception {
		HostRun run = new HostRun(FUNCTION, "delete", "CDM_BOM", "12");
		assertNull(run.object("CDM_BOM", "12"));
		assertEquals("CDM_ITEM 2 CDM_ITEM_NUMBER=P-200 CDM_IS_ASSEMBLY=0", run.object("CDM_ITEM", "2"));
	}

	@Test
	public void aParentThatAnotherBomRowNamesStaysAnAssembly() throws Exception {
		HostRun run = new HostRun(FUNCTION, "delete", "CDM_BOM", "10");
		assertNull(run.object("CDM_BOM", "10"));
		assertEquals("CDM_ITEM 1 CDM_ITEM_NUMBER=P-100 CDM_IS_ASSEMBLY=1", run.object("CDM_ITEM", "1"));
	}
}
