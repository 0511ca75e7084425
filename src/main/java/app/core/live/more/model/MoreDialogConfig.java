/*
 * Builds a new list on every call. torchOn is fixed when the config is made, so the torch label
 * shows the state at that moment: true gives torch_off. A config made before a toggle keeps the
 * old label.
 */
package app.core.live.more.model;

import app.core.common.options.OptionItem;
import app.core.common.options.OptionsDialog;

import com.next.innovation.takatak.R;

import java.util.Arrays;
import java.util.List;

/** The anchor's More dialog: switch camera (21), torch (22, labelled for the state it turns to), share (23), video call settings (24). */
public class MoreDialogConfig implements OptionsDialog.Config {
    private final boolean torchOn;

    public MoreDialogConfig(boolean torchOn) {
        this.torchOn = torchOn;
    }

    @Override
    public List<OptionItem> getItems() {
        return Arrays.asList(new OptionItem(21, R.string.switch_camera),
                new OptionItem(22, torchOn ? R.string.torch_off : R.string.torch_on),
                new OptionItem(23, R.string.share),
                new OptionItem(24, R.string.video_call_settings));
    }
}
