/*
 * Tests PmmAutoUpdateEcadmitTask on two open pmm_ecadmit records, one for JD and one for SN, each
 * with mall account entries whose token and uneffectualdate start empty. The task is expected to
 * fill both fields only for JD entries whose password decrypts with the configured key. It is
 * expected to do nothing when the scm.mal.defaultversion system property is "true". An entry is
 * left as it is when a token response reports failure.
 */
package kd.scm.pmm.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Store;

public class PmmAutoUpdateEcadmitTaskTest {

	@Before
	public void setUp() {
		Store.reset();
		// The 'scm.aes.key' setting is the key for the mallpwd values. Entry 12's value is plain
		// text, not an encrypted one.
		Store.loadData("{'context': {'tenant': 't1'}, 'settings': {'scm.aes.key': 'pmm-example-key!'}, 'forms': {'pmm_ecadmit': ["
				+ "{'id': 1, 'platform': 'JD', 'openstatus': '2', 'client_id': 'c', 'client_secret': 's', 'entryentity': ["
				+ "{'id': 11, 'mallaccount': 'a', 'mallpwd': 'Z/iIJ/qPsloTzZJZSg/5dg==', 'uneffectualdate': null, 'token': null},"
				+ "{'id': 12, 'mallaccount': 'b', 'mallpwd': 'not-encrypted', 'uneffectualdate': null, 'token': null}]},"
				+ "{'id': 2, 'platform': 'SN', 'openstatus': '2', 'client_id': 'c', 'client_secret': 's', 'entryentity': ["
				+ "{'id': 21, 'mallaccount': 'a', 'mallpwd': 'Z/iIJ/qPsloTzZJZSg/5dg==', 'uneffectualdate': null, 'token': null}]}]}}");
	}

	@After
	public void tearDown() {
		// The property is JVM-wide, so it is cleared after each test to keep the default-version
		// case from leaking into the others.
		System.clearProperty("scm.mal.defaultversion");
	}

	private static DynamicObjectCollection entries(long id) {
		return BusinessDataServiceHelper.loadSingle(id, "pmm_ecadmit").getDynamicObjectCollection("entryentity");
	}

	@Test
	public void refreshesTokensOfOpenJdAccountsAndSkipsUndecryptablePasswords() {
		new PmmAutoUpdateEcadmitTask().execute(RequestContext.get(), new HashMap<>());

		// Only entry 11 of the JD record gets a token and an expiry date.
		assertNotNull(entries(1).get(0).getString("token"));
		assertNotNull(entries(1).get(0).get("uneffectualdate"));
		assertNull(entries(1).get(1).getString("token"));
		assertNull(entries(2).get(0).getString("token"));
	}

	@Test
	public void doesNothingOnTheDefaultMallVersion() {
		System.setProperty("scm.mal.defaultversion", "true");

		new PmmAutoUpdateEcadmitTask().execute(RequestContext.get(), new HashMap<>());

		assertNull(entries(1).get(0).getString("token"));
	}

	@Test
	public void leavesTheEntryWhenTheTokenIsRefused() {
		DynamicObject entry = entries(1).get(0);

		// The response's success field is the string 'false'; updateEntry returns false and sets
		// no token.
		assertFalse(new PmmAutoUpdateEcadmitTask().updateEntry(entry, "{'success': 'false', 'message': 'refused'}"));
		assertEquals(null, entry.get("token"));
	}
}
