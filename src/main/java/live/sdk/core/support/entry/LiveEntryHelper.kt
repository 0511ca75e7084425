package live.sdk.core.support.entry

import android.content.Context
import com.mx.dalsano.LiveGateway
import com.mx.welvilor.module.PublisherBean

/** Opens a user's live room through the live module's gateway (none in this copy: nothing opens). */
class LiveEntryHelper private constructor() {
    fun openLive(context: Context, publisher: PublisherBean, source: String) {
        LiveGateway.requestInstance()?.watchLivePerson(publisher.id)
    }

    companion object {
        private val instance = LiveEntryHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
