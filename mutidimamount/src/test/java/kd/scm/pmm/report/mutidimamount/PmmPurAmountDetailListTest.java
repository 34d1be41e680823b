/*
 * Drives the PmmPurAmountDetailList list plug-in as its host would, against a store loaded from
 * JSON with mall orders, purchase orders and two kinds of return bills. It checks the filters the
 * plug-in sets and the rows its data provider returns. Each test starts from a reset store and a
 * form show parameter that the plug-in reads as its view. page() then applies the plug-in's list
 * filter and reads the first ten mal_order rows.
 */
package kd.scm.pmm.report.mutidimamount;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.standin.Store;

public class PmmPurAmountDetailListTest {

	/**
	 * One plug-in and one show parameter per test instance; JUnit builds a new instance for each
	 * test, so custom params set in one test do not reach another.
	 */
	private final PmmPurAmountDetailList plugin = new PmmPurAmountDetailList();
	private final FormShowParameter parameter = new FormShowParameter();

	@Before
	public void setUp() {
		Store.reset();
		// Mall orders 1 and 2 belong to org 1 and order 3 to org 2. Returns point at purchase
		// order entries through poentryid, and purchase order entries point at mall order entries
		// through srcentryid. The bills with status A or isreturn '0', and purchase order PO-X
		// (whose billno matches no erpbillnumber), carry amounts that the expected totals below
		// leave out.
		Store.loadData("{'context': {'user': 7, 'orgs': [1]}, 'forms': {'mal_order': ["
				+ "{'id': 1, 'platform': 'SELF', 'deporg': {'id': 1}, 'entryentity': [{'id': 11, 'taxamount': 1000.00, 'returnamount': 0.00, 'erpbillnumber': 'PO-1'}]},"
				+ "{'id': 2, 'platform': 'JD', 'deporg': {'id': 1}, 'entryentity': [{'id': 21, 'taxamount': 300.00, 'returnamount': 50.00, 'erpbillnumber': 'PO-2'}]},"
				+ "{'id': 3, 'platform': 'SELF', 'deporg': {'id': 2}, 'entryentity': [{'id': 31, 'taxamount': 90.00, 'returnamount': 0.00, 'erpbillnumber': 'PO-3'}]}],"
				+ "'pur_order': [{'id': 4, 'billno': 'PO-1', 'billstatus': 'C', 'materialentry': [{'id': 41, 'srcentryid': 11, 'poentryid': 41}]},"
				+ "{'id': 5, 'billno': 'PO-2', 'billstatus': 'D', 'materialentry': [{'id': 51, 'srcentryid': 21, 'poentryid': 51}]},"
				+ "{'id': 6, 'billno': 'PO-X', 'billstatus': 'C', 'materialentry': [{'id': 61, 'srcentryid': 11, 'poentryid': 61}]}],"
				+ "'pur_return': [{'id': 7, 'billstatus': 'C', 'materialentry': [{'id': 71, 'poentryid': 41, 'taxamount': -150.00, 'qty': -3.00},"
				+ " {'id': 72, 'poentryid': 51, 'taxamount': -60.00, 'qty': -1.00}, {'id': 73, 'poentryid': 61, 'taxamount': -9.00, 'qty': -9.00}]},"
				+ "{'id': 8, 'billstatus': 'A', 'materialentry': [{'id': 81, 'poentryid': 41, 'taxamount': -99.00, 'qty': -9.00}]}],"
				+ "'pur_receipt_return': [{'id': 9, 'billstatus': 'C', 'isreturn': '1', 'materialentry': [{'id': 91, 'poentryid': 41, 'taxamount': -50.00, 'qty': -1.00}]},"
				+ "{'id': 10, 'billstatus': 'C', 'isreturn': '0', 'materialentry': [{'id': 92, 'poentryid': 41, 'taxamount': -40.00, 'qty': -4.00}]}]}}");
		// The view is a lambda that only hands back the shared show parameter, so what a test puts
		// into its custom params is what the plug-in reads.
		plugin.setView(() -> parameter);
	}

