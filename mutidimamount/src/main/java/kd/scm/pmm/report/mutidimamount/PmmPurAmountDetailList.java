/*
 * Serves a detail list of mall order entries for a multi-dimensional purchase amount report. It
 * limits filters and F7 pickers to the organizations the current user may access, and it seeds the
 * bill-date filter from a report parameter passed by the caller. It also installs a data provider
 * that post-processes each page: it rewrites non-self-run platform codes to Z, then traces each
 * order entry to audited or closed purchase order entries and on to audited returns, summing
 * returned quantity and, for self-run orders, returned tax amount. Fields that are not list
 * columns are carried in maps keyed by entry id. The net amount is tax amount minus return amount.
 */
package kd.scm.pmm.report.mutidimamount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DateUtil;

/**
 * 多维采购金额表-明细
 */
public class PmmPurAmountDetailList extends AbstractListPlugin {

	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
		List<QFilter> qFilters = e.getQFilters();
		// 按用户有权限的组织过滤
		HasPermOrgResult hasPermOrgResult = PermissionServiceHelper
				.getUserHasPermOrgs(RequestContext.get().getCurrUserId());
		// Users with all-org permission get no extra condition; otherwise rows are limited to
		// those whose deporg is among the permitted org ids.
		if (!hasPermOrgResult.hasAllOrgPerm()) {
			qFilters.add(new QFilter("deporg", "in", hasPermOrgResult.getHasPermOrgs()));
		}
	}

	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		super.filterContainerInit(args);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		String rptParamJson = (String) formShowParameter.getCustomParam("rptParam");
		// Without the rptParam custom parameter, the filter defaults stay as configured.
		if (StringUtils.isBlank(rptParamJson)) {
			return;
		}
		PmmMultiDimAmountRptParam rptParam = SerializationUtils.fromJsonString(rptParamJson,
				PmmMultiDimAmountRptParam.class);

		List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
		for (FilterColumn commonFilterColumn : commonFilterColumns) {
			String fieldName = commonFilterColumn.getFieldName();
			// The billdate range defaults to the report's start and end dates as yyyy-MM-dd
			// strings, so the detail opens on the same period the caller passed.
			if ("billdate".equals(fieldName)) {
				commonFilterColumn
						.setDefaultValues(new Object[] { DateUtil.date2str(rptParam.getStartDate(), "yyyy-MM-dd"),
								DateUtil.date2str(rptParam.getEndDate(), "yyyy-MM-dd") });
			}
		}
	}

	@Override
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
		args.setListDataProvider(new PmmPurAmountDetailListDataProvider());
	}

	@Override
	public void filterColumnSetFilter(SetFilterEvent args) {
		super.filterColumnSetFilter(args);
		List<String> orgFields = Arrays.asList("deporg.name",
				"org.name",
				"settleorg.name",
				"expenseorg.name");
		// These name filters refer to organizations, so the permitted org ids are applied to the
		// id of the referenced org.
		if (orgFields.contains(args.getFieldName())) {
			HasPermOrgResult hasPermOrgResult = PermissionServiceHelper
					.getUserHasPermOrgs(RequestContext.get().getCurrUserId());
			if (!hasPermOrgResult.hasAllOrgPerm()) {
				args.addCustomQFilter(new QFilter("id", "in", hasPermOrgResult.getHasPermOrgs()));
			}
		}
	}

	@Override
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		super.filterContainerBeforeF7Select(args);
		if ("bos_org".equals(args.getRefEntityId())) {
			HasPermOrgResult hasPermOrgResult = PermissionServiceHelper
					.getUserHasPermOrgs(RequestContext.get().getCurrUserId());
			if (!hasPermOrgResult.hasAllOrgPerm()) {
				args.addCustomQFilter(new QFilter("id", "in", hasPermOrgResult.getHasPermOrgs()));
			}
		}
		// The supplier picker offers only suppliers whose mallstatus is B, C or D.
		if ("bd_supplier".equals(args.getRefEntityId())) {
			args.addCustomQFilter(new QFilter("mallstatus", "in", new String[]{"B", "C", "D"}));
		}
	}

	/**
	 * Wraps the standard list provider so each fetched page is enriched before display; only the
	 * rows of the current page are touched.
	 */
	static class PmmPurAmountDetailListDataProvider extends ListDataProvider {
		@Override
		public DynamicObjectCollection getData(int start, int limit) {
			DynamicObjectCollection rows = super.getData(start, limit);
			// An empty page skips all lookups, which also keeps rows.get(0) below from failing.
			if (rows.isEmpty()) {
				return rows;
			}
			setMalOrderQtyAndAmount(rows);
			return rows;
		}

		private void setMalOrderQtyAndAmount(DynamicObjectCollection rows) {
			// 非自营平台的订单统一标记为 Z
			for (DynamicObject malOrder : rows) {
				// This runs before any comparison with the self-run value, so later platform
				// checks still tell self-run rows apart. The mal_order query below reads the
				// stored platform instead.
				if (malOrder.getDynamicObjectType().getProperties().containsKey("platform") && !EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(malOrder.getString("platform"))) {
					malOrder.set("platform", "Z");
				}
			}
			// Every row has the same column set, so the first row decides. Without the entry id,
			// nothing can be matched to purchase documents.
			if (!rows.get(0).getDynamicObjectType().getProperties().containsKey("entryentity.id")) {
				return;
			}
			// 列表中未显示的字段，其值按分录 id 存放在以下映射中
			Map<Long, Object> platformMap = new HashMap<>(rows.size());
			Map<Long, Object> taxamountMap = new HashMap<>(rows.size());
			Map<Long, Object> returnamountMap = new HashMap<>(rows.size());
			Map<Long, Object> erpbillnumberMap = new HashMap<>(rows.size());
			Map<Long, Object> sumreturnreqqtyMap = new HashMap<>(rows.size());
			Map<Long, Object> amountMap = new HashMap<>(rows.size());
			// If any of the four fields is not a list column, the values are read from mal_order
			// by header id. All four maps are filled, but getFieldValue prefers a row column when
			// one exists.
			if (!rows.get(0).getDynamicObjectType().getProperties().containsKey("platform") || !rows.get(0).getDynamicObjectType().getProperties().containsKey("entryentity.taxamount") || !rows.get(0).getDynamicObjectType().getProperties().containsKey("entryentity.returnamount") || !rows.get(0).getDynamicObjectType().getProperties().containsKey("entryentity.erpbillnumber")) {
				List<Long> ids = rows.stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
				try (DataSet dataSet = QueryServiceHelper.queryDataSet(getClass().getName(), "mal_order",
						"id,platform,entryentity.id,entryentity.taxamount,entryentity.returnamount,entryentity.erpbillnumber",
						new QFilter[]{new QFilter("id", QCP.in, ids)}, null)) {
					dataSet.forEach(row -> {
						platformMap.put(row.getLong("entryentity.id"), row.getString("platform"));
						taxamountMap.put(row.getLong("entryentity.id"), row.getBigDecimal("entryentity.taxamount"));
						returnamountMap.put(row.getLong("entryentity.id"), row.getBigDecimal("entryentity.returnamount"));
						erpbillnumberMap.put(row.getLong("entryentity.id"), row.getString("entryentity.erpbillnumber"));
					});
				}
			}
			// The counters start at zero so the accumulation below always adds to a BigDecimal.
			// Return amount is reset only for self-run orders; other platforms keep their stored
			// return amount.
			for (DynamicObject malOrder : rows) {
				setFieldValue(malOrder, "entryentity.sumreturnreqqty", BigDecimal.ZERO, sumreturnreqqtyMap);
				if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(getFieldValue(malOrder, "platform", platformMap))) {
					setFieldValue(malOrder, "entryentity.returnamount", BigDecimal.ZERO, returnamountMap);
				}
				setFieldValue(malOrder, "entryentity.amount", BigDecimal.ZERO, amountMap);
			}
			Map<String, DynamicObject> entryIdAndDynMap = new HashMap<>(rows.size());
			List<String> entryIds = new ArrayList<>(rows.size());
			rows.forEach(row -> entryIdAndDynMap.put(row.getString("entryentity.id"), row));
			// The composite key of entry id plus ERP bill number lets a purchase order entry match
			// only when both its srcentryid and its billno agree; for example, entry 1001 with
			// bill PO-7 becomes "1001_PO-7".
			for (DynamicObject row : rows) {
				entryIdAndDynMap.put(
						row.getString("entryentity.id") + "_" + getFieldValue(row, "entryentity.erpbillnumber", erpbillnumberMap),
						row);
				entryIds.add(row.getString("entryentity.id"));
			}
			Map<String, DynamicObject> poEntryIdAndDynMap = new HashMap<>(rows.size());
			QFilter purOrderQFilter = new QFilter("materialentry.srcentryid", QCP.in, entryIds);
			// Only audited or closed purchase orders count.
			purOrderQFilter.and("billstatus", QCP.in, Arrays.asList(BillStatusEnum.AUDIT.getVal(), BillStatusEnum.CLOSED.getVal()));
			try (DataSet dataSet = QueryServiceHelper.queryDataSet(getClass().getName(), "pur_order",
					"billno,materialentry.srcentryid srcentryid,materialentry.poentryid poentryid",
					purOrderQFilter.toArray(), null)) {
				for (Row row : dataSet) {
					DynamicObject malOrder = entryIdAndDynMap.get(row.getString("srcentryid") + "_" + row.getString("billno"));
					if (malOrder != null) {
						// Each matched purchase order entry id points back to the list row it came
						// from.
						poEntryIdAndDynMap.put(row.getString("poentryid"), malOrder);
					}
				}
			}
			QFilter returnQFilter = new QFilter("materialentry.poentryid", QCP.in, poEntryIdAndDynMap.keySet());
			returnQFilter.and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getVal());
			try (DataSet dataSet = QueryServiceHelper.queryDataSet(getClass().getName(),
					"pur_return", "materialentry.poentryid poentryid,materialentry.taxamount taxamount,materialentry.qty qty",
					returnQFilter.toArray(), null)) {
				// Quantities and amounts are added as absolute values, so negative return lines
				// still increase the totals.
				dataSet.forEach(row -> {
					DynamicObject malOrder = poEntryIdAndDynMap.get(row.getString("poentryid"));
					if (malOrder != null) {
						setFieldValue(malOrder, "entryentity.sumreturnreqqty", row.getBigDecimal("qty").abs().add((BigDecimal) getFieldValue(malOrder, "entryentity.sumreturnreqqty", sumreturnreqqtyMap)), sumreturnreqqtyMap);
						if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(getFieldValue(malOrder, "platform", platformMap))) {
							setFieldValue(malOrder, "entryentity.returnamount", row.getBigDecimal("taxamount").abs().add((BigDecimal) getFieldValue(malOrder, "entryentity.returnamount", returnamountMap)), returnamountMap);
						}
					}
				});
			}
			// The same filter is extended in place, so receipt returns must also match the
			// poentryid set and audited status, plus isreturn = 1.
			returnQFilter.and("isreturn", QCP.equals, "1");
			try (DataSet dataSet = QueryServiceHelper.queryDataSet(getClass().getName(),
					"pur_receipt_return", "materialentry.poentryid poentryid,materialentry.taxamount taxamount,materialentry.qty qty",
					returnQFilter.toArray(), null)) {
				dataSet.forEach(row -> {
					DynamicObject malOrder = poEntryIdAndDynMap.get(row.getString("poentryid"));
					if (malOrder != null) {
						setFieldValue(malOrder, "entryentity.sumreturnreqqty", row.getBigDecimal("qty").abs().add((BigDecimal) getFieldValue(malOrder, "entryentity.sumreturnreqqty", sumreturnreqqtyMap)), sumreturnreqqtyMap);
						if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(getFieldValue(malOrder, "platform", platformMap))) {
							setFieldValue(malOrder, "entryentity.returnamount", row.getBigDecimal("taxamount").abs().add((BigDecimal) getFieldValue(malOrder, "entryentity.returnamount", returnamountMap)), returnamountMap);
						}
					}
				});
			}
			// Worked example: a self-run order with tax amount 100, a pur_return line with
			// taxamount -30 and a receipt return with taxamount -10 gets return amount 40 and
			// amount 60.
			for (DynamicObject malOrder : rows) {
				BigDecimal taxamount = (BigDecimal) getFieldValue(malOrder, "entryentity.taxamount", taxamountMap);
				BigDecimal returnamount = (BigDecimal) getFieldValue(malOrder, "entryentity.returnamount", returnamountMap);
				setFieldValue(malOrder, "entryentity.amount", taxamount.subtract(returnamount), amountMap);
			}
		}
		/**
		 * Writes to the row when the property is a list column, otherwise stores the value in the
		 * map under the row's entry id. getFieldValue reads by the same rule, so the pair acts as
		 * a single field store.
		 */
		private void setFieldValue(DynamicObject malOrder, String property, Object value, Map<Long, Object> valueMap) {
			if (malOrder.getDynamicObjectType().getProperties().containsKey(property)) {
				malOrder.set(property, value);
			} else {
				valueMap.put(malOrder.getLong("entryentity.id"), value);
			}
		}
		/**
		 * Returns null when neither the row nor the map holds a value for this entry.
		 */
		private Object getFieldValue(DynamicObject malOrder, String property, Map<Long, Object> valueMap) {
			if (malOrder.getDynamicObjectType().getProperties().containsKey(property)) {
				return malOrder.get(property);
			}
			return valueMap.get(malOrder.getLong("entryentity.id"));
		}
	}
}
