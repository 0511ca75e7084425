package com.garmebex.imsdk;

/**
 * 成员被禁言通知
 */
public class TIMGroupTipsElemMemberInfo {
	/**
	 * 被禁言成员
	 * @return identifier 禁言成员
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * 被禁言成员
	 * @param identifier 禁言成员
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * 禁言时间
	 * @return 禁言时间
	 */
	public long getShutupTime() {
		return shutupTime;
	}
	
	/**
	 * 禁言  时间
	 * @param  shutupTime  禁言  时间
	 */
	public void setShutupTime(long  shutupTime) {
	    this.shutupTime = shutupTime;
	}

    /**
     * Both fields start unset: identifier null and shutupTime 0 until the setters run.
     */
    private String identifier;
    private long   shutupTime;

}
