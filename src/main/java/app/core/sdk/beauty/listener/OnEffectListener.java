/*
 * Implemented by the host of EffectPanelFragment, which calls it when an item is tapped and when
 * the panel closes.
 */
package app.core.sdk.beauty.listener;

import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;

/** Told what the effect panel does: an item chosen (after it is applied), the panel closed. */
public interface OnEffectListener {
    void onEffectSelected(TabInfo tab, ItemInfo item);

    void onPanelClosed();
}
