/*
 * Maps the initialization result header to table t_mal_initresult with the same pattern as the
 * entry row: annotated getters define columns, a shared entity type is built once from the class,
 * and each setter records a dirty flag for its property. The constructor fills creator and
 * modifier from the current request's user by writing the fields directly, so those two carry no
 * dirty flag until their setters are called. The header also holds an in-memory map of entry rows,
 * whose getter has no column annotation.
 */
package kd.scm.pmm.common.ecinit.entity;

import java.sql.Types;
import java.util.BitSet;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.BoolDataEntityState;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.utils.OrmUtils;

@DataEntityTypeAttribute(tableName = "t_mal_initresult", dbRouteKey = "pur")
public class EcInitResultHeader {
	private long id;
	private long taskId;
	private String status;
	private long executor;
	private Date startTime;
	private long time;
	private int progress;
	private long emalAuthId;
	private long creator;
	private Date createTime;
	private long modifier;
	private Date modifyTime;

	public static IDataEntityType getDataEntityType() {
		return dataEntityType;
	}

	/**
	 * Shared by every header; built once from the annotations on the getters below.
	 */
	private static final IDataEntityType dataEntityType = OrmUtils.getDataEntityType(EcInitResultHeader.class);

	private BoolDataEntityState dataEntityState;

	/**
	 * Lazily created with one clear dirty bit per property; synchronized so concurrent first calls
	 * cannot replace a state that already has bits set.
	 */
	public final synchronized DataEntityState getDataEntityState() {
		if (this.dataEntityState == null) {
			final BitSet dirtyArray = new BitSet(getDataEntityType().getProperties().size());
			this.dataEntityState = new BoolDataEntityState(getDataEntityType().getProperties(), dirtyArray);
		}
		return this.dataEntityState;
	}

	/**
	 * The name must equal the getter name without "get", as each setter below passes, e.g.
	 * "TaskId" for getTaskId.
	 */
	public void setDirtyFlag(final String propName) {
		ISimpleProperty prop = (ISimpleProperty) getDataEntityType().getProperties().get(propName);
		getDataEntityState().setDirty(prop, true);
	}

	/**
	 * Primary key column fid; entry rows carry a column with the same name.
	 */
	@SimplePropertyAttribute(isPrimaryKey = true, alias = "fid", dbType = Types.BIGINT)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
		setDirtyFlag("Id");
	}

	@SimplePropertyAttribute(alias = "ftaskid", dbType = Types.BIGINT)
	public long getTaskId() {
		return taskId;
	}


	public void setTaskId(long taskId) {
		this.taskId = taskId;
		setDirtyFlag("TaskId");
	}

	@SimplePropertyAttribute(alias = "fstatus", dbType = Types.CHAR)
	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
		setDirtyFlag("Status");
	}

	/**
	 * Stored in column fexecutorid, though the property and its dirty key are named Executor.
	 */
	@SimplePropertyAttribute(alias = "fexecutorid", dbType = Types.BIGINT)
	public long getExecutor() {
		return executor;
	}


	public void setExecutor(long executor) {
		this.executor = executor;
		setDirtyFlag("Executor");
	}

	@SimplePropertyAttribute(alias = "fstarttime", dbType = Types.DATE)
	public Date getStartTime() {
		return startTime;
	}


	public void setStartTime(Date startTime) {
		this.startTime = startTime;
		setDirtyFlag("StartTime");
	}

	@SimplePropertyAttribute(alias = "ftime", dbType = Types.BIGINT)
	public long getTime() {
		return time;
	}


	public void setTime(long time) {
		this.time = time;
		setDirtyFlag("Time");
	}

	/**
	 * INTEGER column; the int field starts at 0 until setProgress is called.
	 */
	@SimplePropertyAttribute(alias = "fprogress", dbType = Types.INTEGER)
	public int getProgress() {
		return progress;
	}


	public void setProgress(int progress) {
		this.progress = progress;
		setDirtyFlag("Progress");
	}

	@SimplePropertyAttribute(alias = "femalauthid", dbType = Types.BIGINT)
	public long getEmalAuthId() {
		return emalAuthId;
	}


	public void setEmalAuthId(long emalAuthId) {
		this.emalAuthId = emalAuthId;
		setDirtyFlag("EmalAuthId");
	}

	@SimplePropertyAttribute(alias = "fcreatorid", dbType = Types.BIGINT)
	public long getCreator() {
		return creator;
	}


	public void setCreator(long creator) {
		this.creator = creator;
		setDirtyFlag("Creator");
	}

	@SimplePropertyAttribute(alias = "fcreatetime", dbType = Types.DATE)
	public Date getCreateTime() {
		return createTime;
	}


	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
		setDirtyFlag("CreateTime");
	}

	@SimplePropertyAttribute(alias = "fmodifierid", dbType = Types.BIGINT)
	public long getModifier() {
		return modifier;
	}


	public void setModifier(long modifier) {
		this.modifier = modifier;
		setDirtyFlag("Modifier");
	}

	@SimplePropertyAttribute(alias = "fmodifytime", dbType = Types.DATE)
	public Date getModifyTime() {
		return modifyTime;
	}


	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
		setDirtyFlag("ModifyTime");
	}

	/**
	 * Depends on the calling thread's RequestContext and reads the user id twice; fields not set
	 * here keep Java defaults, so dates and status start null and the other numbers start at 0.
	 */
	public EcInitResultHeader() {
		this.creator = RequestContext.get().getCurrUserId();
		this.modifier = RequestContext.get().getCurrUserId();
	}

	/**
	 * LinkedHashMap keeps rows in insertion order; 16 is only the starting capacity, not a limit.
	 */
	private Map<Long, EcInitResultEntryRow> entryRows =
			new LinkedHashMap<Long, EcInitResultEntryRow>(16);

	/**
	 * Returns the live map, not a copy, so callers add and remove rows through it directly.
	 */
	public Map<Long, EcInitResultEntryRow> getEntryRows() {
		return entryRows;
	}
}
