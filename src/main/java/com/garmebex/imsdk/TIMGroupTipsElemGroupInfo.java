/*
 * Holds one group info update as a type, a key and the new content string.
 */
package com.garmebex.imsdk;

/**
 * 群组更新项
 */
public class TIMGroupTipsElemGroupInfo {
	/**
	 * 得到群信息更新类型
	 * @return 群信息更新类型
	 */
	public TIMGroupTipsGroupInfoType getType() {
		return type;
	}

	/**
	 * Stores the enum constant whose value() equals the raw int; if none matches, the previous
	 * type (initially Invalid) is kept.
	 */
	public void setType(int type) {
		for (TIMGroupTipsGroupInfoType t : TIMGroupTipsGroupInfoType.values()){
			if (t.value() == type) this.type = t;
		}
	}

	/**
	 * 得到群信息更新的key
	 * @return 群信息更新的key
	 */
	public String getKey() {
		return key;
	}


	/**
	 * 得到群信息更新的value
	 * @return 更新后value
	 */
	public String getContent() {
		return content;
	}
	
	private TIMGroupTipsGroupInfoType type = TIMGroupTipsGroupInfoType.Invalid;
    private String key;
    private String content;
}
