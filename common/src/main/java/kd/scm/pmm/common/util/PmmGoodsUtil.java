/*
 * Loads goods records by id from two entities, product management and mall goods, and merges them
 * into one map keyed by id. Each query runs only when its id list is non-null and non-empty. The
 * two selectors alias different source fields to the same names (platform, unitname, precision,
 * price, suppliername, picture), so callers can read either kind of row the same way; mall rows
 * carry a null supplier name.
 */
package kd.scm.pmm.common.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PmmGoodsUtil {
	
	
	public static Map<Long, DynamicObject> getGoodsDynMap(List<Long> selfGoodsIds, List<Long> ecGoodsIds) {
		String selfSelector = "id,number,name,source as platform,model,unit.id,unit.name unitname,unit.precision precision,supplier.name suppliername,shopprice price,thumbnail as picture";
		String malSelector = "id,number,name,source as platform,model,unitid.id,unitid.name unitname,unitid.precision precision,priceinfo.price price ,null as suppliername,mainpic as picture";
		return getGoodsDynMap(selfGoodsIds, ecGoodsIds, selfSelector, malSelector);
	}
	
	public static Map<Long, DynamicObject> getGoodsDynMap(List<Long> selfGoodsIds, List<Long> ecGoodsIds, String selfSelector, String malSelector) {
		// Insertion order is kept, with product-management rows first and then mall rows. An id
		// present in both ends up holding the mall row, because the second put replaces the first.
		Map<Long,DynamicObject> goodsMap = new LinkedHashMap<Long,DynamicObject>();
		if (selfGoodsIds != null && !selfGoodsIds.isEmpty()) {
			DynamicObjectCollection selfGoodsEntryCol = 
				QueryServiceHelper.query("pmm_prodmanage",selfSelector,new QFilter[] {new QFilter("id","in",selfGoodsIds)});
			for (DynamicObject selfGoodsEntry : selfGoodsEntryCol) {
				goodsMap.put(selfGoodsEntry.getLong("id"), selfGoodsEntry);
			}
		}
		if (ecGoodsIds != null && !ecGoodsIds.isEmpty()) {
			DynamicObjectCollection ecGoodsEntryCol = 
				QueryServiceHelper.query("pbd_mallgoods",malSelector,new QFilter[] {new QFilter("id","in",ecGoodsIds)});
			for (DynamicObject ecGoodsEntry : ecGoodsEntryCol) {
				goodsMap.put(ecGoodsEntry.getLong("id"), ecGoodsEntry);
			}
		}
		return goodsMap;
	}

}
