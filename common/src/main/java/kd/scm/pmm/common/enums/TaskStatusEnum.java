/*
 * Enumerates task states with codes "1" to "4"; fromVal returns the matching constant, or
 * TASK_NOSTART for any unmatched code.
 */
package kd.scm.pmm.common.enums;

import kd.bos.dataentity.utils.StringUtils;

public enum TaskStatusEnum {
	
	TASK_NOSTART("1"),
	TASK_DOING("2"),
	TASK_FAIL("3"),
	TASK_SUCCESS("4");
	
	private String value;

	TaskStatusEnum(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * 返回枚举
	 */
	public static TaskStatusEnum fromVal(String value) {
		for (TaskStatusEnum status : values()) {
			if (StringUtils.equals(value, status.getValue()))
				return status;
		}
		return TASK_NOSTART;
	}


}
