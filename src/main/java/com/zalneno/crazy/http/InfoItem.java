/*
 * Mutable holder for an item's id and address strings; only the address can be read back.
 */
package com.zalneno.crazy.http;

public class InfoItem {

	private String itemId;

	private String itemAddr;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemAddr() {
		return itemAddr;
	}

	public void setItemAddr(String itemAddr) {
		this.itemAddr = itemAddr;
	}

}
