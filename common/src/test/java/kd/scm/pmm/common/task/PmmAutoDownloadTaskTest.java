/*
 * Exercises PmmAutoDownloadTask against rows loaded into Store. Each test seeds pmm_prodpool rows
 * and the pmm_prodmanage goods they point to through 'goods', runs execute once with an empty
 * parameter map, and then checks mallstatus values and the "download" calls in Store's operation
 * log. Pool rows in A with a due effect date are expected to be listed, which moves them to B.
 * Rows in B past their invalid date are expected to be delisted through a download call. Only a
 * change that succeeds is expected to be mirrored on the linked goods row. Two tests use
 * PmmAutoDownloadTask.pageSize to push the data past one page.
 */
package kd.scm.pmm.common.task;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Store;

public class PmmAutoDownloadTaskTest {

	@Before
	public void setUp() {
		// Reset before every test, so the exact operation strings asserted below hold only this
		// test's calls.
		Store.reset();
	}

	private static String statusOf(String form, long id) {
		// Reloads the row from the store, so the value reflects what the task saved rather than an
		// object held by the test.
		return BusinessDataServiceHelper.loadSingle(id, form).getString("mallstatus");
	}

	private static String operations(String key) {
		// Renders each logged operation with the given name as its form followed by its id array,
		// joined by spaces. A delist of pool row 4 followed by the mirrored one on goods 14 reads
		// "pmm_prodpool[4] pmm_prodmanage[14]".
		return Store.operations().stream().filter(o -> key.equals(o.get("operation")))
				.map(o -> o.get("form") + Arrays.toString((Object[]) o.get("ids"))).collect(Collectors.joining(" "));
	}

	@Test
	public void listsDueProductsAndDelistsExpiredOnes() {
		// Row 1 is due to be listed. Row 2 is due too but carries a protocol. Row 3's effect date
		// has not come. Row 4 is in B and expired, and row 5 is already in C. Goods 13 and 15 have
		// no pmm_prodmanage row.
		Store.loadData("{'forms': {'pmm_prodpool': ["
				+ "{'id': 1, 'goods': {'id': 11}, 'protocol': null, 'mallstatus': 'A', 'effectstatus': 'B', 'priceeffectdate': '2026-01-01', 'priceinvaliddate': '2099-12-31'},"
				+ "{'id': 2, 'goods': {'id': 12}, 'protocol': {'id': 7}, 'mallstatus': 'A', 'effectstatus': 'B', 'priceeffectdate': '2026-01-01', 'priceinvaliddate': '2099-12-31'},"
				+ "{'id': 3, 'goods': {'id': 13}, 'protocol': null, 'mallstatus': 'A', 'effectstatus': 'B', 'priceeffectdate': '2099-01-01', 'priceinvaliddate': '2099-12-31'},"
				+ "{'id': 4, 'goods': {'id': 14}, 'protocol': null, 'mallstatus': 'B', 'effectstatus': 'A', 'priceeffectdate': '2025-01-01', 'priceinvaliddate': '2026-01-01'},"
				+ "{'id': 5, 'goods': {'id': 15}, 'protocol': null, 'mallstatus': 'C', 'effectstatus': 'A', 'priceeffectdate': '2025-01-01', 'priceinvaliddate': '2026-01-01'}],"
				+ "'pmm_prodmanage': [{'id': 11, 'mallstatus': 'A'}, {'id': 12, 'mallstatus': 'A'}, {'id': 14, 'mallstatus': 'B'}]}}");

		new PmmAutoDownloadTask().execute(RequestContext.get(), new HashMap<>());

		assertEquals("B", statusOf("pmm_prodpool", 1));
		// Row 2, which has a protocol, is expected to get effectstatus A, while its goods 12 keeps
		// mallstatus A below.
		assertEquals("A", BusinessDataServiceHelper.loadSingle(2L, "pmm_prodpool").getString("effectstatus"));
		assertEquals("A", statusOf("pmm_prodpool", 3));
		assertEquals("B", statusOf("pmm_prodmanage", 11));
		assertEquals("A", statusOf("pmm_prodmanage", 12));
		// Only row 4 is delisted; row 5, already in C, produces no download call.
		assertEquals("pmm_prodpool[4] pmm_prodmanage[14]", operations("download"));
	}

