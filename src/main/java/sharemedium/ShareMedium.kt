/*
 * Each constant carries its own mediumName string; for example, COPY_CLIPBOARD is copyLink.
 */
package sharemedium

/** Where a share goes. */
enum class ShareMedium(val mediumName: String) {
    MOJ_CHAT("mojChat"),
    COPY_CLIPBOARD("copyLink"),
    OTHERS("others")
}
