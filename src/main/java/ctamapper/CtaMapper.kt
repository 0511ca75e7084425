/*
 * Parses the call-to-action JSON with Gson.
 */
package ctamapper

import com.google.gson.Gson
import htcmodel.CtaNetworkResponse

/** Reads the call-to-action answer; null when it is not one. */
object CtaMapper {
    fun map(json: String?): CtaNetworkResponse? =
        try {
            // Gson fills fields by reflection, so status or data can still arrive null. Such
            // answers, null input and malformed JSON all give null.
            Gson().fromJson(json, CtaNetworkResponse::class.java)?.takeIf { it.status != null && it.data != null }
        } catch (e: Exception) {
            null
        }
}
