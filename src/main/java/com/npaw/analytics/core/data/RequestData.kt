package com.npaw.analytics.core.data

/**
 * unixTime is taken when the object is built, and copies keep it unless it is passed again.
 */
data class RequestData(
    val params: Map<String, String>,
    val body: String?,
    val event: String,
    val unixTime: Long = System.currentTimeMillis(),
    val retryCount: Int = 0,
    val onSuccessCallback: () -> Unit = {},
    val onFailCallback: () -> Unit = {},
    private val storedViewId: Long? = null,
) {

    /**
     * The view id is the one the request was stored under, else the last "_"-separated part of
     * the "code" param.
     */
    val viewId: Long? get() {
        storedViewId?.let { return it }
        // For example, a code of "abc_123" gives 123, while a missing code or a non-numeric last
        // part gives null.
        return params["code"]
            ?.split("_")
            ?.lastOrNull()
            ?.toLongOrNull()
    }
}
