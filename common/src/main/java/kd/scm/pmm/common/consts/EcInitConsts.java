/*
 * Collects fixed keys and settings for the e-commerce initialization code: database route, batch
 * size, separator and encoding, resource folder paths, form and entity identifiers, field keys of
 * the task and result bills, and keys for integration connection settings. Nothing here runs;
 * other code finds fields, forms, cache entries and resources by these exact strings, so a changed
 * value must be changed everywhere that string is stored or referenced. Some values match the
 * neighbouring classes, such as "pur" and the dbRouteKey of the result entities, or
 * "ecInitResultId" and the field of the same name in EcInitializeArgs.
 */
package kd.scm.pmm.common.consts;

/**
 * 电商初始化常量
 */
public class EcInitConsts {
	/**
	 * 数据库id
	 */
	public static final String PUR = "pur";
	/**
	 * 批量每次进行的条数
	 */
	public static final int BATCHSIZE = 500;
	/**
	 * 分隔
	 */
	public static final String SEPERATOR = ",";
	/**
	 * 编码
	 */
	public static final String ENCODING_UTF8 = "utf-8";
	/**
	 * 资源文件路径
	 */
	public static final String DIRPATH_PREFIX = "/kd/scm/pmm/";
	/**
	 * 地址资源文件路径
	 */
	public static final String ADDR_DIRPATH = "/ADDR/";
	/**
	 * 类别资源文件路径
	 */
	public static final String CLASS_DIRPATH = "/CLASS/";

	/**
	 * Schema resource folder, written with a leading and trailing slash like the address and class
	 * folders above.
	 */
	public static final String SCHEMA_DIRPATH = "/SCHEMA/";
	/**
	 * 平台参数
	 */
	public static final String PLATFORM = "platform";
	/**
	 * 筛选条数
	 */
	public static final String TOTALLINES = "totallines";
	/**
	 * 参数
	 */
	public static final String PARAM = "param";
	/**
	 * Same text as the detail property of the result entry row.
	 */
	public static final String DETAIL = "detail";
	/**
	 * 类别名
	 */
	public static final String CALSSNAME = "calssname";
	/**
	 * initTaskRunning表
	 */
	public static final String PMM_INITTASKRUNNING = "pmm_inittaskrunning";
	/**
	 * 任务信息设置表
	 */
	public static final String PMM_INITCONFIG = "pmm_initconfig";
	/**
	 * 初始化结果单据
	 */
	public static final String PMM_INITRESULT = "pmm_initresult";
	/**
	 * 标准商品单据
	 */
	public static final String PBD_MALLGOODS = "pbd_mallgoods";
	/**
	 * Status form key that goes with the standard goods form key above.
	 */
	public static final String PBD_MALLGOODS_STATUS = "pbd_mallgoods_status";
	/**
	 * 单据资源参数
	 */
	public static final String SOURCE = "source";
	/**
	 * Short keys used alongside SOURCE; unlike the form keys above they carry no pbd_ prefix.
	 */
	public static final String MALLGOODS = "mallgoods";
	public static final String MALLSTATUS = "mallstatus";
	/**
	 * Same text as the in-progress value "open" of the task status below, so the two can only be
	 * told apart by where they are used.
	 */
	public static final String OPEN_OP_KEY = "open";
	public static final String ENTRYENTITY = "entryentity";
	public static final String SOURCENAME = "sourcename";
	/**
	 * 任务单据的信息的字段
	 */
	//**************
	//初始化任务单据
	//**************
	//关联的任务
	public static final String TASK = "task";
	//任务启动时间
	public static final String STARTTIME = "starttime";
	//耗时信息
	public static final String TIME = "time";
	//	任务状态：open:进行中；discard：已弃置；done：已成功；abandon：已失败；suspend：暂停；
	public static final String STATUS = "status";
	//进度条
	public static final String PROGRESS = "progress";
	//	执行人
	public static final String EXECUTOR = "executor";
	//任务执行过程中的信息
	public static final String CONTEXT = "context";
	//	序号
	public static final String SEQ = "seq";
	//	子任务
	public static final String SUBTASK = "subtask";
	//	子任务开始时间
	public static final String SUBSTARTTIME = "substarttime";
	//	子任务消耗时间
	public static final String SUBTIME = "subtime";
	//	子任务状态
	public static final String SUBSTATUS = "substatus";
	//	名称
	public static final String NAME = "name";
	//进度条显示处理的相关信息
	public static final String ECINITRESULTID = "ecInitResultId";
	/**
	 * These progress keys, like ECINITRESULTID, are camelCase while the bill field keys are
	 * lowercase, so they must be written with this exact case.
	 */
	public static final String TOTALSTEP = "totalStep";
	public static final String DONESTEP = "doneStep";
	public static final String DOINGSTEP = "doingStep";
	public static final String TASKDETAILINFOS = "taskDetailInfos";
	//**************
	//任务配置单据
	//**************
	//任务步骤
	public static final String TASKSTEPS = "tasksteps";
	//任务名称
	public static final String TASKNAME = "taskname";
	//当前步骤
	public static final String CURRSTEPLAB = "currsteplab";
	//**************
	//调用数据库
	//**************
	public static final String ISC_DATABASE_LINK = "isc_database_link";
	/**
	 * Entity keys named in the same isc_ pattern as the database link above.
	 */
	public static final String ISC_CONNECTION_TYPE = "isc_connection_type";
	public static final String ISC_DATA_SOURCE = "isc_data_source";
	public static final String ISC_SERVICE_FLOW = "isc_service_flow";
	//数据库类型启用eip
	public static final String EIP = "eip";
	//	数据同步类型
	public static final String CONNECTTYPE = "connecttype";
	/**
	 * FLOW_ID and the two type keys use underscores while DBLINK does not, so each must be copied
	 * exactly.
	 */
	public static final String DBLINK = "dblink";
	public static final String FLOW_ID = "flow_id";
	public static final String CONNECTION_TYPE = "connection_type";
	public static final String DATABASE_TYPE = "database_type";
	//发布信息
	public static final String RELEASE = "release";
	/**
	 * Keys under the release heading: progress bar, task id, start flag and job form info.
	 */
	public static final String PROGRESSBARAP = "progressbarap";
	public static final String ECINIT_TASKID = "ecinit_taskid";
	public static final String ISSTART = "isstart";
	public static final String ECINIT_JOBFORMINFO = "ecinit_jobforminfo";
	//动态表单
	public static final String ECINITIALIZEARGS = "EcInitializeArgs";
	//任务暂停的处理
	public static final String ISSUSPENDING = "isSuspending";
}
