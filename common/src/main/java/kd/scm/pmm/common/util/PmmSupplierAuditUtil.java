/*
 * Applies the outcome of supplier audit bills to supplier master data. Changed objects are
 * collected in a caller-supplied map instead of being saved here. getPmmBillForSave loads the
 * audit bills with their header and entry fields. For one bill, updateSup sets the supplier's mall
 * status and date and queues the bill. For business type "1" it also copies group, contact, tax,
 * qualification and bank data from the bill into the supplier, its business partner and its
 * registration record. The map keys "billObj", "supplierObj", "bizPartner" and "srmSupplier" each
 * hold a list that the caller must save itself.
 */
package kd.scm.pmm.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.CodeRuleServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.DynamicObjectUtil;

/**
 * @ClassName: PmmSupplierAuditUtil
 * @Description: 供应商审核业务单据
 **/
public class PmmSupplierAuditUtil {
    /**
     * 基础资料供应商名称字段名
     */
    private static final String NAME = "name";
    /**
     * 基础资料供应商商城状态字段名
     */
    private static final String MALLSTATUS = "mallstatus";
    /**
     * 基础资料供应商商城审核日期
     */
    private static final String MALLDATE = "malldate";
    /**
     * 基础资料字段
     */
    private static final String SUPPLIER = "supplier";
    /**
     * 基础资料供应商分组字段名
     */
    private static final String GROUP = "group";

    /**
     * Builds the select list from the header fields, then adds the entryentity fields, so each
     * loaded bill carries the qualification rows that updateSrmSupplier copies later by index.
     */
    public static DynamicObject[] getPmmBillForSave(List<Long> allBillId) {
        // 获取供应商审核查询字段
        String selectFields = DynamicObjectUtil.getSelectfields("pmm_supplieraudit",
                false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "pmm_supplieraudit",
                "entryentity", false);
        // 获取页面提交的供应商审核的单据
        DynamicObject[] objs = BusinessDataServiceHelper.load("pmm_supplieraudit", selectFields,
                new QFilter[]{new QFilter("id", "in", allBillId)});
        // No matching id gives null rather than an empty array, so callers must test for null
        // before iterating.
        if (objs.length == 0) {
            return null;
        }

        return objs;
    }

    /**
     * 更新供应商
     *
     * @param supplierId 供应商
     * @param agree 是否通过
     * @param bizType 业务类型
     * @param currDate 日期
     */
    public static void updateSup(
            Object supplierId,
            boolean agree,
            String bizType,
            Date currDate,
            DynamicObject billObj,
            Map<String, List<DynamicObject>> saveDynMap) {
        // If no supplier exists for the id, loadSingle decides the result, and only a non-null
        // result is acted on.
        DynamicObject supplierObj = BusinessDataServiceHelper.loadSingle(supplierId,
                "bd_supplier");
        if (supplierObj != null) {
            if (agree) {
                // Mall status codes by business type: "1" and "3" give "B", "2" gives "C", "4"
                // gives "D". Any other value leaves the status unchanged, but the date below is
                // still set.
                switch (bizType) {
                    case "1":
                        supplierObj.set(MALLSTATUS, "B");
                        break;
                    case "2":
                        supplierObj.set(MALLSTATUS, "C");
                        break;
                    case "3":
                        supplierObj.set(MALLSTATUS, "B");
                        break;
                    case "4":
                        supplierObj.set(MALLSTATUS, "D");
                        break;
                    default:
                        break;
                }
                supplierObj.set(MALLDATE, currDate);
            } else {
                // A rejection sets both the status and the date to a single space, whatever the
                // business type.
                supplierObj.set(MALLSTATUS, " ");
                supplierObj.set(MALLDATE, " ");
            }
            // The bill is queued before the type check, so every bill whose supplier exists ends
            // up in the "billObj" list, approved or not.
            List<DynamicObject> billObjList = saveDynMap.computeIfAbsent("billObj", k -> new ArrayList<>());
            billObjList.add(billObj);

            // Type "1" takes the updateSupplier path whether agree is true or false, and that path
            // queues the supplier itself. Other types queue it here, so each call adds the
            // supplier to "supplierObj" once.
            if (bizType.equals("1")) {
                updateSupplier(billObj, supplierObj, saveDynMap);
            } else {
                List<DynamicObject> supplierObjList = saveDynMap.computeIfAbsent("supplierObj", k -> new ArrayList<>());
                supplierObjList.add(supplierObj);
            }
        }
    }

