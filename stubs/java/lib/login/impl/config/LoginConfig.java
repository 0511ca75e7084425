/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.config;

public class LoginConfig {
}
