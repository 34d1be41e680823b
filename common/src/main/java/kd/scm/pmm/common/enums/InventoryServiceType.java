/*
 * Enumerates inventory service actions: preempt, release preemption, deduct, release deduction,
 * modify and unknown. Each constant has a code, one of "A" to "E" or "0", and a display name
 * loaded from the scm-pmm-common resources. getName checks the current request language against
 * localeid. When they differ, it reloads the name by code through getEnumName, so the text follows
 * the caller's language. fromVal maps a code back to a constant.
 */
package kd.scm.pmm.common.enums;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;

public enum InventoryServiceType {
	
	PREEMPTION(getPreemptionName(), "A"),
	RELEASE_PREEMPTION(getReleasePreemptionName(), "B"),
	DEDUCTION(getDeductionName(), "C"),
	RELEASE_DEDUCTION(getReleaseDeductionName(), "D"),
	MODIFY(getModifyName(), "E"),
	UNKNOW(getUnknownName(), "0");

	private static String getPreemptionName()
	{
		return ResManager.loadKDString("预占", "InventoryServiceType_0", "scm-pmm-common");
	}
	
	private static String getReleasePreemptionName()
	{
		return ResManager.loadKDString("释放预占", "InventoryServiceType_1", "scm-pmm-common");
	}
	
	private static String getDeductionName()
	{
		return ResManager.loadKDString("扣减", "InventoryServiceType_2", "scm-pmm-common");
	}
	
	private static String getReleaseDeductionName()
	{
		return ResManager.loadKDString("释放扣减", "InventoryServiceType_3", "scm-pmm-common");
	}
	
	private static String getModifyName()
	{
		return ResManager.loadKDString("修改", "InventoryServiceType_4", "scm-pmm-common");
	}
	
	private static String getUnknownName()
	{
		return ResManager.loadKDString("未知", "InventoryServiceType_5", "scm-pmm-common");
	}
	
	InventoryServiceType(String name, String val) {
		this.name = name;
		this.val = val;
	}
	
	private String getEnumName(String val)
	{
		String name = "";
		// Any code outside the six cases falls to default and returns the empty name set above.
		switch (val) {
		case "A":
			name = getPreemptionName();
			break;
		case "B":
			name = getReleasePreemptionName();
			break;
		case "C":
			name = getDeductionName();
			break;
		case "D":
			name = getReleaseDeductionName();
			break;
		case "E":
			name = getModifyName();
			break;
		case "0":
			name = getUnknownName();
			break;
		default:
			break;
		}
		return name;
	}

	private String name;
	private String val;
	private String localeid;

	InventoryServiceType(String name, String val, String localeid) {
		this.name = name;
		this.val = val;
		this.localeid = localeid;
	}

	public String getName() {
		// Every constant is built by the two-argument constructor, so localeid is null, this
		// comparison fails and the name is always reloaded for the current language.
		if (RequestContext.get().getLang().name().equals(localeid))
			return name;
		else
			return getEnumName(val);
	}

	public String getVal() {
		return val;
	}

	/**
	 * 返回结构 name:val
	 */
	@Override
	public String toString() {
		// Uses the name stored at construction, not the language-dependent text of getName.
		return name + ":" + val;
	}

	/**
	 * 返回枚举
	 */
	public static InventoryServiceType fromVal(String val) {
		// Codes are compared with val.equals, so val must not be null; an unmatched code such as
		// "X" returns UNKNOW.
		for (InventoryServiceType status : InventoryServiceType.values()) {
			if (val.equals(status.getVal())) {
				return status;
			}
		}
		return UNKNOW;
	}

}
