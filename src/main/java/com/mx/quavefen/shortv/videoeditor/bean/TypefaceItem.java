/*
 * Serializable record for one typeface entry, exposed through plain getters and setters with no
 * validation. It holds an id, a type, a URL, a name, icon strings for the normal and selected
 * states, and a status. Beside these data fields it also carries a selection flag.
 */
package com.mx.quavefen.shortv.videoeditor.bean;

import java.io.Serializable;

public class TypefaceItem implements Serializable {

	private int itemId;

	private long itemType;

	private String itemUrl;

	private String itemName;

	private String itemIconNormal;

	private String itemIconSelect;

	private String status;

	/**
	 * Starts false and changes only through setSelected. Its getter is named isSelected.
	 */
	private boolean mSelected;

	public int getItemId() {
		return itemId;
	}

	public long getItemType() {
		return itemType;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemIconNormal() {
		return itemIconNormal;
	}

	public String getItemIconSelect() {
		return itemIconSelect;
	}

	public String getStatus() {
		return status;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setItemType(long itemType) {
		this.itemType = itemType;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemIconNormal(String itemIconNormal) {
		this.itemIconNormal = itemIconNormal;
	}

	public void setItemIconSelect(String itemIconSelect) {
		this.itemIconSelect = itemIconSelect;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
