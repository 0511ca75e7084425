/*
 * Declares a callback type that adds a filter step, which runs on each successful result before
 * delivery.
 */
package app.modules.base.util;

/** The live settings' API callbacks: the app's HttpCallback, with the answer passed through filter first. */
public class HttpClient {
    public interface Callback<T> extends com.mx.welvilor.network.HttpClient.HttpCallback<T> {
        /** The answer as the caller takes it (ResponseFilter.filter for most). */
        T filter(T object);
    }
}
