/*
 * Holds six int task codes, 1 to 6. SOURCE retention drops the annotation itself after
 * compilation.
 */
package com.torvitec.login.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskType {
    int FACEBOOK_LOGIN = 1;
    int GOOGLE_LOGIN = 2;
    int PHONE_LOGIN = 3;
    int PHONE_VERIFY = 4;
    int PHONE_BIND = 5;
    int PHONE_PRECHECK = 6;

}
