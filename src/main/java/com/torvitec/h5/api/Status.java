/*
 * Declares five int status codes, 0 to 4, as constants of an annotation type.
 */
package com.torvitec.h5.api;

public @interface Status {

    int STATUS_OK = 0;
    int STATUS_FAIL = 1;
    int STATUS_CANCEL = 2;
    int STATUS_PENDING = 3;
    int STATUS_ILLEGAL = 4;

}
