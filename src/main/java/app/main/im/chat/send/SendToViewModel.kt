/*
 * Keeps the send-to screen's picked contacts as one set inside LiveData, starting empty; row taps
 * change it and observers follow it.
 */
package app.main.im.chat.send

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mx.welvilor.module.PublisherWrapper

/** The send-to screen's picked contacts. */
class SendToViewModel : ViewModel() {
    private val selectedData = MutableLiveData<HashSet<PublisherWrapper>>(HashSet())

    fun getSelectedData(): MutableLiveData<HashSet<PublisherWrapper>> = selectedData
}
