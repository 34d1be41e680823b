/* Stand-in for the kd.scm.common library: a supplier's business partner. */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BizPartnerUtil {

	/** The id of the bd_supplier's bizpartner; null when the supplier or its partner is not there. */
	public static Long getBizPartnerBySupplier(Long supplierId) {
		DynamicObject supplier = BusinessDataServiceHelper.loadSingle(supplierId, "bd_supplier");
		return supplier == null || supplier.getLong("bizpartner_id") == 0 ? null : supplier.getLong("bizpartner_id");
	}
}
