/*
 * Exercises PmmMallGoodsUtil.updateEcIscSchema against init tasks for platforms JD and SN,
 * checking that an import run twice stores one service flow and releases the flow the JD task
 * names. It also checks that a platform with no package or a task that releases an unknown flow
 * ends in a KDBizException.
 */
package kd.scm.pmm.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.standin.Store;
import kd.scm.pmm.common.util.PmmMallGoodsUtil;

public class PmmEcIscSchemaManageServiceImplTest {

	@Before
	public void setUp() {
		Store.reset();
		// Task 1 releases flow 910001 for JD; task 2 releases flow 999 for SN, which the later
		// test expects to fail.
		Store.loadData("{'forms': {'pmm_inittask': [{'id': 1, 'platform': 'JD', 'classname': 'kd.scm.pmm.service.ecinit.action.EcIscSchemaReleaseAction',"
				+ " 'entryentity': [{'id': 11, 'flow': {'id': 910001}}]},"
				+ " {'id': 2, 'platform': 'SN', 'classname': 'kd.scm.pmm.service.ecinit.action.EcIscSchemaReleaseAction',"
				+ " 'entryentity': [{'id': 21, 'flow': {'id': 999}}]}]}}");
	}

	@Test
	public void importsThePlatformsSchemaOnceAndReleasesItsFlows() {
		PmmMallGoodsUtil.updateEcIscSchema("JD");
		// The second import must not double the stored flow.
		PmmMallGoodsUtil.updateEcIscSchema("JD");

		assertEquals(1, Store.load("isc_service_flow", null).size());
		assertEquals("SRM_JD_GOODS_INIT_SUB", Store.load("isc_service_flow", null).get(0).getString("number"));
		assertEquals("release", Store.operations().get(0).get("operation"));
		// The first recorded operation is a release of flow 910001.
		assertArrayEquals(new Object[] { 910001L }, (Object[]) Store.operations().get(0).get("ids"));
	}

	@Test
	public void failsWithoutAPackageOrWhenAReleasedFlowIsNotInIt() {
		// XX should fail with a "not found" message, and SN with a message naming flow 999.
		for (String platform : new String[] { "XX", "SN" }) {
			try {
				PmmMallGoodsUtil.updateEcIscSchema(platform);
				// An AssertionError is not a KDBizException, so a call that does not throw fails
				// the test here.
				throw new AssertionError(platform);
			} catch (KDBizException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(platform.equals("XX") ? "不存在" : "999"));
			}
		}
	}
}
