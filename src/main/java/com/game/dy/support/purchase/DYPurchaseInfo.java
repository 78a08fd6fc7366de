/*
 * Holds one payment offer, set once by the constructor: channel id, price, the label the picker
 * lists, and the product name reported back.
 */
package com.game.dy.support.purchase;

public class DYPurchaseInfo {
	private int channel;
	private float price;
	private String info;
	private String productName;

	public DYPurchaseInfo(int channel, float price, String info, String productName) {
		this.channel = channel;
		this.price = price;
		this.info = info;
		this.productName = productName;
	}

	public int getChannel() {
		return channel;
	}

	public String getInfo() {
		return info;
	}

	public String getProductName() {
		return productName;
	}
}
