/*
 * Builds the subtitle input panel: an editable text box, a row of color swatches, a row of
 * downloadable typefaces and buttons for style and alignment. It turns what was typed into a
 * TypefaceSubtitleInfo. The color and typeface rows are filled once at construction, and the
 * binders and listeners they use call back into the public fields and methods here, so selection,
 * colors, style mode and alignment are shared state read later when the info is built. A
 * soft-keyboard watcher drives the flow: when the keyboard opens the host EditSubtitleView fades
 * in, and when it closes the text is snapshotted, handed to the activity as a new float layer and
 * recorded, then the host fades out. resetSubtitleEditor returns everything to defaults for a new
 * entry.
 */
package com.mx.quavefen.shortv.videoeditor.view;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.video.kit.text.model.TextItem;
import app.core.video.publish.edit.state.EditRecord;
import com.mx.quavefen.shortv.videoeditor.edit.FloatLayerHost;
import com.mx.quavefen.shortv.videoeditor.edit.TypefaceHelper;
import com.mx.quavefen.shortv.videoeditor.subtitle.ColorItem;
import com.mx.quavefen.shortv.videoeditor.subtitle.SoftKeyboardWatcher;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleAnimators.EditHideAnimatorListener;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleAnimators.EditShowAnimatorListener;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleBinders.AlignmentClickListener;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleBinders.ColorItemBinder;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleBinders.SubtitleTextWatcher;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleBinders.TypefaceItemBinder;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleBinders.TypefaceSelectListener;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleBinders.TypefaceStyleClickListener;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleEditState;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleRepository;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerView;
import com.mx.quavefen.ugckit.component.floatlayer.TypefaceSubtitleInfo;
import com.mx.quavefen.ugckit.utils.StorageConfig;
import com.mx.welvilor.App;
import com.mx.welvilor.network.DownloadCache;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.view.SpacingItemDecoration;

