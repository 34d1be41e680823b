/*
 * Plain Serializable bean: two Date fields, the start and end of a range, read and written through
 * getters and setters; either stays null until it is set.
 */
package kd.scm.pmm.report.mutidimamount;

import java.io.Serializable;
import java.util.Date;

/**
 * 多维采购金额表参数：汇总表带到明细列表的单据日期范围
 */
public class PmmMultiDimAmountRptParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 开始日期
	 */
	private Date startDate;
	/**
	 * 结束日期
	 */
	private Date endDate;

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
