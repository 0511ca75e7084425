/*
 * Each constant carries the int code passed to its constructor, and value() returns it: 0 for
 * Invalid up to 6 for ModifyCustom.
 */
package com.garmebex.imsdk;

/**
 * 群信息更新类型 (the code of one changed group field in a group-tips message)
 */
public enum TIMGroupTipsGroupInfoType {
  Invalid(0x00),
  ModifyName(0x01),//群名
  ModifyIntroduction(0x02),//群简介
  ModifyNotification(0x03),//群公告
  ModifyFaceUrl(0x04),//群头像
  ModifyOwner(0x05),//群主
  ModifyCustom(0x06);//自定义字段

  TIMGroupTipsGroupInfoType(int type){
	  this.type = type;
  }

  public int value(){
	  return this.type;
  }

  private int type = 0x00;
}
