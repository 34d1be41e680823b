/*
 * Runs PmmAutoPortocolTask over four pmm_protocol rows and checks, by the order of Store's logged
 * operations, which protocols it acts on. The first call is expected to carry only protocol 1, and
 * the second only protocol 2.
 */
package kd.scm.pmm.common.task;

import static org.junit.Assert.assertArrayEquals;

import java.util.HashMap;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.standin.Store;

public class PmmAutoPortocolTaskTest {

	@Test
	public void makesDueProtocolsEffectiveAndInvalidatesOnlyExpiredOnes() {
		Store.reset();
		// Protocol 1 has protocolstatus A and a due effect date, and 2 has protocolstatus B and a
		// passed invalid date. Protocol 3 has billstatus A, and 4 matches 2 except for prosource.
		// Neither 3 nor 4 appears in the calls.
		Store.loadData("{'forms': {'pmm_protocol': ["
				+ "{'id': 1, 'billstatus': 'C', 'confirmstatus': 'A', 'protocolstatus': 'A', 'prosource': '1', 'effectdate': '2026-01-01', 'invaliddate': '2099-12-31'},"
				+ "{'id': 2, 'billstatus': 'C', 'confirmstatus': 'C', 'protocolstatus': 'B', 'prosource': '1', 'effectdate': '2025-01-01', 'invaliddate': '2026-06-30'},"
				+ "{'id': 3, 'billstatus': 'A', 'confirmstatus': 'A', 'protocolstatus': 'A', 'prosource': '1', 'effectdate': '2026-01-01', 'invaliddate': '2026-06-30'},"
				+ "{'id': 4, 'billstatus': 'C', 'confirmstatus': 'C', 'protocolstatus': 'B', 'prosource': '2', 'effectdate': '2025-01-01', 'invaliddate': '2026-06-30'}]}}");

		new PmmAutoPortocolTask().execute(RequestContext.get(), new HashMap<>());

		assertArrayEquals(new Object[] { 1L }, (Object[]) Store.operations().get(0).get("ids"));
		assertArrayEquals(new Object[] { 2L }, (Object[]) Store.operations().get(1).get("ids"));
	}
}
