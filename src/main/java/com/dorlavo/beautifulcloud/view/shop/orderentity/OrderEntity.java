/*
 * Plain data holder for one order: ids, a goods count, address and contact strings, two int codes
 * and ticket details. Most fields are public and also have accessors. address, addressName,
 * addressPhone and duanxinphone are public with no accessors, and the three ticket fields are
 * private, so they can only be reached through their getters and setters.
 */
package com.dorlavo.beautifulcloud.view.shop.orderentity;

public class OrderEntity {

	public String addressid;
	public String ticketid;
	/**
	 * The count is kept as a String like the ids, and nothing checks that it is numeric when it is
	 * set.
	 */
	public String goodscount;
	public String goodsid;
	public String address;
	public String addressName;
	public String addressPhone;
	public String duanxinphone;
	public int type;
	public int paytype;
	private String ticketname;
	private double ticketpay;
	private double ticketman;

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getTicketid() {
		return ticketid;
	}

	public void setTicketid(String ticketid) {
		this.ticketid = ticketid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodscount() {
		return goodscount;
	}

	public void setGoodscount(String goodscount) {
		this.goodscount = goodscount;
	}

	public void setTicketname(String ticketname) {
		this.ticketname = ticketname;
	}

	public String getTicketname() {
		return ticketname;
	}

	public void setTicketpay(double ticketpay) {
		this.ticketpay = ticketpay;
	}

	public double getTicketpay() {
		return ticketpay;
	}

	public double getTicketman() {
		return ticketman;
	}

	public void setTicketman(double ticketman) {
		this.ticketman = ticketman;
	}

}
