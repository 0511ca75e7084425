package com.garmebex.imsdk;

/**
 * 群成员角色
 */
public class TIMGroupMemberRoleType {
    /**
     * 非群成员
     */
    public static final int ROLE_TYPE_NOT_MEMBER                       			                     =0x00;                              
 	/**
     * 群成员
     */     
    public static final int ROLE_TYPE_NORMAL                            			 		             =0xc8;                      
    /**
     * 群管理员
     */
    public static final int ROLE_TYPE_ADMIN                              			                         =0x12c;                            
    /**
     * 拥有者
     */
    public static final int ROLE_TYPE_OWNER                                                                  =0x190;                  

}
