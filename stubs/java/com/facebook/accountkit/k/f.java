/* Stand-in for the AccountKit SDK initializer (scrambled name): keeps the state and the app setup. */
package com.facebook.accountkit.k;

import android.content.Context;

import lib.login.impl.config.LoginConfig;

public class f {
    public a a;
    public b_2 b;

    public enum b_2 {
        INITIALIZED,
        FAILED
    }

    public static class a {
        public final Context context;
        public final String applicationName;

        public a(Context context, String applicationName, i helper, LoginConfig config) {
            this.context = context;
            this.applicationName = applicationName;
        }
    }
}
