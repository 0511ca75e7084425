/*
 * Edits one subtitle through a multi-line text box, a horizontal list of styles, a horizontal
 * colour palette and a FloatLayerViewGroup that previews the chosen style. Construction inflates
 * the layout, loads the styles and palette, picks defaults, then wires the two adapters and the
 * text watcher. The parts share mutable state: subtitle mirrors the text box, currentInfo is the
 * chosen style and currentTextColor is the chosen colour. List clicks update that state, and
 * getSubtitleInfo combines it into a copy for the caller. startEditing resets the state before
 * each session, and editBubble reloads it from an existing BubbleView2 after that reset.
 */
package com.mx.quavefen.shortv.videoeditor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.quavefen.shortv.videoeditor.adapter.BubbleItemBinder;
import com.mx.quavefen.shortv.videoeditor.adapter.ColorItem;
import com.mx.quavefen.shortv.videoeditor.adapter.ColorItemBinder;
import com.mx.quavefen.shortv.videoeditor.adapter.NewSubtitleBinder;
import com.mx.quavefen.shortv.videoeditor.bean.TCSubtitleInfo2;
import com.mx.quavefen.shortv.videoeditor.util.SubtitleBubbleHelper;
import com.mx.quavefen.shortv.videoeditor.helper.SubtitleInfoLoader;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerViewGroup;
import com.mx.welvilor.utils.CollectionUtils;
import com.mx.welvilor.utils.KeyboardUtils;
import com.mx.welvilor.utils.SpaceItemDecoration;

