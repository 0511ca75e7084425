/*
 * Dagger member injection: calling the method with a sheet fills that sheet's injected fields from
 * the component.
 */
package socialmediainjection

import `in`.calvirio.sharechat.home.profilemoj.socialmedia.MojBlueSocialMediaLinkBottomSheet

/** Hilt's injector of the social-media link sheet, which its component implements. */
interface BlueSocialMediaLinkEntryPoint {
    fun injectMojBlueSocialMediaLinkBottomSheet(sheet: MojBlueSocialMediaLinkBottomSheet)
}
