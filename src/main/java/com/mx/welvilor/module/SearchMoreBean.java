/*
 * Pairs a title with the showMoreText flag, both set through the constructor.
 */
package com.mx.welvilor.module;

public class SearchMoreBean {

    public String title;
    public boolean showMoreText;

    public SearchMoreBean(String title, boolean showMoreText) {
        this.title = title;
        this.showMoreText = showMoreText;
    }
}
