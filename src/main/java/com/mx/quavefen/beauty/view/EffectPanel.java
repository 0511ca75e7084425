/*
 * Hosts an effects panel fragment and resets the shared effect selection. The constructor creates
 * a DefaultEffectKit and an EffectPanelFragment. showEffectPanel hands the fragment this panel,
 * the listener and the fragment manager, then shows it under a fixed tag. The static EffectState
 * fields hold state shared with other code, and resetEffectState and hideFavoriteLayout write to
 * them.
 */
package com.mx.quavefen.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core.common.helper.FragmentHelper;
import media.effect.beauty.kit.BeautyKit;
import app.core.sdk.beauty.DefaultEffectKit;
import app.core.sdk.beauty.EffectKit;
import app.core.sdk.beauty.listener.OnEffectListener;
import app.core.sdk.beauty.state.EffectState;
import app.core.sdk.beauty.ui.EffectPanelFragment;

import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;

import java.util.HashMap;

import androidx.fragment.app.FragmentManager;

public class EffectPanel extends FrameLayout {
    public OnEffectListener effectListener;
    public EffectKit effectKit;

    public EffectPanelFragment effectFragment;

    public EffectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        effectKit = new DefaultEffectKit(context);
        effectFragment = new EffectPanelFragment();

    }

    /**
     * 重置当前特效面板状态
     */
    public void resetEffectState(){
        ((DefaultEffectKit)effectKit).reset();
        // After the kit reset, the static selection is cleared. The beauty value map is emptied in
        // place rather than replaced, and this step is skipped if getBeautyValues returns null.
        EffectState.selectedEffect=null;
        HashMap<Integer,Integer> beautyItemConfig = EffectState.getBeautyValues();
        if (beautyItemConfig!=null){
            beautyItemConfig.clear();
        }
        EffectState.selectedFilter=null;
        EffectState.effectId ="";
        EffectState.effectName ="";
        // Login state is stored as 1 when a user is logged in and 0 otherwise.
        EffectState.loginState= UserManager.isLogin()?1:0;
        EffectState.categoryName ="";
        EffectState.selectedSticker = null;
        EffectState.favoriteVisible = false;

    }
    public void showEffectPanel(FragmentManager supportFragmentManager) {
        // A missing fragment is recreated so the panel can still be shown.
        if (this.effectFragment == null) {
            this.effectFragment = new EffectPanelFragment();
        }
        EffectPanelFragment fragment = this.effectFragment;
        // The fragment's fields are set before showFragment, so it has the panel, listener and
        // manager when shown. The dismissed flag is cleared afterwards.
        fragment.effectPanel = this;
        fragment.effectListener = getEffectListener();
        fragment.fragmentManager = supportFragmentManager;
        FragmentHelper.showFragment(supportFragmentManager, fragment, "recordEffectPanel");
        fragment.dismissed = false;

    }

    public void hideFavoriteLayout(){
        EffectPanelFragment fragment = effectFragment;
        if (fragment!=null) {
            LinearLayout linearLayout=(LinearLayout) fragment.findCachedViewById(R.id.fav_ll);
            if (linearLayout!=null) {
                // The favorite flag is cleared only when the view is found in the fragment's
                // cache.
                linearLayout.setVisibility(GONE);
                EffectState.favoriteVisible=false;
            }
        }
    }

    /**
     * Returns null until setOnEffectListener is called, and showEffectPanel passes whatever this
     * returns to the fragment.
     */
    public OnEffectListener getEffectListener() {
        return this.effectListener;
    }

    /**
     * Relies on effectKit being a DefaultEffectKit, as the constructor creates it;
     * resetEffectState makes the same cast.
     */
    public void setBeautyKit(BeautyKit beautyKit) {
        ((DefaultEffectKit) this.effectKit).beautyKit = beautyKit;
    }

    public void setOnEffectListener(OnEffectListener listener) {
        this.effectListener = listener;
    }
}
