/*
 * Carries the settings for one platform initialization run as a serializable bean: platform
 * identity, default currency, unit, supplier, invoice and payment types, organization, connection
 * details and account, plus IDs that tie the run to its result record, task configuration and
 * page, and flags for resource import, ignoring exceptions and search. It has only getters and
 * setters with no checks, so null wrappers pass through untouched and the primitive fields start
 * at false or 0. With a fixed serialVersionUID, serialized instances stay readable across builds
 * only while field names and types keep matching.
 */
package kd.scm.pmm.common.ecinit.entity;

import java.io.Serializable;

/**
 * 电商平台初始化参数
 */

public class EcInitializeArgs implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1141492091222520859L;
	/**
	 * 电商平台ID
	 */
	private Long id;
	/**
	 * 电商平台值
	 */
	private String platform;
	/**
	 * 用户邮箱
	 */
	private String email;
	/**
	 * 平台原始货币币种
	 */
	private Long currencyId;
	/**
	 * 单位
	 */
	private Long unitId;
	/**
	 * 供应商
	 */
	private Long supplierId;
	/**
	 * 平台发票类型
	 */
	private Long invoicetypeId;

	/**
	 * 平台结算方式
	 */
	private Long paytypeId;
	/**
	 * sku数量
	 */
	private int skuNum;
	/**
	 * 组织
	 */
	private Long companyorgId;
	/**
	 * 请求地址
	 */
	private String url;
	/**
	 * 客户端ID
	 */
	private String clientId;
	/**
	 * 客户端密钥
	 */
	private String secretId;
	/**
	 * 平台组织编号
	 */
	private String invoiceOrgCode;
	/**
	 * 平台登录账号
	 */
	private String userAccount;
	/**
	 * 平台账号密码
	 */
	private String userPwd;
	/**
	 * 是否需要资源导入
	 */
	private boolean needImportClass;
	/**
	 * 初始化结果ID
	 */
	private Long ecInitResultId;
	/**
	 * 任务配置ID
	 */
	private Long taskConfigId;
	/**
	 * 页面ID
	 */
	private String pageId;
	/**
	 * 环境
	 */
	private String env;
	/**
	 * 是否忽略异常
	 */
	private boolean ignoreExcetions;
	/**
	 * 是否为查询
	 */
	private boolean externalSearch;

	/**
	 * Primitive boolean, so it reads false unless set.
	 */
	public boolean isExternalSearch() {
		return externalSearch;
	}

	public void setExternalSearch(boolean externalSearch) {
		this.externalSearch = externalSearch;
	}

	/**
	 * Wrapper type: returns null when never set, and a caller that unboxes it to long would then
	 * throw NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(Long currencyId) {
		this.currencyId = currencyId;
	}

	public Long getUnitId() {
		return unitId;
	}

	public void setUnitId(Long unitId) {
		this.unitId = unitId;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	public Long getInvoicetypeId() {
		return invoicetypeId;
	}

	public void setInvoicetypeId(Long invoicetypeId) {
		this.invoicetypeId = invoicetypeId;
	}

	public Long getPaytypeId() {
		return paytypeId;
	}

	public void setPaytypeId(Long paytypeId) {
		this.paytypeId = paytypeId;
	}

	/**
	 * Primitive int, so an unset count reads 0 rather than null.
	 */
	public int getSkuNum() {
		return skuNum;
	}

	public void setSkuNum(int skuNum) {
		this.skuNum = skuNum;
	}

	public Long getCompanyorgId() {
		return companyorgId;
	}

	public void setCompanyorgId(Long companyorgId) {
		this.companyorgId = companyorgId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getSecretId() {
		return secretId;
	}

	public void setSecretId(String secretId) {
		this.secretId = secretId;
	}

	public String getInvoiceOrgCode() {
		return invoiceOrgCode;
	}

	public void setInvoiceOrgCode(String invoiceOrgCode) {
		this.invoiceOrgCode = invoiceOrgCode;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	/**
	 * False by default, so resource import happens only when a caller sets it to true.
	 */
	public boolean isNeedImportClass() {
		return needImportClass;
	}

	public void setNeedImportClass(boolean needImportClass) {
		this.needImportClass = needImportClass;
	}

	/**
	 * The field name matches the ECINITRESULTID key "ecInitResultId" in EcInitConsts.
	 */
	public Long getEcInitResultId() {
		return ecInitResultId;
	}

	public void setEcInitResultId(Long ecInitResultId) {
		this.ecInitResultId = ecInitResultId;
	}

	/**
	 * Long wrapper like the other IDs; null until set.
	 */
	public Long getTaskConfigId() {
		return taskConfigId;
	}

	public void setTaskConfigId(Long taskConfigId) {
		this.taskConfigId = taskConfigId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	/**
	 * Accessor names keep the field's own spelling, so callers must use isIgnoreExcetions and
	 * setIgnoreExcetions exactly.
	 */
	public boolean isIgnoreExcetions() {
		return ignoreExcetions;
	}

	public void setIgnoreExcetions(boolean ignoreExcetions) {
		this.ignoreExcetions = ignoreExcetions;
	}

	/**
	 * Builds one line of name=value pairs by string concatenation, so null fields print as "null"
	 * instead of throwing; externalSearch does not appear in the output.
	 */
	@Override
	public String toString() {
		return "EcInitializeArgs [id=" + id + ", platform=" + platform + ", email=" + email + ", currencyId="
				+ currencyId + ", unitId=" + unitId + ", supplierId=" + supplierId + ", invoicetypeId="
				+ invoicetypeId + ", paytypeId=" + paytypeId + ", skuNum=" + skuNum + ", companyorgId=" + companyorgId
				+ ", url=" + url + ", clientId=" + clientId + ", secretId=" + secretId + ", invoiceOrgCode="
				+ invoiceOrgCode + ", userAccount=" + userAccount + ", userPwd=" + userPwd + ", needImportClass="
				+ needImportClass + ", ecInitResultId=" + ecInitResultId + ", taskConfigId=" + taskConfigId
				+ ", pageId=" + pageId + ", env=" + env + ", ignoreExcetions=" + ignoreExcetions + "]";
	}


}
