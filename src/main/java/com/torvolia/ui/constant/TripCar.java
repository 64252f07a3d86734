package com.torvolia.ui.constant;

import java.io.Serializable;

/**
 * 行程: one order in the trip list. Dates end in "HH:mm:ss".
 */
public class TripCar implements Serializable {
	public long orderId;
	public int status;
	public String carType;
	public String logoUrl;
	public String totalFee;
	public String startDate;
	public String endDate;

	public long getOrderId() {
		return orderId;
	}

	public int getStatus() {
		return status;
	}

	public String getCarType() {
		return carType;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
