/*
 * Forwards seller onboarding initialization work to the PmmEcInitializeService implementation that
 * ServiceFactory resolves on each call. The first entry point serializes its argument object to
 * JSON before the call, while the two retry entry points pass the result id through unchanged.
 */
package kd.scm.pmm.servicehelper;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.scm.pmm.common.ecinit.entity.EcInitializeArgs;
import kd.scm.pmm.service.PmmEcInitializeService;

/**
 * 卖家入驻初始化服务助手类
 */
public class PmmEcInitServiceHelper {

    /**
     * 执行卖家入驻后的数据初始化操作
     *
     * @param ecInitializeArgs 卖家入驻初始化参数
     */
    public static void doEcInitialize(EcInitializeArgs ecInitializeArgs) {
        // The service receives the arguments as a JSON string, not as the EcInitializeArgs object.
        String args = SerializationUtils.toJsonString(ecInitializeArgs);
        PmmEcInitializeService service = ServiceFactory.getService(PmmEcInitializeService.class);
        service.doEcInitialize(args);
    }

    /**
     * 重新执行卖家初始化操作
     *
     * @param ecInitResultId 初始化标识ID
     */
    public static void retryEcInitialize(Long ecInitResultId) {
        PmmEcInitializeService service = ServiceFactory.getService(PmmEcInitializeService.class);
        service.retryEcInitialize(ecInitResultId);
    }

    /**
     * 重新执行卖家初始化操作
     * 失败的任务跳过
     *
     * @param ecInitResultId 初始化标识ID
     */
    public static void retryBySkipCurrFailedTask(Long ecInitResultId) {
        // Same lookup as the plain retry; only the service method called differs.
        PmmEcInitializeService service = ServiceFactory.getService(PmmEcInitializeService.class);
        service.retryBySkipCurrFailedTask(ecInitResultId);
    }
}
