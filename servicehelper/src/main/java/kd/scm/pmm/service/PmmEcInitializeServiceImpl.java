/*
 * Runs a seller's e-commerce initialization as a series of steps and records it as a result header
 * with one entry row per step. doEcInitialize builds a fresh header from the task config's steps,
 * and the two retry methods rebuild one from the stored tables. Both paths then call run, which
 * executes the rows not yet successful in seq order through runStep. The header and each row are
 * saved as they change, so a failed or stopped run can be retried later from its stored state.
 */
package kd.scm.pmm.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.pmm.common.consts.EcInitConsts;
import kd.scm.pmm.common.ecinit.entity.EcInitResultEntryRow;
import kd.scm.pmm.common.ecinit.entity.EcInitResultHeader;
import kd.scm.pmm.common.ecinit.entity.EcInitializeArgs;
import kd.scm.pmm.common.enums.TaskStatusEnum;
import kd.scm.pmm.service.ecinit.EcInitAction;

/**
 * 卖家入驻初始化服务：按任务配置的步骤顺序执行，结果写入初始化结果（表头与分录）
 */
public class PmmEcInitializeServiceImpl implements PmmEcInitializeService {

	private static final Log log = LogFactory.getLog(PmmEcInitializeServiceImpl.class.getName());
	/**
	 * 任务状态（见 EcInitConsts.STATUS）：进行中、已成功、已失败
	 */
	private static final String STATUS_OPEN = "open";
	private static final String STATUS_DONE = "done";
	private static final String STATUS_ABANDON = "abandon";

	@Override
	public void doEcInitialize(String args) {
		EcInitializeArgs initArgs = SerializationUtils.fromJsonString(args, EcInitializeArgs.class);
		// A missing config fails before anything is saved.
		DynamicObject config = BusinessDataServiceHelper.loadSingle(initArgs.getTaskConfigId(), EcInitConsts.PMM_INITCONFIG);
		if (config == null) {
			throw new KDBizException(String.format(ResManager.loadKDString("任务配置“%s”不存在。",
					"PmmEcInitializeServiceImpl_0", "scm-pmm-service"), initArgs.getTaskConfigId()));
		}
		EcInitResultHeader header = new EcInitResultHeader();
		// A caller-given result id is reused, so the saved result can be found by that id;
		// otherwise a new id is generated.
		header.setId(initArgs.getEcInitResultId() == null ? DB.genLongId("t_mal_initresult") : initArgs.getEcInitResultId());
		// The id is written back into the args because each step receives these args.
		initArgs.setEcInitResultId(header.getId());
		header.setTaskId(initArgs.getTaskConfigId());
		// Without an account id the header stores 0.
		header.setEmalAuthId(initArgs.getId() == null ? 0L : initArgs.getId());
		header.setExecutor(RequestContext.get().getCurrUserId());
		header.setCreateTime(TimeServiceHelper.now());
		// Gives one row per configured step, each not started, in the config's order; run sorts
		// them by seq later.
		for (DynamicObject step : config.getDynamicObjectCollection(EcInitConsts.TASKSTEPS)) {
			EcInitResultEntryRow row = new EcInitResultEntryRow();
			row.setEntryId(DB.genLongId("t_mal_initressultentry"));
			row.setId(header.getId());
			row.setSeq(step.getInt(EcInitConsts.SEQ));
			row.setsubTaskId(step.getLong(EcInitConsts.TASK + "_id"));
			row.setSubStatus(TaskStatusEnum.TASK_NOSTART.getValue());
			// The map is keyed by entry id, so its iteration order says nothing about seq.
			header.getEntryRows().put(row.getEntryId(), row);
		}
		run(header, initArgs, false);
	}

	@Override
	public void retryEcInitialize(Long ecInitResultId) {
		retry(ecInitResultId, false);
	}

	@Override
	public void retryBySkipCurrFailedTask(Long ecInitResultId) {
		retry(ecInitResultId, true);
	}

	/**
	 * Runs a stored run again, with args rebuilt from its header: its result id, task config, and the
	 * e-commerce account and its platform.
	 */
	private void retry(Long ecInitResultId, boolean skipCurrFailedTask) {
		// Throws when no header row has that id.
		EcInitResultHeader header = readHeader(ecInitResultId);
		EcInitializeArgs args = new EcInitializeArgs();
		args.setEcInitResultId(header.getId());
		args.setTaskConfigId(header.getTaskId());
		args.setId(header.getEmalAuthId());
		// If the account no longer loads, the platform is null and each step gets a null platform.
		DynamicObject ecadmit = BusinessDataServiceHelper.loadSingle(header.getEmalAuthId(), "pmm_ecadmit");
		args.setPlatform(ecadmit == null ? null : ecadmit.getString(EcInitConsts.PLATFORM));
		run(header, args, skipCurrFailedTask);
	}

