/* Stand-in for the service-flow runner (kd.scm.common library): a plain stand-in, not the runner. A
 * flow runs only when an isc_service_flow with its number is stored; the call is recorded in the
 * operation log as "invoke". */
package kd.scm.common.helper.apiconnector.api;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Store;

public class ApiAccessor {

	public static void invokeServiceFlow(String serviceFlowNumber, List<Object> args) {
		DynamicObject flow = BusinessDataServiceHelper.loadSingle("isc_service_flow", "id,number",
				new QFilter("number", "=", serviceFlowNumber).toArray());
		if (flow == null) {
			throw new KDBizException("No service flow numbered '" + serviceFlowNumber + "' is stored.");
		}
		Store.operate("invoke", "isc_service_flow", new Object[] { flow.getPkValue() }, args);
	}
}
