/*
 * Dispatches JSON-described jobs to the pmm code. main loads the data file into Store, runJobs
 * walks the "jobs" list, and run picks the call by each job's "job" name; tasks receive the job
 * map itself as their parameters. All jobs share Store's state, so each one sees the rows and
 * operations left by those before it. Where a library call needs surrounding objects, a helper
 * builds them: a PlainDataModel for protocol amounts, a shared save map for supplier audits,
 * approval records for workflow opinions, and the list plug-in's event sequence for the purchase
 * amount report.
 */
package kd.scm.pmm.example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.PlainDataModel;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Store;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordItem;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.pmm.common.ecinit.entity.EcInitializeArgs;
import kd.scm.pmm.common.enums.CompLabel;
import kd.scm.pmm.common.enums.InventoryServiceType;
import kd.scm.pmm.common.enums.TaskStatusEnum;
import kd.scm.pmm.common.task.PmmAutoDownloadTask;
import kd.scm.pmm.common.task.PmmAutoPortocolTask;
import kd.scm.pmm.common.task.PmmAutoUpdateEcadmitTask;
import kd.scm.pmm.common.util.PmmGoodsUtil;
import kd.scm.pmm.common.util.PmmMallGoodsUtil;
import kd.scm.pmm.common.util.PmmProtocolCalImpl;
import kd.scm.pmm.common.util.PmmSupplierAuditUtil;
import kd.scm.pmm.common.util.PmmWorkFlowDataUtil;
import kd.scm.pmm.report.mutidimamount.PmmPurAmountDetailList;
import kd.scm.pmm.servicehelper.PmmEcInitServiceHelper;

/**
 * The host's part, for the example: loads a data file into the platform stand-in, runs the file's jobs
 * in order and prints, as JSON, what each returned (or its error), the operation log and the store.
 */
@SuppressWarnings("unchecked")
public class PmmExample {

	/**
	 * Takes exactly one argument, the data file path. Anything else prints the usage line and
	 * exits with status 2.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: PmmExample <data file>");
			System.exit(2);
		}
		// The file is read as UTF-8, and the map loadData returns is where the "jobs" list is
		// taken from.
		Map<String, Object> data = Store.loadData(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		Map<String, Object> output = new LinkedHashMap<>();
		// A file without "jobs" yields an empty results list; the store snapshot is still printed.
		output.put("results", runJobs((List<Map<String, Object>>) data.getOrDefault("jobs", Collections.emptyList())));
		// The snapshot's keys are added after "results", so they follow it in the printed object.
		output.putAll(Store.snapshot());
		System.out.println(Store.toJson(output));
	}

	/**
	 * Each result map starts with the job's name and then holds either "result" or "error".
	 */
	static List<Map<String, Object>> runJobs(List<Map<String, Object>> jobs) {
		List<Map<String, Object>> results = new ArrayList<>();
		for (Map<String, Object> job : jobs) {
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("job", job.get("job"));
			try {
				result.put("result", run((String) job.get("job"), job));
			} catch (RuntimeException e) {
				result.put("error", e.getClass().getSimpleName() + ": " + e.getMessage());
			}
			results.add(result);
		}
		return results;
	}