import video.editor.app.res.Colors;
import video.editor.app.res.Dimens;
import video.editor.app.res.Ids;
import video.editor.app.res.Layouts;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class SubtitleEditText extends FrameLayout implements ColorItemBinder.OnColorClickListener,
    BubbleItemBinder.OnBubbleClickListener {
  private Context context;
  private AppCompatEditText editText;
  private RecyclerView bubbleList;
  private RecyclerView colorList;
  private FloatLayerViewGroup bubbleContainer;

  /**
   * Filled once by loadSubtitles and used as the bubble adapter's backing list. resetSelection and
   * deselectSubtitles use each entry's visible flag to mark the selection.
   */
  private List<TCSubtitleInfo2> subtitleInfos = new ArrayList<>();
  /**
   * Fourteen fixed colours added by loadSubtitles, with white first and flagged as default. It is
   * the colour adapter's backing list.
   */
  private List<ColorItem> colorItems = new ArrayList<>();
  private String subtitle;
  private Handler handler;
  private View rootView;
  /**
   * selectedInfo and defaultInfo are picked by the same rule, the first type-0 entry or else the
   * first entry, so they point at the same list entry. currentInfo is the style being edited and
   * may be that shared entry or a copy.
   */
  private TCSubtitleInfo2 selectedInfo;
  private TCSubtitleInfo2 currentInfo;
  private TCSubtitleInfo2 defaultInfo;
  private ColorItem currentColor;
  private MultiTypeAdapter colorAdapter;
  private MultiTypeAdapter bubbleAdapter;
  /**
   * -1 means no colour has been picked yet, and getSubtitleInfo then falls back to
   * currentColor.color.
   */
  private int currentTextColor = -1;
  private int defaultColorIndex = 0;
  private int defaultSubtitleIndex = 0;
  private SubtitleEditCallback callback;

  /**
   * Chains through the two- and three-argument constructors, so every path ends in init.
   */
  public SubtitleEditText(Context context) {
    this(context, null);
  }

  /**
   * One-shot read: the text is returned and the field is cleared, so a second call with no new
   * typing returns an empty string.
   */
  public String getSubtitle() {
    String text = subtitle;
    subtitle = "";
    return text;
  }

  /**
   * Falls back to defaultInfo when nothing is chosen, writes the colour with setPosition and the
   * text with setTag onto currentInfo itself, then returns a copy. currentColor is never null
   * here, because the palette always has entries. It returns null when there are no styles at all.
   * It also returns null when the style is not type 1 and the text is empty, and by then
   * currentInfo has already been stamped. Example: the default style with no colour click and the
   * text "Hi" gives white from currentColor and a copy tagged "Hi".
   */
  public TCSubtitleInfo2 getSubtitleInfo() {
    if (currentInfo == null) {
      currentInfo = defaultInfo;
    }
    if (currentInfo == null) {
      return null;
    }
    if (currentTextColor == -1) {
      currentTextColor = currentColor.color;
    }
    currentInfo.setPosition(currentTextColor);
    currentInfo.setTag(subtitle);
    if (currentInfo.getType() != 1 && TextUtils.isEmpty(subtitle)) {
      // 非表情类型且没有文字时不生成字幕
      return null;
    }
    return currentInfo.copy();
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
  }

  public void setSubtitleEditTextCallback(SubtitleEditCallback callback) {
    this.callback = callback;
  }

  public SubtitleEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SubtitleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Called by KeyboardListener when the SoftKeyboardWatcher reports the keyboard shown or hidden.
   */
  public interface SubtitleEditCallback {
    void onKeyboardShown();

    void onKeyboardHidden();
  }

  private void init(Context context) {
    this.context = context;
    handler = new Handler();
    rootView = LayoutInflater.from(context).inflate(Layouts.subtitle_edit_text, this, true);
    editText = findViewById(Ids.et_subtitle_input);
    bubbleContainer = findViewById(Ids.vg_bubble_container);
    bubbleList = findViewById(Ids.rv_bubble_list);
    colorList = findViewById(Ids.rv_color_list);
    SoftKeyboardWatcher keyboardWatcher = new SoftKeyboardWatcher(rootView);
    keyboardWatcher.setOnKeyboardChangeListener(new KeyboardListener(editText));
    // Order matters. loadSubtitles fills both lists and sets currentColor before the adapters are
    // built over those lists. setupEditText reads currentColor.color, so it must come after
    // loadSubtitles.
    loadSubtitles();
    setupBubbleList();
    setupColorList();
    setupEditText();
  }

  /**
   * Uses the same pick rule for styles and colours: the first type-0 style, else the one at
   * defaultSubtitleIndex, and the first colour flagged default, else the one at defaultColorIndex.
   * With the fixed palette the white item is flagged, so currentColor is white. An empty list
   * leaves the matching field null.
   */
  private void selectDefaults() {
    if (!CollectionUtils.isEmpty(subtitleInfos)) {
      for (TCSubtitleInfo2 subtitleInfo2 : subtitleInfos) {
        if (subtitleInfo2.getType() == 0) {
          selectedInfo = subtitleInfo2;
          break;
        }
      }
      if (selectedInfo == null) {
        selectedInfo = subtitleInfos.get(defaultSubtitleIndex);

      }

    }
    if (!CollectionUtils.isEmpty(colorItems)) {
      for (ColorItem colorItem : colorItems) {
        if (colorItem.isDefault()) {
          currentColor = colorItem;
          break;
        }
      }
      if (currentColor == null) {
        currentColor = colorItems.get(defaultColorIndex);
      }
    }
  }

  /**
   * Clears every item's selected flag, then walks positions H() to J() of the layout manager
   * inclusive, acting only on holders that c(i) returns as ColorItemHolder. The holder at
   * colorPosition is selected, and its colour becomes currentTextColor and the text colour. The
   * rest are deselected. If colorPosition lies outside that range, no holder is selected and
   * currentTextColor is unchanged.
   */
  @Override
  public void onColorClick(View view, int colorPosition) {
    if (colorList != null) {
      deselectColors();
      RecyclerView.LayoutManager layoutManager = colorList.getLayoutManager();
      if (layoutManager instanceof LinearLayoutManager) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int start = linearLayoutManager.H();
        int end = linearLayoutManager.J();
        for (int i = start; i <= end; i++) {
          RecyclerView.ViewHolder holder = colorList.c(i);
          if (holder instanceof ColorItemBinder.ColorItemHolder) {
            if (colorPosition == i) {
              ColorItemBinder.ColorItemHolder binderHolder = (ColorItemBinder.ColorItemHolder) holder;
              binderHolder.setSelected(view, true);
              currentTextColor = binderHolder.getColor();
              editText.setTextColor(currentTextColor);
            } else {
              ((ColorItemBinder.ColorItemHolder) holder).setSelected(view, false);
            }
          }
        }
      }
    }
  }

  private void deselectSubtitles() {
    for (TCSubtitleInfo2 tcSubtitleInfo2 : subtitleInfos) {
      tcSubtitleInfo2.setVisible(false);
    }
  }

  private void deselectColors() {
    for (ColorItem item : colorItems) {
      item.setSelected(false);
    }
  }

  /**
   * Returns both lists to their defaults. The style at defaultSubtitleIndex is marked visible, f()
   * and j(0) are called on the bubble adapter and list, and currentInfo becomes selectedInfo. The
   * colour side does the same with defaultColorIndex, and currentTextColor becomes
   * currentColor.color. Each half is skipped when its default is null, as when the loader gave no
   * styles. Clearing the text last also fires the watcher, which sets subtitle to an empty string
   * again.
   */
  private void resetSelection() {
    if (selectedInfo != null) {
      deselectSubtitles();
      subtitleInfos.get(defaultSubtitleIndex).setVisible(true);
      if (bubbleAdapter != null) {
        bubbleAdapter.f();
      }
      if (bubbleList != null) {
        bubbleList.j(0);
      }
      currentInfo = selectedInfo;
    }
    if (currentColor != null) {
      editText.setTextColor(currentColor.color);
      deselectColors();
      colorItems.get(defaultColorIndex).setSelected(true);
      if (colorAdapter != null) {
        colorAdapter.f();
      }
      if (colorList != null) {
        colorList.j(0);
      }
      currentTextColor = currentColor.color;
    }
    subtitle = "";
    editText.setText("");
  }

  private void setupBubbleList() {
    bubbleAdapter = new MultiTypeAdapter(subtitleInfos);
    bubbleAdapter.register(TCSubtitleInfo2.class)
        .to(new BubbleItemBinder(this), new NewSubtitleBinder(this))
        .withClassLinker(new ClassLinker<TCSubtitleInfo2>() {

          @NonNull
          @Override
          public Class<? extends ItemViewBinder<TCSubtitleInfo2, ?>> index(int position, @NonNull TCSubtitleInfo2 info) {
            // Type 0 is the only type routed to NewSubtitleBinder. onBubbleClick updates only
            // BubbleItemHolder rows.
            if (info.getType() == 0) {
              return NewSubtitleBinder.class;
            } else {
              return BubbleItemBinder.class;
            }
          }
        });
    bubbleList.setAdapter(bubbleAdapter);
    LinearLayoutManager linearLayoutManager =
        new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    bubbleList.setLayoutManager(linearLayoutManager);
    bubbleList.a(new SpaceItemDecoration(
        getResources().getDimensionPixelOffset(Dimens.dp8),
        getResources().getDimensionPixelOffset(Dimens.dp8),
        getResources().getDimensionPixelOffset(Dimens.dp8),
        getResources().getDimensionPixelOffset(Dimens.dp8),
        getResources().getDimensionPixelOffset(Dimens.dp12),
        getResources().getDimensionPixelOffset(Dimens.dp12),
        getResources().getDimensionPixelOffset(Dimens.dp12),
        getResources().getDimensionPixelOffset(Dimens.dp8)));
  }

  private void setupColorList() {
    colorAdapter = new MultiTypeAdapter(colorItems);
    colorAdapter.register(ColorItem.class, new ColorItemBinder(this));
    colorList.setAdapter(colorAdapter);
    LinearLayoutManager linearLayoutManager =
        new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    colorList.setLayoutManager(linearLayoutManager);
    colorList.a(new SpaceItemDecoration(
        getResources().getDimensionPixelOffset(Dimens.dp5),
        getResources().getDimensionPixelOffset(Dimens.dp5),
        getResources().getDimensionPixelOffset(Dimens.dp5),
        getResources().getDimensionPixelOffset(Dimens.dp5),
        getResources().getDimensionPixelOffset(Dimens.dp9),
        getResources().getDimensionPixelOffset(Dimens.dp5),
        getResources().getDimensionPixelOffset(Dimens.dp9),
        getResources().getDimensionPixelOffset(Dimens.dp9)));
  }

  /**
   * defaultInfo is the first type-0 entry, or the first entry if none is type 0. It stays null
   * when the loader returns null or an empty list.
   */
  private void loadSubtitles() {
    // Entries are added to this view's own subtitleInfos, which the adapter later uses. A null
    // list leaves styles empty and defaultInfo null.
    List<TCSubtitleInfo2> subtitleList = SubtitleInfoLoader.getInstance(context).getSubtitleInfos();
    if (subtitleList != null) {
      subtitleInfos.addAll(subtitleList);
      if (!CollectionUtils.isEmpty(subtitleInfos)) {
        for (TCSubtitleInfo2 tcSubtitleInfo2 : subtitleInfos) {
          if (tcSubtitleInfo2.getType() == 0) {
            defaultInfo = tcSubtitleInfo2;
            break;
          }
        }
      }
      if (defaultInfo == null && !subtitleList.isEmpty()) {
        defaultInfo = subtitleList.get(0);
      }
    }
    // The palette is fixed, and only the first entry, white, is flagged default, which is the one
    // selectDefaults picks.
    ColorItem colorItem = new ColorItem(new ColorDrawable(getResources().getColor(Colors.white)),
        getResources().getColor(Colors.white));
    colorItem.setDefault(true);
    colorItems.add(colorItem);
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.black)),
        getResources().getColor(Colors.black)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_f9293f)),
        getResources().getColor(Colors.color_f9293f)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_fa6400)),
        getResources().getColor(Colors.color_fa6400)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_f7b500)),
        getResources().getColor(Colors.color_f7b500)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_6dd400)),
        getResources().getColor(Colors.color_6dd400)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_44d7b6)),
        getResources().getColor(Colors.color_44d7b6)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_0091ff)),
        getResources().getColor(Colors.color_0091ff)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_6236ff)),
        getResources().getColor(Colors.color_6236ff)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_b620e0)),
        getResources().getColor(Colors.color_b620e0)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_ffc0d8)),
        getResources().getColor(Colors.color_ffc0d8)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_d69972)),
        getResources().getColor(Colors.color_d69972)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_a8a8a8)),
        getResources().getColor(Colors.color_a8a8a8)));
    colorItems.add(new ColorItem(new ColorDrawable(getResources().getColor(Colors.color_1c2939)),
        getResources().getColor(Colors.color_1c2939)));
    // Runs after both lists are filled, because it picks from them.
    selectDefaults();
  }

  private void setupEditText() {
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Fires for typing and for programmatic setText alike, so resetSelection and editBubble
        // also update subtitle.
        subtitle = s.toString();
      }
    });
    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    editText.setSingleLine(false);
    editText.setTextColor(currentColor.color);
  }

  /**
   * Clears any preview layers, and resetSelection restores the default style, colour and empty
   * text. It then focuses the box and shows the keyboard. subtitle is set to null here, but
   * resetSelection sets it back to an empty string.
   */
  public void startEditing() {
    if (editText.getVisibility() != View.VISIBLE) {
      editText.setVisibility(View.VISIBLE);
    }
    bubbleContainer.clearLayers();
    subtitle = null;
    currentInfo = null;
    resetSelection();
    editText.setFocusable(true);
    editText.requestFocus();
    KeyboardUtils.showSoftInput(context, editText);
  }

  /**
   * Resets through startEditing at once, then after 100 ms loads the bubble's state over those
   * defaults. currentInfo becomes a copy of the bubble's info, the colour comes back from
   * getPosition (what getSubtitleInfo stored with setPosition), and the text is restored. The info
   * is read when the runnable runs, not at call time, and if it is null then the editor stays at
   * the defaults.
   */
  public void editBubble(final BubbleView2 bubbleView) {
    startEditing();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        TCSubtitleInfo2 tcSubtitleInfo =
            bubbleView.getSubtitleInfo();
        if (tcSubtitleInfo == null) {
          return;
        }
        currentInfo = tcSubtitleInfo.copy();
        currentTextColor = currentInfo.getPosition();
        editText.setTextColor(currentTextColor);
        // setText fires the watcher, so subtitle becomes the bubble's tag. The cursor then moves
        // to the end, so the tag "Hello" gives selection 5.
        editText.setText(tcSubtitleInfo.tag);
        if (!TextUtils.isEmpty(tcSubtitleInfo.tag)) {
          editText.setSelection(tcSubtitleInfo.tag.length());
        }
        // Only type-1 styles are re-added to the preview container.
        if (currentInfo.getType() == 1) {
          SubtitleBubbleHelper
              .addBubble(context, bubbleContainer, currentInfo, false);
        }
      }
    }, 100);
  }

  public void hideKeyboard() {
    KeyboardUtils.hideSoftInput(context);
  }

  /**
   * Uses the same range walk as onColorClick over bubbleList. Every style's visible flag is
   * cleared, the BubbleItemHolder at position is selected, its info becomes currentInfo, and the
   * preview is cleared. For any style other than defaultInfo, getSubtitleInfo stamps the current
   * colour and text onto it and its result goes to the preview. Picking the default style leaves
   * the preview empty.
   */
  @Override
  public void onBubbleClick(View view, int position) {
    if (subtitleInfos != null) {
      deselectSubtitles();
      RecyclerView.LayoutManager layoutManager = bubbleList.getLayoutManager();
      if (layoutManager instanceof LinearLayoutManager) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int start = linearLayoutManager.H();
        int end = linearLayoutManager.J();
        for (int i = start; i <= end; i++) {
          RecyclerView.ViewHolder holder = bubbleList.c(i);
          if (holder instanceof BubbleItemBinder.BubbleItemHolder) {

            if (position == i) {
              BubbleItemBinder.BubbleItemHolder binderHolder = (BubbleItemBinder.BubbleItemHolder) holder;
              binderHolder.setSelected(view, true);
              currentInfo = binderHolder.getSubtitleInfo();
              bubbleContainer.clearLayers();
              if (defaultInfo != currentInfo) {
                TCSubtitleInfo2 tcSubtitleInfo2 = getSubtitleInfo();
                // 这里我们在选中气泡或者表情的时候显示出来
                SubtitleBubbleHelper
                    .addBubble(context, bubbleContainer, tcSubtitleInfo2, false);
              }
            } else {
              ((BubbleItemBinder.BubbleItemHolder) holder).setSelected(view, false);
            }
          }
        }
      }
    }
  }

  /**
   * On both events it calls requestLayout on the text box, then calls the callback when one is
   * set.
   */
  class KeyboardListener implements SoftKeyboardWatcher.OnKeyboardChangeListener {
    AppCompatEditText editText;

    KeyboardListener(AppCompatEditText editText) {
      this.editText = editText;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
      editText.requestLayout();
      if (callback != null) {
        callback.onKeyboardShown();
      }
    }

    @Override
    public void onKeyboardHidden() {
      editText.requestLayout();
      if (callback != null) {
        callback.onKeyboardHidden();
      }
    }
  }
}
