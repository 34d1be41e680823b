/*
 * Checks that PmmGoodsUtil.getGoodsDynMap merges self-run goods from pmm_prodmanage and mall goods
 * from pbd_mallgoods into one map keyed by id. Both kinds carry the same columns even though their
 * source fields differ: unit versus unitid, shopprice versus priceinfo.price, thumbnail versus
 * mainpic.
 */
package kd.scm.pmm.common.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class PmmGoodsUtilTest {

	@Test
	public void mapsSelfRunAndMallGoodsByIdWithUniformColumns() {
		Store.reset();
		Store.loadData("{'forms': {'pmm_prodmanage': [{'id': 1, 'number': 'S1', 'name': 'Pen', 'source': 'SELF', 'model': 'm',"
				+ " 'unit': {'id': 5, 'name': 'pcs', 'precision': 0}, 'supplier': {'id': 9, 'name': 'Acme'}, 'shopprice': 2.50, 'thumbnail': 's.png'}],"
				+ " 'pbd_mallgoods': [{'id': 2, 'number': 'M2', 'name': 'Ink', 'source': 'JD', 'model': 'm',"
				+ " 'unitid': {'id': 6, 'name': 'box', 'precision': 2}, 'priceinfo': {'id': 20, 'price': 7.10}, 'mainpic': 'm.png'}]}}");

		// Id 3 has no pbd_mallgoods row, so it is simply missing from the map.
		Map<Long, DynamicObject> goods = PmmGoodsUtil.getGoodsDynMap(Collections.singletonList(1L), Arrays.asList(2L, 3L));

		// Self-run goods come first in the key order, then mall goods.
		assertEquals(Arrays.asList(1L, 2L), Arrays.asList(goods.keySet().toArray()));
		for (String column : new String[] { "platform", "unitname", "precision", "price", "suppliername", "picture" }) {
			assertEquals(true, goods.get(1L).getDynamicObjectType().getProperties().containsKey(column));
			assertEquals(true, goods.get(2L).getDynamicObjectType().getProperties().containsKey(column));
		}
		assertEquals("Acme", goods.get(1L).getString("suppliername"));
		assertEquals(new BigDecimal("7.10"), goods.get(2L).get("price"));
		// Mall goods have no supplier, so suppliername is null for id 2.
		assertEquals(null, goods.get(2L).get("suppliername"));
		// With explicit selectors, a null self-run id list is accepted, and the alias in the
		// selector becomes the column name.
		assertEquals("box", PmmGoodsUtil.getGoodsDynMap(null, Arrays.asList(2L), "id", "id,unitid.name unitname").get(2L).get("unitname"));
	}
}
