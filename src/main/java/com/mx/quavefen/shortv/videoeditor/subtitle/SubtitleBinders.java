/*
 * Item binders for the colour and typeface lists, plus click and text listeners that write
 * straight into a SubtitleLayout's public fields. Choosing a colour or typeface, cycling style or
 * alignment, and typing each update the layout's state and then ask the layout to redraw or
 * reapply it. The layout therefore always holds the current choice. Both list binders share one
 * Holder built over item_subtitle_option.
 */
package com.mx.quavefen.shortv.videoeditor.subtitle;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.shortv.videoeditor.bean.TypefaceItem;
import com.mx.quavefen.shortv.videoeditor.view.SubtitleLayout;
import com.mx.quavefen.ugckit.utils.StorageConfig;
import com.mx.welvilor.network.DownloadCache;
import com.next.innovation.takatak.R;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

/** The subtitle input's lists (colours, typefaces) and buttons. */
public final class SubtitleBinders {
    private SubtitleBinders() {
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            // The row layout's root must be a TextView, or this cast fails.
            text = (TextView) view;
        }
    }

    /** A colour swatch; choosing it colours the text. */
    public static class ColorItemBinder extends ItemViewBinder<ColorItem, Holder> {
        /** The subtitle input whose colour it sets. */
        public interface Callback {
        }

        private final Callback callback;

        public ColorItemBinder(Callback callback) {
            this.callback = callback;
        }

        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.item_subtitle_option, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull ColorItem item) {
            holder.text.setBackground(item.drawable);
            holder.text.setSelected(item.selected);
            holder.itemView.setOnClickListener(v -> {
                // The callback passed to the constructor must be a SubtitleLayout, since clicks
                // reach the layout only through this cast.
                SubtitleLayout layout = (SubtitleLayout) callback;
                // Clearing before marking keeps a single selected swatch.
                layout.clearColorSelection();
                item.selected = true;
                layout.selectedColorItem = item;
                // The opaque colour goes to textColor and the translucent one to backgroundColor;
                // refreshTextColor is called only after both are stored, so it sees the new pair.
                layout.textColor = item.color;
                layout.backgroundColor = item.translucentColor;
                layout.refreshTextColor();
                // Redraws every row, since the previously selected swatch changed too.
                layout.colorAdapter.notifyDataSetChanged();
            });
        }
    }

    /** A typeface; choosing it sets the text's font once its file is downloaded. */
    public static class TypefaceItemBinder extends ItemViewBinder<TypefaceItem, Holder> {
        private final TypefaceSelectListener listener;

        public TypefaceItemBinder(TypefaceSelectListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.item_subtitle_option, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull TypefaceItem item) {
            holder.text.setText(item.getItemName());
            holder.text.setSelected(item.isSelected());
            // The position is read at click time, so it reflects moves since binding.
            holder.itemView.setOnClickListener(v -> listener.onSelected(item, holder.getAdapterPosition()));
        }
    }

    public static class TypefaceSelectListener {
        private final SubtitleLayout layout;

        public TypefaceSelectListener(SubtitleLayout layout) {
            this.layout = layout;
        }

        void onSelected(TypefaceItem item, int position) {
            layout.selectedTypeface = item;
            // The selection is stored and shown even when the font file is not yet cached.
            layout.selectTypeface(position);
            File font = DownloadCache.getInstance().findFile(item.getItemUrl(), StorageConfig.INSTANCE.getFontDir());
            // A null file means the font is not in the cache's font directory; the text then keeps
            // its current typeface.
            if (font != null) {
                layout.typeface = Typeface.createFromFile(font);
                layout.editText.setTypeface(layout.typeface);
            }
        }
    }

    /** The style button: plain, outlined, on a colour, on a see-through colour, in turn. */
    public static class TypefaceStyleClickListener implements View.OnClickListener {
        private static final String[] NAMES = {"Ordinary", "Stroke", "Background", "Transparent"};
        private final SubtitleLayout layout;

        public TypefaceStyleClickListener(SubtitleLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            // Cycles 0 to 3 and back; from 3, (3 + 1) % 4 = 0 gives Ordinary.
            layout.styleMode = (layout.styleMode + 1) % NAMES.length;
            layout.styleName = NAMES[layout.styleMode];
            layout.updateStyleIcon(layout.styleMode);
            // Only mode 1, Stroke, draws outlines and every other mode fills; the colour refresh
            // runs afterwards so it uses the new paint style.
            layout.editText.getPaint().setStyle(layout.styleMode == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
            layout.refreshTextColor();
        }
    }

    /** The alignment button: left, centre, right, in turn. */
    public static class AlignmentClickListener implements View.OnClickListener {
        private final SubtitleLayout layout;

        public AlignmentClickListener(SubtitleLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            // START goes to CENTER_HORIZONTAL, that goes to END, and END or any other value goes
            // to START.
            int next = layout.gravity == Gravity.START ? Gravity.CENTER_HORIZONTAL
                    : layout.gravity == Gravity.CENTER_HORIZONTAL ? Gravity.END : Gravity.START;
            layout.setAlignment(next);
        }
    }

    /** Keeps the typed text. */
    public static class SubtitleTextWatcher implements TextWatcher {
        private final SubtitleLayout layout;

        public SubtitleTextWatcher(SubtitleLayout layout) {
            this.layout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the whole text after each edit, so subtitle always matches the field.
            layout.subtitle = s.toString();
        }
    }
}
