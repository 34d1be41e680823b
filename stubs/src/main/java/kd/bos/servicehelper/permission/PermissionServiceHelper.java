/* Stand-in for the kd.bos platform: the orgs the host grants a user; a user with none granted has all
 * orgs, the bos_org records. */
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.standin.Store;

public class PermissionServiceHelper {

	public static HasPermOrgResult getUserHasPermOrgs(long userId) {
		List<Long> granted = Store.grantedOrgs(userId);
		return granted != null ? new HasPermOrgResult(false, granted)
				: new HasPermOrgResult(true, Store.load("bos_org", null).stream().map(o -> o.getLong("id"))
						.collect(Collectors.toList()));
	}
}
