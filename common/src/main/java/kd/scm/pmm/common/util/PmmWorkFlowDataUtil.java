/*
 * Turns workflow approval records for supplier audit bills into a suggestion text stored on the
 * bill. getVariable reads the "auditOpinionNode" process variable. getMessage gathers the
 * approving opinions recorded at that node, and getRejectOpinion gathers the non-approving ones
 * from a list of items. dealMessage writes the result, cut to 255 characters, into the bill whose
 * id is the business key; each message is followed by ";".
 */
package kd.scm.pmm.common.util;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordItem;

public class PmmWorkFlowDataUtil {

    public static Object getVariable(AgentExecution execution) {
        return execution.getVariable("auditOpinionNode");
    }

    /**
     * An empty record list or a null or empty node yields an empty builder. Only items whose
     * activity id equals the node's string and whose decision type is "approve" count; for
     * example, two such items with messages "ok" and "fine" give "ok;fine;".
     */
    public static StringBuilder getMessage(List<IApprovalRecordGroup> allApprovalRecord, Object auditOpinionNode) {
        StringBuilder message = new StringBuilder(32);
        if (!CollectionUtils.isEmpty(allApprovalRecord)) {
            String auditOpinionNodeNumber = "";
            if (Objects.nonNull(auditOpinionNode)) {
                auditOpinionNodeNumber = auditOpinionNode.toString();
            }
            for (IApprovalRecordGroup approvalRecordGroup : allApprovalRecord) {
                // 获取集合
                List<IApprovalRecordItem> children = approvalRecordGroup.getChildren();
                if (!CollectionUtils.isEmpty(children)) {
                    for (IApprovalRecordItem child : children) {
                        String activityId = child.getActivityId();
                        if (!StringUtils.isEmpty(auditOpinionNodeNumber) && auditOpinionNodeNumber.equals(activityId) && "approve".equals(child.getDecisionType())) {
                            message.append(child.getMessage()).append(";");
                        }
                    }
                }
            }
        }
        return message;
    }

    public static StringBuilder getRejectOpinion(List<IApprovalRecordItem> children) {
        StringBuilder message = new StringBuilder(32);
        for (IApprovalRecordItem approvalRecordItem : children) {
            // Null items are skipped, while any other decision type, including null, adds its
            // message.
            if (Objects.nonNull(approvalRecordItem) && !"approve".equals(approvalRecordItem.getDecisionType())) {
                message.append(approvalRecordItem.getMessage()).append(";");
            }
        }
        // 日志
        if (message.length() > 0) {
            // The log is written only when at least one message was collected.
            StringBuilder logMsg = new StringBuilder("PmmWorkFlowDataUtil deal message :");
            logMsg.append(message);
            logMsg.append("key");
            BizLog.log(logMsg.toString());
        }
        return message;
    }

    public static void dealMessage(StringBuilder message, String businessKey) {
        // Nothing happens if the message or businessKey is empty. businessKey must parse as a
        // long, or Long.valueOf throws NumberFormatException.
        if (!StringUtils.isEmpty(message.toString()) && !StringUtils.isEmpty(businessKey)) {
            String subMessage = "";
            // 审核建议截取前255个字符
            if (message.length() >= 255) {
                // A message of 255 characters or more keeps only its first 255; for example, 300
                // characters keep indexes 0 to 254.
                subMessage = message.substring(0, 255);
            } else {
                subMessage = message.toString();
            }
            QFilter[] qFilters = new QFilter[]{new QFilter("id", "=", Long.valueOf(businessKey))};
            // Loads only the suggestion and id fields. If no bill has this id, nothing is saved.
            DynamicObject supplierAuditDyn = BusinessDataServiceHelper.loadSingle("pmm_supplieraudit", "suggestion,id", qFilters);
            if (Objects.nonNull(supplierAuditDyn)) {
                supplierAuditDyn.set("suggestion", subMessage);
                SaveServiceHelper.update(supplierAuditDyn);
            }
        }
    }
}
