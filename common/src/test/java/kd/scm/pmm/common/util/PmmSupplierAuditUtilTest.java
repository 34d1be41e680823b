/*
 * Tests PmmSupplierAuditUtil on two pmm_supplieraudit bills. getPmmBillForSave loads bills by id,
 * and updateSup applies one bill's decision to its supplier, filling a save map keyed by role
 * ("billObj", "supplierObj", "bizPartner", "srmSupplier") without saving it. An approved bizType
 * "1" is expected to set the supplier's mallstatus and group and copy the linkman to the business
 * partner. It is also expected to write a supplier archive in srm_supplierreg, updating an
 * existing one or creating a numbered one. A rejection is expected to fill only the bill and
 * supplier entries.
 */
package kd.scm.pmm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.Store;

public class PmmSupplierAuditUtilTest {

	/**
	 * Nine fixed aptitude fields, with a10 left open so each row appends its own value: 'old' in
	 * the archive and 'new' in the bills.
	 */
	private static final String APTITUDE = "'a1': 'x', 'a2': 'x', 'a3': 'x', 'a4': 'x', 'a5': 'x', 'a6': 'x', 'a7': 'x', 'a8': 'x', 'a9': 'x', 'a10': ";

	@Before
	public void setUp() {
		Store.reset();
		// Supplier 1 already has archive R1 with two aptitude rows and a bank row; supplier 2 has
		// none. Both start with a blank mallstatus and no group.
		Store.loadData("{'forms': {'bd_supplier': [{'id': 1, 'name': 'S1', 'mallstatus': ' ', 'group': null, 'bizpartner': {'id': 81}},"
				+ " {'id': 2, 'name': 'S2', 'mallstatus': ' ', 'group': null, 'bizpartner': {'id': 82}}],"
				+ " 'bd_bizpartner': [{'id': 81, 'linkman': null}, {'id': 82, 'linkman': null}],"
				+ " 'srm_supplierreg': [{'id': 91, 'number': 'R1', 'supplier': {'id': 1}, 'org': {'id': 5}, 'status': 'A',"
				+ " 'entry_aptitude': [{'id': 1, " + APTITUDE + "'old'}, {'id': 2, " + APTITUDE + "'old'}],"
				+ " 'entry_bank': [{'id': 3, 'seq': 1, 'accounttype': '1', 'bank': 'Old', 'accountname': 'S1', 'account': 'AC-1'}]}],"
				+ " 'pmm_supplieraudit': [{'id': 71, 'supplier': {'id': 1, 'name': 'S1'}, 'org': {'id': 5}, 'group': {'id': 61}, 'linkman': 'Li',"
				+ " 'bank': 'ICBC', 'accountname': 'S1', 'account': 'AC-1', 'entryentity': [{'id': 7, " + APTITUDE + "'new'}]},"
				+ " {'id': 72, 'supplier': {'id': 2, 'name': 'S2'}, 'org': {'id': 5}, 'group': {'id': 62}, 'linkman': 'Han',"
				+ " 'bank': 'BOC', 'accountname': 'S2', 'account': 'AC-2', 'entryentity': [{'id': 8, " + APTITUDE + "'new'}]}]}}");
	}

	/**
	 * Runs one bill through updateSup with a fresh map and the current time, and returns what it
	 * collected; nothing is saved.
	 */
	private static Map<String, List<DynamicObject>> audit(long billId, boolean agree, String bizType) {
		Map<String, List<DynamicObject>> saveDynMap = new LinkedHashMap<>();
		DynamicObject bill = PmmSupplierAuditUtil.getPmmBillForSave(Arrays.asList(billId))[0];
		PmmSupplierAuditUtil.updateSup(bill.getDynamicObject("supplier").getPkValue(), agree, bizType, new Date(), bill, saveDynMap);
		return saveDynMap;
	}

	@Test
	public void returnsNullWhenNoBillMatches() {
		// No matching bill gives null rather than an empty array.
		assertNull(PmmSupplierAuditUtil.getPmmBillForSave(Arrays.asList(999L)));
	}

	@Test
	public void approvedOnboardingUpdatesTheExistingArchive() {
		// Approving bill 71 is expected to turn supplier 1 to B with the bill's group 61 and set
		// linkman Li on partner 81. It is also expected to mark archive R1 as C and replace its
		// two aptitude rows and its bank row with the bill's one of each.
		Map<String, List<DynamicObject>> saveDynMap = audit(71, true, "1");

		DynamicObject supplier = saveDynMap.get("supplierObj").get(0);
		assertEquals("B", supplier.getString("mallstatus"));
		assertEquals(61L, supplier.getLong("group_id"));
		assertEquals("Li", saveDynMap.get("bizPartner").get(0).getString("linkman"));
		DynamicObject archive = saveDynMap.get("srmSupplier").get(0);
		assertEquals("R1", archive.getString("number"));
		assertEquals("C", archive.getString("status"));
		DynamicObjectCollection aptitudes = archive.getDynamicObjectCollection("entry_aptitude");
		assertEquals(1, aptitudes.size());
		assertEquals("new", aptitudes.get(0).getString("a10"));
		DynamicObjectCollection banks = archive.getDynamicObjectCollection("entry_bank");
		assertEquals(1, banks.size());
		assertEquals("ICBC", banks.get(0).getString("bank"));
	}

	@Test
	public void approvedOnboardingCreatesANumberedArchiveWithTheBankAccount() {
		DynamicObject archive = audit(72, true, "1").get("srmSupplier").get(0);

		// Supplier 2 has no archive, so a new one is made with a generated number, the supplier's
		// name and a single bank row at seq 1.
		assertEquals("5-srm_supplierreg-000001", archive.getString("number"));
		assertEquals("S2", archive.getString("name"));
		assertEquals("AC-2", archive.getDynamicObjectCollection("entry_bank").get(0).getString("account"));
		assertEquals(1, archive.getDynamicObjectCollection("entry_bank").get(0).getInt("seq"));
	}

	@Test
	public void otherTypesAndRejectionsOnlyChangeTheSupplier() {
		// Approved type "4" sets mallstatus D.
		assertEquals("D", audit(71, true, "4").get("supplierObj").get(0).getString("mallstatus"));
		// A rejection keeps the blank status, and the map holds only the bill and the supplier, in
		// that insertion order.
		Map<String, List<DynamicObject>> rejected = audit(72, false, "2");
		assertEquals(" ", rejected.get("supplierObj").get(0).getString("mallstatus"));
		assertEquals(Arrays.asList("billObj", "supplierObj"), Arrays.asList(rejected.keySet().toArray()));
	}
}
