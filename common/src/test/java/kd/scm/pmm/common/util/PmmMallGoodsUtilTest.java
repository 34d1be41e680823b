/*
 * Tests PmmMallGoodsUtil on JD and SN mall goods: refreshing goods through the platform's service
 * flow, cleaning duplicated goods, and deleting downloaded goods. The fixture holds form rows and,
 * under 'sql', raw table rows for the 'pur' route. Number G1 appears twice for JD, G6 twice for SN
 * in the tables, and goods 4 has two status rows there. Each test inspects either the remaining
 * ids or Store's operation log.
 */
package kd.scm.pmm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.standin.Store;

public class PmmMallGoodsUtilTest {

	@Before
	public void setUp() {
		Store.reset();
		// Goods 1 has ecstatus 1, goods 3 has no status row, goods 4 is also held in
		// pmm_prodmanage, goods 5 repeats G1, and goods 6 belongs to SN. Only JD has a service
		// flow row.
		Store.loadData("{'forms': {'pbd_mallgoods': ["
				+ "{'id': 1, 'number': 'G1', 'source': 'JD', 'priceinfo': {'id': 21}, 'statusinfo': {'id': 11, 'ecstatus': '1'}},"
				+ "{'id': 2, 'number': 'G2', 'source': 'JD', 'priceinfo': {'id': 22}, 'statusinfo': {'id': 12, 'ecstatus': '0'}},"
				+ "{'id': 3, 'number': 'G3', 'source': 'JD', 'priceinfo': {'id': 23}, 'statusinfo': null},"
				+ "{'id': 4, 'number': 'G4', 'source': 'JD', 'priceinfo': {'id': 24}, 'statusinfo': {'id': 14, 'ecstatus': '0'}},"
				+ "{'id': 5, 'number': 'G1', 'source': 'JD', 'priceinfo': {'id': 25}, 'statusinfo': {'id': 15, 'ecstatus': '0'}},"
				+ "{'id': 6, 'number': 'G6', 'source': 'SN', 'priceinfo': {'id': 26}, 'statusinfo': {'id': 16, 'ecstatus': '0'}}],"
				+ "'pbd_mallgoods_status': [{'id': 11, 'mallgoods': {'id': 1}}, {'id': 12, 'mallgoods': {'id': 2}},"
				+ " {'id': 14, 'mallgoods': {'id': 4}}, {'id': 15, 'mallgoods': {'id': 5}}, {'id': 16, 'mallgoods': {'id': 6}}],"
				+ "'pbd_mallgoods_price': [{'id': 21}, {'id': 22}, {'id': 23}, {'id': 24}, {'id': 25}, {'id': 26}],"
				+ "'pmm_prodmanage': [{'id': 4, 'number': 'G4'}],"
				+ "'isc_service_flow': [{'id': 900, 'number': 'SRM_JD_GOODS_INIT_SUB'}]},"
				+ "'sql': {'pur': {'t_mal_goods': [{'fid': 1, 'fnumber': 'G1', 'fsource': 'JD'}, {'fid': 5, 'fnumber': 'G1', 'fsource': 'JD'},"
				+ " {'fid': 4, 'fnumber': 'G4', 'fsource': 'JD'}, {'fid': 6, 'fnumber': 'G6', 'fsource': 'SN'}, {'fid': 7, 'fnumber': 'G6', 'fsource': 'SN'}],"
				+ " 't_mal_goods_status': [{'fid': 14, 'fmallgoodsid': 4}, {'fid': 17, 'fmallgoodsid': 4}],"
				+ " 't_mal_goods_price': [{'fid': 21, 'fmallgoodsid': 1}]}}}");
	}

	private static String ids(String form) {
		// Loads every row of the form and joins their ids with commas in load order.
		return Store.load(form, null).stream().map(o -> String.valueOf(o.getPkValue())).collect(Collectors.joining(","));
	}

	private static Map<String, Object> lastOperation() {
		// The newest entry of the operation log.
		return Store.operations().get(Store.operations().size() - 1);
	}

	@Test
	public void refreshesMallGoodsThroughThePlatformsServiceFlow() {
		PmmMallGoodsUtil.updateMallGoods("JD", new ArrayList<>(Arrays.asList("G1", "G2")));

		assertEquals("invoke", lastOperation().get("operation"));
		// The numbers are handed to the flow as one variable holding the whole list.
		assertEquals(Collections.singletonList(Arrays.asList("G1", "G2")), lastOperation().get("variables"));
	}

	@Test
	public void refreshFailsForAnUnknownPlatformOrAMissingFlow() {
		// "XX" is no known platform, and SN has no isc_service_flow row. Both are expected to
		// raise a KDBizException naming the missing flow.
		for (String platform : new String[] { "XX", "SN" }) {
			try {
				PmmMallGoodsUtil.updateMallGoods(platform, new ArrayList<>(Arrays.asList("G1")));
				// Reached only if no exception was thrown. An AssertionError is not caught by the
				// handler below, so the test fails.
				throw new AssertionError(platform);
			} catch (KDBizException e) {
				assertTrue(e.getMessage().contains("No service flow"));
			}
		}
	}

	@Test
	public void cleansDuplicatedGoodsOfThePlatformOnly() {
		PmmMallGoodsUtil.cleanDuplicateItems("JD");

		Map<String, Object> download = Store.operations().get(0);
		assertEquals("pbd_mallgoods_status", download.get("form"));
		// The first logged call is a download of status rows 11, 14 and 15: those of goods 1 and
		// 5, which share G1, and of goods 4. They are sorted so the check does not depend on their
		// order in the call.
		assertEquals(Arrays.asList(11L, 14L, 15L), Arrays.stream((Object[]) download.get("ids")).sorted().collect(Collectors.toList()));
		// Goods 5, the second G1, is deleted with its status row 15. SN's goods 6 is left,
		// although SN has duplicates too.
		assertEquals("1,2,3,4,6", ids("pbd_mallgoods"));
		assertEquals("11,12,14,16", ids("pbd_mallgoods_status"));
		// The duplicated numbers are then refreshed through the flow.
		assertEquals(Arrays.asList(Arrays.asList("G1", "G4")), lastOperation().get("variables"));
	}

	@Test
	public void deletesGoodsWithoutStatusThenDelistedOnesButKeepsManagedGoods() {
		PmmMallGoodsUtil.delDownloadGoods(new ArrayList<>(), "JD");

		// With no ids given, goods 3 (no status) and goods 2 and 5 (ecstatus 0) are deleted
		// together with their status and price rows. Goods 4 survives because pmm_prodmanage holds
		// it, goods 1 has ecstatus 1, and goods 6 is SN.
		assertEquals("1,4,6", ids("pbd_mallgoods"));
		assertEquals("11,14,16", ids("pbd_mallgoods_status"));
		assertEquals("21,24,26", ids("pbd_mallgoods_price"));
	}

	@Test
	public void deletesOnlyTheGivenIds() {
		PmmMallGoodsUtil.delDownloadGoods(new ArrayList<>(Arrays.asList(3L, 99L)), "JD");

		// Only goods 3 is deleted. The unknown id 99 is ignored, and the cleanup of goods 2 and 5
		// seen with an empty list does not run.
		assertEquals("1,2,4,5,6", ids("pbd_mallgoods"));
	}
}
