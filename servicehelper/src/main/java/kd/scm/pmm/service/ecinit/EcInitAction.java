package kd.scm.pmm.service.ecinit;

import kd.scm.pmm.common.ecinit.entity.EcInitializeArgs;

/**
 * 电商初始化的一个步骤：任务（pmm_inittask）的 classname 指向其实现类
 */
public interface EcInitAction {

	/**
	 * 执行本步骤，失败时抛出异常
	 *
	 * @param args 电商平台初始化参数
	 */
	void execute(EcInitializeArgs args);
}
