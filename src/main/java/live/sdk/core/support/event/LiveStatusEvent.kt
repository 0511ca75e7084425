package live.sdk.core.support.event

/** The user [publisherId]'s live room has ended. */
class LiveStatusEvent(@JvmField val publisherId: String?)
