/*
 * Entry-row price calculations for protocol rows, built on CalImpl. When the discount type is "B",
 * dctrate is treated as a per-unit discount amount instead of a rate. The discount amount, the
 * tax-inclusive total and the net amount each work on the entry's current row, read its fields
 * through inherited helpers, and write back one field rounded to the amount precision. Other
 * discount types fall back to the parent or to the CalculateUtils formulas.
 */
package kd.scm.pmm.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.entity.datamodel.IDataModel;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.common.util.NumberUtils;
import kd.scm.common.util.cal.CalImpl;
import kd.scm.common.util.cal.CalculateUtils;

public class PmmProtocolCalImpl extends CalImpl {

	/**
	 * 计算折扣金额
	 * 折扣方式为B时，折扣金额 = 单个优惠额 * 数量；否则按父类逻辑计算
	 * */
	@Override
	public void calEntryDiscountAmount(IDataModel datamodel, String entryKey){
		// Works on the row the entry currently points at, not on a row passed in by the caller.
		int index = datamodel.getEntryCurrentRowIndex(entryKey);
		Object value = datamodel.getValue("discounttype", index);
		// For type B the discount amount is dctrate times qty: qty 3 and dctrate 2.5 give 7.50 at
		// scale 2.
		if(null != value && "B".equals(value)){
			BigDecimal qty = this.getEntryBigDecimalValue(datamodel, index, "qty");	//数量
			BigDecimal dctrate = this.getEntryBigDecimalValue(datamodel, index, "dctrate");//优惠率
			int scale = this.getAmtPrecision(datamodel, entryKey);
			BigDecimal discountAmount = dctrate.multiply(qty);
			discountAmount = discountAmount.setScale(scale, RoundingMode.HALF_UP);	// 直接四舍五入
			datamodel.setValue("dctamount", discountAmount, index);
		}else{
			// Any other discount type, including an empty one, uses the parent's calculation.
			super.calEntryDiscountAmount(datamodel, entryKey);
		}
	}
	
	/**
	 * 含税金额  =  （单个含税价-单个优惠额）  *  数量
	 */
	public void calEntryTaxAmount(IDataModel datamodel, String entryKey) {
		int index = datamodel.getEntryCurrentRowIndex(entryKey);
		Object value = datamodel.getValue("discounttype", index);
		String taxType = getHeadStringValue(datamodel, "taxtype");
		// The head taxtype chooses the branch through the inherited isContainTax.
		boolean containTax = isContainTax(taxType);
		BigDecimal taxAmount = BigDecimal.ZERO;
		int scale = getAmtPrecision(datamodel, entryKey);
		if (containTax) {
			BigDecimal qty = this.getEntryBigDecimalValue(datamodel, index,  "qty");
			BigDecimal taxPrice = this.getEntryBigDecimalValue(datamodel, index, "taxprice");
			BigDecimal discount = this.getEntryBigDecimalValue(datamodel, index, "dctrate");
			if(null != value && "B".equals(value)){
				// Type B computes (taxprice − dctrate) × qty, so qty 3, taxprice 10 and dctrate
				// 2.5 give 22.50. Other types pass dctrate to CalculateUtils as a rate.
				taxAmount = calTaxAmountByDiscountPercent(qty, taxPrice, discount, scale);
			}else{
				taxAmount = CalculateUtils.calTaxAmountByDiscountPercent(qty, taxPrice, discount, scale);
			}
		} else {
			// Without tax included, the total is derived from the row's stored amount and tax, so
			// amount must already be current.
			BigDecimal amount = this.getEntryBigDecimalValue(datamodel, index, "amount");
			BigDecimal tax = this.getEntryBigDecimalValue(datamodel, index, "tax");
			taxAmount = CalculateUtils.calTaxAmount(amount, tax, scale);
		}
		datamodel.setValue("taxamount", taxAmount, index);
	}
	
	/**
	 * 不含税金额 = （单个不含税价-单个优惠额）  *  数量
	 */
	public void calEntryAmount(IDataModel datamodel, String entryKey) {
		String taxType = getHeadStringValue(datamodel, "taxtype");
		int index = datamodel.getEntryCurrentRowIndex(entryKey);
		Object value = datamodel.getValue("discounttype", index);
		BigDecimal amount = BigDecimal.ZERO;
		int scale = getAmtPrecision(datamodel, entryKey);
		// Both tax-inclusive types derive amount from the stored taxamount, so this result depends
		// on taxamount having been computed first. The discount type is not consulted in this
		// branch.
		if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxType)
				|| TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType)) {
			BigDecimal taxAmount = this.getEntryBigDecimalValue(datamodel, index, "taxamount");
			BigDecimal tax = this.getEntryBigDecimalValue(datamodel, index, "tax");
			amount = CalculateUtils.calAmountInTax(taxAmount, tax, scale);
		} else if (TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(taxType)) {
			BigDecimal discountRate = this.getEntryBigDecimalValue(datamodel, index, "dctrate");
			BigDecimal qty = this.getEntryBigDecimalValue(datamodel, index, "qty");
			BigDecimal price = this.getEntryBigDecimalValue(datamodel, index, "price");
			if(null != value && "B".equals(value)){
				amount = calAmountByDiscountPercent(qty, price, discountRate, scale);
			}else{
				amount = CalculateUtils.calAmountByDiscountPercent(qty, price, discountRate, scale);
			}
		}
		datamodel.setValue("amount", amount, index);
	}

	/**
	 * 计算合价（不含税）
	 * 
	 * @param qty          数量
	 * @param price        不含税价
	 * @param discountRate 优惠率
	 * @param scale        精度
	 * @return 计算值
	 */
	private static BigDecimal calAmountByDiscountPercent(BigDecimal qty, BigDecimal price, BigDecimal discountRate,
			int scale) {
		qty = NumberUtils.effectualNumeric(qty);
		price = NumberUtils.effectualNumeric(price);
		discountRate = NumberUtils.effectualNumeric(discountRate);
		// qty 4, price 5.00 and discount 1.25 give 15.00. A discount larger than the price gives a
		// negative amount, since nothing clamps it.
		BigDecimal amount = qty.multiply(price.subtract(discountRate));
		// Example: 12.345 at scale 2 becomes 12.35.
		amount = amount.setScale(scale, RoundingMode.HALF_UP);
		return amount;
	}


	/**
	 * 计算合价 （含税）
	 *
	 * @param qty          数量
	 * @param taxPrice     含税价
	 * @param discountRate 优惠率
	 * @param scale        精度
	 * @return 计算值
	 */
	private static BigDecimal calTaxAmountByDiscountPercent(BigDecimal qty, BigDecimal taxPrice,
															BigDecimal discountRate, int scale) {
		qty = NumberUtils.effectualNumeric(qty);
		taxPrice = NumberUtils.effectualNumeric(taxPrice);
		discountRate = NumberUtils.effectualNumeric(discountRate);
		// 按公式计算
		BigDecimal totalTaxAmount = qty.multiply(taxPrice.subtract(discountRate));
		// Rounded half up to the amount precision, the same way as the net variant: qty 2, tax
		// price 9.995 and discount 0 give 19.99 at scale 2.
		totalTaxAmount = totalTaxAmount.setScale(scale, RoundingMode.HALF_UP);
		return totalTaxAmount;
	}
	
}
