/*
 * Maps one entry row of an initialization result to table t_mal_initressultentry, with each
 * getter's annotation naming its column and SQL type. The entity type is built once from these
 * annotations, and every setter stores its value and then marks the matching property dirty in a
 * state object created on first use, so the ORM layer can tell which columns changed.
 * EcInitResultHeader keeps rows of this type in a map keyed by Long.
 */
package kd.scm.pmm.common.ecinit.entity;

import java.sql.Types;
import java.util.BitSet;
import java.util.Date;

import kd.bos.dataentity.entity.BoolDataEntityState;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.utils.OrmUtils;

@DataEntityTypeAttribute(tableName = "t_mal_initressultentry", dbRouteKey = "pur")
public class EcInitResultEntryRow {

	private long entryId;
	private long id;
	private int seq;
	private long subTaskId;
	private Date subStartTime;
	private long subTime;
	private String subStatus;
	private String detail;

	public static IDataEntityType getDataEntityType() {
		return dataEntityType;
	}

	/**
	 * Built once at class load from this class's annotations; getDataEntityType returns this
	 * shared instance, so all rows share one property list.
	 */
	private static final IDataEntityType dataEntityType = OrmUtils.getDataEntityType(EcInitResultEntryRow.class);

	private BoolDataEntityState dataEntityState;

	/**
	 * Created on first call with one dirty bit per ORM property, all clear; synchronized so two
	 * threads touching a new row cannot each build a state and lose dirty bits set on the one that
	 * gets replaced.
	 */
	public final synchronized DataEntityState getDataEntityState() {
		if (this.dataEntityState == null) {
			final BitSet dirtyArray = new BitSet(getDataEntityType().getProperties().size());
			this.dataEntityState = new BoolDataEntityState(getDataEntityType().getProperties(), dirtyArray);
		}
		return this.dataEntityState;
	}

	/**
	 * Looks the property up by name; the names the setters pass are the getter names without
	 * "get", e.g. "EntryId" for getEntryId, so a renamed getter needs its setter string changed
	 * too.
	 */
	public void setDirtyFlag(final String propName) {
		ISimpleProperty prop = (ISimpleProperty) getDataEntityType().getProperties().get(propName);
		getDataEntityState().setDirty(prop, true);
	}

	/**
	 * Primary key of the entry table, column fentryid; it is separate from the fid column below.
	 */
	@SimplePropertyAttribute(isPrimaryKey = true, alias = "fentryid", dbType = Types.BIGINT)
	public long getEntryId() {
		return entryId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
		setDirtyFlag("EntryId");
	}

	/**
	 * Column fid, the same column name EcInitResultHeader uses as its primary key.
	 */
	@SimplePropertyAttribute(alias = "fid", dbType = Types.BIGINT)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
		setDirtyFlag("Id");
	}

	@SimplePropertyAttribute(alias = "fseq", dbType = Types.INTEGER)
	public int getSeq() {
		return seq;
	}


	public void setSeq(int seq) {
		this.seq = seq;
		setDirtyFlag("Seq");
	}

	@SimplePropertyAttribute(alias = "fsubtaskid", dbType = Types.BIGINT)
	public long getSubTaskId() {
		return subTaskId;
	}


	/**
	 * The dirty key is "SubTaskId", taken from the getter name, not from this method's own name.
	 */
	public void setsubTaskId(long subTaskId) {
		this.subTaskId = subTaskId;
		setDirtyFlag("SubTaskId");
	}

	@SimplePropertyAttribute(alias = "fdetail", dbType = Types.VARCHAR)
	public String getDetail() {
		return detail;
	}


	public void setDetail(String detail) {
		this.detail = detail;
		setDirtyFlag("Detail");
	}

	@SimplePropertyAttribute(alias = "fsubstarttime", dbType = Types.DATE)
	public Date getSubStartTime() {
		return subStartTime;
	}


	public void setSubStartTime(Date subStartTime) {
		this.subStartTime = subStartTime;
		setDirtyFlag("SubStartTime");
	}

	@SimplePropertyAttribute(alias = "fsubtime", dbType = Types.BIGINT)
	public long getSubTime() {
		return subTime;
	}


	public void setSubTime(long subTime) {
		this.subTime = subTime;
		setDirtyFlag("SubTime");
	}

	/**
	 * CHAR column, the same SQL type the header uses for its status.
	 */
	@SimplePropertyAttribute(alias = "fsubstatus", dbType = Types.CHAR)
	public String getSubStatus() {
		return subStatus;
	}


	public void setSubStatus(String subStatus) {
		this.subStatus = subStatus;
		setDirtyFlag("SubStatus");
	}

}
