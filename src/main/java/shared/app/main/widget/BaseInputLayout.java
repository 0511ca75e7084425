/*
 * Base input bar that inflates the subclass's layout inside its own constructor, finds the shared
 * views by fixed ids, and then calls initViews. This runs during the super constructor, so a
 * subclass's getLayoutId and initViews run before the subclass's own fields are initialised. They
 * should therefore rely only on these base fields.
 */
package shared.app.main.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.next.innovation.takatak.R;

/**
 * An input bar: a text field, an emoji button, a send button and the emoji panel's container,
 * from the subclass's layout; the subclass wires them in initViews.
 */
public abstract class BaseInputLayout extends LinearLayout {
    public FragmentActivity activity;
    public EditText inputEditText;
    public ImageView faceButton;
    public View sendButton;
    public View faceGroup;

    public BaseInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, getLayoutId(), this);
        Context c = context;
        // Unwraps context wrappers until a FragmentActivity is found, so the bar still finds its
        // activity when inflated with a wrapped context.
        while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        activity = (FragmentActivity) c;
        inputEditText = findViewById(R.id.chat_message_input);
        faceButton = findViewById(R.id.face_btn);
        sendButton = findViewById(R.id.send_btn);
        faceGroup = findViewById(R.id.more_groups);
        // Called last, so every field above is already found when the subclass wires them.
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /** Shows or hides the send button; it can be pressed only with text to send. */
    public void updateSendButton(int visibility, boolean hasText) {
        sendButton.setVisibility(visibility);
        sendButton.setEnabled(hasText);
    }
}
