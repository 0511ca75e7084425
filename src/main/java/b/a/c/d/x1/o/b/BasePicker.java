/*
 * Builds a vertical LinearLayout from picker_layout, and keeps its title bar, picked-items strip
 * and media grid for subclasses and callers. Each subclass decides how its PickerListener is told
 * of the user's picks.
 */
package b.a.c.d.x1.o.b;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mx.quavefen.ugckit.component.TitleBarLayout;
import com.mx.quavefen.ugckit.module.picker.view.PickerListLayout;
import com.next.innovation.takatak.R;

/** A picker screen's body: title bar, the strip of picked items, the media grid. */
public abstract class BasePicker extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final View pickedLayout;
    private final PickerListLayout pickerListLayout;

    public BasePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // inflate attaches the layout to this view, so the lookups below must come after it; an id
        // missing from the layout leaves its field null.
        inflate(context, R.layout.picker_layout, this);
        titleBar = findViewById(R.id.title_bar);
        pickedLayout = findViewById(R.id.picked_layout);
        pickerListLayout = findViewById(R.id.picker_list);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public View getPickedLayout() {
        return pickedLayout;
    }

    public PickerListLayout getPickerListLayout() {
        return pickerListLayout;
    }

    public abstract void setOnPickerListener(PickerListener listener);
}
