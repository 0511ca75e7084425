/*
 * Declares the injectors of the premium screen and sheet; MojHiltComponent implements both by
 * filling their @Inject fields.
 */
package `in`.calvirio.sharechat.mojpremium.ui

/** Hilt's injector of the premium offer screen, which its component implements. */
interface MojPremiumOfferEntryPoint {
    fun injectMojPremiumOfferActivity(activity: MojPremiumOfferActivity)
}

/** Hilt's injector of the premium banner sheet, which its component implements. */
interface MojPremiumForYouFeedEntryPoint {
    fun injectMojPremiumForYouFeedBottomSheet(sheet: MojPremiumForYouFeedBottomSheet)
}
