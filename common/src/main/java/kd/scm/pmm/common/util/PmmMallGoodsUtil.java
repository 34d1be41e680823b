/*
 * Maintains mall goods for one source platform. It triggers per-platform goods update service
 * flows, removes duplicated goods, deletes delisted goods and refreshes a platform's integration
 * schema. The cleanup path runs in a fixed order: gather duplicate goods ids and numbers by SQL,
 * take their status records down, delete the goods through the paged deletion routine, then call
 * the update flow with the collected numbers. Platform codes map to a service flow number and to a
 * schema archive path through two parallel if-chains, each returning an empty string for an
 * unrecognised platform.
 */
package kd.scm.pmm.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.helper.apiconnector.api.parser.JdApiParser;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.ExceptionUtil;

/**
 * 平台商品工具类
 */
public class PmmMallGoodsUtil {
    private static final Log log = LogFactory.getLog(PmmMallGoodsUtil.class.getName());

	/**
	 * Resolves the flow number for the platform and passes the whole number list as the single
	 * element of a one-item argument list. Any failure, including one in the lookup, is logged
	 * with its stack trace and rethrown as a KDBizException that carries only the message.
	 */
	public static void updateMallGoods(String platform, List<Object> goodsNumbers) {
		try {
			String serviceFlowNumber = getServiceFlowNumber(platform);
			ApiAccessor.invokeServiceFlow(serviceFlowNumber, Collections.singletonList(goodsNumbers));
		} catch (Exception e) {
			log.warn(ExceptionUtil.getStackTrace(e));
			throw new KDBizException(e.getMessage());
		}
	}

