/*
 * Shows one of five follow-relationship looks inside an inflated layout. State 1 shows a layout
 * holding an optional plus icon and a text; states 2 to 5 show a single text whose string and
 * background change per state. The constructor reads text size and icon visibility from
 * attributes, then applies state 1 but leaves the button invisible and disabled. The next
 * setFollowState call makes it visible. stateViews and stateTexts pair the two alternatives, so
 * one helper toggles them and every text gets the same size.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.welvilor.App;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.ActivityUtils;

import com.next.innovation.takatak.R;

public class FollowButton extends FrameLayout implements View.OnClickListener {
    public int followState;
    public LinearLayout followLayout;
    public ImageView plusIcon;
    public TextView iconFollowText;
    public TextView noIconFollowText;

    public View[] stateViews;
    public TextView[] stateTexts;

    public Context context;
    public int textSize;
    public boolean showPlusIcon;
    public View rootView;


    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton);
        //获取字体大小
        textSize = attributeArray.getDimensionPixelOffset(1, 12);
        showPlusIcon = attributeArray.getBoolean(0, false);
        // The raw pixel size is divided by screen density and rounded, because setTextSize takes
        // scaled units. With no attribute, the default of 12 px on a density of 3 gives 12 / 3 +
        // 0.5 = 4.5, which truncates to 4.
        this.textSize = (int) (textSize / AppUtils.getDensity(App.applicationContext) + 0.5f);
        attributeArray.recycle();

        rootView = LayoutInflater.from(this.context).inflate(R.layout.follow_button_layout, this);
        followLayout = (LinearLayout) rootView.findViewById(R.id.follow_layout);
        plusIcon = rootView.findViewById(R.id.iv_plus);
        iconFollowText = rootView.findViewById(R.id.tv_icon_follow);
        noIconFollowText = rootView.findViewById(R.id.tv_no_icon_follow);

        stateViews = new View[]{followLayout, noIconFollowText};
        stateTexts = new TextView[]{iconFollowText, noIconFollowText};

        LinearLayout.LayoutParams plusIconLayoutParams = (LinearLayout.LayoutParams) plusIcon.getLayoutParams();
        // The gap between icon and text is a third of textSize passed through dpToPx, so it grows
        // with the text.
        plusIconLayoutParams.rightMargin = ActivityUtils.dpToPx(textSize) / 3;
        plusIcon.setLayoutParams(plusIconLayoutParams);

        plusIcon.setVisibility(showPlusIcon ? VISIBLE : GONE);

        // setFollowState enables and shows the button, so the two calls after it must stay after
        // it to keep a fresh button hidden and inert.
        setFollowState(1);
        setVisibility(View.INVISIBLE);
        setEnabled(false);
    }

    @Override
    public void onClick(View view) {

    }

    public int getFollowState() {
        return followState;
    }

    /**
     * A state outside 1 to 5 still stores followState, resizes the texts, enables and shows the
     * button, but leaves the visible child and its text as they were. State 5 is the only one that
     * ends disabled, because its setEnabled(false) overrides the earlier setEnabled(true).
     */
    public void setFollowState(int state) {
        this.followState = state;

        for (TextView textView : stateTexts) {
            textView.setTextSize(textSize);
        }
        setEnabled(true);
        switch (state) {
            case 1:
                setViewsVisibility(followLayout);
                break;
            case 2:
                setViewsVisibility(noIconFollowText);
                noIconFollowText.setText(R.string.following);
                noIconFollowText.setBackgroundResource(R.drawable.gray_solid_corner_bg);
                break;
            case 3:
                setViewsVisibility(noIconFollowText);
                noIconFollowText.setText(R.string.follow_back);
                noIconFollowText.setBackgroundResource(R.drawable.gradient_coner_btn_bg);
                break;
            case 4:
                setViewsVisibility(noIconFollowText);
                noIconFollowText.setText(R.string.friends);
                noIconFollowText.setBackgroundResource(R.drawable.gray_solid_corner_bg);
                break;
            case 5:
                setEnabled(false);
                setViewsVisibility(noIconFollowText);
                noIconFollowText.setText(R.string.requesting);
                noIconFollowText.setBackgroundResource(R.drawable.gray_solid_corner_bg);
                break;
            default:
                break;
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the given view among stateViews and hides the others with GONE so they take no
     * space; a view not in the array leaves all of them hidden.
     */
    private void setViewsVisibility(View view) {
        for (View v : stateViews) {
            if (v == view) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }
}
