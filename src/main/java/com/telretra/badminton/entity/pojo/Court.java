/*
 * Venue bean adding display fields to BaseIN's id and name: image, opening time, price, distance,
 * address, telephone and a coordinate pair. Price, distance and opening time are strings shown as
 * they are, while latitude and longitude are doubles that stay 0.0 until set. Nothing here checks
 * or converts the values, so any range or format rules belong to the code that fills or reads
 * them.
 */
package com.telretra.badminton.entity.pojo;

/**
 * 场地；位置的JSON键为 latitude、longitude
 */
public class Court extends BaseIN {

	/** 场地图片 **/
	private String img_url;

	/** 开放时间 **/
	private String open_time;

	/** 价格 **/
	private String price;

	/** 距离 **/
	private String distance;

	/** 地址 **/
	private String address;

	/** 电话 **/
	private String telephone;

	/** 纬度 **/
	private double latitude;

	/** 经度 **/
	private double longitude;

	public String getImg_url() {

		return img_url;
	}

	public void setImg_url(String img_url) {

		this.img_url = img_url;
	}

	public String getOpen_time() {

		return open_time;
	}

	public void setOpen_time(String open_time) {

		this.open_time = open_time;
	}

	public String getPrice() {

		return price;
	}

	public void setPrice(String price) {

		this.price = price;
	}

	public String getDistance() {

		return distance;
	}

	public void setDistance(String distance) {

		this.distance = distance;
	}

	public String getAddress() {

		return address;
	}

	public void setAddress(String address) {

		this.address = address;
	}

	public String getTelephone() {

		return telephone;
	}

	public void setTelephone(String telephone) {

		this.telephone = telephone;
	}

	public double getLatitude() {

		return latitude;
	}

	public void setLatitude(double latitude) {

		this.latitude = latitude;
	}

	public double getLongitude() {

		return longitude;
	}

	public void setLongitude(double longitude) {

		this.longitude = longitude;
	}

}
