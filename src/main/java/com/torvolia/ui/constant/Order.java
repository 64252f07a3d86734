/*
 * Plain serializable record for one order: ids, fee, car type, start and end dates, store name,
 * image URL and an int order type. Fields are public and also have getters and setters, so either
 * can be used. Fee and dates are held as strings with no parsing or checks.
 */
package com.torvolia.ui.constant;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or changing fields changes it and breaks reading older serialized copies.
 */
public class Order implements Serializable{
    public Long id;
    public Long orerId;
    public Long configId;
    public Long storedId;
	public String totalFee;
    public String carType;
    public String startDate;
    public String endeDate;
    public String storeName;
    public String imgUrl;
    /**
     * A primitive, so it reads 0 after the no-arg constructor, while the Long and String fields
     * read null.
     */
    public int orderType;


    public Order( ) {
        super();
    }

    /**
     * Copies each argument into its field as given; null ids are accepted and the matching getter
     * then returns null.
     */
    public Order( Long id, Long orerId,Long configId, Long storedId, String totalFee,String carType, String startDate,String endeDate,
    			String storeName,String imgUrl,int orderType) {
        super();
        this.id = id;
        this.orerId = orerId;
        this.configId = configId;
        this.storedId = storedId;
        this.totalFee = totalFee;
        this.carType = carType;
        this.startDate = startDate;
        this.endeDate = endeDate;
        this.storeName = storeName;
        this.imgUrl = imgUrl;
        this.orderType=orderType;
        
    }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrerId() {
		return orerId;
	}

	public void setOrerId(Long orerId) {
		this.orerId = orerId;
	}

	public Long getConfigId() {
		return configId;
	}

	public void setConfigId(Long configId) {
		this.configId = configId;
	}

	public Long getStoredId() {
		return storedId;
	}

	public void setStoredId(Long storedId) {
		this.storedId = storedId;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndeDate() {
		return endeDate;
	}

	public void setEndeDate(String endeDate) {
		this.endeDate = endeDate;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	
    @Override
    public String toString() {
		// Lists every field in declaration order; null values print as the word null.
		return "Order [id=" + id + ", orerId=" + orerId + ", configId="
				+ configId + ", storedId=" + storedId + ", totalFee="
				+ totalFee + ", carType=" + carType + ", startDate="
				+ startDate + ", endeDate=" + endeDate + ", storeName="
				+ storeName + ", imgUrl=" + imgUrl + ", orderType=" + orderType
				+ "]";
	}

   
}
