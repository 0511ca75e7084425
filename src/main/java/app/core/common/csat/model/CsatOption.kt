package app.core.common.csat.model

/** One option of a satisfaction survey: its [title], and the [tag] the answer JSON keys it by. */
class CsatOption(val tag: String, val title: String)
