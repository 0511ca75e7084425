/*
 * Serializable holder that pairs a status string with a list of typeface items through plain
 * accessors with no checks, so either field may be null.
 */
package com.mx.quavefen.shortv.videoeditor.bean;

import java.io.Serializable;
import java.util.List;

public class TypefaceInfo implements Serializable {

	private String status;

	private List<TypefaceItem> typefaceItems;

	public String getStatus() {
		return status;
	}

	public List<TypefaceItem> getTypefaceItems() {
		return typefaceItems;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTypefaceItems(List<TypefaceItem> typefaceItems) {
		this.typefaceItems = typefaceItems;
	}
}
