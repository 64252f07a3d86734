package com.torvolia.ui.constant;

import java.io.Serializable;

/**
 * 热门车型
 */
public class HotCar implements Serializable {
	public String logoUrl;
	public String seriesName;
	public String dayRent;
	public String gearboxType;
	public int seatNum;
	public int carriageNum;

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public String getDayRent() {
		return dayRent;
	}

	public String getGearboxType() {
		return gearboxType;
	}

	public int getSeatNum() {
		return seatNum;
	}

	public int getCarriageNum() {
		return carriageNum;
	}
}
