/*
 * Only selected can change after construction; title and subtitle are fixed.
 */
package com.app.shared.video.privacy.model

/** One choice of who may watch a video, and whether it is the one set. */
class PrivacyOption(val title: String, val subtitle: String) {
    var selected = false
}
