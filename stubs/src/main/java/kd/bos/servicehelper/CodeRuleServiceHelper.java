/* Stand-in for the kd.bos platform: code rules, as a running number per form and org. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class CodeRuleServiceHelper {

	/** The next number of the form's rule: "<orgId>-<form>-<6-digit sequence of the form>". */
	public static String getNumber(String entityNumber, DynamicObject dataEntity, String mainOrgId) {
		return String.format("%s-%s-%06d", mainOrgId, entityNumber, Store.nextNumber(entityNumber));
	}
}
