package com.torvolia.ui.constant;

import java.io.Serializable;

/**
 * 可选车辆: a car to rent (gear, seats, distance) or an airport-transfer car (store, included
 * hours and kilometres).
 */
public class Car implements Serializable {
	public String logoUrl;
	public String carType;
	public String gearType;
	public int seatNum;
	public int carriageNum;
	public int containHour;
	public int containKm;
	public double distance;
	public double factDayRent;
	public String storeName;

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getCarType() {
		return carType;
	}

	public String getGearType() {
		return gearType;
	}

	public int getSeatNum() {
		return seatNum;
	}

	public int getCarriageNum() {
		return carriageNum;
	}

	public int getContainHour() {
		return containHour;
	}

	public int getContainKm() {
		return containKm;
	}

	public double getDistance() {
		return distance;
	}

	public double getFactDayRent() {
		return factDayRent;
	}

	public String getStoreName() {
		return storeName;
	}
}
