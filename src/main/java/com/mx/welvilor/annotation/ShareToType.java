/*
 * Source-only names of share targets; @StringDef lets lint flag any annotated String outside these
 * five values, which are compared case-sensitively as written.
 */
package com.mx.welvilor.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        ShareToType.DEEPLINK,
        ShareToType.WHATSAPP,
        ShareToType.FACEBOOK,
        ShareToType.MESSENGER,
        ShareToType.MORE
})
public @interface ShareToType {
    String DEEPLINK   = "deeplink";
    String WHATSAPP   = "WhatsApp";
    String FACEBOOK   = "Facebook";
    String MESSENGER  = "Messenger";
    String MORE       = "More";
}
