/*
 * Holds one discover response: next, banners, nearbyIcon and cards.
 */
package com.mx.welvilor.module;

import java.util.List;

public class DiscoverBean {
    public String next;

    public BannerList banners;

    public String nearbyIcon;

    public List<DiscoverCard> cards;
}
