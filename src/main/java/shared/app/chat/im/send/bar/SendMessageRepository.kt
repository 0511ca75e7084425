/*
 * All three calls come down to bindList, which writes a plural "sent to" line for the list and
 * makes a tap report its first publisher.
 */
package shared.app.chat.im.send.bar

import android.widget.TextView
import com.mx.welvilor.module.PublisherBean
import com.next.innovation.takatak.R

/** The "sent to" bar a page shows after sharing to chat users; tapping it opens the chat with the first. */
object SendMessageRepository {
    @JvmStatic
    fun bindList(list: List<PublisherBean>, view: TextView, onClick: (PublisherBean) -> Unit) {
        // An empty list leaves the view untouched, keeping any text and click listener it had.
        val first = list.firstOrNull() ?: return
        // The plural form is chosen by the list size, with the first name filled in; a null name
        // shows as empty.
        view.text = view.resources.getQuantityString(R.plurals.send_to_names, list.size, first.name ?: "")
        view.setOnClickListener { onClick(first) }
    }

    @JvmStatic
    fun sendToPublisher(list: List<PublisherBean>, view: TextView, onClick: (PublisherBean) -> Unit) = bindList(list, view, onClick)

    @JvmStatic
    fun showPublisherPicker(list: List<PublisherBean>, view: TextView?, onClick: (PublisherBean) -> Unit) {
        // A null view makes this a no-op.
        if (view != null) bindList(list, view, onClick)
    }
}