	static Object run(String name, Map<String, Object> job) {
		// Read for every job. Jobs without a "platform" get null here, and only the platform-based
		// cases use it.
		String platform = (String) job.get("platform");
		// A job with no "job" name makes this switch throw a NullPointerException, which runJobs
		// records as that job's error.
		switch (name) {
		case "loadData":
			// The job's "data" value is serialised back to JSON and loaded through the same path
			// as the data file. The result is the loaded map's key set.
			return Store.loadData(Store.toJson(job.get("data"))).keySet();
		case "showSql":
			return DB.tables();
		case "autoDownload":
			// The task gets the whole job map as its parameter map.
			new PmmAutoDownloadTask().execute(RequestContext.get(), job);
			return null;
		case "autoProtocol":
			new PmmAutoPortocolTask().execute(RequestContext.get(), job);
			return null;
		case "autoUpdateEcadmit":
			new PmmAutoUpdateEcadmitTask().execute(RequestContext.get(), job);
			return null;
		case "goodsDynMap":
			// The form with selectors is used only when "selfSelector" is present; "malSelector"
			// may then be absent and passes null.
			return job.containsKey("selfSelector")
					? PmmGoodsUtil.getGoodsDynMap(longs(job.get("selfGoodsIds")), longs(job.get("ecGoodsIds")),
							(String) job.get("selfSelector"), (String) job.get("malSelector"))
					: PmmGoodsUtil.getGoodsDynMap(longs(job.get("selfGoodsIds")), longs(job.get("ecGoodsIds")));
		case "updateMallGoods":
			PmmMallGoodsUtil.updateMallGoods(platform, (List<Object>) job.get("numbers"));
			return null;
		case "cleanDuplicateItems":
			PmmMallGoodsUtil.cleanDuplicateItems(platform);
			return null;
		case "delDownloadGoods":
			// Without "ids" an empty list is passed. This asks for the platform-wide cleanup of
			// goods without status or delisted, rather than deleting given ids.
			PmmMallGoodsUtil.delDownloadGoods((List<Object>) job.getOrDefault("ids", new ArrayList<>()), platform);
			return null;
		case "updateEcIscSchema":
			PmmMallGoodsUtil.updateEcIscSchema(platform);
			return null;
		case "protocolCal":
			return protocolCal(job);
		case "supplierAudit":
			return supplierAudit(job);
		case "workflowOpinion":
			return workflowOpinion(job);
		case "purAmountDetailList":
			return purAmountDetailList(job);
		case "ecInitialize":
			// The "args" value is converted to EcInitializeArgs by serialising it to JSON and
			// reading it back.
			PmmEcInitServiceHelper.doEcInitialize(
					SerializationUtils.fromJsonString(Store.toJson(job.get("args")), EcInitializeArgs.class));
			return null;
		case "retryEcInitialize":
			// ecInitResultId must be present and numeric. Any JSON whole number works through
			// Number.longValue.
			PmmEcInitServiceHelper.retryEcInitialize(((Number) job.get("ecInitResultId")).longValue());
			return null;
		case "retryBySkipCurrFailedTask":
			PmmEcInitServiceHelper.retryBySkipCurrFailedTask(((Number) job.get("ecInitResultId")).longValue());
			return null;
		case "enums":
			return enums(job);
		default:
			// Unknown names end here and are reported as an IllegalArgumentException in the job's
			// error.
			throw new IllegalArgumentException("No job named " + name);
		}
	}

	/** The protocol form's amount fields recalculated on its current entry row. */
	static DynamicObject protocolCal(Map<String, Object> job) {
		// The "model" map becomes a pmm_protocol object. The PlainDataModel wraps it, so the
		// calculation's writes land on it.
		DynamicObject protocol = Store.toDynamicObject("pmm_protocol", (Map<String, Object>) job.get("model"));
		PlainDataModel model = new PlainDataModel(protocol);
		// The row defaults to 0, the first entry row.
		int row = ((Number) job.getOrDefault("row", 0L)).intValue();
		model.setEntryCurrentRowIndex("entryentity", row);
		PmmProtocolCalImpl cal = new PmmProtocolCalImpl();
		cal.calEntryDiscountAmount(model, "entryentity");
		// the amount without tax first where the tax-inclusive amount is made from it, else after it
		boolean amountFirst = TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(protocol.getString("taxtype"));
		if (amountFirst) {
			cal.calEntryAmount(model, "entryentity");
		}
		cal.calEntryTaxAmount(model, "entryentity");
		if (!amountFirst) {
			cal.calEntryAmount(model, "entryentity");
		}
		// The returned row is the same object the model changed.
		return protocol.getDynamicObjectCollection("entryentity").get(row);
	}