	/**
	 * 清理重复商品
	 *
	 * @param platform 平台
	 */
	public static void cleanDuplicateItems(String platform) {
		// Ids and numbers from all three checks are merged into sets, so a goods item hit by
		// several checks is handled once.
		Set<Object> goodsIdSet = new HashSet<>();
		Set<String> goodsNumberSet = new HashSet<>();

		// 1 查询出重复的商品编码
		String goodsOql = "SELECT fid AS goodsid,fnumber AS goodsnumber FROM t_mal_goods" +
				" WHERE FNUMBER IN (SELECT FNUMBER FROM t_mal_goods GROUP BY fnumber HAVING (COUNT(fnumber) > 1)) AND FSOURCE = ?";
		// The subquery counts numbers across every source, so a number shared with another
		// platform also counts as duplicated; the outer FSOURCE filter then keeps only this
		// platform's rows.
		try (DataSet goodsDataSet = DB.queryDataSet(RequestContext.get().getTraceId(), DBRoute.of("pur"),
				goodsOql, new Object[]{platform})) {
			for (Row goodsRow : goodsDataSet) {
				goodsIdSet.add(goodsRow.get("goodsid"));
				goodsNumberSet.add(goodsRow.getString("goodsnumber"));
			}
		}

		// 2 查询出有重复状态的商品编码
		String statusOql = "SELECT B.fid AS goodsid,B.fnumber AS goodsnumber FROM t_mal_goods_status A" +
				" INNER JOIN t_mal_goods B ON A.fmallgoodsid = B.fid" +
				" WHERE A.fmallgoodsid IN (SELECT fmallgoodsid FROM t_mal_goods_status GROUP BY fmallgoodsid HAVING (COUNT(fmallgoodsid) > 1)) AND B.FSOURCE = ?";
		// Catches goods that own more than one status row, even when their number is unique.
		try (DataSet statusDataSet = DB.queryDataSet(RequestContext.get().getTraceId(), DBRoute.of("pur"),
				statusOql, new Object[]{platform})) {
			for (Row statusRow : statusDataSet) {
				goodsIdSet.add(statusRow.get("goodsid"));
				goodsNumberSet.add(statusRow.getString("goodsnumber"));
			}
		}

		// 3 查询出有重复价格的商品编码
		String priceOql = "SELECT B.fid AS goodsid,B.fnumber AS goodsnumber FROM t_mal_goods_price A" +
				" INNER JOIN t_mal_goods B ON A.fmallgoodsid = B.fid" +
				" WHERE A.fmallgoodsid IN (SELECT fmallgoodsid FROM t_mal_goods_price GROUP BY fmallgoodsid HAVING (COUNT(fmallgoodsid) > 1)) AND B.FSOURCE = ?";
		// Same check as the status query, applied to price rows.
		try (DataSet priceDataSet = DB.queryDataSet(RequestContext.get().getTraceId(), DBRoute.of("pur"),
				priceOql, new Object[]{platform})) {
			for (Row priceRow : priceDataSet) {
				goodsIdSet.add(priceRow.get("goodsid"));
				goodsNumberSet.add(priceRow.getString("goodsnumber"));
			}
		}

		// 4 下架重复的商品
		// 4.1 找到重复商品的状态
		Set<Object> needDownloadStatusSet = new HashSet<>(goodsIdSet.size());
		// Collects every status record of each gathered goods item, not only the duplicated ones.
		try (DataSet statusDs = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), "pbd_mallgoods_status", "id",
				new QFilter[]{
						new QFilter("mallgoods.id", "in", goodsIdSet)
				}, null)) {
			for (Row statusRow : statusDs) {
				needDownloadStatusSet.add(statusRow.get("id"));
			}

			// 4.2 下架这些状态
			OperateOption option = OperateOption.create();
			option.setVariableValue("isStrict", String.valueOf(false));
			option.setVariableValue("ishasright", String.valueOf(true));
			OperationResult downloadResult = OperationServiceHelper.executeOperate("download", "pbd_mallgoods_status", needDownloadStatusSet.toArray(), option);
			log.info("\u540e\u53f0\u4e0b\u67b6\u5546\u54c1\u72b6\u6001id\u96c6\u5408\uff1a" + needDownloadStatusSet);
			// A failed check is only logged, so cleanup still goes on to the delete step when some
			// statuses could not be taken down.
			try {
				CommonUtil.check(downloadResult);
			} catch (Exception checkException) {
				log.warn("\u540e\u53f0\u4e0b\u67b6\u91cd\u590d\u5546\u54c1\u5931\u8d25\uff1a" + checkException.getMessage());
			}
		}

		// 5 删除商品数据
		delDownloadGoods(new ArrayList<>(goodsIdSet), platform);

		// 6 调用服务流重新更新这些商品
		if (!goodsNumberSet.isEmpty()) {
			updateMallGoods(platform, new ArrayList<>(goodsNumberSet));
		}
	}

	/**
	 * Two passes: goods with no status row (statusinfo.id = 0) and goods whose ecstatus is "0",
	 * both limited to the platform. needDelGoodsIds must not be null, because its size is read.
	 */
	public static void delDownloadGoods(List<Object> needDelGoodsIds, String platform) {
		// A goods row qualifies when its status link is empty (id 0) or its ecstatus is "0". Each
		// condition runs as its own paged pass rather than being OR-ed into one query.
		QFilter statusinfoFilter = new QFilter("statusinfo.id", "=", 0).and("source", "=", platform);
		QFilter ecstatusFilter = new QFilter("statusinfo.ecstatus", "=", "0").and("source", "=", platform);
		innerDelDownloadGoods(needDelGoodsIds, statusinfoFilter);
		innerDelDownloadGoods(needDelGoodsIds, ecstatusFilter);
	}

	private static void innerDelDownloadGoods(List<Object> needDelGoodsIds, QFilter filter) {
		// With an empty id list no id restriction is added, so the pass covers every goods item of
		// the platform that matches the filter.
		if (!ObjectUtils.isEmpty(needDelGoodsIds)) {
			filter.and("id", "in", needDelGoodsIds);
		}
		final int pageSize = 1000;
		ORM orm = ORM.create();
		String selectFields = "id,number,priceinfo.id,statusinfo.id";
		boolean isContinue = true;
		int from = 0;
		List<String> clearGoods = new ArrayList<>(16);
		// Each iteration reads one page ordered by id. The loop stops after a page returns no
		// rows, and that last empty page still goes through the delete calls with empty arrays.
		while (isContinue) {
			try (DataSet ecGoodsDs = queryMallGoodsDataSet(filter, pageSize, orm, selectFields, from)) {
				List<String> mallGoodsNumber = new ArrayList<>(needDelGoodsIds.size());
				// Map capacities come from the requested id count, not from the page size: 250 ids
				// give a capacity of 1000.
				Map<Object, Object> goodsId2StatusIdMap = new HashMap<>(needDelGoodsIds.size() << 2);
				Map<Object, Object> goodsId2PriceIdMap = new HashMap<>(needDelGoodsIds.size() << 2);
				// 1 遍历查询出来的平台商品
				for (Row row : ecGoodsDs) {
					mallGoodsNumber.add(row.getString("number"));
					// Keyed by goods id, these maps hold the linked status and price record ids
					// that are deleted together with the goods.
					goodsId2StatusIdMap.put(row.get("id"), row.get("statusinfo.id"));
					goodsId2PriceIdMap.put(row.get("id"), row.get("priceinfo.id"));
				}

				if (goodsId2StatusIdMap.isEmpty()) {
					isContinue = false;
				}

				// 2 查询商品管理中存在的商品
				try (DataSet prodManageDs = queryProdManageDataSet(goodsId2StatusIdMap)) {
					// 3 商品管理中存在的不删除
					for (Row row : prodManageDs) {
						// Goods whose id also exists in pmm_prodmanage are kept, so their number,
						// status id and price id are dropped from the delete lists. List.remove
						// drops only the first matching number.
						mallGoodsNumber.remove(row.getString("number"));
						goodsId2StatusIdMap.remove(row.get("id"));
						goodsId2PriceIdMap.remove(row.get("id"));
					}
				}

				// Status and price records are deleted first, then the goods rows, all by the ids
				// left after the keep-check.
				DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("pbd_mallgoods_status"),
						goodsId2StatusIdMap.values().toArray(new Object[0]));
				DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("pbd_mallgoods_price"),
						goodsId2PriceIdMap.values().toArray(new Object[0]));
				// Worked paging example: if 1000 rows are read and 400 are kept, 600 are deleted,
				// so the offset advances by 400. That lands just past the kept rows, which still
				// sit ahead in id order.
				DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("pbd_mallgoods"),
						goodsId2StatusIdMap.keySet().toArray());

				// 已删除的行不再占用分页位置
				from = from + pageSize - goodsId2StatusIdMap.size();
				// Numbers of the goods actually deleted accumulate across pages for the closing
				// log line.
				clearGoods.addAll(mallGoodsNumber);
			}
		}

		log.info("\u6e05\u7406\u4e0b\u67b6\u5546\u54c1\u6210\u529f\uff1a" + SerializationUtils.toJsonString(clearGoods));
	}

	/**
	 * Looks up product-management records that share the mall goods ids, reading only id and
	 * number.
	 */
	private static DataSet queryProdManageDataSet(Map<Object, Object> goodsId2StatusIdMap) {
		return QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(),
				"pmm_prodmanage", "id,number", new QFilter[]{new QFilter("id", "in", goodsId2StatusIdMap.keySet())},
				null);
	}

	/**
	 * Ordering by id keeps offset paging consistent between iterations while rows are being
	 * deleted.
	 */
	private static DataSet queryMallGoodsDataSet(QFilter filter, int pageSize, ORM orm, String selectFields, int from) {
		return orm.queryDataSet(RequestContext.get().getTraceId(),
				"pbd_mallgoods",
				selectFields,
				new QFilter[]{
						filter
				},
				"id",
				from, pageSize);
	}

	/**
	 * JDPRO reuses the JD flow code, resolved through JdApiParser for the platform. An unknown
	 * platform yields an empty string, which updateMallGoods still passes on to the service flow
	 * call.
	 */
	private static String getServiceFlowNumber(String platform) {
		if (EcPlatformEnum.ECPLATFORM_JD.getVal().equals(platform)) {
			return "SRM_JD_GOODS_INIT_SUB";
		} else if (EcPlatformEnum.ECPLATFORM_SUNING.getVal().equals(platform)) {
			return "SRM_SN_GOODS_INIT_SUB";
		} else if (EcPlatformEnum.ECPLATFORM_XY.getVal().equals(platform)) {
			return "SRM_XY_GOODS_INIT_SUB";
		} else if (EcPlatformEnum.ECPLATFORM_CG.getVal().equals(platform)) {
			return "SRM_CG_GOODS_INIT_SUB";
		} else if (EcPlatformEnum.ECPLATFORM_DL.getVal().equals(platform)) {
			return "SRM_DL_GOODS_INIT_SUB";
		} else if (EcPlatformEnum.ECPLATFORM_XFS.getVal().equals(platform)) {
			return "SRM_XFS_GOODS_UPDATE";
		} else if (EcPlatformEnum.ECPLATFORM_JDPRO.getVal().equals(platform)) {
			return JdApiParser.getJdApiNumber(platform, "SRM_JD_GOODS_INIT_SUB");
		} else if (EcPlatformEnum.ECPLATFORM_ZKH.getVal().equals(platform)) {
			return "SRM_ZKH_GOODS_UPDATE";
		} else {
			return "";
		}
	}

	/**
	 * Pushes the platform's schema archive to PmmEcIscSchemaManageService, then releases every
	 * service flow listed in the entry rows of the platform's init task for the schema release
	 * action.
	 */
	public static void updateEcIscSchema(String platform) {
		String filePath = getFilePath(platform);
		DispatchServiceHelper.invokeBizService("scm",
				"pmm",
				"PmmEcIscSchemaManageService",
				"updateEcIscSchema",
				new Object[] { filePath });

		// The task is matched on platform and on the fully qualified action class name, so
		// renaming that class changes which record is found.
		DynamicObject releaseConfig = BusinessDataServiceHelper.loadSingle("pmm_inittask",
				new QFilter[]{
						new QFilter("platform", "=", platform)
								.and("classname", "=", "kd.scm.pmm.service.ecinit.action.EcIscSchemaReleaseAction") });

		DynamicObjectCollection entries = releaseConfig.getDynamicObjectCollection("entryentity");
		if (null != entries) {
			List<Long> flowIds = new ArrayList<>(entries.size());
			for (DynamicObject entry : entries) {
				flowIds.add(entry.getLong("flow_id"));
			}
			// Release runs only when at least one flow id was read. Unlike the download check in
			// cleanDuplicateItems, this check is not wrapped in a try, so whatever it raises
			// reaches the caller.
			if (!flowIds.isEmpty()) {
				OperateOption option = OperateOption.create();
		        option.setVariableValue("ishasright", String.valueOf(true));
		        option.setVariableValue("isStrict", String.valueOf(false));
				Object[] ids = flowIds.toArray(new Object[] {});
		        OperationResult opResult = OperationServiceHelper.executeOperate("release", "isc_service_flow", ids, option);
		        CommonUtil.check(opResult);
			}
		}
	}

	/**
	 * Archive paths follow one folder per platform code. An unknown platform yields an empty path,
	 * which is still sent to the schema service.
	 */
	private static String getFilePath(String platform) {
		if (EcPlatformEnum.ECPLATFORM_JD.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-JD/SCHEMA/SCHEMA.zip";
		} else if (EcPlatformEnum.ECPLATFORM_SUNING.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-SN/SCHEMA/SCHEMA.zip";
		} else if (EcPlatformEnum.ECPLATFORM_XY.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-XY/SCHEMA/SCHEMA.zip";
		} else if (EcPlatformEnum.ECPLATFORM_CG.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-CG/SCHEMA/SCHEMA.zip";
		} else if (EcPlatformEnum.ECPLATFORM_DL.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-DL/SCHEMA/SCHEMA.zip";
		} else if (EcPlatformEnum.ECPLATFORM_XFS.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-XFS/SCHEMA/SCHEMA.zip";
		} else if (EcPlatformEnum.ECPLATFORM_JDPRO.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-JDPRO/SCHEMA/SCHEMA.zip";
		} else if (EcPlatformEnum.ECPLATFORM_ZKH.getVal().equals(platform)) {
			return "/kd/scm/pmm/SCM-ZKH/SCHEMA/SCHEMA.zip";
		} else {
			return "";
		}
	}
}
