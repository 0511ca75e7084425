/*
 * Bottom chat input bar that switches between the soft keyboard and an emoji panel and sends the
 * trimmed text as a message. It shows the send button only while that text is non-empty. onClick,
 * showKeyboard and hideInputPanel each update faceState, the colour theme, the face button icon
 * and the send button together. Optional handlers receive line-count changes and sent messages,
 * and are the condition for the delayed panel runnables. initViews must run before applyTheme,
 * because it fetches cardView and inputView.
 */
package com.mx.lanlevio.uikit.modules.chat.layout.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.report.error.CrashReporter;

import shared.app.im.uikit.modules.chat.base.LayoutInputHandler;
import shared.app.im.uikit.modules.chat.base.LayoutMessageHandler;
import shared.app.im.uikit.modules.chat.contract.ChatLayoutView;
import shared.app.im.uikit.modules.chat.layout.input.FaceSelectCallback;
import shared.app.im.uikit.modules.chat.layout.input.InputEditorActionListener;
import shared.app.im.uikit.modules.chat.layout.input.InputKeyListener;
import shared.app.im.uikit.modules.chat.layout.input.InputTouchListener;
import shared.app.im.uikit.modules.chat.layout.input.ShowFacePanelRunnable;
import shared.app.im.uikit.modules.chat.layout.input.ShowSoftInputRunnable;
import shared.app.im.uikit.utils.ImLog;
import shared.app.main.widget.BaseInputLayout;
import shared.app.main.widget.face.FaceFragment;

import com.mx.lanlevio.uikit.modules.message.MessageInfo;
import com.mx.lanlevio.uikit.modules.message.MessageInfoUtil;
import com.next.innovation.takatak.R;

/**
 * 底部聊天输入区
 */
public class ChatInputLayout extends BaseInputLayout implements View.OnClickListener, TextWatcher {

    public static final String TAG = ChatInputLayout.class.getSimpleName();

