/*
 * Imports and releases the integration schema for the platform carried in the args; a retry whose
 * account no longer loads passes null.
 */
package kd.scm.pmm.service.ecinit.action;

import kd.scm.pmm.common.ecinit.entity.EcInitializeArgs;
import kd.scm.pmm.common.util.PmmMallGoodsUtil;
import kd.scm.pmm.service.ecinit.EcInitAction;

/**
 * 初始化步骤：导入平台的集成方案，并发布其服务流
 */
public class EcIscSchemaReleaseAction implements EcInitAction {

	@Override
	public void execute(EcInitializeArgs args) {
		PmmMallGoodsUtil.updateEcIscSchema(args.getPlatform());
	}
}
