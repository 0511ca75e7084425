package com.torvonex.tracking.tracker.mx.cache;

/** The disk cache role that {@link FileMessageDiskCache} fills; nothing calls members on it. */
public interface MessageDiskCache {
}