	@Test
	public void delistsLaterPagesAfterAPageOfDelistedProducts() {
		// A full page of rows already in C and past their invalid date, followed by one row in B.
		// Row 5000 must still be delisted, so the task has to read on past a page whose rows all
		// need nothing.
		StringBuilder pool = new StringBuilder("{'forms': {'pmm_prodpool': [");
		for (int i = 1; i <= PmmAutoDownloadTask.pageSize; i++) {
			// Every row ends with a comma, which the row 5000 appended after the loop closes.
			pool.append("{'id': ").append(i).append(", 'goods': {'id': 9}, 'mallstatus': 'C', 'effectstatus': 'A', 'priceinvaliddate': '2026-01-01'},");
		}
		Store.loadData(pool.append("{'id': 5000, 'goods': {'id': 50}, 'mallstatus': 'B', 'effectstatus': 'A', 'priceinvaliddate': '2026-01-01'}], 'pmm_prodmanage': [{'id': 50}]}}").toString());

		new PmmAutoDownloadTask().execute(RequestContext.get(), new HashMap<>());

		// Only one pool row is in B after the run, so none of the C rows were moved to B.
		assertEquals(1, BusinessDataServiceHelper.load("pmm_prodpool", "id", new QFilter("mallstatus", "=", "B").toArray()).length);
		assertEquals("pmm_prodpool[5000] pmm_prodmanage[50]", operations("download"));
	}

	@Test
	public void listsEveryPageOfDueProducts() {
		StringBuilder pool = new StringBuilder("{'forms': {'pmm_prodpool': [");
		// pageSize + 1 due rows in A, one more than a page fits. The separator is skipped for the
		// first row to keep the JSON list valid.
		for (int i = 1; i <= PmmAutoDownloadTask.pageSize + 1; i++) {
			pool.append(i == 1 ? "" : ",").append("{'id': ").append(i).append(", 'goods': {'id': 9}, 'mallstatus': 'A', 'priceeffectdate': '2026-01-01'}");
		}
		Store.loadData(pool.append("], 'pmm_prodmanage': [{'id': 9, 'mallstatus': 'A'}]}}").toString());

		new PmmAutoDownloadTask().execute(RequestContext.get(), new HashMap<>());

		// No row is left in A, so the row on the second page was listed as well.
		assertEquals(0, BusinessDataServiceHelper.load("pmm_prodpool", "id", new QFilter("mallstatus", "=", "A").toArray()).length);
	}

	@Test
	public void mirrorsOnlyProductsWhoseListingOrDelistingSucceeded() {
		Store.loadData("{'forms': {'pmm_prodpool': ["
				+ "{'id': 1, 'goods': {'id': 11}, 'protocol': null, 'mallstatus': 'A', 'effectstatus': 'B', 'priceeffectdate': '2026-01-01', 'priceinvaliddate': '2099-12-31'},"
				+ "{'id': 2, 'goods': {'id': 12}, 'protocol': null, 'mallstatus': 'A', 'effectstatus': 'B', 'priceeffectdate': '2026-01-01', 'priceinvaliddate': '2099-12-31'},"
				+ "{'id': 3, 'goods': {'id': 13}, 'protocol': null, 'mallstatus': 'B', 'effectstatus': 'A', 'priceeffectdate': '2025-01-01', 'priceinvaliddate': '2026-01-01'},"
				+ "{'id': 4, 'goods': {'id': 14}, 'protocol': null, 'mallstatus': 'B', 'effectstatus': 'A', 'priceeffectdate': '2025-01-01', 'priceinvaliddate': '2026-01-01'}],"
				+ "'pmm_prodmanage': [{'id': 11, 'mallstatus': 'A'}, {'id': 12, 'mallstatus': 'A'}, {'id': 13, 'mallstatus': 'B'}, {'id': 14, 'mallstatus': 'B'}]}}");
		// The listing ("sold") of pool row 2 and the delisting of pool row 3 are made to fail.
		Store.refuse("sold", "pmm_prodpool", 2L);
		Store.refuse("download", "pmm_prodpool", 3L);

		new PmmAutoDownloadTask().execute(RequestContext.get(), new HashMap<>());

		// The refused listing leaves row 2 in A and its goods 12 untouched, while row 1's goods 11
		// is mirrored to B.
		assertEquals("A", statusOf("pmm_prodpool", 2));
		assertEquals("B", statusOf("pmm_prodmanage", 11));
		assertEquals("A", statusOf("pmm_prodmanage", 12));
		// Rows 3 and 4 go out in one download call, but only goods 14 is mirrored, since row 3's
		// delisting was refused.
		assertEquals("pmm_prodpool[3, 4] pmm_prodmanage[14]", operations("download"));
	}
}
