/*
 * Runs PmmEcInitServiceHelper over stored task configs and reads the results back by SQL. It
 * covers a full run, a stop on failure versus going on with ignored exceptions, and the two kinds
 * of retry. Config 51 releases the JD schema, config 52 the SN schema (flow 999), and config 53
 * runs a task with a missing class at seq 1 before the JD task at seq 2.
 */
package kd.scm.pmm.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.standin.Store;
import kd.scm.pmm.common.ecinit.entity.EcInitializeArgs;

public class PmmEcInitServiceHelperTest {

	@Before
	public void setUp() {
		Store.reset();
		// Config 53 lists seq 2 before seq 1, so the expected row order also checks the sort by
		// seq.
		Store.loadData("{'forms': {'pmm_ecadmit': [{'id': 1, 'platform': 'JD'}, {'id': 2, 'platform': 'SN'}],"
				+ " 'pmm_inittask': [{'id': 41, 'platform': 'JD', 'classname': 'kd.scm.pmm.service.ecinit.action.EcIscSchemaReleaseAction', 'entryentity': [{'id': 1, 'flow': {'id': 910001}}]},"
				+ " {'id': 42, 'platform': 'SN', 'classname': 'kd.scm.pmm.service.ecinit.action.EcIscSchemaReleaseAction', 'entryentity': [{'id': 2, 'flow': {'id': 999}}]},"
				+ " {'id': 43, 'classname': 'kd.scm.pmm.service.ecinit.action.NoSuchAction', 'entryentity': []}],"
				+ " 'pmm_initconfig': [{'id': 51, 'tasksteps': [{'id': 1, 'seq': 1, 'task': {'id': 41}}]},"
				+ " {'id': 52, 'tasksteps': [{'id': 2, 'seq': 1, 'task': {'id': 42}}]},"
				+ " {'id': 53, 'tasksteps': [{'id': 4, 'seq': 2, 'task': {'id': 41}}, {'id': 3, 'seq': 1, 'task': {'id': 43}}]}]}}");
	}

	private static void initialize(long account, long config, long resultId, boolean ignoreExceptions) {
		EcInitializeArgs args = new EcInitializeArgs();
		args.setId(account);
		// Account 1 is the JD account and any other is SN, matching the pmm_ecadmit rows.
		args.setPlatform(account == 1 ? "JD" : "SN");
		args.setTaskConfigId(config);
		args.setEcInitResultId(resultId);
		args.setIgnoreExcetions(ignoreExceptions);
		PmmEcInitServiceHelper.doEcInitialize(args);
	}

	/** "status progress" of the run, then each step's status in seq order. */
	private static List<String> result(long resultId) {
		List<String> result = new ArrayList<>();
		// Concatenates the status and progress with || into one string, e.g. "done 100"; the entry
		// rows follow, ordered by fseq.
		for (String sql : new String[] { "SELECT fstatus || ' ' || fprogress AS v FROM t_mal_initresult WHERE fid = ?",
				"SELECT fsubstatus AS v FROM t_mal_initressultentry WHERE fid = ? ORDER BY fseq" }) {
			try (DataSet ds = DB.queryDataSet("test", DBRoute.of("pur"), sql, new Object[] { resultId })) {
				ds.forEach(row -> result.add(row.getString("v")));
			}
		}
		return result;
	}

	@Test
	public void runsEveryStepOfTheConfig() {
		initialize(1, 51, 7, false);

		// One successful step, stored as status "4", gives progress 100 and one imported flow.
		assertEquals(Arrays.asList("done 100", "4"), result(7));
		assertEquals(1, Store.load("isc_service_flow", null).size());
	}

	@Test
	public void aFailedStepStopsTheRunUnlessExceptionsAreIgnored() {
		initialize(1, 53, 7, false);
		initialize(1, 53, 8, true);

		// Run 7 stops at seq 1 (status "3") and leaves seq 2 unstarted ("1"); run 8 goes on, so
		// seq 2 succeeds and progress is 1 of 2.
		assertEquals(Arrays.asList("abandon 0", "3", "1"), result(7));
		assertEquals(Arrays.asList("done 50", "3", "4"), result(8));
		try (DataSet ds = DB.queryDataSet("test", DBRoute.of("pur"), "SELECT fdetail FROM t_mal_initressultentry WHERE fid = ? AND fseq = 1", new Object[] { 7L })) {
			// The failure detail names the missing class.
			assertTrue(ds.iterator().next().getString("fdetail").contains("NoSuchAction"));
		}
	}

	@Test
	public void retryRunsTheFailedStepAgainAndSkipGoesOnAfterIt() {
		initialize(2, 52, 7, false);
		initialize(1, 53, 8, false);
		// Points SN's task at flow 910002, so a retry of run 7 can now succeed.
		Store.loadData("{'forms': {'pmm_inittask': [{'id': 42, 'entryentity': [{'id': 2, 'flow': {'id': 910002}}]}]}}");

		PmmEcInitServiceHelper.retryEcInitialize(7L);
		// Run 8 still fails at the same seq 1 step, because a plain retry runs it again.
		PmmEcInitServiceHelper.retryEcInitialize(8L);
		assertEquals(Arrays.asList("done 100", "4"), result(7));
		assertEquals(Arrays.asList("abandon 0", "3", "1"), result(8));

		// Skipping leaves seq 1 failed and runs seq 2, giving done 50.
		PmmEcInitServiceHelper.retryBySkipCurrFailedTask(8L);
		assertEquals(Arrays.asList("done 50", "3", "4"), result(8));
	}
}