	/** The audit's caller: each bill's supplier updated, and what the save map collects saved. */
	static Map<String, List<DynamicObject>> supplierAudit(Map<String, Object> job) {
		// One map for all bills, so entries for several bills collect under the same keys.
		Map<String, List<DynamicObject>> saveDynMap = new LinkedHashMap<>();
		DynamicObject[] bills = PmmSupplierAuditUtil.getPmmBillForSave(longs(job.get("billIds")));
		// getPmmBillForSave gives null when no bill matches, and that is treated as no bills.
		for (DynamicObject bill : bills == null ? new DynamicObject[0] : bills) {
			// Only a Boolean true in "agree" approves. A missing value or the string "true"
			// rejects.
			PmmSupplierAuditUtil.updateSup(bill.getDynamicObject("supplier").getPkValue(), Boolean.TRUE.equals(job.get("agree")),
					(String) job.get("bizType"), TimeServiceHelper.now(), bill, saveDynMap);
		}
		// Each collected list is saved in one call, key by key, in the order the keys were first
		// added.
		saveDynMap.values().forEach(objects -> SaveServiceHelper.save(objects.toArray(new DynamicObject[0])));
		return saveDynMap;
	}

	/** The workflow's approval records handed in, the opinion written into the audit bill. */
	static Map<String, Object> workflowOpinion(Map<String, Object> job) {
		// Without "variables", every name looks up to null.
		Map<String, Object> variables = (Map<String, Object>) job.getOrDefault("variables", Collections.emptyMap());
		Object node = PmmWorkFlowDataUtil.getVariable(variables::get);
		List<IApprovalRecordGroup> groups = new ArrayList<>();
		List<IApprovalRecordItem> allItems = new ArrayList<>();
		// "records" is a list of groups, each a list of maps with activityId, decisionType and
		// message keys.
		for (List<Map<String, String>> group : (List<List<Map<String, String>>>) job.get("records")) {
			List<IApprovalRecordItem> items = group.stream().map(PmmExample::approvalRecord).collect(Collectors.toList());
			allItems.addAll(items);
			// Each group is a lambda handing back its own item list. The flat allItems list is
			// kept for the rejection path, which gets neither grouping nor node.
			groups.add(() -> items);
		}
		// Only a Boolean true in "approved" takes the node-based path.
		StringBuilder message = Boolean.TRUE.equals(job.get("approved")) ? PmmWorkFlowDataUtil.getMessage(groups, node)
				: PmmWorkFlowDataUtil.getRejectOpinion(allItems);
		// The bill id is the string in "businessKey". Per PmmWorkFlowDataUtilTest, the stored text
		// is cut to 255 characters and an unknown id writes nothing.
		PmmWorkFlowDataUtil.dealMessage(message, (String) job.get("businessKey"));
		Map<String, Object> result = new LinkedHashMap<>();
		// The node is returned next to the full message, which may be longer than what was stored.
		result.put("auditOpinionNode", node);
		result.put("message", message.toString());
		return result;
	}

	/**
	 * A key missing from a record reads as null.
	 */
	static IApprovalRecordItem approvalRecord(Map<String, String> record) {
		return new IApprovalRecordItem() {
			@Override
			public String getActivityId() {
				return record.get("activityId");
			}

			@Override
			public String getDecisionType() {
				return record.get("decisionType");
			}

			@Override
			public String getMessage() {
				return record.get("message");
			}
		};
	}