    public View cardView;
    public View inputView;
    /**
     * 2 means the emoji panel is showing and -1 means it is not; the face button handler also
     * treats 1 specially by making the editor visible first.
     */
    public int faceState;
    public FaceFragment faceFragment;
    public FragmentManager fragmentManager;
    public ChatInputHandler chatInputHandler;
    public ChatMessageHandler messageHandler;
    public boolean hasText;
    /**
     * Last line count reported to chatInputHandler; it is updated only while the text is
     * non-empty, so clearing the field keeps the old count.
     */
    public int lineCount;

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatLayout(ChatLayoutView mChatLaout) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        cardView = findViewById(R.id.card_view);
        inputView = findViewById(R.id.input_view);

        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        inputEditText.addTextChangedListener(this);
        inputEditText.setOnTouchListener(new InputTouchListener(this));
        inputEditText.setOnKeyListener(new InputKeyListener(this));
        inputEditText.setOnEditorActionListener(InputEditorActionListener.INSTANCE);
        applyTheme(false);
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        chatInputHandler = handler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_input_layout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Toggles the panel: if the emoji panel is open (state 2), it closes it and brings the
        // keyboard back; otherwise it opens the panel. State 1 is reset to -1 first, so it goes on
        // to open the panel.
        if (id == R.id.face_btn) {
            if (faceState == 1) {
                faceState = -1;
                inputEditText.setVisibility(VISIBLE);
            }
            if (faceState == 2) {
                faceState = -1;
                faceGroup.setVisibility(GONE);
                faceButton.setImageResource(R.drawable.ic_im_white_face);
                inputEditText.setVisibility(VISIBLE);
                showKeyboard();
            } else {
                ImLog.i(TAG, "showFaceViewGroup");
                // The fragment manager and FaceFragment are created on the first open and reused
                // afterwards, while the selection callback is reassigned on every open.
                if (fragmentManager == null) {
                    fragmentManager = activity.getSupportFragmentManager();
                }
                if (faceFragment == null) {
                    faceFragment = new FaceFragment();
                }
                // faceState is not 2 here, so passing true applies applyTheme(true). faceState
                // becomes 2 only after this call, so hideInputPanel does not reset it.
                hideInputPanel(true);
                faceGroup.setVisibility(VISIBLE);
                updateSendButton(VISIBLE, !inputEditText.getText().toString().isEmpty());
                inputEditText.requestFocus();
                faceFragment.callback = new FaceSelectCallback(this);
                FragmentManager fragmentManager = this.fragmentManager;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.more_groups, faceFragment);
                transaction.commit();
                if (chatInputHandler != null) {
                    // The ShowFacePanelRunnable is posted 100 ms later, and only when a chat input
                    // handler is set.
                    postDelayed(new ShowFacePanelRunnable(this), 100);
                }
                faceState = 2;
                faceButton.setImageResource(R.drawable.ic_im_white_keyboard);
            }
        } else if (id == R.id.send_btn) {
            // Sends only when the trimmed text was non-empty; the body is trimmed too, so "  hi "
            // goes out as "hi".
            if (hasText) {
                if (messageHandler != null) {
                    MessageInfo message = MessageInfoUtil.buildTextMessage(inputEditText.getText().toString().trim());
                    ((LayoutMessageHandler) messageHandler).chatLayout.sendMessage(message, false);
                }
                // setText fires afterTextChanged at once, which clears hasText and hides the
                // button; the updateSendButton call below then runs with visibility 0, which is
                // View.VISIBLE.
                inputEditText.setText("");
                updateSendButton(0, false);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inputEditText.removeTextChangedListener(this);
    }

    /**
     * true paints a white card with black text. false makes the card transparent with white text
     * and resets the face icon; the true branch leaves the icon to callers such as showKeyboard.
     */
    public final void applyTheme(boolean isBlack) {
        if (isBlack) {
            cardView.setBackgroundColor(Color.WHITE);
            inputView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_a8));
            inputEditText.setTextColor(Color.BLACK);
            inputEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.black_14_a20));
        } else {
            cardView.setBackgroundColor(Color.TRANSPARENT);
            inputView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_a8));
            inputEditText.setTextColor(Color.WHITE);
            inputEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.white_a40));
            faceButton.setImageResource(R.drawable.ic_im_face);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String text = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (TextUtils.isEmpty(text)) {
            hasText = false;
            updateSendButton(GONE, false);
        } else {
            hasText = true;
            updateSendButton(VISIBLE, true);
            // Notifies the handler only when wrapping changes: typing from one line onto a second
            // moves lineCount from 1 to 2 and fires once.
            if (inputEditText.getLineCount() != lineCount) {
                lineCount = inputEditText.getLineCount();
                if (chatInputHandler != null) {
                    ((LayoutInputHandler) chatInputHandler).onLineCountChanged();
                }
            }
        }
    }

    public void setMessageHandler(ChatMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Closing an open emoji panel (state 2) always resets it to -1 and the light theme, whatever
     * the argument; otherwise the argument picks the theme. In every case the panel is hidden and
     * the send button set to GONE.
     */
    public void hideInputPanel(boolean showFacePanel) {
        ImLog.i(TAG, "hideSoftInput");
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        inputEditText.clearFocus();
        if (faceState == 2) {
            faceState = -1;
            applyTheme(false);
        } else {
            if (showFacePanel) {
                applyTheme(true);
            } else {
                applyTheme(false);
            }
        }
        updateSendButton(GONE, !inputEditText.getText().toString().isEmpty());
        faceGroup.setVisibility(GONE);
    }

    /**
     * Hides the emoji panel, focuses the editor and asks the input method to show. A
     * SecurityException is reported rather than thrown, and the handler's runnable follows 200 ms
     * later.
     */
    public final void showKeyboard() {
        ImLog.v(TAG, "showSoftInput");

        faceGroup.setVisibility(GONE);
        faceState = -1;

        inputEditText.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(inputEditText, 0);
            }
        } catch (SecurityException e) {
            CrashReporter.report(e);
        }
        if (chatInputHandler != null) {
            postDelayed(new ShowSoftInputRunnable(this), 200);
        }

        applyTheme(true);
        faceButton.setImageResource(R.drawable.ic_im_white_face);
        updateSendButton(VISIBLE, !inputEditText.getText().toString().isEmpty());
    }

    public interface ChatInputHandler {
    }

    public interface ChatMessageHandler {
    }

}
