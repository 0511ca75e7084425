/*
 * Receives the chosen row index, an Int, sent by ChatPrivacyFragment once the server accepted it.
 */
package b.a.a.g1

/** Told the "who can message me" choice: 0 everyone, 1 friends, 2 no one. */
interface ChatPrivacyCallback {
    fun onChatPrivacyChanged(position: Any?)
}
