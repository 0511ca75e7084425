/*
 * Generic message envelope that pairs an int action, a group id and a user id with a typed
 * payload. VideoCallCustomMsg.Builder.build fills one with a VideoCallRequest.
 */
package com.mx.dalsano.module;

public class MXCustomMessage<T> {
    private int action;
    private String groupId;
    private String userId;
    private T data;

    public int getAction() {
        return action;
    }

    public T getData() {
        return data;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
