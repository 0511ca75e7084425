/*
 * Adds to the rich text input's hashtag listener one callback, through which the typed hashtag
 * arrives as an UploadSpecificBean.
 */
package core.app.feature.publish.edit;

import com.mx.welvilor.module.UploadSpecificBean;
import com.mx.welvilor.view.richtext.RichEditText;

/** Told of the #hashtag being typed in a caption: its text and range, or null when there is none. */
public interface HashInputHandler extends RichEditText.OnHashInputListener {
    void onHashInput(UploadSpecificBean bean);
}
