/*
 * Inflates the chat body in its constructor and wires the message list and the input bar to
 * itself. The input handler scrolls the body through scrollToEnd. Call loadChatMessages once the
 * subclass can return a manager. It installs a listener that redraws the whole list and scrolls to
 * the end, then starts loading. The adapter reads the manager's message list directly, so every
 * change must be followed by that listener.
 */
package shared.app.im.uikit.modules.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.lanlevio.uikit.modules.chat.layout.input.ChatInputLayout;
import com.mx.lanlevio.uikit.modules.message.MessageInfo;
import com.next.innovation.takatak.R;

import shared.app.im.uikit.modules.chat.contract.ChatLayoutView;

/**
 * The chat screen's body: the conversation's messages (the peer's on the left, one's own on the
 * right) above the input bar. The conversation is the subclass's chat manager.
 */
public abstract class BaseChatLayout extends LinearLayout implements ChatLayoutView {
    public final RecyclerView messageList;
    public final ChatInputLayout inputLayout;

    public BaseChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_layout, this);
        messageList = findViewById(R.id.chat_message_list);
        inputLayout = findViewById(R.id.chat_input_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short conversation next to the input bar.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(new MessageAdapter());
        inputLayout.setChatLayout(this);
        inputLayout.setMessageHandler(new LayoutMessageHandler(this));
        inputLayout.setChatInputHandler(new LayoutInputHandler(this));
    }

    public abstract BaseChatManager getChatManager();

    /** Shows the chat manager's conversation and keeps it shown as it changes. */
    public void loadChatMessages() {
        // Set before loading so that the history callback's notify finds it. It replaces any
        // earlier listener on the same manager.
        getChatManager().changeListener = () -> {
            messageList.getAdapter().notifyDataSetChanged();
            scrollToEnd();
        };
        getChatManager().loadMessages();
    }

    @Override
    public void sendMessage(MessageInfo message, boolean retry) {
        // retry is not passed on: a resend takes the same path, and the manager does not add a
        // message that is already listed.
        if (message != null && getChatManager() != null) getChatManager().sendMessage(message);
    }

    @Override
    public void scrollToEnd() {
        int count = messageList.getAdapter().getItemCount();
        // An empty list scrolls nowhere, because -1 is not a valid position.
        if (count > 0) messageList.scrollToPosition(count - 1);
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
            // The holder is anonymous because RecyclerView.ViewHolder is abstract; binding looks
            // up the text view by id each time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MessageInfo message = getChatManager().messages.get(position);
            TextView text = holder.itemView.findViewById(R.id.msg_content);
            text.setText(message.extra);
            text.setBackgroundResource(message.self ? R.color.chat_self_bubble : R.color.chat_peer_bubble);
            // Half opacity marks a failed send; every other status is drawn fully opaque.
            text.setAlpha(message.status == MessageInfo.MSG_STATUS_SEND_FAIL ? 0.5f : 1f);
            ((FrameLayout.LayoutParams) text.getLayoutParams()).gravity = message.self ? Gravity.END : Gravity.START;
        }

        @Override
        public int getItemCount() {
            // Stays 0 until a manager exists, which lets the adapter be attached in the
            // constructor before the subclass has one.
            return getChatManager() == null ? 0 : getChatManager().messages.size();
        }
    }
}
