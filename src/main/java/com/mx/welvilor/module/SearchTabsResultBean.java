/*
 * Top-level holder for the list of search tabs, each one a SearchTabBean.
 */
package com.mx.welvilor.module;

import java.util.List;

public class SearchTabsResultBean{
    public List<SearchTabBean> tabs;
}
