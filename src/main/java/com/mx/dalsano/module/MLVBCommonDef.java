/*
 * Groups live-room constants: seven negative integer error codes from -1 to -7, and a three-value
 * operation enum for custom fields.
 */
package com.mx.dalsano.module;

public class MLVBCommonDef {
    public interface LiveRoomErrorCode {
        int ERROR_NOT_LOGIN = -1;
        int ERROR_NOT_IN_ROOM = -2;
        int ERROR_PUSH = -3;
        int ERROR_PARAMETERS_INVALID = -4;
        int ERROR_LICENSE_INVALID = -5;
        int ERROR_PLAY = -6;
        int ERROR_IM_FORCE_OFFLINE = -7;
    }


    public enum CustomFieldOp {
        SET,
        INC,
        DEC
    }
}
