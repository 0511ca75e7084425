/*
 * Adapts the cover panel's item-selected listener to the preview layout, passing the chosen index
 * unchanged to LivePreViewLayout.onItemSelected, which decides what each index does.
 */
package app.modules.live.settings.view;

import app.modules.base.listener.OnItemSelectListener;

import com.mx.dalsano.anchor.view.LivePreViewLayout;

/** The cover panel's pick goes to the preview (1 camera, 2 gallery, 3 view the cover). */
public class PanelCallback implements OnItemSelectListener {
    private final LivePreViewLayout layout;

    public PanelCallback(LivePreViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemSelected(int selectIndex) {
        layout.onItemSelected(selectIndex);
    }
}
