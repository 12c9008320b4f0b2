/*
 * Builds two static API descriptors, named Auth.GOOGLE_SIGN_IN_API and Auth.PROXY_API. Each pairs
 * a SignInScope, 1 and 2 respectively, with its own new e_2 object created in the static block.
 */
package app.auth;

import m4.e_2;

public abstract class AuthApis {
    public static final e.c_2 googleSignInApi;
    public static final e.c_2 proxyApi;

    static {
        e_2 clientKey = new e_2();
        SignInScope signInScope = new SignInScope(1);
        googleSignInApi = new e.c_2("Auth.GOOGLE_SIGN_IN_API", signInScope, clientKey);
        e_2 clientKey2 = new e_2();
        SignInScope signInScope2 = new SignInScope(2);
        proxyApi = new e.c_2("Auth.PROXY_API", signInScope2, clientKey2);
    }
}
