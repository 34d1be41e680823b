package kd.scm.pmm.service;

/**
 * 卖家入驻初始化服务
 */
public interface PmmEcInitializeService {

	/**
	 * 执行初始化
	 *
	 * @param args EcInitializeArgs 的 JSON
	 */
	void doEcInitialize(String args);

	/**
	 * 从第一个未完成的步骤重新执行
	 *
	 * @param ecInitResultId 初始化结果ID
	 */
	void retryEcInitialize(Long ecInitResultId);

	/**
	 * 跳过当前失败的步骤，继续执行后面的步骤
	 *
	 * @param ecInitResultId 初始化结果ID
	 */
	void retryBySkipCurrFailedTask(Long ecInitResultId);
}
