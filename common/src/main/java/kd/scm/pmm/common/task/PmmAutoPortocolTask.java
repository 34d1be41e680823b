/*
 * Scheduled task that moves pmm_protocol bills through their dates using one shared timestamp. It
 * first runs the effect operation on bills with confirm status A or C, protocol status A and bill
 * status C whose effect date has come. It then runs the invalid operation on bills whose invalid
 * date has passed. Each step builds a QFilter and hands it to doOperate. doOperate gathers the
 * matching ids through an ORM data set, runs the named operation on them with isStrict false and
 * ishasright true, and logs any failure.
 */
package kd.scm.pmm.common.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.util.ExceptionUtil;

/**
 * 定时处理协议的生效与失效
 */
public class PmmAutoPortocolTask extends AbstractTask {

    private static final Log log = LogFactory.getLog(PmmAutoPortocolTask.class.getName());
    public static final int pageSize = 1000;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        Date now = TimeServiceHelper.now();
        log.info("$$$$处理生效数据start");
        // Effect runs before invalid with the same timestamp, so a protocol made effective here
        // is invalidated in the same run only when its invalid date has passed too.
        effectProtocol(now);
        log.info("$$$$处理生效数据end");
        log.info("$$$$处理失效数据start");
        invalidProtocol(now);
        log.info("$$$$处理失效数据end");
    }


    /**
     * Protocols in status A or B whose bill status is C and whose invalid date is past get the
     * invalid operation; source 2 is excluded.
     */
    private void invalidProtocol(Date now) {
        List<String> protocolStatusList = new ArrayList<String>(2);
        protocolStatusList.add("A");
        protocolStatusList.add("B");
        QFilter qFilter = new QFilter("protocolstatus", "in", protocolStatusList);
        qFilter.and(new QFilter("billstatus", "=", "C"));
        // Strict less-than: a protocol whose invalid date equals now stays valid in this run.
        qFilter.and(new QFilter("invaliddate", "<", now));
        qFilter.and(new QFilter("prosource", "!=", "2"));
        doOperate(qFilter, "invalid");
    }

    /**
     * 处理生效数据
     */
    private void effectProtocol(Date now) {
        List<String> confirmstatusList = new ArrayList<String>(2);
        confirmstatusList.add("A");
        confirmstatusList.add("C");
        QFilter qFilter = new QFilter("confirmstatus", "in", confirmstatusList);
        qFilter.and(new QFilter("protocolstatus", "=", "A"));
        qFilter.and(new QFilter("billstatus", "=", "C"));
        // The test is inclusive, unlike the strict one in invalidProtocol, so a bill whose effect
        // date equals now becomes effective in this run.
        qFilter.and(new QFilter("effectdate", "<=", now));

        doOperate(qFilter, "effect");
    }

    private void doOperate(QFilter qFilter, String operationKey) {
        DataSet ds = null;
        // The set drops duplicate ids before they reach the operation.
        HashSet idSet = new HashSet(1024);
        try {
            ORM orm = ORM.create();
            ds = orm.queryDataSet("pmm_protocol", "pmm_protocol", "id", qFilter.toArray());
            Iterator<Row> iter = ds.iterator();
            while (iter.hasNext()) {
                Row row = iter.next();
                // The value is turned into a string and parsed so any numeric id type becomes a
                // Long; a null id makes parseLong throw, which the catch below logs.
                Long id = Long.parseLong(String.valueOf(row.get("id")));
                idSet.add(id);
            }
        } catch (Exception e) {
            log.error(e);
        } finally {
            // The data set is closed in every case, including when the query throws.
            if (ds != null) {
                ds.close();
            }
        }

        OperateOption option = OperateOption.create();
        option.setVariableValue("isStrict", "false");
        option.setVariableValue("ishasright", "true");
        OperationResult operationResult = OperationServiceHelper.executeOperate(operationKey, "pmm_protocol", idSet.toArray(), option);
        if (!operationResult.isSuccess()) {
            // Failures are only logged, so the scheduled run itself ends normally.
            String msg = ExceptionUtil.getErrorInfoDetails(operationResult.getAllErrorOrValidateInfo());
            log.error(msg);
        }
    }
}
