/*
 * Reuses the H5 page screen but gives page JavaScript an H5HelpJsBridge as clientBridge.
 */
package com.mx.welvilor.h5;

import b.a.a.c1.H5HelpJsBridge;

public class H5HelpPageActivity extends H5PageActivity {

    @Override
    public Object createJsBridge() {
        return new H5HelpJsBridge(this);
    }

}
