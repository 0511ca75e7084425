/*
 * Sealed hierarchies for sharing: Post is the only ShareEntity, and AppShareOption is the only
 * ShareOption, wrapping a ShareApp and its ShareMedium.
 */
package sharemodel

import sharemedium.ShareMedium

/** What is shared. */
sealed class ShareEntity(val id: String, val shareUrl: String) {
    class Post(id: String, shareUrl: String) : ShareEntity(id, shareUrl)
}

/** A choice in the share sheet. */
sealed class ShareOption

/** An app the share sheet offers. */
class ShareApp(val medium: ShareMedium)

class AppShareOption(val shareApp: ShareApp) : ShareOption()
