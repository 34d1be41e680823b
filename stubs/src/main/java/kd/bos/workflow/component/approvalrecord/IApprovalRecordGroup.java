/* Stand-in for the kd.bos platform: a group of approval records, which the host hands in. */
package kd.bos.workflow.component.approvalrecord;

import java.util.List;

public interface IApprovalRecordGroup {

	List<IApprovalRecordItem> getChildren();
}