    /**
     * Copies the bill's group onto the supplier and queues it. It then passes the supplier's
     * primary key, converted to a String, to the partner and registration updates.
     */
    private static void updateSupplier(DynamicObject billObj,
                                       DynamicObject supplierObj,
                                       Map<String, List<DynamicObject>> saveDynMap) {
        // 常规信息
        String supplierId = supplierObj.getPkValue().toString();
        // 供应商分组
        DynamicObject group = billObj.getDynamicObject(GROUP);
        supplierObj.set(GROUP, group);
        List<DynamicObject> supplierObjList = saveDynMap.computeIfAbsent("supplierObj", k -> new ArrayList<>());
        supplierObjList.add(supplierObj);
        // 更新商务伙伴
        updateBizPartners(billObj, supplierId, saveDynMap);
        // 更新供应商档案
        updateSrmSupplier(billObj, supplierId, saveDynMap);
    }

    /**
     * 更新商务伙伴信息
     */
    private static void updateBizPartners(DynamicObject billObj, Object supplierId, Map<String, List<DynamicObject>> saveDynMap) {
        // 联系信息
        Long bizPartnerId = BizPartnerUtil.getBizPartnerBySupplier(Long.valueOf((String) supplierId));
        // supplierId arrives as the String produced by getPkValue().toString(), which is why it is
        // cast to String and turned into a Long for the partner lookup.
        DynamicObject bizPartner = BusinessDataServiceHelper.loadSingle(bizPartnerId,
                "bd_bizpartner"); // 查询审核商务伙伴
        bizPartner.set("linkman", billObj.getString("linkman"));
        bizPartner.set("address", billObj.getString("address"));
        bizPartner.set("phone", billObj.getString("phone"));
        //统一社会信用代码
        bizPartner.set("societycreditcode", billObj.getString("societycreditcode"));
        // 组织机构代码
        bizPartner.set("orgcode", billObj.getString("orgcode"));
        // 税务登记号
        bizPartner.set("tx_register_no", billObj.getString("txregisterno"));
        List<DynamicObject> bizPartnerList = saveDynMap.computeIfAbsent("bizPartner", k -> new ArrayList<>());
        bizPartnerList.add(bizPartner);
    }

