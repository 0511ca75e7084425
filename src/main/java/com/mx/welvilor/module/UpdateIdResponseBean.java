/*
 * Response holder whose Gson annotations map the JSON keys tid_update_time, update_interval,
 * tid_can_modify and error_msg onto camelCase fields. status and sug match their JSON keys by
 * name. Each field has a plain getter and setter that do no checks.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UpdateIdResponseBean {
    @SerializedName("tid_update_time")
    private long tidUpdateTime;
    @SerializedName("update_interval")
    private int updateInterval;
    @SerializedName("tid_can_modify")
    private long tidCanModify;
    @SerializedName("error_msg")
    private String errorMsg;
    private String status;
    /**
     * getSug and setSug hand over the same list object, so changes made through the returned list
     * show up in this bean.
     */
    private ArrayList<String> sug;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getSug() {
        return sug;
    }

    public long getTidCanModify() {
        return tidCanModify;
    }

    public long getTidUpdateTime() {
        return tidUpdateTime;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSug(ArrayList<String> sug) {
        this.sug = sug;
    }

    public void setTidCanModify(long tidCanModify) {
        this.tidCanModify = tidCanModify;
    }

    public void setTidUpdateTime(long tidUpdateTime) {
        this.tidUpdateTime = tidUpdateTime;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}
