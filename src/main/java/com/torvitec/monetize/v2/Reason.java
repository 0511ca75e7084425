/*
 * A fixed set of constants with no fields or behavior of their own.
 */
package com.torvitec.monetize.v2;

public enum Reason {
    RESET_ADS,
    IMPRESSED,
    CLICKED,
    EXPIRED,
    NO_SUCH_ID,
    UN_KNOWN,
    COMPONENT_DESTROY,
    ATTACHED_NOT_IMPRESSED
}
