package app.base.core.common

import com.mx.welvilor.network.HttpClient

/**
 * The app API callback with an untyped answer: callers cast onSucceed's value to the class they
 * asked HttpClient for. It is HttpClient's callback under its other name.
 */
interface HashTagResponseCallback : HttpClient.HttpCallback<Any>
