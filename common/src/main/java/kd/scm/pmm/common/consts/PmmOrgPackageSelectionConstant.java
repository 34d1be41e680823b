/*
 * Holds the parameter key for the standard goods IDs passed down from the organization package
 * page.
 */
package kd.scm.pmm.common.consts;

/**
 *组织套餐页面下传的标准商品参数常量
 */
public class PmmOrgPackageSelectionConstant {
	public static String SELECTED_GOODSIDS = "selectedGoodsIds";
}
