/* Stand-in for the MagicIndicator library (net.lucode.hackware, not served by Maven Central): only the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** Wraps a title and shows a badge view at the content's right top. */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public IPagerTitleView getInnerPagerTitleView() { return innerPagerTitleView; }

    public void setInnerPagerTitleView(IPagerTitleView view) {
        if (innerPagerTitleView == view) return;
        innerPagerTitleView = view;
        removeAllViews();
        if (view instanceof View) addView((View) view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (badgeView != null) addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getBadgeView() { return badgeView; }

    public void setBadgeView(View view) {
        if (badgeView == view) return;
        if (badgeView != null) removeView(badgeView);
        badgeView = view;
        if (view != null) addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BadgeRule getXBadgeRule() { return xBadgeRule; }
    public void setXBadgeRule(BadgeRule rule) { xBadgeRule = rule; requestLayout(); }
    public BadgeRule getYBadgeRule() { return yBadgeRule; }
    public void setYBadgeRule(BadgeRule rule) { yBadgeRule = rule; requestLayout(); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView != null && innerPagerTitleView instanceof View) {
            View content = (View) innerPagerTitleView;
            // The rules' anchors are ignored. The badge always sits at the content's right and top
            // plus the offsets, where the library measures each offset from the anchor its rule
            // names.
            int x = content.getRight() + (xBadgeRule != null ? xBadgeRule.getOffset() : 0);
            int y = content.getTop() + (yBadgeRule != null ? yBadgeRule.getOffset() : 0);
            badgeView.offsetLeftAndRight(x - badgeView.getLeft());
            badgeView.offsetTopAndBottom(y - badgeView.getTop());
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) innerPagerTitleView.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) innerPagerTitleView.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
