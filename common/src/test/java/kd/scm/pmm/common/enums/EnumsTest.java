/*
 * Checks that code lookups on InventoryServiceType and TaskStatusEnum return the expected
 * constants, and that the constants report the expected names and values.
 */
package kd.scm.pmm.common.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnumsTest {

	@Test
	public void namesAndLookupsByCode() {
		assertEquals(InventoryServiceType.DEDUCTION, InventoryServiceType.fromVal("C"));
		assertEquals("扣减", InventoryServiceType.DEDUCTION.getName());
		// An unrecognised code such as "X" is expected to resolve to UNKNOW, not to null or an
		// exception.
		assertEquals(InventoryServiceType.UNKNOW, InventoryServiceType.fromVal("X"));
		assertEquals("未知", InventoryServiceType.UNKNOW.getName());
		assertEquals(TaskStatusEnum.TASK_FAIL, TaskStatusEnum.fromVal("3"));
		assertEquals(TaskStatusEnum.TASK_NOSTART, TaskStatusEnum.fromVal("9"));
		assertEquals(">=", CompLabel.LAGER_EQUALS.getValue());
	}
}
