/*
 * Resolves service interfaces to implementation objects by name. A static table maps interface
 * simple names to implementation class names, and TypesContainer turns the class name into an
 * instance. The typed overload derives the key from the class's simple name, and the untyped
 * overload does the lookup.
 */
package kd.scm.pmm.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * 用于获取服务(接口的实现类)
 */

public class ServiceFactory {
    /**
     * Filled only in the static initializer below and read by getService afterwards. The initial
     * capacity of 8 is only a sizing hint, so the map grows to hold every entry.
     */
    private static Map<String, String> serviceMap = new HashMap<>(8);

    static {
        // Keys must equal the interface's getSimpleName() for the typed lookup to find them;
        // values are fully qualified implementation class names.
        serviceMap.put("PmmEcInitializeService", "kd.scm.pmm.service.PmmEcInitializeServiceImpl");
        serviceMap.put("PmmEcadmitUpgradeOp", "kd.scm.pmm.opplugin.PmmEcadmitUpgradeOp");
        serviceMap.put("PmmProdMatMappingUpgradeOp", "kd.scm.pmm.opplugin.PmmProdMatMappingUpgradeOp");
        serviceMap.put("PmmGoodsClassUpdateGoodInfoService", "kd.scm.pmm.service.PmmGoodsClassUpdateGoodInfoService");
        serviceMap.put("PmmProdPoolUpgradeService", "kd.scm.pmm.opplugin.upgrade.PmmProdPoolUpgradeService");
        serviceMap.put("PmmProdPoolPriceQueryService", "kd.scm.pmm.service.PmmProdPoolPriceQueryServiceImpl");
        serviceMap.put("IPmmSrcContactToProtocolAfterConvertService", "kd.scm.pmm.service.PmmSrcContactToProtocolAfterConvertServiceImpl");
        serviceMap.put("PmmProdOrgUpgradeService","kd.scm.pmm.opplugin.upgrade.PmmProdOrgUpgradeService" );
        serviceMap.put("IPmmProtocolService", "kd.scm.pmm.PmmProtocolServiceImpl");
        serviceMap.put("IPmmMatMappingService", "kd.scm.pmm.service.PmmMatMappingServiceImpl");
        serviceMap.put("PmmMainPageConfigService", "kd.scm.pmm.service.PmmMainPageConfigServiceImpl");
        serviceMap.put("PmmProdObtainMService", "kd.scm.pmm.service.PmmProdObtainMServiceImpl");
        serviceMap.put("PmmCommentOrgUpgradeService", "kd.scm.pmm.opplugin.upgrade.PmmCommentOrgUpgradeService");
        serviceMap.put("IPmmCategoryMappingService", "kd.scm.pmm.service.PmmCategoryMappingServiceImpl");
        serviceMap.put("PmmProdPoolPricetypeUpgradeService", "kd.scm.pmm.opplugin.upgrade.PmmProdPoolPricetypeUpgradeService");
        serviceMap.put("IPmmGoodsInventoryService","kd.scm.pmm.service.PmmGoodsInventoryServiceImpl" );
        serviceMap.put("PmmInventoryLockQtyUpgradeService","kd.scm.pmm.opplugin.upgrade.PmmInventoryLockQtyUpgradeService" );
        serviceMap.put("PmmEcIscSchemaManageService","kd.scm.pmm.service.PmmEcIscSchemaManageServiceImpl" );
        serviceMap.put("IPmmGoodsSameRuleService", "kd.scm.pmm.service.PmmGoodsSameRuleServiceImpl");
        serviceMap.put("IPmmSelfGoodsUpgradeService", "kd.scm.pmm.service.PmmSelfGoodsUpgradeServiceImpl");
        serviceMap.put("PmmProdMatMappingUpgradeService","kd.scm.pmm.opplugin.upgrade.PmmProdMatMappingUpgradeService" );
        serviceMap.put("IPmmGoodsMonitorRuleService", "kd.scm.pmm.service.PmmGoodsMonitorRuleServiceImpl");

    }

    /**
     * 创建接口的实现类，单例模式
     */
    public static <T> T getService(Class<T> clazz) {
        // The key is the simple name, so two interfaces with the same simple name in different
        // packages share one entry. For example, PmmEcInitializeService.class gives
        // "PmmEcInitializeService", which maps to kd.scm.pmm.service.PmmEcInitializeServiceImpl.
        // The cast is unchecked, so an implementation that is not a T fails only where the caller
        // uses the result.
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // Any unregistered name ends here with a localized RuntimeException naming the requested
        // service; nothing is returned.
        if (className == null) {
            throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到。", "ServiceFactory_0", "scm-pmm-servicehelper", new Object[0]), serviceName));
        }
        // Creation and reuse of the instance for this class name are left to TypesContainer.
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }

}
