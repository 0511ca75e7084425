/*
 * Sends the thrown bottle's details as one JSON POST through HttpClient.
 */
package com.mx.welvilor.network

/** Posts of uploaded files to the app API. */
object UploadService {
    /**
     * Throws a bottle (POST `v1/bottle/throw`, a path chosen here as the code names none): the
     * uploaded file's [id], its [type] (`r_shortv`, `r_pic` or `r_gif`), the sender's [randomId], the
     * file's name, the description, where it was thrown from and the video's trim range.
     */
    @JvmStatic
    fun postBottle(
        id: String, type: String, randomId: String, fileName: String, desc: String,
        lat: Double, lon: Double, address: String, startTime: Long, endTime: Long, callback: ApiCallback<Void>
    ) {
        // Every argument goes into the body under its own name, with lat and lon written as JSON
        // numbers; the answer is Void, so a success brings null.
        val params = mapOf(
            "id" to id, "type" to type, "randomId" to randomId, "fileName" to fileName, "desc" to desc,
            "lat" to lat, "lon" to lon, "address" to address, "startTime" to startTime, "endTime" to endTime
        )
        HttpClient.post(ApiUrls.baseUrl + "v1/bottle/throw", params, Void::class.java, callback)
    }
}
