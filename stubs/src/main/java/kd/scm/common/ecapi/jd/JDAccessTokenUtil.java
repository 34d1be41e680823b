/* Stand-in for the JD sign-in service (kd.scm.common library): a plain stand-in, not the service. It
 * issues a new refresh token, valid for a year, for complete credentials and refuses otherwise. */
package kd.scm.common.ecapi.jd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.TimeServiceHelper;

public class JDAccessTokenUtil {

	/** {"success": "true", "result": {"refresh_token", "refresh_token_expires" (epoch ms)}} or {"success": "false", "message"}. */
	public static String getJDTokenJSON(String userName, String passWord, String tenantId, String clientId,
			String clientSecret) {
		Map<String, Object> answer = new LinkedHashMap<>();
		for (String credential : new String[] { userName, passWord, tenantId, clientId, clientSecret }) {
			if (StringUtils.isBlank(credential)) {
				answer.put("success", "false");
				answer.put("message", "Incomplete credentials.");
				return SerializationUtils.toJsonString(answer);
			}
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("refresh_token", UUID.randomUUID().toString());
		result.put("refresh_token_expires", String.valueOf(TimeServiceHelper.now().getTime() + TimeUnit.DAYS.toMillis(365)));
		answer.put("success", "true");
		answer.put("result", result);
		return SerializationUtils.toJsonString(answer);
	}
}