import com.mx.quavefen.shortv.videoeditor.bean.TypefaceItem;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerViewGroup;
import com.mx.welvilor.view.RoundBgEditText;
import com.next.innovation.takatak.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SubtitleLayout extends FrameLayout implements ColorItemBinder.Callback {

    public Context context;

    public View rootView;
    public RoundBgEditText editText;
    public ImageView typefaceIcon;
    public ImageView alignmentIcon;
    public FloatLayerViewGroup floatLayer;
    public RecyclerView colorList;
    public RecyclerView typefaceList;

    /**
     * Set by setSubtitleEditTextCallback; InputListener casts it to EditSubtitleView, so it must
     * be that class or null.
     */
    public SubtitleEditCallback callback;

    public final List<ColorItem> colorItems = new ArrayList<>();
    public ColorItem selectedColorItem;
    public final List<TypefaceItem> typefaceItems = new ArrayList<>();
    public TypefaceItem selectedTypeface;
    /**
     * Font loaded from a cached file in resetSubtitleEditor and copied into each built info; it
     * stays null until such a file is found.
     */
    public Typeface typeface;

    public MultiTypeAdapter typefaceAdapter;
    public MultiTypeAdapter colorAdapter;

    // -1 means no color has been chosen yet
    public int textColor = Color.WHITE;
    /**
     * Kept in step with the selected swatch; resetSubtitleEditor sets it to the swatch's
     * translucentColor, and styleMode 3 paints it behind the text.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Built lazily by getTypefaceSubtitleInfo and reused until resetSubtitleEditor clears it, so
     * each new entry gets a fresh object.
     */
    public TypefaceSubtitleInfo typefaceInfo;

    public final Handler handler = new Handler();
    public static final int DEFAULT_STATE = 0;

    /**
     * Values 0 to 3 pick the icon in updateStyleIcon; 2 and 3 also change how refreshTextColor
     * paints the background.
     */
    public int styleMode = 0;
    public int gravity = Gravity.CENTER_HORIZONTAL;
    public String styleName = "Ordinary";

    /**
     * Row position of the highlighted typeface; selectTypeface unhighlights this entry before
     * moving to the new position.
     */
    public int selectedTypefaceIndex = 0;

    /**
     * Current text of the box; getSubtitle hands it out and empties it, and
     * getTypefaceSubtitleInfo returns null while it is empty.
     */
    public String subtitle;
    public String lastSubtitle;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_subtitle, this, true);
        initViews();
        initSubtitleModule();
    }

    private void initViews() {
        editText = findViewById(R.id.et_subtitle_input);
        floatLayer = findViewById(R.id.vg_bubble_container);
        colorList = findViewById(R.id.rv_color_list);
        typefaceList = findViewById(R.id.rv_typeface_list);
        typefaceIcon = findViewById(R.id.iv_typeface_icon);
        typefaceIcon.setOnClickListener(new TypefaceStyleClickListener(this));
        alignmentIcon = findViewById(R.id.iv_typeface_alignment);
        alignmentIcon.setOnClickListener(new AlignmentClickListener(this));

        // Keyboard open and close events from the watcher drive InputListener, which starts and
        // ends each edit session.
        SoftKeyboardWatcher keyboard = new SoftKeyboardWatcher(rootView);
        InputListener inputListener = new InputListener(editText);
        keyboard.listeners.add(inputListener);
    }

    private void initSubtitleModule() {
        typefaceAdapter = new MultiTypeAdapter(typefaceItems);
        typefaceList.setAdapter(typefaceAdapter);

        TypefaceItemBinder typefaceBinder = new TypefaceItemBinder(new TypefaceSelectListener(SubtitleLayout.this));
        typefaceAdapter.register(TypefaceItem.class, typefaceBinder);

        typefaceList.setAdapter(typefaceAdapter);
        LinearLayoutManager typefaceLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        typefaceList.setLayoutManager(typefaceLayoutManager);
        typefaceList.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.dp6),
                getResources().getDimensionPixelOffset(R.dimen.dp0),
                getResources().getDimensionPixelOffset(R.dimen.dp6),
                getResources().getDimensionPixelOffset(R.dimen.dp0),
                getResources().getDimensionPixelOffset(R.dimen.dp16),
                getResources().getDimensionPixelOffset(R.dimen.dp0),
                getResources().getDimensionPixelOffset(R.dimen.dp16),
                getResources().getDimensionPixelOffset(R.dimen.dp0)));

        // Fourteen swatches are added in fixed order, each pairing a swatch drawable with two
        // color resources; only this first white entry is flagged as default.
        ColorItem transparent = new ColorItem(
                new ColorDrawable(getResources().getColor(R.color.white)),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.white_a30));
        transparent.isDefault = true;
        colorItems.add(transparent);
        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.black)),
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.black_a30)));
        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_f9293f)),
                getResources().getColor(R.color.color_f9293f),
                getResources().getColor(R.color.color_f9293f_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_fa6400)),
                getResources().getColor(R.color.color_fa6400),
                getResources().getColor(R.color.color_fa6400_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_f7b500)),
                getResources().getColor(R.color.color_f7b500),
                getResources().getColor(R.color.color_f7b500_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_6dd400)),
                getResources().getColor(R.color.color_6dd400),
                getResources().getColor(R.color.color_6dd400_a50)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_44d7b6)),
                getResources().getColor(R.color.color_44d7b6),
                getResources().getColor(R.color.color_44d7b6_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_0091ff)),
                getResources().getColor(R.color.color_0091ff),
                getResources().getColor(R.color.color_0091ff_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_6236ff)),
                getResources().getColor(R.color.color_6236ff),
                getResources().getColor(R.color.color_6236ff_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_b620e0)),
                getResources().getColor(R.color.color_b620e0),
                getResources().getColor(R.color.color_b620e0_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_ffc0d8)),
                getResources().getColor(R.color.color_ffc0d8),
                getResources().getColor(R.color.color_ffc0d8_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_d69972)),
                getResources().getColor(R.color.color_d69972),
                getResources().getColor(R.color.color_d69972_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_a8a8a8)),
                getResources().getColor(R.color.color_a8a8a8),
                getResources().getColor(R.color.color_a8a8a8_a30)));

        colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(R.color.color_1c2939)),
                getResources().getColor(R.color.color_1c2939),
                getResources().getColor(R.color.color_1c2939_a30)));


        // A null list from the helper leaves the typeface row empty; notifyDataSetChanged then
        // shows whatever was added.
        List<TypefaceItem> localTypefaceItems = TypefaceHelper.getTypefaceItems();
        if (localTypefaceItems != null) {
            typefaceItems.addAll(localTypefaceItems);
        }
        typefaceAdapter.notifyDataSetChanged();

        // The first entry flagged isDefault wins, with the first entry as fallback; with the list
        // built above this picks the white swatch.
        if (!AppUtils.isEmpty(colorItems)) {
            for(ColorItem item : colorItems) {
                if (item.isDefault) {
                    selectedColorItem = item;
                    break;
                }
            }

            if (selectedColorItem == null) {
                selectedColorItem = colorItems.get(0);
            }
        }

        colorAdapter = new MultiTypeAdapter(colorItems);
        ColorItemBinder colorBinder = new ColorItemBinder(SubtitleLayout.this);
        colorAdapter.register(ColorItem.class, colorBinder);
        colorList.setAdapter(colorAdapter);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        colorList.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.dp6),
                getResources().getDimensionPixelOffset(R.dimen.dp5),
                getResources().getDimensionPixelOffset(R.dimen.dp6),
                getResources().getDimensionPixelOffset(R.dimen.dp5),
                getResources().getDimensionPixelOffset(R.dimen.dp16),
                getResources().getDimensionPixelOffset(R.dimen.dp12),
                getResources().getDimensionPixelOffset(R.dimen.dp16),
                getResources().getDimensionPixelOffset(R.dimen.dp12)));

        editText.addTextChangedListener(new SubtitleTextWatcher(this));
        // The multi-line flag together with setSingleLine(false) lets the input wrap across
        // several lines.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
        // Starts the text in the default swatch's color, which resetSubtitleEditor applies again
        // for each new entry.
        editText.setTextColor(selectedColorItem.color);
    }

    public final void setEditTextStyle(String text, int bgColor, int textColor) {
        // setText moves the caret, so its end offset is read first and restored after; the new
        // text must be at least that long, since setSelection rejects an offset past the end.
        // Example: with the caret at 5, text of 5 or more characters keeps the caret at 5.
        int cursor = editText.getSelectionEnd();
        editText.setBgColor(bgColor);
        editText.setTextColor(textColor);
        editText.setText(text);
        editText.setSelection(cursor);
        editText.setCursorVisible(true);
    }

    public final void setAlignment(int gravity) {
        // The icon is chosen from the new gravity before the field is stored, and the same value
        // goes to the edit text.
        updateAlignmentIcon(gravity);
        this.gravity = gravity;
        editText.setGravity(gravity);
    }

    public final void resetInput() {
        // Returns to style 0 with a plain fill paint and a clear background; the current text is
        // read into subtitle and, if non-empty, applied again so the new style and textColor show
        // at once.
        updateStyleIcon(0);
        styleMode = 0;
        styleName = "Ordinary";
        editText.getPaint().setStyle(Paint.Style.FILL);
        editText.setBgColor(Color.TRANSPARENT);
        subtitle = editText.getText() == null ? "" : editText.getText().toString();
        if (!TextUtils.isEmpty(subtitle)) {
            setEditTextStyle(subtitle, Color.TRANSPARENT, textColor);
        }
    }

    public final void clearColorSelection() {
        for (ColorItem item : colorItems) {
            item.selected = false;
        }
    }

    public final void selectTypeface(int position) {
        // The caller must set selectedTypeface to the item at position first, since that field,
        // not the list entry, is marked selected; selectedTypefaceIndex must still point at a
        // valid entry.
        typefaceItems.get(selectedTypefaceIndex).setSelected(false);
        typefaceAdapter.notifyItemChanged(selectedTypefaceIndex);
        selectedTypeface.setSelected(true);
        typefaceAdapter.notifyItemRangeChanged(position, 1, null);
        selectedTypefaceIndex = position;
    }

    public void resetSubtitleEditor() {
        if (editText.getVisibility() != VISIBLE) {
            editText.setVisibility(VISIBLE);
        }

        // detach and drop every float layer view
        FloatLayerViewGroup layerGroup = floatLayer;
        Iterator<FloatLayerView> iterator = layerGroup.layerViews.iterator();
        while (iterator.hasNext()) {
            FloatLayerView layerView = iterator.next();
            if (layerView != null) {
                layerView.setOnClickListener(null);
                layerView.setTouchEventListener(null);
                layerView.setVisibility(GONE);
                // removeViewInLayout skips a layout pass per child, so one requestLayout and
                // invalidate after the loop redraws once; iterator.remove keeps layerViews in
                // step, even for null entries.
                layerGroup.removeViewInLayout(layerView);
            }
            iterator.remove();
        }
        layerGroup.requestLayout();
        layerGroup.invalidate();
        // No layer is left selected once the list is empty.
        layerGroup.selectedIndex = -1;

        subtitle = null;
        typefaceInfo = null;

        // Selection and scroll return to swatch 0 while the text takes selectedColorItem's color;
        // the two agree because the default flag sits on the first swatch.
        if (selectedColorItem != null) {
            editText.setTextColor(selectedColorItem.color);
            clearColorSelection();
            colorItems.get(0).selected = true;
            if (null != colorAdapter) {
                colorAdapter.notifyDataSetChanged();
            }
            if (null != colorList) {
                colorList.scrollToPosition(0);
            }
            textColor = selectedColorItem.color;
            backgroundColor = selectedColorItem.translucentColor;
        }

        subtitle = "";
        editText.setText("");

        if (null != typefaceAdapter) {
            typefaceAdapter.notifyDataSetChanged();
        }
        if (null != typefaceList) {
            typefaceList.scrollToPosition(0);
        }
        // Only the first typeface is tried. When it has a URL it is highlighted and its font file
        // is loaded from the download cache if present; otherwise typeface and the box keep their
        // earlier font.
        selectedTypeface = typefaceItems != null && typefaceItems.size() > 0 ? typefaceItems.get(0) : null;
        if (selectedTypeface != null && !TextUtils.isEmpty(selectedTypeface.getItemUrl())) {
            selectTypeface(0);
            DownloadCache cacheManager = DownloadCache.getInstance();
            String itemUrl = selectedTypeface.getItemUrl();
            // use the cached storage root if usable, otherwise fall back to the app's files dirs
            File rootDir = StorageConfig.rootDir;
            File storageDir;
            if (rootDir != null && rootDir.isDirectory() && StorageConfig.rootDir.canRead() && StorageConfig.rootDir.canWrite()) {
                storageDir = StorageConfig.rootDir;
            } else {
                storageDir = App.applicationContext.getExternalFilesDir(null);
                if (storageDir == null) {
                    storageDir = App.applicationContext.getFilesDir();
                }
                // Writing the fallback back into StorageConfig lets later lookups reuse it without
                // checking again.
                StorageConfig.rootDir = storageDir;
            }
            // Fonts live in a .typeface folder under the storage root, created on first use;
            // findFile looks the URL up there.
            File typefaceDir = new File(storageDir, ".typeface");
            if (!typefaceDir.isDirectory()) {
                typefaceDir.mkdirs();
            }
            File file = cacheManager.findFile(itemUrl, typefaceDir);
            if (file != null && file.exists()) {
                typeface = Typeface.createFromFile(file);
                editText.setTypeface(typeface);
            }
        }

        // resetInput runs after the text is cleared, so its empty-text check skips applying the
        // style again.
        resetInput();

        setAlignment(Gravity.CENTER_HORIZONTAL);

        typefaceInfo = null;

        editText.setFocusable(true);
        editText.requestFocus();
        editText.setCursorVisible(true);

        AppUtils.showKeyboard(context, editText);
    }

    public String getSubtitle() {
        // Hands out the text once and leaves an empty string behind, so a second call returns an
        // empty string.
        String result = subtitle;
        subtitle = "";
        return result;
    }

    public TypefaceSubtitleInfo getTypefaceSubtitleInfo() {
        // Empty or null text means there is nothing to place, so no info is built and
        // InputListener adds no layer.
        if (TextUtils.isEmpty(subtitle)) {
            return null;
        }
        if (typefaceInfo == null) {
            typefaceInfo = new TypefaceSubtitleInfo();
            typefaceInfo.layerType = 0;
        }
        // Color.WHITE is -1 as an int, so white text also takes this branch and is replaced by the
        // selected swatch's color.
        if (textColor == -1) {
            textColor = selectedColorItem.color;
        }
        // The caret is moved to the start and hidden so that neither shows in the snapshot.
        editText.setSelection(0);
        editText.setCursorVisible(false);
        // snapshot the input view into a bitmap
        Bitmap bitmap = null;
        View inputView = editText;
        int width = inputView.getWidth();
        int height = inputView.getHeight();
        // A box not yet measured has zero size; then no bitmap is made and the info carries a null
        // bitmap.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            inputView.draw(canvas);
            canvas.save();
        }
        typefaceInfo.bitmap = bitmap;
        typefaceInfo.textColor = textColor;
        typefaceInfo.text = subtitle;
        typefaceInfo.typeface = typeface;
        typefaceInfo.gravity = gravity;

        typefaceInfo.styleMode = styleMode;
        // Without a selected typeface, the name is stored as an empty string.
        typefaceInfo.typefaceName = selectedTypeface != null ? selectedTypeface.getItemName() : "";
        typefaceInfo.styleName = styleName;
        typefaceInfo.selectedColor = textColor;
        typefaceInfo.selectedBackgroundColor = backgroundColor;

        return typefaceInfo;
    }

    /**
     * Bridges keyboard events to the host view: opening the keyboard fades the editor in, and
     * closing it turns the text into a layer and fades the editor out.
     */
    public class InputListener implements SoftKeyboardWatcher.Listener {

        public AppCompatEditText editText;

        public InputListener(AppCompatEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onEditStart(int height) {
            editText.requestLayout();

            if (callback != null) {
                // The cast requires the callback to be an EditSubtitleView; state 0 marks the
                // editor as open.
                EditSubtitleView subtitleView = (EditSubtitleView) callback;
                SubtitleEditState editState = subtitleView.editState;
                editState.state = 0;
                editState.callback.onEditOpened();
                // fade the editor in
                Keyframe startFrame = Keyframe.ofFloat(0.0F, 0.0F);
                Keyframe endFrame = Keyframe.ofFloat(1.0F, 1.0F);
                // Keyframe takes the fraction first and then the value, so alpha runs from 0 to 1;
                // one holder drives both the background and this layout over 100 ms.
                PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.ALPHA, startFrame, endFrame);
                ObjectAnimator bgAnimator = ObjectAnimator.ofPropertyValuesHolder(subtitleView.blackBg, holder);
                ObjectAnimator layoutAnimator = ObjectAnimator.ofPropertyValuesHolder(subtitleView.subtitleLayout, holder);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(100L);
                set.playTogether(bgAnimator, layoutAnimator);
                set.start();
                set.addListener(new EditShowAnimatorListener(subtitleView));
            }
        }

        @Override
        public void onEditEnd() {
            editText.requestLayout();

            if (callback != null) {
                EditSubtitleView subtitleView = (EditSubtitleView) callback;
                // A null info, from empty text, skips registration, but the editor still fades
                // out.
                TypefaceSubtitleInfo typefaceInfo = subtitleView.subtitleLayout.getTypefaceSubtitleInfo();
                if (typefaceInfo != null) {
                    Context context = subtitleView.context;
                    // The layer is added only when the context is a FloatLayerHost; then the same
                    // info is kept in the repository, and a text record with its style and
                    // typeface names is appended.
                    if (context instanceof FloatLayerHost) {
                        ((FloatLayerHost) context).addFloatLayer(typefaceInfo);
                        SubtitleRepository.instance.subtitleInfos.add(typefaceInfo);
                        EditRecord.INSTANCE.texts.add(new TextItem(typefaceInfo.styleName, typefaceInfo.typefaceName));
                    }
                }
                // fade the editor out
                Keyframe startFrame = Keyframe.ofFloat(0.0F, 1.0F);
                // Alpha runs from 1 to 0 here, the reverse of onEditStart, over the same 100 ms on
                // both views.
                Keyframe endFrame = Keyframe.ofFloat(1.0F, 0.0F);
                PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.ALPHA, startFrame, endFrame);
                ObjectAnimator bgAnimator = ObjectAnimator.ofPropertyValuesHolder(subtitleView.blackBg, holder);
                ObjectAnimator layoutAnimator = ObjectAnimator.ofPropertyValuesHolder(subtitleView.subtitleLayout, holder);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(100L);
                set.playTogether(bgAnimator, layoutAnimator);
                set.start();
                set.addListener(new EditHideAnimatorListener(subtitleView));
            }
        }
    }

    public final void updateAlignmentIcon(int gravity) {
        switch (gravity) {
            // Matches exact gravity values; anything other than START or CENTER_HORIZONTAL, END
            // included, shows the right-aligned icon.
            case Gravity.START:
                alignmentIcon.setImageResource(R.drawable.ic_typeface_left);
                break;
            case Gravity.CENTER_HORIZONTAL:
                alignmentIcon.setImageResource(R.drawable.ic_typeface_center);
                break;
            case Gravity.END:
                alignmentIcon.setImageResource(R.drawable.ic_typeface_right);
                break;
            default:
                alignmentIcon.setImageResource(R.drawable.ic_typeface_right);
                break;

        }
    }

    public final void refreshTextColor() {
        // Style 2 fills the background with textColor and uses black text on the white swatch,
        // white otherwise. Style 3 uses backgroundColor, with black text only on the white_a30
        // value. Other modes clear the background and color the text itself. Example: styleMode 2
        // with textColor white gives a white box with black text.
        if (styleMode == 2) {
            if (textColor == getResources().getColor(R.color.white)) {
                setEditTextStyle(subtitle, textColor, Color.BLACK);
            } else {
                setEditTextStyle(subtitle, textColor, Color.WHITE);
            }
        } else if (styleMode == 3) {
            if (backgroundColor == getResources().getColor(R.color.white_a30)) {
                setEditTextStyle(subtitle, backgroundColor, Color.BLACK);
            } else {
                setEditTextStyle(subtitle, backgroundColor, Color.WHITE);
            }
        } else {
            setEditTextStyle(subtitle, getResources().getColor(R.color.transparent), textColor);
        }
    }

    public final void updateStyleIcon(int styleMode) {
        // Values outside 0 to 3 leave the current icon unchanged.
        switch (styleMode) {
            case 0:
                typefaceIcon.setImageResource(R.drawable.ic_typeface_ordinary);
                break;
            case 1:
                typefaceIcon.setImageResource(R.drawable.ic_typeface_stroke);
                break;
            case 2:
                typefaceIcon.setImageResource(R.drawable.ic_typeface_background);
                break;
            case 3:
                typefaceIcon.setImageResource(R.drawable.ic_typeface_transparent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Has no methods; EditSubtitleView implements it, and InputListener casts the stored callback
     * back to that class.
     */
    public interface SubtitleEditCallback {

    }

    public void setSubtitleEditTextCallback(SubtitleEditCallback callback) {
        this.callback = callback;
    }
}
