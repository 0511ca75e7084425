/*
 * Log level codes ordered from VERBOSE at 2 up to ERROR at 6, with OFF as 0.
 */
package com.garmebex.imsdk;

/**
 * 日志级别
 */

public class TIMLogLevel {
	public static final int DEBUG = 3;
	public static final int ERROR = 6;
	public static final int INFO = 4;
	public static final int OFF = 0;
	public static final int VERBOSE = 2;
	public static final int WARN = 5;
}
