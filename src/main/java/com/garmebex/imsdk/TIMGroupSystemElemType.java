/*
 * Group system message types, each paired with a numeric code running from 0 to 0x0E, plus 0xFF
 * for custom notices; getValue returns that code as a long.
 */
package com.garmebex.imsdk;

/**
 * 群系统消息类型
 */
public enum TIMGroupSystemElemType {
  INVALID(0),// 无效消息类型
  TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE(0x1), 					// 申请加群请求（只有管理员会收到）
  TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE(0x2),                      // 申请加群被同意（只有申请人能够收到）
  TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE(0x3),                      // 申请加群被拒绝（只有申请人能够收到）
  TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE(0x4),                   // 被管理员踢出群（只有被踢的人能够收到）
  TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE(0x5),                          // 群被解散（全员可见）
  TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE(0x6),                          // 建群通知（一般不会收到）
  TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE(0x7),                      // 邀请加群（只有被邀请者能够收到）
  TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE(0x8),                            // 主动退群（主动退群者能够收到）     
  TIM_GROUP_SYSTEM_GRANT_ADMIN_TYPE(0x9),                           // 设置管理员（只有被设置者能够收到）
  TIM_GROUP_SYSTEM_CANCEL_ADMIN_TYPE(0x0A),                         // 取消管理员（只有被取消者能够收到）
  TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE(0x0B),                         // 群已被回收（全员可见）
  TIM_GROUP_SYSTEM_INVITE_TO_GROUP_REQUEST_TYPE(0x0C),              // 邀请加入公开群（只有被邀请者可见）
  TIM_GROUP_SYSTEM_INVITATION_ACCEPTED_TYPE(0x0D),                  // 邀请加入公开群被同意（只有邀请人能够收到）
  TIM_GROUP_SYSTEM_INVITATION_REFUSED_TYPE(0x0E),                   // 邀请加入公开群被拒绝（只有邀请人能够收到）
  /**
   * 0xFF breaks the run of 0x00 to 0x0E, so for this constant the code differs from its ordinal
   * (code 255, ordinal 15).
   */
  TIM_GROUP_SYSTEM_CUSTOM_INFO(0xFF);                               // 群自定义通知（全员可见）
  
  /**
   * The zero initializer is always overwritten, because every constant passes its own code to the
   * constructor.
   */
  private long  type = 0; 
  TIMGroupSystemElemType(long type){
	  this.type = type;
  }
  
  /**
   * Returns the constant's code rather than ordinal(); the two agree up to 0x0E (for example, 0x0A
   * is ordinal 10) but not for 0xFF.
   */
  public long getValue(){
	  return this.type;
  }
}