	/** The host's part: the list's filters set by the plug-in, then a page read through its provider. */
	private DynamicObjectCollection page(String listFields) {
		// The plug-in adds its filters to this event's list; they are passed to the provider
		// afterwards, so setFilter must run before the page is read.
		SetFilterEvent listFilter = new SetFilterEvent(null, new ArrayList<>());
		plugin.setFilter(listFilter);
		BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
		// The plug-in supplies the provider through the args; the test then sets the entity,
		// fields and filters that the host would set.
		plugin.beforeCreateListDataProvider(args);
		ListDataProvider provider = args.getListDataProvider();
		provider.setEntityId("mal_order");
		provider.setSelectFields(listFields);
		provider.setQFilters(listFilter.getQFilters());
		return provider.getData(0, 10);
	}

	private static String column(DynamicObjectCollection rows, String column) {
		// Joins one column over all rows with commas, and a null becomes "null", so a single
		// string compares a whole column.
		return rows.stream().map(row -> String.valueOf(row.get(column))).collect(Collectors.joining(","));
	}

	@Test
	public void showsReturnTotalsAndNetAmountsOfTheUsersOrgs() {
		// The report param arrives as JSON under "rptParam"; its dates should become the bill date
		// filter's defaults.
		parameter.setCustomParam("rptParam", "{\"startDate\": \"2026-01-01\", \"endDate\": \"2026-06-30\"}");
		FilterColumn billDate = new FilterColumn("billdate");
		plugin.filterContainerInit(new FilterContainerInitArgs(Arrays.asList(billDate, new FilterColumn("org.name"))));

		DynamicObjectCollection rows = page("id,platform,entryentity.id,entryentity.taxamount,entryentity.returnamount,"
				+ "entryentity.erpbillnumber,entryentity.sumreturnreqqty,entryentity.amount");

		assertArrayEquals(new Object[] { "2026-01-01", "2026-06-30" }, billDate.getDefaultValues());
		// Only orders 1 and 2 come back, because the current user 7 holds only org 1 and order 3
		// is in org 2.
		assertEquals("SELF,Z", column(rows, "platform"));
		// For order 1 the two counted returns against entry 41 give 3 + 1 = 4 and 150 + 50 = 200,
		// and 1000 − 200 = 800; for order 2, 300 − 50 = 250.
		assertEquals("4.00,1.00", column(rows, "entryentity.sumreturnreqqty"));
		assertEquals("200.00,50.00", column(rows, "entryentity.returnamount"));
		assertEquals("800.00,250.00", column(rows, "entryentity.amount"));
	}

	@Test
	public void readsColumnsTheListDoesNotHoldFromTheOrders() {
		// Neither the platform nor the stored return amount is selected, yet the same quantities
		// and net amounts are still expected.
		DynamicObjectCollection rows = page("id,entryentity.id,entryentity.sumreturnreqqty,entryentity.amount");

		assertEquals("4.00,1.00", column(rows, "entryentity.sumreturnreqqty"));
		assertEquals("800.00,250.00", column(rows, "entryentity.amount"));
	}

	@Test
	public void filtersOrgsOnlyForAUserWithoutAllOrgs() {
		SetFilterEvent orgColumn = new SetFilterEvent("org.name", new ArrayList<>());
		// The org column's filter is limited to the orgs of user 7, which the loaded context gives
		// as [1].
		plugin.filterColumnSetFilter(orgColumn);
		assertEquals("[id in [1]]", orgColumn.getCustomQFilters().toString());

		// From here the current user is 8, for whom the context holds no org list.
		RequestContext.get().setCurrUserId(8);
		BeforeFilterF7SelectEvent orgSelect = new BeforeFilterF7SelectEvent("bos_org");
		BeforeFilterF7SelectEvent supplierSelect = new BeforeFilterF7SelectEvent("bd_supplier");
		plugin.filterContainerBeforeF7Select(orgSelect);
		plugin.filterContainerBeforeF7Select(supplierSelect);
		// The org picker gets no filter, while the supplier picker is always limited to mall
		// statuses B, C and D.
		assertEquals("[]", orgSelect.getCustomQFilters().toString());
		assertEquals("[mallstatus in [B, C, D]]", supplierSelect.getCustomQFilters().toString());
		// With no org limit, the list returns all three orders.
		assertEquals("1,2,3", column(page("id,entryentity.id"), "id"));
	}
}
