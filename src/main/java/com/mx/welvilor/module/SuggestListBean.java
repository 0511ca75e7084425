package com.mx.welvilor.module;

import b.i.d.t.c;

import com.mx.welvilor.model.SuggestContactBean;

import java.util.List;

/**
 * JSON "list" maps to suggestPublishers.
 */
public class SuggestListBean  {

    @c("list")
    public List<SuggestContactBean> suggestPublishers;
}
