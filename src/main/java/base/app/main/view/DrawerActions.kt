/*
 * Click listeners for the drawer's rows, each opening a screen from the DrawerNavigationLayout's
 * activity. Most of them pass the layout's FromStack on. All but the wallet row do nothing when
 * the layout has no activity.
 */
package base.app.main.view

import android.view.View
import com.mx.welvilor.activity.ClassifyListActivity
import com.mx.welvilor.activity.GameCentreActivity
import com.mx.welvilor.activity.SettingsActivity
import com.mx.welvilor.activity.StatusSaverActivity
import com.mx.welvilor.cash.activity.CashCenterActivity
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.h5.H5PageActivity
import com.mx.welvilor.view.DrawerNavigationLayout
import android.content.Intent

/** The drawer's creator-centre row: opens the creator centre's page. */
class OpenCreatorCenterAction(private val layout: DrawerNavigationLayout, private val url: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The url comes from the constructor, and no title is passed.
        H5PageActivity.startPage(layout.activity ?: return, url, null, layout.fromStack)
    }
}

/** The drawer's wallet row: opens the cash centre. */
class OpenWalletAction(private val layout: DrawerNavigationLayout) : View.OnClickListener {
    /**
     * The source "drawer" goes to the cash centre along with the layout's activity and FromStack.
     */
    override fun onClick(v: View?) = CashCenterActivity.start(layout.activity, "drawer", layout.fromStack)
}

/** The drawer's game-centre row. */
class OpenGameCentreAction(private val layout: DrawerNavigationLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null activity ends the click without opening anything.
        val activity = layout.activity ?: return
        val intent = Intent(activity, GameCentreActivity::class.java)
        // The FromStack goes into the intent's extras, so the game centre receives where it was
        // opened from.
        FromStack.putToIntent(intent, layout.fromStack)
        activity.startActivity(intent)
    }
}

/** The drawer's downloads row: the downloaded videos list. */
class OpenDownloadsAction(private val layout: DrawerNavigationLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClassifyListActivity.start(layout.activity ?: return, 2)
    }
}

/** The drawer's WhatsApp row: the status saver. */
class OpenWhatsAppAction(private val layout: DrawerNavigationLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        StatusSaverActivity.start(layout.activity ?: return)
    }
}

/** The drawer's settings row. */
class OpenSettingsAction(private val layout: DrawerNavigationLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = layout.activity ?: return
        // Unlike the other rows, this intent carries no FromStack.
        activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }
}
