package com.mx.welvilor.module;

/**
 * 搜索结果页分割条目
 */
public class SearchDividerBean {
}
