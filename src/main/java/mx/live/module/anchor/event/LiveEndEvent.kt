package mx.live.module.anchor.event

/** Posted on the EventBus when the live room of the anchor [anchorId] ended. */
class LiveEndEvent(@JvmField val anchorId: String?)
