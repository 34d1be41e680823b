/* Stand-in for the kd.bos platform: the current request's user, tenant, trace id and language, one
 * for the process, which the host sets. */
package kd.bos.context;

import java.util.UUID;

import kd.bos.lang.Lang;

public class RequestContext {

	private static RequestContext current;

	private long currUserId;
	private String tenantId;
	private Lang lang = Lang.zh_CN;
	private final String traceId = UUID.randomUUID().toString();

	public static RequestContext get() {
		return getOrCreate();
	}

	public static synchronized RequestContext getOrCreate() {
		if (current == null) {
			current = new RequestContext();
		}
		return current;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Lang getLang() {
		return lang;
	}

	public void setLang(Lang lang) {
		this.lang = lang;
	}

	public String getTraceId() {
		return traceId;
	}
}
