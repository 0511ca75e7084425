/*
 * Declares the call-to-action request and its answer models.
 */
package htcmodel

/** Asks the how-to-create call-to-action of a [type] ("lens") item. */
class CtaRequest(val type: String, val meta: String)

/** The call-to-action answer: `status` "success" with `data`. */
class CtaNetworkResponse(val status: String, val data: CtaData)

/**
 * The cta is null when there is none to show.
 */
class CtaData(val id: String, val cta: Cta?)

/** The call-to-action shown: its text and where it leads. */
class Cta(val text: String?, val deeplink: String?)
