/*
 * Builds one AlertDialog from a Builder whose public fields the caller fills in. The dialog is
 * created once in the constructor, and show always displays that same instance.
 */
package app.modules.live.dialog.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.modules.live.settings.view.DialogClickListener;

/** The live screens' message dialog: a title, a message and one button. */
public class CommonDialog {
    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public String left;
        public boolean circleClick;
        public boolean outSideCancel;
        public DialogClickListener dialogClickListener;
    }

    public final AlertDialog dialog;

    public CommonDialog(Builder builder) {
        // The left label becomes the positive button, and dialogClickListener receives its clicks.
        // outSideCancel also decides whether back cancels the dialog.
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.left, builder.dialogClickListener)
                .setCancelable(builder.outSideCancel)
                .create();
        // Set after create because the builder has no outside-touch option. When outSideCancel is
        // false, neither back nor a tap outside dismisses the dialog.
        dialog.setCanceledOnTouchOutside(builder.outSideCancel);
    }

    public void show() {
        dialog.show();
    }
}
