/* Stand-in for the AccountKit SDK internals UserManager.init touches (scrambled names): holds the initializer. */
package com.facebook.accountkit.k;

public class a {
    public static final f a = new f();
}
