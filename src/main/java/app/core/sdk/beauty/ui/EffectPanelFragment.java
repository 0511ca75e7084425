/*
 * The host sets the public fields (effectPanel, effectListener, fragmentManager) before the view
 * is created. onViewCreated then gives the RecordEffectPanel the beauty kit from effectPanel's
 * kit, plus a listener that records tab and item choices in EffectState and passes them on. Close
 * is intercepted: the fragment marks dismissed, removes itself through fragmentManager and tells
 * the listener. The favourite row is looked up on the current view each time, and this class only
 * shows or marks it, never hides it.
 */
package app.core.sdk.beauty.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.common.helper.FragmentHelper;
import app.core.sdk.beauty.DefaultEffectKit;
import app.core.sdk.beauty.listener.OnEffectListener;
import app.core.sdk.beauty.state.EffectState;

import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.mx.quavefen.beauty.view.EffectPanel;
import com.mx.quavefen.beauty.view.RecordEffectPanel;
import com.mx.welvilor.module.EffectItemInfo;
import com.next.innovation.takatak.R;

/**
 * The effect panel shown over a record screen: the effect tabs (RecordEffectPanel) applied through
 * its host EffectPanel's kit, and a favourite row. Close removes it and tells the listener.
 */
public class EffectPanelFragment extends Fragment {
    /**
     * Read once in onViewCreated; its effectKit must be a DefaultEffectKit, or the cast throws.
     */
    public EffectPanel effectPanel;
    public OnEffectListener effectListener;
    public FragmentManager fragmentManager;
    /**
     * Set to true on close; nothing in this class sets it back.
     */
    public boolean dismissed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecordEffectPanel panel = view.findViewById(R.id.effect_list);
        // Without an effectPanel, the panel gets no beauty kit.
        if (effectPanel != null) {
            panel.setBeautyKit(((DefaultEffectKit) effectPanel.effectKit).beautyKit);
        }
        panel.setOnEffectListener(new RecordEffectPanel.EffectListener() {
            @Override
            public void onTabChanged(TabInfo tab, int index) {
                // Every tab change overwrites the shared category name.
                EffectState.categoryName = tab.getTabName();
            }

            @Override
            public boolean onItemClick(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex) {
                // The item and its name are stored before the listener runs, so the listener
                // already finds them in EffectState.
                EffectState.selectedEffect = item;
                EffectState.effectName = item.getItemName();
                if (effectListener != null) {
                    effectListener.onEffectSelected(tab, item);
                }
                return false;
            }

            @Override
            public boolean onCloseIntercepted() {
                // Order on close: dismissed is set, the fragment is removed, and the listener is
                // told last.
                dismissed = true;
                FragmentHelper.removeFragment(fragmentManager, EffectPanelFragment.this);
                if (effectListener != null) {
                    effectListener.onPanelClosed();
                }
                return true;
            }

            @Override
            public void onCleanClick() {
                // Clean clears the chosen effect and its name but leaves categoryName as it is and
                // does not call the listener.
                EffectState.selectedEffect = null;
                EffectState.effectName = "";
            }
        });
    }

    public View findCachedViewById(int id) {
        // Looks the id up on every call; returns null before onCreateView and after the view is
        // destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    /** Shows the favourite row for the effect at [position]. */
    public void showFavorite(int position, EffectItemInfo itemInfo) {
        // A missing row or a null item changes nothing; favoriteVisible becomes true only when the
        // row is shown, and this class never sets it back to false.
        View row = findCachedViewById(R.id.fav_ll);
        if (row != null && itemInfo != null) {
            ((TextView) row.findViewById(R.id.fav_tv)).setText(itemInfo.getItemName());
            row.setVisibility(View.VISIBLE);
            EffectState.favoriteVisible = true;
        }
    }

    /** The favourite row's mark follows the effect's favourite state. */
    public void updateFavoriteStatus(int position, EffectItemInfo itemInfo, boolean animate) {
        View row = findCachedViewById(R.id.fav_ll);
        if (row != null && itemInfo != null) {
            // The row is selected only when getFavorites() is exactly 1; any other value deselects
            // it.
            row.setSelected(itemInfo.getFavorites() == 1);
        }
    }
}