    /**
     * 更新供应商档案信息
     */
    private static void updateSrmSupplier(DynamicObject billObj, Object supplierId, Map<String, List<DynamicObject>> saveDynMap) {
        // The supplier reference from the bill is read only for its name, which a newly created
        // registration record needs.
        DynamicObject supplier = billObj.getDynamicObject(SUPPLIER);
        DynamicObjectCollection entry = billObj.getDynamicObjectCollection("entryentity"); // 资质信息
        // 根据供应商ID获取供应商档案 以建立关联
        QFilter supFilter = new QFilter("supplier", "=", Long.parseLong(String.valueOf(supplierId)));
        QFilter[] filters = new QFilter[]{
                supFilter};
        // Both entry_aptitude and entry_bank are added to the select list so that the two
        // collections rewritten below come loaded with the record.
        String selectFields = DynamicObjectUtil.getSelectfields("srm_supplierreg", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "srm_supplierreg", "entry_aptitude", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "srm_supplierreg", "entry_bank", false);
        DynamicObject srmSupplier = BusinessDataServiceHelper.loadSingle("srm_supplierreg", selectFields,
                filters);
        // With no registration for this supplier, a new one is built. The org must be set before
        // getNumber, because the coding rule is called with that org's primary key as a string.
        if (null == srmSupplier) {
            srmSupplier = ORMUtil.newDynamicObject("srm_supplierreg");
            srmSupplier.set("supplier", supplierId);
            srmSupplier.set("org", billObj.getDynamicObject("org"));
            // 新增编码
            String number = CodeRuleServiceHelper.getNumber("srm_supplierreg", srmSupplier,
                    srmSupplier.getDynamicObject("org").getPkValue().toString());
            srmSupplier.set("number", number);
            srmSupplier.set("name", supplier.get(NAME));
        }
        // 常规信息
        srmSupplier.set(GROUP, billObj.getDynamicObject(GROUP));
        // These header fields are overwritten from the bill on every call, for new and existing
        // records alike.
        srmSupplier.set("linkman", billObj.getString("linkman"));
        srmSupplier.set("phone", billObj.getString("phone"));
        srmSupplier.set("address", billObj.getString("address"));
        // 税务登记号
        srmSupplier.set("txregisterno", billObj.getString("txregisterno"));
        // 统一社会信用代码
        srmSupplier.set("societycreditcode", billObj.getString("societycreditcode"));
        // 组织机构代码
        srmSupplier.set("orgcode", billObj.getString("orgcode"));
        // 执行集团采购类型
        srmSupplier.set("centralpurtype", billObj.getString("centralpurtype"));
        // 经营范围
        srmSupplier.set("bizscope", billObj.getString("bizscope"));
        // 发票类型
        srmSupplier.set("invoicetype", billObj.getString("invoicetype"));

        srmSupplier.set("type", "1");  // 正式供应商
        srmSupplier.set("status", "C"); // 审核通过
        srmSupplier.set("enable", "1"); // 启用
        srmSupplier.set("auditstatus", "E"); // 审核通过
        // 更新资质信息
        DynamicObjectCollection entryaptitude = srmSupplier.getDynamicObjectCollection("entry_aptitude");
        // Qualification rows are replaced rather than merged: one fresh row is built for each row
        // in the bill's entryentity.
        entryaptitude.clear(); // 清空原资质信息
        for (DynamicObject row : entry) { // 将新的资质信息 等于 商城的资质信息
            DynamicObject aptEntry = ORMUtil.newDynamicObject(entryaptitude.getDynamicObjectType());
            // 从1循环  因为分录的0为id
            int rowSize = 11;
            // With rowSize 11, the loop copies ten values, indexes 1 to 10, by position. It
            // therefore depends on the bill entry and entry_aptitude declaring their properties in
            // the same order.
            for (int i = 1; i < rowSize; i++) {
                aptEntry.set(i, row.get(i));
            }
            entryaptitude.add(aptEntry);
        }
        // 更新或添加银行账户信息
        boolean isExist = false;
        DynamicObjectCollection entrybank = srmSupplier.getDynamicObjectCollection("entry_bank");
        // Bank rows are matched on account number, and every matching row takes the bill's bank
        // and account name. With no match, one row of account type "1" is appended with seq one
        // past the current size; for example, 3 existing rows give seq 4.
        for (DynamicObject bank : entrybank) { // 供应商档案的银行分录
            if (bank.getString("account").equals(billObj.getString("account"))) { // 判断账号是否存在银行分录中
                bank.set("bank", billObj.getString("bank")); // 银行
                bank.set("accountname", billObj.getString("accountname")); // 户名
                isExist = true; // 账号存在
            }
        }
        if (!isExist) { // 账号不存在
            DynamicObject bankEntry = ORMUtil.newDynamicObject(entrybank.getDynamicObjectType());
            bankEntry.set("seq", entrybank.size() + 1);
            bankEntry.set("accounttype", "1"); // 银行账号
            bankEntry.set("bank", billObj.getString("bank"));
            bankEntry.set("accountname", billObj.getString("accountname"));
            bankEntry.set("account", billObj.getString("account"));
            entrybank.add(bankEntry);
        }
        // The registration is queued whether it was loaded or newly created.
        List<DynamicObject> srmSupplierList = saveDynMap.computeIfAbsent("srmSupplier", k -> new ArrayList<>());
        srmSupplierList.add(srmSupplier);
    }


}
