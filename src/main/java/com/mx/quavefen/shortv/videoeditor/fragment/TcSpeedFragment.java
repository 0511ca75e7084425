/*
 * Sets up the speed panel's play control, timeline and horizontal list of speed items, all driven
 * by one EditSpeedHelper created with the view. Touches on list items go to the helper's
 * onItemTouch. The helper's saved edit state is restored once everything is bound. When the panel
 * is hidden, the helper saves its current mode and edit state.
 */
package com.mx.quavefen.shortv.videoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.shortv.videoeditor.adapter.holder.SpeedViewHolder;
import com.mx.quavefen.shortv.videoeditor.bean.EffectItem;
import com.mx.quavefen.shortv.videoeditor.helper.EditSpeedHelper;
import com.mx.quavefen.ugckit.module.effect.PlayControlLayout;
import com.mx.quavefen.ugckit.module.effect.TimeLineView;
import com.next.innovation.takatak.R;

import me.drakeet.multitype.MultiTypeAdapter;

/** The time effects panel: slow motion or repeat held over a span of the timeline, through EditSpeedHelper. */
public class TcSpeedFragment extends EditFragment {
    /**
     * Set only in onViewCreated, so it is null until the view exists, and onHiddenChanged relies
     * on that having happened.
     */
    public EditSpeedHelper helper;

    @Override
    public String getFragmentTag() {
        return "TcSpeedFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        helper = new EditSpeedHelper(requireActivity());
        helper.bindViews(view.findViewById(R.id.play_control), (TimeLineView) view.findViewById(R.id.time_line));
        // Loads the items before the adapter is built, since the adapter takes the helper's list.
        helper.loadSpeedItems(requireActivity());
        RecyclerView list = view.findViewById(R.id.rv_speed);
        list.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        MultiTypeAdapter adapter = new MultiTypeAdapter(helper.getSpeedItems());
        adapter.register(EffectItem.class, new SpeedViewHolder.Binder(helper::onItemTouch));
        list.setAdapter(adapter);
        helper.onTimelineChanged(() -> list);
        // Runs last, after the views, adapter and timeline callback are in place.
        helper.restoreEditState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is shown or hidden gets onHiddenChanged rather than a lifecycle stop, so
        // this is where the edit is saved when the panel is switched away.
        if (hidden) {
            helper.saveCurrentMode();
            helper.saveEditState();
        }
    }
}