	/** The list host opens mal_order with the plug-in, raises its events and reads a page. */
	static Map<String, Object> purAmountDetailList(Map<String, Object> job) {
		// The events follow one order: view, filter container init, list filter, each column's
		// filter, F7 selection for two entities, then data provider creation. The list filter
		// gathered early is applied to the provider at the end.
		PmmPurAmountDetailList plugin = new PmmPurAmountDetailList();
		FormShowParameter parameter = new FormShowParameter();
		Object rptParam = job.get("rptParam");
		// A string or null rptParam is passed through as is. Any other value is serialised to JSON
		// first, so the plug-in sees text or null.
		parameter.setCustomParam("rptParam", rptParam == null || rptParam instanceof String ? rptParam : Store.toJson(rptParam));
		// The view is a lambda that only hands back this show parameter.
		plugin.setView(() -> parameter);
		List<FilterColumn> columns = ((List<String>) job.get("filterColumns")).stream().map(FilterColumn::new)
				.collect(Collectors.toList());
		plugin.filterContainerInit(new FilterContainerInitArgs(columns));
		// A filter event with no field name stands for the whole list, and its QFilters become the
		// provider's filters.
		SetFilterEvent listFilter = new SetFilterEvent(null, new ArrayList<>());
		plugin.setFilter(listFilter);
		Map<String, Object> result = new LinkedHashMap<>();
		Map<String, Object> defaults = new LinkedHashMap<>();
		Map<String, Object> columnFilters = new LinkedHashMap<>();
		for (FilterColumn column : columns) {
			// Read after filterContainerInit, so these are the defaults the plug-in set on the
			// columns.
			defaults.put(column.getFieldName(), column.getDefaultValues());
			SetFilterEvent columnFilter = new SetFilterEvent(column.getFieldName(), new ArrayList<>());
			plugin.filterColumnSetFilter(columnFilter);
			// Each column gets its own event, and the QFilters the plug-in added are reported as
			// text.
			columnFilters.put(column.getFieldName(), texts(columnFilter.getCustomQFilters()));
		}
		Map<String, Object> f7Filters = new LinkedHashMap<>();
		// Raised for bos_org and bd_supplier, and the custom filters added for each are reported.
		for (String refEntityId : Arrays.asList("bos_org", "bd_supplier")) {
			BeforeFilterF7SelectEvent select = new BeforeFilterF7SelectEvent(refEntityId);
			plugin.filterContainerBeforeF7Select(select);
			f7Filters.put(refEntityId, texts(select.getCustomQFilters()));
		}
		BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs();
		plugin.beforeCreateListDataProvider(providerArgs);
		// The provider is whatever the plug-in put into the arguments. The entity, fields and
		// filters are set on it afterwards.
		ListDataProvider provider = providerArgs.getListDataProvider();
		provider.setEntityId("mal_order");
		provider.setSelectFields((String) job.get("listFields"));
		provider.setQFilters(listFilter.getQFilters());
		result.put("filterDefaults", defaults);
		result.put("listFilters", texts(listFilter.getQFilters()));
		result.put("columnFilters", columnFilters);
		result.put("f7Filters", f7Filters);
		// start defaults to 0 and limit to 100.
		result.put("rows", provider.getData(((Number) job.getOrDefault("start", 0L)).intValue(),
				((Number) job.getOrDefault("limit", 100L)).intValue()));
		return result;
	}

	/** The enums' names and lookups by code. */
	static Map<String, Object> enums(Map<String, Object> job) {
		Map<String, Object> result = new LinkedHashMap<>();
		Map<String, String> inventory = new LinkedHashMap<>();
		((List<String>) job.get("inventoryCodes")).forEach(code -> inventory.put(code, InventoryServiceType.fromVal(code).getName()));
		Map<String, String> tasks = new LinkedHashMap<>();
		((List<String>) job.get("taskCodes")).forEach(code -> tasks.put(code, TaskStatusEnum.fromVal(code).name()));
		Map<String, String> labels = new LinkedHashMap<>();
		// Every CompLabel constant in declaration order, with its value.
		for (CompLabel label : CompLabel.values()) {
			labels.put(label.name(), label.getValue());
		}
		result.put("inventoryServiceTypes", inventory);
		result.put("taskStatuses", tasks);
		result.put("compLabels", labels);
		return result;
	}

	static List<String> texts(List<?> filters) {
		// String.valueOf turns each filter into its text, and a null element into "null".
		return filters.stream().map(String::valueOf).collect(Collectors.toList());
	}

	static List<Long> longs(Object values) {
		// A null input stays null, which getGoodsDynMap accepts for the self-run list. Each number
		// becomes a long, so 3 read as an Integer gives 3L.
		return values == null ? null
				: ((List<Number>) values).stream().map(Number::longValue).collect(Collectors.toList());
	}
}
