package com.mx.welvilor.model;

import b.i.d.t.c;

import java.util.List;

public class FaceSwapTemplateList {
    /**
     * The list comes from the "models" key, and next is kept as given for paging.
     */
    @c("models")
    public List<FaceSwapTemplate> templates;
    public String next;
}
