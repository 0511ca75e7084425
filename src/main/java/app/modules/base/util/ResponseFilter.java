/*
 * An identity filter that returns the answer unchanged and ignores the callback.
 */
package app.modules.base.util;

/** The answers of the live API are taken as they come. */
public class ResponseFilter {
    public static <T> T filter(HttpClient.Callback<T> callback, T object) {
        return object;
    }
}
