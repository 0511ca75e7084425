/*
 * A premium offer banner shown as a Compose bottom sheet. The banner data and view type come from
 * the arguments, and the banner's own type is appended to bannerType. On attach, the host listener
 * is looked up on the parent fragment first, then on the context, and it is cleared on detach.
 * sendAction passes actions to the listener together with bannerType. Closing the sheet reports
 * "dismiss" unless actionTaken is true. show skips adding the sheet when its tag is already
 * present, and a restored sheet dismisses itself.
 */
package `in`.calvirio.sharechat.mojpremium.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import banner.BannerData
import crash.CrashReporter
import dagger.hilt.android.AndroidEntryPoint
import scaffold.BannerScaffold

@AndroidEntryPoint
class MojPremiumForYouFeedBottomSheet : Hilt_MojPremiumForYouFeedBottomSheet() {

    /**
     * Stays null when neither the parent fragment nor the context implements BannerActionListener;
     * sendAction then does nothing.
     */
    var listener: BannerActionListener? = null
    /**
     * Must be true before the sheet closes after a real action, or onDismiss will also report
     * "dismiss".
     */
    var actionTaken = false
    private val isDismissable = true
    var bannerType = "banner"

    override fun isDismissable(): Boolean = isDismissable

    fun sendAction(action: String) {
        listener?.onBannerAction(action, bannerType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = parentFragment as? BannerActionListener
            ?: context as? BannerActionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored sheet is not shown again
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val arguments = this.arguments
        val bannerData: BannerData? = if (arguments != null) {
            // From API 33 the data is read through BannerDataBundleHelper; older versions use the
            // untyped getParcelable call and a safe cast.
            if(android.os.Build.VERSION.SDK_INT >= 33){
                BannerDataBundleHelper.getBannerData(arguments)
            }else{
                arguments.getParcelable<Parcelable>(ARGS_BANNER_DATA) as? BannerData
            }
        } else {
            null
        }

        val viewType = this.arguments?.getString(ARGS_BANNER_VIEW_TYPE)
        // For example, with a data type of "Offer", "banner" becomes "bannerOffer"; with no data
        // it stays "banner".
        bannerType += bannerData?.bannerType ?: ""

        return requireContext().run {
            ComposeView(this).apply {
                setContent {
                    BannerScaffold(onBackdropTap = ::onBackdropTap, content = {
                        BannerOfferContent(
                            bannerData = bannerData,
                            sheet = this@MojPremiumForYouFeedBottomSheet,
                            viewType = viewType
                        )
                    })
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, a late dismiss has no listener to report to.
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(!actionTaken) {
            sendAction("dismiss")
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (manager.findFragmentByTag(tag) == null) {
                manager.beginTransaction().apply {
                    add(this@MojPremiumForYouFeedBottomSheet, tag)
                }.commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            CrashReporter.logException(this, e, false)
        }
    }

    companion object {
        const val ARGS_BANNER_DATA = "ARGS_BANNER_DATA"
        const val ARGS_BANNER_VIEW_TYPE = "ARGS_BANNER_VIEW_TYPE"
    }

}
