/*
 * Names the ad event kinds, from request and load through display, click, close, install and
 * feedback.
 */
package com.torvitec.monetize.v2.track;

public enum AdEvent {
    AD_REQUEST,
    LOAD_SUCCESS,
    LOAD_FAIL,
    NOT_SHOWN,
    CLICKED,
    SHOWN,
    CLOSED,
    APP_INSTALLED,
    AD_FEEDBACK_SHOWN,
    AD_LIKED,
    AD_DISLIKED,
    AD_OPPORTUNITY;
}
