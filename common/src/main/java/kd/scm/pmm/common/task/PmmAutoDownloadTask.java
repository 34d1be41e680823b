/*
 * Scheduled task that first lists, then delists, products in pmm_prodpool by date. Listing picks
 * unsold rows whose price effect date has passed, marks them sold and effective, and runs the sold
 * operation. It then sets the sold status on the matching pmm_prodmanage rows for products without
 * a protocol. Delisting picks rows not yet invalid whose price invalid date is at least a day old,
 * runs the download operation on those not already delisted, and repeats it on pmm_prodmanage.
 * Both passes count matches first, read them in pages of pageSize, and drop failed products before
 * mirroring.
 */
package kd.scm.pmm.common.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.malcore.enums.MallStatusEnum;
import kd.scm.malcore.enums.ProdEffectStatusEnum;

public class PmmAutoDownloadTask extends AbstractTask {

	private static Log log = LogFactory.getLog(PmmAutoDownloadTask.class);
	/**
	 * Rows read per page; getCountSize divides the match count by it to set the number of loads.
	 */
	public static final int pageSize = 1000;

	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
		log.info("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask start execute");
		autoUploadOp();
		autoDownloadOp();
		log.info("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask end execute");
	}

	private void autoUploadOp() {
		// 获取当前时间
		Date now = TimeServiceHelper.now();
		log.info("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask start autoUploadOp");
		/*
		 * 所有状态为'未上架'的商品，到达上架生效日期自动上架
		 */
		QFilter qFilter = new QFilter("goods", "is not null", 0L).and("goods", "!=", 0L);
		qFilter.and(new QFilter("mallstatus", "=", MallStatusEnum.UNSOLD.getVal()));

		qFilter.and(new QFilter("priceeffectdate", "<=", now));
		// A zero count ends the listing pass before anything is loaded.
		int count = ORMUtil.getCount(qFilter.toArray(), "pmm_prodpool");
		if (count == 0) {
			return;
		}
		log.info("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask count:" + count);

		int countSize = getCountSize(count);
		// The loop runs countSize + 1 times, so the last partial page is still read: 2500 rows
		// gives countSize 2 and three pages. Listed products leave the filter, so each page is read
		// by id after the last product of the page before.
		long lastId = 0L;
		for (int i = 0; i <= countSize; i++) {
			DynamicObject[] prodPools = BusinessDataServiceHelper.load("pmm_prodpool",
					"id,goods,mallstatus,effectstatus,salestatus,isgoodvisible,entryentity.orgname,protocol,protocolentry.id",
					new QFilter[] { qFilter, new QFilter("id", ">", lastId) }, "id", 0, pageSize);
			List<Long> prodIds = new ArrayList<Long>(prodPools.length);// 规格商品库非协议数据
			// 将全部商品自动上架
			for (DynamicObject prodPool : prodPools) {
				// Rows come sorted by id, so lastId ends as the largest id of the page.
				lastId = prodPool.getLong("id");
				prodPool.set("mallstatus", MallStatusEnum.SOLD.getVal());
				prodPool.set("effectstatus", ProdEffectStatusEnum.EFFECTIVE.getVal());
				// Only rows without a protocol are mirrored to pmm_prodmanage, keyed by their
				// goods id.
				if (prodPool.getDynamicObject("protocol") == null) {
					prodIds.add(prodPool.getLong("goods_id"));
				}
			}
			// The same option, with ishasright true and isStrict false, is reused for the
			// pmm_prodmanage save below.
			OperateOption option = OperateOption.create();
			option.setVariableValue("ishasright", String.valueOf(true));
			option.setVariableValue("isStrict", String.valueOf(false));
			OperationResult operationResult = OperationServiceHelper.executeOperate("sold", "pmm_prodpool", prodPools,
					option);
			// A failed listing is logged, and the products it failed on are not mirrored below.
			if (!operationResult.isSuccess()) {
				StringBuilder messageError = new StringBuilder();
				messageError.append("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask AutoUpload failed:")
						.append(operationResult.getMessage());
				operationResult.getAllErrorOrValidateInfo()
						.forEach(row -> messageError.append(row.getMessage()).append("\n\t"));
				log.info(messageError.toString());
				for (DynamicObject prodPool : prodPools) {
					// A product is kept only if its primary key is among the success ids;
					// Long.valueOf makes remove drop the value rather than an index.
					if (prodPool.getDynamicObject("protocol") == null
							&& !operationResult.getSuccessPkIds().contains(prodPool.getPkValue())) {
						prodIds.remove(Long.valueOf(prodPool.getLong("goods_id")));
					}
				}
			}
			if (!prodIds.isEmpty()) {
				QFilter prodManageFilter = new QFilter("id", "in", prodIds);
				// Loads every select field of pmm_prodmanage plus protocolentry.prodpool and
				// protocolentry.protocol; only mallstatus is changed before the save.
				String prodSelectFields = DynamicObjectUtil.getSelectfields("pmm_prodmanage", false);
				DynamicObject[] prods = BusinessDataServiceHelper.load("pmm_prodmanage",
						prodSelectFields + ",protocolentry.prodpool,protocolentry.protocol", prodManageFilter.toArray());
				for (DynamicObject prod : prods) {
					// 同步上下架状态到规格商品库
					prod.set("mallstatus", MallStatusEnum.SOLD.getVal());
				}
				CommonUtil
						.check(OperationServiceHelper.executeOperate("save", "pmm_prodmanage", prods, option));
			}
		}
	}

	private void autoDownloadOp() {

		log.info("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask start autoDownloadOp");
		Date now = TimeServiceHelper.now();
		// The cutoff is 24 hours before now: at 10:00 on day 2 it is 10:00 on day 1, so an invalid
		// date of day 1 00:00 matches while day 2 00:00 does not.
		Date date = DateUtil.addDays(now, -1);

		QFilter qFilter = new QFilter("goods", "is not null", 0L).and("goods", "!=", 0L);
		qFilter.and(new QFilter("effectstatus", "!=", ProdEffectStatusEnum.INVALID.getVal()));
		qFilter.and(new QFilter("priceinvaliddate", "<=", date));

		// priceinvaliddate <= 当前日期的前一天且未下架的商品，均进行'自动下架'操作
		String selectProperties = "id,goods,billno,protocol,mallstatus,salestatus,effectstatus";
		int count = ORMUtil.getCount(qFilter.toArray(), "pmm_prodpool");
		if (count == 0) {
			return;
		}
		int countSize = getCountSize(count);
		log.info("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask,count:" + count);
		List<Long> downloadAllProdIds = new ArrayList<Long>(1024);
		for (int i = 0; i <= countSize; i++) {
			DynamicObject[] prodPoolArray = BusinessDataServiceHelper.load("pmm_prodpool", selectProperties,
					qFilter.toArray(), null, i, pageSize);
			List<Long> downloadProdIds = new ArrayList<Long>(1024);
			List<Long> prodIds = new ArrayList<Long>(prodPoolArray.length);
			for (DynamicObject prodPool : prodPoolArray) {
				String mallStatus = prodPool.getString("mallstatus");
				// Rows already SOLDOUT still match the filter and are skipped; downloadProdIds and
				// prodIds grow in step, one pool id and its goods id per product.
				if (!MallStatusEnum.SOLDOUT.getVal().equals(mallStatus)) {
					downloadProdIds.add(prodPool.getLong("id"));
					prodIds.add(prodPool.getLong("goods_id"));
				}
			}
			// A page holding only delisted products is passed over, and the next page is read.
			if (downloadProdIds.isEmpty()) {
				// 都是已下架的商品
				continue;
			}
			// Gathers every pool id sent for delisting, whether its operation succeeds or not, for
			// the log at the end.
			downloadAllProdIds.addAll(downloadProdIds);
			OperateOption option = OperateOption.create();
			option.setVariableValue("ishasright", String.valueOf(true));
			option.setVariableValue("isStrict", String.valueOf(false));
			// Unlike listing, this operation receives primary keys rather than loaded objects.
			OperationResult operationResult = OperationServiceHelper.executeOperate("download", "pmm_prodpool",
					downloadProdIds.toArray(), option);
			if (!operationResult.isSuccess()) {
				StringBuilder messageError = new StringBuilder();
				messageError.append("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask autoDownloadOp failed reason:")
						.append(operationResult.getMessage());
				operationResult.getAllErrorOrValidateInfo()
						.forEach(row -> messageError.append(row.getMessage()).append("\n\t"));
				log.info(messageError.toString());
				// The products it failed on are not delisted in pmm_prodmanage.
				for (int k = downloadProdIds.size() - 1; k >= 0; k--) {
					// Index k names the same product in both lists. Walking backwards keeps the
					// lower indexes valid as prodIds shrinks, and remove(int) drops by position.
					if (!operationResult.getSuccessPkIds().contains(downloadProdIds.get(k))) {
						prodIds.remove(k);
					}
				}
			}
			if (!prodIds.isEmpty()) {
				// 同步上下架状态到规格商品库
				CommonUtil.check(OperationServiceHelper.executeOperate("download", "pmm_prodmanage",
						prodIds.toArray(), option));
			}
		}

		log.info("@@@@@kd.scm.pmm.common.task.PmmAutoDownloadTask,downloadProdIds:"
				+ SerializationUtils.toJsonString(downloadAllProdIds));
	}
	
	/**
	 * Returns count / pageSize, raised to at least 1. Callers loop from 0 to this value inclusive,
	 * so 3000 rows give 3 and four loads. 400 rows give 1 and two loads, and in the listing pass
	 * the second load finds no rows past lastId.
	 */
	private int getCountSize(int count) {
		int countSize = count / pageSize;
		if (countSize == 0) {
			countSize = 1;
		}
		return countSize;
	}
}
