/*
 * Inflates a birthday layout and builds a wheel date picker with only three of its six columns
 * shown. Dates run from 1 January 1900 to the time from HttpClient.timestampMillis(), and today is
 * selected at first. Select and change events go to listener objects built with this view.
 * setBorderData and setDate pass values on to the picker the constructor creates.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.main.net.HttpClient;
import app.main.picker.builder.WheelPickerConfig;
import app.main.picker.support.DefaultPickerHandler;
import app.main.picker.view.WheelDatePicker;
import app.main.widget.BirthDateChangeListener;
import app.main.widget.BirthDateSelectListener;

import com.mx.welvilor.whellview.view.WheelView;
import com.next.innovation.takatak.R;

import java.util.Calendar;
import java.util.Date;

public class BirthSelectView extends FrameLayout {
    public FrameLayout timePickerContainer;
    public TextView birthdayText;

    public Date currentDate;
    public WheelDatePicker picker;

    public BirthSelectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_birth_select, this, true);
        this.timePickerContainer = root.findViewById(R.id.time_picker_container);
        this.birthdayText = root.findViewById(R.id.tv_birthday_now_select);
        Calendar selectDate = Calendar.getInstance();
        Date date = Calendar.getInstance().getTime();
        selectDate.setTime(date);
        Calendar startInitDate = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays at now; month 0 is January.
        startInitDate.set(1900, 0, 1);
        Calendar endInitDate = Calendar.getInstance();
        // The upper bound comes from HttpClient's timestamp, not the device clock.
        endInitDate.setTimeInMillis(HttpClient.timestampMillis());

        BirthDateSelectListener listener = new BirthDateSelectListener(this);
        WheelPickerConfig builder = new WheelPickerConfig(2);
        builder.context = context;
        builder.selectListener = listener;
        // Only the first three of six columns are shown; the six labels below are all blank.
        builder.shownColumns = new boolean[]{true, true, true, false, false, false};
        builder.changeListener = new BirthDateChangeListener(this);

        builder.yearLabel = "";
        builder.monthLabel = "";
        builder.dayLabel = "";
        builder.hourLabel = "";
        builder.minuteLabel = "";
        builder.secondLabel = "";

        // -1 is the ARGB int for opaque white.
        builder.centerTextColor = -1;

        builder.textSize = getResources().getDimensionPixelSize(R.dimen.sp22);
        builder.outerTextColor = getResources().getColor(R.color.white_a30);

        builder.dividerWidth = 3;
        builder.dividerType = WheelView.DividerType.CUSTOM;
        builder.dividerLength = getResources().getDimensionPixelOffset(R.dimen.dp65);
        builder.dividerColor = getResources().getColor(R.color.gray_23);
        builder.lineSpacingMultiplier = 3.0f;
        // This replaces the sp22 dimension set above; only the later value reaches the picker.
        builder.textSize = 20;
        builder.selectedDate = selectDate;
        builder.startDate = startInitDate;
        builder.endDate = endInitDate;
        builder.container = timePickerContainer;
        builder.centerLabel = false;

        builder.handler = new DefaultPickerHandler();
        builder.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        this.picker = new WheelDatePicker(builder);
        // The picker is marked showing and focused only when its content has no parent and it is
        // not yet showing; a picker already attached or shown is left as is.
        if (!(picker.contentView.getParent() != null || picker.showing)) {
            picker.showing = true;
            picker.contentView.requestFocus();
        }
    }

    public Date getCurrentDate() {
        return currentDate;
    }

        /**
         * Stores endData on the picker as borderDate; nothing here redraws the picker or changes
         * the selection.
         */
        public void setBorderData(Date endData) {
        if (picker != null) {
            picker.borderDate = endData;
        }
    }

    public void setDate(Calendar date) {
        if (picker != null) {
            // The new date goes into the picker's options first, then applySelectedDate applies
            // it.
            picker.options.selectedDate = date;
            picker.applySelectedDate();
        }
    }
}
