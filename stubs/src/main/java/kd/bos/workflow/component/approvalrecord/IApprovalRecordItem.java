/* Stand-in for the kd.bos platform: one approval record, which the host hands in. */
package kd.bos.workflow.component.approvalrecord;

public interface IApprovalRecordItem {

	String getActivityId();

	String getDecisionType();

	String getMessage();
}
