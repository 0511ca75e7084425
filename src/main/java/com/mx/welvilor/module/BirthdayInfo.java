/*
 * A plain holder for a birthday date and a flag for whether to hide it, read and written through
 * getters and setters.
 */
package com.mx.welvilor.module;

import java.util.Date;

public class BirthdayInfo {

    private Date birthday;

    private boolean hideBirthday;

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public boolean isHideBirthday() {
        return hideBirthday;
    }

    public void setHideBirthday(boolean hideBirthday) {
        this.hideBirthday = hideBirthday;
    }
}
