package com.torvolia.ui.constant;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupons implements Serializable {
	public double money;
	public String startDate;
	public String endDate;
	public String useType;
	public String descr;

	public Coupons(double money, String startDate, String endDate, String useType, String descr) {
		super();
		this.money = money;
		this.startDate = startDate;
		this.endDate = endDate;
		this.useType = useType;
		this.descr = descr;
	}

	public double getMoney() {
		return money;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getUseType() {
		return useType;
	}

	public String getDescr() {
		return descr;
	}
}
