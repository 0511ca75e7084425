/*
 * Gson target whose list key holds the suggested contacts as SuggestContactBean entries.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.model.SuggestContactBean;

import java.util.List;

public class SuggestListBean  {

    @SerializedName("list")
    public List<SuggestContactBean> suggestPublishers;
}
