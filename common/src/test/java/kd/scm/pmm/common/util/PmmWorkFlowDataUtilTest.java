/*
 * Tests PmmWorkFlowDataUtil's approval-opinion steps. getVariable reads the node id through a
 * lookup function, getMessage gathers the approving opinions recorded at that node, and
 * getRejectOpinion gathers rejecting ones. dealMessage writes the text into the suggestion of the
 * pmm_supplieraudit bill with the given id.
 */
package kd.scm.pmm.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Store;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordItem;

public class PmmWorkFlowDataUtilTest {

	/**
	 * Builds an approval record that returns the given activity id, decision type and message.
	 */
	private static IApprovalRecordItem item(String activityId, String decisionType, String message) {
		return new IApprovalRecordItem() {
			@Override
			public String getActivityId() {
				return activityId;
			}

			@Override
			public String getDecisionType() {
				return decisionType;
			}

			@Override
			public String getMessage() {
				return message;
			}
		};
	}

	@Test
	public void writesTheApprovalOpinionsOfTheNodeIntoTheAudit() {
		Store.reset();
		Store.loadData("{'forms': {'pmm_supplieraudit': [{'id': 71, 'suggestion': null}]}}");
		// The first group holds a start record, then an approval and a rejection at node n1. The
		// second group holds one more approval at n1.
		List<IApprovalRecordItem> first = Arrays.asList(item("start", "approve", "Sent."), item("n1", "approve", "Fine."),
				item("n1", "reject", "No."));
		List<IApprovalRecordItem> second = Collections.singletonList(item("n1", "approve", "Good."));
		List<IApprovalRecordGroup> groups = Arrays.asList(() -> first, () -> second);

		// The lookup answers only "auditOpinionNode", with n1.
		Object node = PmmWorkFlowDataUtil.getVariable(name -> "auditOpinionNode".equals(name) ? "n1" : null);
		StringBuilder message = PmmWorkFlowDataUtil.getMessage(groups, node);
		PmmWorkFlowDataUtil.dealMessage(message, "71");

		// Approvals at n1 from both groups, in group order, each followed by a semicolon. The
		// rejection and the start record are left out.
		assertEquals("Fine.;Good.;", BusinessDataServiceHelper.loadSingle(71L, "pmm_supplieraudit").getString("suggestion"));
		// With no node, the message is empty.
		assertEquals("", PmmWorkFlowDataUtil.getMessage(groups, null).toString());
		// A null record is passed over, and only the rejection's message is kept.
		assertEquals("No.;", PmmWorkFlowDataUtil.getRejectOpinion(new ArrayList<>(Arrays.asList(null, first.get(2), first.get(1)))).toString());
	}

	@Test
	public void keepsTheFirst255CharactersAndSkipsABillNotStored() {
		Store.reset();
		Store.loadData("{'forms': {'pmm_supplieraudit': [{'id': 71, 'suggestion': null}]}}");
		StringBuilder message = new StringBuilder();
		// Thirty opinions: ten of ten characters and twenty of eleven, 320 characters in all,
		// longer than 255.
		for (int i = 0; i < 30; i++) {
			message.append("Opinion ").append(i).append(';');
		}

		PmmWorkFlowDataUtil.dealMessage(message, "71");
		// Bill 72 is not stored, and the call is expected to create nothing, as the row count
		// checks.
		PmmWorkFlowDataUtil.dealMessage(message, "72");

		assertEquals(message.substring(0, 255), BusinessDataServiceHelper.loadSingle(71L, "pmm_supplieraudit").getString("suggestion"));
		assertEquals(1, Store.load("pmm_supplieraudit", null).size());
	}
}
