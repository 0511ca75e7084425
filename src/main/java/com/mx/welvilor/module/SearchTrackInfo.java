/*
 * Plain holder for id, attach, mostCount and a SearchTrackItem list.
 */
package com.mx.welvilor.module;

import java.util.ArrayList;

public class SearchTrackInfo {
    public String id;
    public String attach;
    public String mostCount;
    public ArrayList<SearchTrackItem> items;
}
