/*
 * Shows three gender choices and a next button, highlights the one the user taps and, on next,
 * posts that choice to the shared view model's live data. onViewCreated finds the views, registers
 * this fragment as the click listener for each one and fills genderGroups. onClick then records
 * the choice in selectedGender and calls selectGender to mark the matching views as selected.
 * Nothing is posted until one of the three groups has been tapped.
 */
package com.mx.welvilor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.mx.welvilor.livedata.LoginProfileLiveData;
import com.mx.welvilor.module.MessageInfo;
import com.next.innovation.takatak.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class GenderSelectFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private Group maleGroup;
    private Group femaleGroup;
    private Group otherGroup;
    /**
     * Holds the three groups in the order onViewCreated adds them. selectGender walks this list to
     * decide which views to select and which to clear, so a group missing from it is never
     * highlighted.
     */
    private List<Group> genderGroups = new ArrayList<>();

    /**
     * Stays None until a group is clicked, and the next button posts nothing while it is None.
     */
    private int selectedGender = GenderSelect.None;

    /**
     * Integer codes for the choice. The chosen code is the payload of the MessageInfo posted on
     * next.
     */
    @IntDef({GenderSelect.None, GenderSelect.Male, GenderSelect.Female, GenderSelect.Other})
    @Retention(RetentionPolicy.SOURCE)
    @interface GenderSelect {
        int None = 0;
        int Male = 1;
        int Female = 2;
        int Other = 3;
    }

    public static GenderSelectFragment newInstance() {
        GenderSelectFragment fragment = new GenderSelectFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gender_select, container, false);
        return v;
    }

    @Override
    protected void onViewCreated(View root) {
        // The root layout is kept because selectGender looks up every member view of each group
        // through it.
        rootView = root.findViewById(R.id.cl_root);

        maleGroup = root.findViewById(R.id.group_male);
        femaleGroup = root.findViewById(R.id.group_female);
        otherGroup = root.findViewById(R.id.group_other);
        TextView tvNext = root.findViewById(R.id.tv_next);

        // All four clicks go to onClick, which tells them apart by view id.
        maleGroup.setOnClickListener(this);
        femaleGroup.setOnClickListener(this);
        otherGroup.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        genderGroups.add(maleGroup);
        genderGroups.add(femaleGroup);
        genderGroups.add(otherGroup);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.group_male) {
            selectedGender = GenderSelect.Male;
            selectGender(maleGroup);
        } else if (id == R.id.group_female) {
            selectedGender = GenderSelect.Female;
            selectGender(femaleGroup);
        } else if (id == R.id.group_other) {
            selectedGender = GenderSelect.Other;
            selectGender(otherGroup);
        } else if (id == R.id.tv_next) {
            // Without a view model there is nothing to post to, so the tap is ignored.
            if (viewModel == null) return;
            if (selectedGender != GenderSelect.None) {
                MessageInfo info =
                        new MessageInfo("GenderSelectFragment", "LoginProfileActivity", selectedGender);
                // Two messages go to the same live data: first the gender choice addressed to
                // LoginProfileActivity, then a NEXT navigation request for it.
                viewModel.getLiveData().postInfo(info);
                viewModel.getLiveData().postNavigation("LoginProfileActivity", LoginProfileLiveData.BackNext.NEXT);
            }
        }
    }

    /**
     * Sets selected on every view referenced by the chosen group and clears it on the views of the
     * other groups, so only the chosen group's views stay selected. A group that is not in
     * genderGroups leaves all views unchanged.
     */
    private void selectGender(Group selectedGroup) {
        if (!genderGroups.contains(selectedGroup)) return;
        for (Group group : genderGroups) {
            for (int id : group.getReferencedIds()) {
                if (selectedGroup == group) {
                    rootView.findViewById(id).setSelected(true);
                } else {
                    rootView.findViewById(id).setSelected(false);
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return "GenderSelectFragment";
    }
}
