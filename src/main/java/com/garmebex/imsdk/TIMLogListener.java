/*
 * Callback that receives a log entry as a level code, message text and tag.
 */
package com.garmebex.imsdk;

/**
 * 日志回调
 */
public interface TIMLogListener {
	void log(int level, String msg, String tag);
}
