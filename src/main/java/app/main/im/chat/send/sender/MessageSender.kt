/*
 * Turns a shared item into an IM custom message and sends it, together with any typed text, to
 * each picked user. send first maps the item through toCustomMessage. It then builds up to two
 * messages per receiver, custom first and text second, and fires them all at once through the
 * engine's message manager. Every send callback counts down one shared pending counter. The last
 * callback to answer reports once: failure if any send failed, otherwise the list of recorded
 * messages.
 */
package app.main.im.chat.send.sender

import com.mx.lanlevio.uikit.modules.message.CustomDataAudio
import com.mx.lanlevio.uikit.modules.message.CustomDataEffect
import com.mx.lanlevio.uikit.modules.message.CustomDataHashTag
import com.mx.lanlevio.uikit.modules.message.CustomDataLive
import com.mx.lanlevio.uikit.modules.message.CustomDataProfile
import com.mx.lanlevio.uikit.modules.message.CustomDataVideo
import com.mx.lanlevio.uikit.modules.message.CustomMessage
import com.mx.lanlevio.uikit.modules.message.MessageInfo
import com.mx.lanlevio.uikit.modules.message.MessageInfoUtil
import com.mx.lanlevio.uikit.modules.message.SimplifiedFeed
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.ChatAudioBean
import com.mx.welvilor.module.ChatEffectBean
import com.mx.welvilor.module.ChatHashTagBean
import com.mx.welvilor.module.ChatPublisherBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.LiveRoom
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.RecordedMessage
import com.mx.welvilor.utils.HashTagHelper
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import shared.base.imkit.engine.TIMEngine

/**
 * Shares an item with picked users over IM: to each one a custom message `{cmd, data}` for the item
 * (cmd video, profile, live, hashtag, effect or audio), then the typed text as a text message.
 */
object MessageSender {
    interface Callback {
        fun onFailed()

        /** Every message went out; one RecordedMessage (message id, receiver id, cmd or "text") each. */
        fun onSuccess(data: ArrayList<RecordedMessage>)
    }

    @JvmStatic
    fun send(publishers: List<PublisherBean>, entity: Any?, text: String, fromType: Int, source: String,
             fromStack: FromStack?, callback: Callback) {
        // Null when the entity is none of the handled types, and then only text goes out; for
        // example, a String entity yields no custom message.
        val custom = toCustomMessage(entity)
        val messages = ArrayList<Pair<PublisherBean, MessageInfo>>()
        // Per receiver the order is custom message, then trimmed text, and blank text adds
        // nothing: two users, an item and "hi" make four messages.
        for (publisher in publishers) {
            custom?.let { messages.add(publisher to MessageInfoUtil.buildCustomMessage(it)) }
            if (text.isNotBlank()) messages.add(publisher to MessageInfoUtil.buildTextMessage(text.trim()))
        }
        val recorded = ArrayList<RecordedMessage>()
        // Counts the sends still unanswered; the callback that brings it to zero reports the
        // outcome, after every send has answered.
        var pending = messages.size
        var failed = false
        // With nothing to send (no users, or no item and blank text), success with an empty list
        // is reported straight away, because no send callback would ever fire.
        if (pending == 0) callback.onSuccess(recorded)
        for ((publisher, info) in messages) {
            TIMEngine.getMessageManager().sendMessage(info.timMessage, publisher.imId, null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onProgress(progress: Int) {}

                    override fun onSuccess(message: V2TIMMessage) {
                        // A custom message is only built when custom is non-null, so the !! holds
                        // here; text messages are recorded as "text".
                        val type = if (info.msgType == MessageInfo.MSG_TYPE_CUSTOM) custom!!.cmd else "text"
                        recorded.add(RecordedMessage(message.msgID, publisher.id, type))
                        if (--pending == 0) finish()
                    }

                    override fun onError(code: Int, desc: String?) {
                        // One error marks the whole batch failed, but the counter still runs down,
                        // so the report waits for every reply; successes recorded so far are then
                        // not reported.
                        failed = true
                        if (--pending == 0) finish()
                    }

                    fun finish() = if (failed) callback.onFailed() else callback.onSuccess(recorded)
                })
        }
    }

    /**
     * Maps each known entity type to a cmd string and its payload; any other type returns null
     * from inside the when, so no custom message is built.
     */
    private fun toCustomMessage(entity: Any?): CustomMessage<Any>? {
        val (cmd, data) = when (entity) {
            is FeedItem -> entity.publisher.let {
                "video" to CustomDataVideo(entity.id, it?.id, it?.name, it?.avatar, it?.takaId, entity.posterList)
            }
            is ChatPublisherBean -> entity.publisherBean.let {
                "profile" to CustomDataProfile(it.id, it.name, it.avatar, it.takaId, feeds(entity.feeds))
            }
            is LiveRoom -> entity.publisherBean.let {
                "live" to CustomDataLive(entity.id, it?.id, it?.name, it?.avatar, entity.cover)
            }
            is ChatHashTagBean -> entity.hashTagBean.let {
                // The hashtag card carries one poster URL picked by HashTagHelper, not the whole
                // poster list.
                val poster = HashTagHelper.selectPoster(it.posterList, 0, 0).url
                "hashtag" to CustomDataHashTag(it.id, it.name, poster, it.total, feeds(entity.feeds))
            }
            is ChatEffectBean -> entity.effectBean.let {
                "effect" to CustomDataEffect(it.id, it.name, it.image, entity.total, feeds(entity.feeds))
            }
            is ChatAudioBean -> entity.audioBean.let {
                "audio" to CustomDataAudio(it.id, it.name, it.img, entity.total, feeds(entity.feeds))
            }
            else -> return null
        }
        // Stores cmd beside data; the same cmd is what send records when a custom message is
        // delivered.
        return CustomMessage<Any>().also {
            it.cmd = cmd
            it.data = data
        }
    }

    /**
     * Reduces each feed to its id and cover; a null list stays null and an empty list stays empty.
     */
    private fun feeds(items: List<FeedItem>?): List<SimplifiedFeed>? = items?.map {
        SimplifiedFeed().apply {
            id = it.id
            avatar = it.feedCover
        }
    }
}
