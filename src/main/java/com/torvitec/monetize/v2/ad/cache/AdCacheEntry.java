package com.torvitec.monetize.v2.ad.cache;

/** An entry of {@link com.torvitec.monetize.v2.utils.AdLoadCache}; its users read no members. */
public class AdCacheEntry {
}