	/**
	 * Runs the steps not done yet in seq order, saving the header and each step's row as it goes. A
	 * failed step stops the run (abandon) unless the args ignore exceptions; with skipCurrFailedTask the
	 * first failed step is left as it is and the run goes on after it.
	 */
	private void run(EcInitResultHeader header, EcInitializeArgs args, boolean skipCurrFailedTask) {
		// Copies the rows so they can be sorted by seq, e.g. steps stored as seq 2 then seq 1 run
		// as seq 1 then seq 2.
		List<EcInitResultEntryRow> rows = new ArrayList<>(header.getEntryRows().values());
		rows.sort(Comparator.comparingInt(EcInitResultEntryRow::getSeq));
		long start = System.currentTimeMillis();
		header.setStartTime(TimeServiceHelper.now());
		header.setStatus(STATUS_OPEN);
		// Steps that already succeeded count toward progress, so a retry of a two-step run with
		// one success starts at 50.
		int done = (int) rows.stream().filter(r -> TaskStatusEnum.TASK_SUCCESS.getValue().equals(r.getSubStatus())).count();
		header.setProgress(progress(done, rows.size()));
		// Saves the header and all rows first, so the not-started rows are stored before any step
		// runs.
		save(header, rows);
		boolean skip = skipCurrFailedTask;
		for (EcInitResultEntryRow row : rows) {
			TaskStatusEnum status = TaskStatusEnum.fromVal(row.getSubStatus());
			if (status == TaskStatusEnum.TASK_SUCCESS) {
				continue;
			}
			// Only the first failed row met is skipped; a later failed row, and any not-started
			// row, runs again.
			if (skip && status == TaskStatusEnum.TASK_FAIL) {
				skip = false;
				continue;
			}
			row.setSubStartTime(TimeServiceHelper.now());
			long stepStart = System.currentTimeMillis();
			String failure = runStep(row.getSubTaskId(), args);
			row.setSubTime(System.currentTimeMillis() - stepStart);
			// A null failure text marks success; otherwise the text becomes the row's detail.
			row.setSubStatus((failure == null ? TaskStatusEnum.TASK_SUCCESS : TaskStatusEnum.TASK_FAIL).getValue());
			row.setDetail(failure);
			done += failure == null ? 1 : 0;
			// Progress counts successes only: with two steps where seq 1 fails and seq 2 succeeds,
			// it ends at 1 × 100 / 2 = 50.
			header.setProgress(progress(done, rows.size()));
			// Saves this row alone; the other rows keep what was saved before.
			save(header, Collections.singletonList(row));
			// Without ignore-exceptions the first failure ends the run as abandon, and the later
			// rows stay as they were.
			if (failure != null && !args.isIgnoreExcetions()) {
				finish(header, STATUS_ABANDON, start);
				return;
			}
		}
		finish(header, STATUS_DONE, start);
	}

	/**
	 * Runs the step class that the task names; returns null when it succeeded, else the error.
	 */
	private String runStep(long taskId, EcInitializeArgs args) {
		try {
			// A task that does not load, a class that cannot be made or one that is not an
			// EcInitAction all end up as RuntimeExceptions caught below.
			String className = BusinessDataServiceHelper.loadSingle(taskId, "pmm_inittask").getString("classname");
			((EcInitAction) TypesContainer.getOrRegisterSingletonInstance(className)).execute(args);
			return null;
		} catch (RuntimeException e) {
			log.warn(ExceptionUtil.getStackTrace(e));
			// Falls back to toString when the exception has no message, so a failed row always
			// gets a non-null detail.
			return e.getMessage() == null ? e.toString() : e.getMessage();
		}
	}

	private static int progress(int done, int total) {
		// Integer division floors, so 2 of 3 gives 66; a config with no steps counts as 100.
		return total == 0 ? 100 : done * 100 / total;
	}

	private void finish(EcInitResultHeader header, String status, long start) {
		header.setStatus(status);
		// The elapsed time runs from the start of run, not from the first step.
		header.setTime(System.currentTimeMillis() - start);
		header.setModifyTime(TimeServiceHelper.now());
		// Saves the header alone; an empty row list is passed.
		save(header, Collections.<EcInitResultEntryRow>emptyList());
	}

	private void save(EcInitResultHeader header, Collection<EcInitResultEntryRow> rows) {
		// The header is saved before the rows it owns.
		SaveServiceHelper.save(EcInitResultHeader.getDataEntityType(), new Object[] { header });
		SaveServiceHelper.save(EcInitResultEntryRow.getDataEntityType(), rows.toArray());
	}

	private EcInitResultHeader readHeader(Long ecInitResultId) {
		EcInitResultHeader header = null;
		// Reads back only the id, task config and account; run sets the start time, status and
		// progress again.
		try (DataSet ds = DB.queryDataSet(getClass().getName(), DBRoute.of(EcInitConsts.PUR),
				"SELECT fid, ftaskid, femalauthid FROM t_mal_initresult WHERE fid = ?", new Object[] { ecInitResultId })) {
			// If several rows came back, the last one would win.
			for (Row row : ds) {
				header = new EcInitResultHeader();
				header.setId(row.getLong("fid"));
				header.setTaskId(row.getLong("ftaskid"));
				header.setEmalAuthId(row.getLong("femalauthid"));
			}
		}
		if (header == null) {
			throw new KDBizException(String.format(ResManager.loadKDString("初始化结果“%s”不存在。",
					"PmmEcInitializeServiceImpl_1", "scm-pmm-service"), ecInitResultId));
		}
		try (DataSet ds = DB.queryDataSet(getClass().getName(), DBRoute.of(EcInitConsts.PUR),
				"SELECT fentryid, fseq, fsubtaskid, fsubstatus FROM t_mal_initressultentry WHERE fid = ?",
				new Object[] { ecInitResultId })) {
			for (Row row : ds) {
				EcInitResultEntryRow entryRow = new EcInitResultEntryRow();
				entryRow.setEntryId(row.getLong("fentryid"));
				entryRow.setId(header.getId());
				// Read through Number so that any numeric column type becomes an int.
				entryRow.setSeq(((Number) row.get("fseq")).intValue());
				entryRow.setsubTaskId(row.getLong("fsubtaskid"));
				// The stored status is kept as it is, which lets run skip successes and find the
				// failed step.
				entryRow.setSubStatus(row.getString("fsubstatus"));
				header.getEntryRows().put(entryRow.getEntryId(), entryRow);
			}
		}
		return header;
	}
}
