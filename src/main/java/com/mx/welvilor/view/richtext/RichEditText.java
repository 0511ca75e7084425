/*
 * Extends an AppCompat edit text with three kinds of styled tokens: duet labels, @-mentions and
 * #hashtags, each switched on by a bit of featureFlags (1 duet, 2 hashtag, 4 mention). The insert
 * methods and paste set updatingText, edit the Editable and then call refreshSpans, while ordinary
 * typing reaches refreshSpans through the TextWatcher. refreshSpans restyles hashtags, checks duet
 * and mention spans against their bean names, rebuilds the two range lists and tells the listeners
 * which token the cursor is in. Those range lists drive the selection snapping in
 * onSelectionChanged and the two-step backspace in MentionInputConnection. getSpecificList and
 * getHashtags read the spans back out as UploadSpecificBean data.
 */
package com.mx.welvilor.view.richtext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import core.app.feature.publish.edit.HashInputHandler;
import core.app.ui.widget.DuetSpan;
import core.app.ui.widget.span.HashTagSpan;
import core.app.ui.widget.span.MentionSpan;
import core.app.ui.widget.span.RefreshSpansTask;

import com.google.gson.Gson;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;
import com.next.innovation.takatak.R;
import com.mx.welvilor.module.SpecificRange;
import com.mx.welvilor.module.UploadSpecificBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本输入框
 */
public class RichEditText extends AppCompatEditText {
    /**
     * 功能标志
     */
    public int featureFlags;
    /**
     * Value with no feature bits set. The bits tested elsewhere are 1 for duet in isDuetEnabled, 2
     * for hashtags in refreshSpans and 4 for mentions, so the attribute default of 7 turns on all
     * three.
     */
    public static final int NONE = 0x0000;
    /**
     * 支持 @
     */
    private static final int MENTION_SPAN = 0x0004;

    /**
     * #话题是否警告过已达到数量上线
     */
    public boolean hashLimitWarned = false;
    /**
     * 提到是否触发过警可以数量上线
     */
    public boolean mentionLimitWarned = false;


    /**
     * Duet span 图标
     */
    public int duetIconResId;
    /**
     * Duet span 背景
     */
    public int duetBackgroundColor;
    /**
     * Duet span 文本颜色
     */
    public int duetTextColor;

    /**
     * HashTag span 文本字体颜色
     */
    public int hashTagColor;
    /**
     * 提及 span 文本字体颜色
     */
    public int mentionColor;

    /**
     * 所有@用户名Span的范围
     */
    public List<SpecificRange> mentionRanges;
    /**
     * 所有Duet Span的范围
     */
    public List<SpecificRange> hashTagRanges;

    /**
     * Receives hashtag callbacks from refreshSpans. Every call site casts it to HashInputHandler,
     * so an instance of any other type fails with a ClassCastException on the first callback.
     */
    @Nullable
    public OnHashInputListener hashListener;

    /**
     * Two-step delete state. It is true after a first backspace has selected a whole span, so the
     * next backspace deletes that span. refreshSpans, a backspace outside any span and a selection
     * reaching a span's end all reset it.
     */
    public boolean deleteGuard;
    /**
     * 将要选中的文本范围
     */
    public SpecificRange pendingRange;


    /**
     * Text size handed to DuetSpan. The attribute default is 14 dp converted to pixels.
     */
    public float duetTextSize;
    /**
     * 最多可添加的hashTag数量
     */
    public int maxHashTags;

    /**
     * 最多可添加的mention数量
     */
    public int maxMentions;

    /**
     * Optional overrides for the token patterns. When null, the getters compile the default
     * expressions on every call.
     */
    public Pattern mentionPattern;
    public Pattern hashTagPattern;
    /**
     * Set while the code edits the text itself. The TextWatcher and onSelectionChanged return at
     * once while it is true, so programmatic edits trigger neither a delayed refresh nor a
     * selection snap.
     */
    public boolean updatingText = false;
    /**
     * Set when the first delayed refresh is posted. While it stays true, the watcher refreshes
     * synchronously on every later edit instead of posting another task.
     */
    public boolean textChangePending = false;

    public Context context;
    /**
     * Gates the listener callbacks in refreshSpans. It comes from attribute index 0, and
     * refreshSpans forces it to true when it finishes, so only the first refresh after a false
     * value stays silent.
     */
    public boolean rendered = false;

    /**
     * 高亮mention
     */
    public boolean highlightMentions = true;

    /**
     * Loaded from fontResId in the constructor. It is only passed to the DuetSpan instances built
     * in buildSpannedText.
     */
    public Typeface typeface;
    public int fontResId;
    public OnMentionInputListener mentionListener;

    /**
     * Marker type with no methods. refreshSpans calls onHashInput on it after casting to
     * HashInputHandler.
     */
    public interface OnHashInputListener {

    }

    /**
     * Allocates both range lists before any refresh can run, and registers the watcher as its last
     * step, so no attribute-driven setup triggers a refresh.
     */
    public RichEditText(Context context, AttributeSet attrs) {
        // Attributes are read by index from R.styleable.RichEditText. The defaults turn
        // every feature on (7), use -1 (opaque white) for colours and allow 30 tags and 30
        // mentions.
        super(context, attrs, androidx.appcompat.R.attr.editTextStyle);
        this.context = context;
        hashTagRanges = new ArrayList<>(1);
        mentionRanges = new ArrayList<>(5);
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.RichEditText);
        featureFlags = typedArray.getInteger(5, 7);
        duetTextColor = typedArray.getInteger(2, -1);
        duetBackgroundColor = typedArray.getInteger(1, -1);
        duetIconResId = typedArray.getResourceId(3, com.next.innovation.takatak.R.drawable.ic_play_duet);

        hashTagColor = typedArray.getInteger(6, -1);
        mentionColor = typedArray.getInteger(9, -1);

        duetTextSize = typedArray.getDimension(4, ActivityUtils.dpToPx(14.0F));
        maxHashTags = typedArray.getInt(7, 30);
        maxMentions = typedArray.getInt(8, 30);
        rendered = typedArray.getBoolean(0, false);
        highlightMentions = typedArray.getBoolean(10, true);
        fontResId = typedArray.getResourceId(11, com.next.innovation.takatak.R.font.font_roboto_medium);
        // Resolves the font synchronously from the resource ID, falling back to the attribute
        // default font.
        typeface = ResourcesCompat.getFont(this.context, fontResId);
        typedArray.recycle();
        addTextChangedListener(new TextChangeWatcher());
    }

    /**
     * Batches span refreshes. The first edit schedules a RefreshSpansTask 50 ms later and marks a
     * refresh as pending. Later edits made while that flag is still set refresh immediately.
     */
    public class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Programmatic edits call refreshSpans themselves, so skipping here avoids a second,
            // redundant refresh.
            if (updatingText)
                return;
            if (textChangePending) {
                refreshSpans();
            } else {
                postDelayed(new RefreshSpansTask(RichEditText.this), 50);
                textChangePending = true;
            }
        }
    }


    /**
     * 获取提及用户的数据
     */
    private ArrayList<UploadSpecificBean> getMentionList() {
        // Guards span reads against the watcher and the selection handler while the bean ranges
        // are being rewritten.
        updatingText = true;
        final Editable editable = getEditableText();
        if (editable == null)
            return null;
        ArrayList<UploadSpecificBean> mentionList = new ArrayList<>();
        //提及用户的span
        MentionSpan[] mentionList1 = editable.getSpans(0, editable.length(), MentionSpan.class);
        for (int i = 0; i < mentionList1.length; i++) {
            MentionSpan span = mentionList1[i];
            if (span == null) {
                continue;
            }
            // Each mention bean gets its range overwritten with the span's current bounds, so
            // offsets stay correct after text before the mention moves it. The beans in the
            // returned list are the span's own objects.
            UploadSpecificBean bean = span.bean;
            if (bean == null)
                continue;
            if (!TextUtils.equals(bean.type, "mention")) {
                continue;
            }
            if (!isMentionEnabled()) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            bean.setRange(new SpecificRange(spanStart, spanEnd));
            mentionList.add(bean);
        }
        updatingText = false;
        return mentionList;
    }


    /**
     * 插入提及用户或者Duet视频
     */
    public void insertSpecific(UploadSpecificBean bean) {
        // Only "mention" and "duet" beans are handled; a bean with an empty type or any other type
        // is ignored.
        if (TextUtils.isEmpty(bean.type)) return;
        final Editable editable = getEditableText();
        // Normalises the selection. start is never negative, and end is clamped between start and
        // the text length. With no selection (-1, -1) both become 0.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(start, Math.min(getSelectionEnd(), editable.length()));
        switch (bean.type) {
            case "mention":
                if (!TextUtils.isEmpty(bean.name)) {
                    updatingText = true;
                    ColorStateList colorStateList = ColorStateList.valueOf(mentionColor);
                    // The same ColorStateList is passed twice, so the mention colour does not
                    // change with state.
                    MentionSpan span = new MentionSpan(bean, null, 0, (int) getTextSize(), colorStateList, colorStateList);
                    //截取文本位置
                    int e = start + bean.name.length();
                    // Insertion is skipped when the name would end past offset 150. For example, a
                    // 6-character name at start 147 ends at 153 and is dropped, but refreshSpans
                    // still runs.
                    if (e <= 150) {
                        // Drops any duet or mention span inside the replaced selection first, so a
                        // half-overwritten token does not survive with a stale bean.
                        clearSpansInRange(editable, start, end);
                        String text = bean.name + " ";
                        editable.replace(start, end, text);
                        //设置span的范围
                        editable.setSpan(span, start, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int position = start + text.length();
                        // The caret is placed after the space only when that position lies
                        // strictly inside the text. Inserting "bob " into empty text gives
                        // position 4 and length 4, so no explicit move happens.
                        if (position < editable.length()) {
                            Selection.setSelection(editable, position);
                        }
                    }
                    updatingText = false;
                    // Runs after updatingText is cleared so the new span is validated and recorded
                    // in mentionRanges at once.
                    refreshSpans();
                }
                break;
            case "duet":
                if (!TextUtils.isEmpty(bean.name)) {
                    updatingText = true;
                    // The 10 dp value and the null final argument differ from buildSpannedText,
                    // which passes the loaded typeface instead.
                    DuetSpan span = new DuetSpan(context, bean, duetIconResId,
                            duetBackgroundColor, duetTextColor, getTextSize(), duetTextSize, ActivityUtils.dpToPx(10.0F), null);
                    //截取文本位置
                    int e = start + bean.name.length();
                    // Uses the same 150 offset cap and the same replace-then-span order as the
                    // mention branch above.
                    if (e <= 150) {
                        clearSpansInRange(editable, start, end);
                        String text = bean.name + " ";
                        editable.replace(start, end, text);
                        //设置span的范围
                        editable.setSpan(span, start, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int position = start + text.length();
                        if (position < editable.length()) {
                            Selection.setSelection(editable, position);
                        }
                    }
                    updatingText = false;
                    refreshSpans();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inserts plain text at the selection, optionally followed by a space, under the same
     * offset-150 cap. It adds no span itself; the closing refreshSpans styles any hashtag the text
     * now forms.
     */
    public void insertText(String text, boolean addSpace) {
        final Editable editable = getEditableText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(start, Math.min(getSelectionEnd(), editable.length()));
        if (!TextUtils.isEmpty(text)) {
            updatingText = true;
            // The cap counts the text without the optional space. For example, start 145 with
            // "hello" gives 150, which passes, and the space then lands at offset 150.
            if (start + text.length() <= 150) {
                clearSpansInRange(editable, start, end);
                String addText = text + (addSpace ? " " : "");
                editable.replace(start, end, addText);
                int position = start + addText.length();
                if (position < editable.length()) {
                    Selection.setSelection(editable, position);
                }
            }
            updatingText = false;
            refreshSpans();
        }

    }


    /**
     * 判断选择区域是否在某一标签或@区间中
     */
    public final SpecificRange findRangeAt(int start, int end) {
        //先判断是否在Duet Span中

        if (hashTagRanges != null) {
            // hashTagRanges is filled by refreshSpans with duet span ranges, so duet tokens are
            // checked before mentions. The first range whose contains accepts the selection wins.
            for (SpecificRange range : hashTagRanges) {
                if (range.contains(start, end)) {
                    return range;
                }
            }
        }

        //再判断是否在at span片段中
        if (mentionRanges != null) {
            for (SpecificRange range : mentionRanges) {
                if (range.contains(start, end)) {
                    return range;
                }
            }
        }
        return null;
    }


    /**
     * 删除键第一次选中整个标签，再次按下才删除
     */
    public class MentionInputConnection extends InputConnectionWrapper {
        /**
         * Holds the outer editor. Selection reads go through it, while findRangeAt and the shared
         * state belong to the enclosing RichEditText.
         */
        public EditText editText;

        public MentionInputConnection(InputConnection target, boolean mutable, RichEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character backward delete from the soft keyboard is turned into a DEL key
            // down/up pair. That way keyboard backspaces also pass through the span guard in
            // sendKeyEvent.
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Multi-character or forward deletes pass straight through and are not guarded.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the DEL key-down is guarded; the key-up and all other keys pass through
            // untouched.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                SpecificRange range = findRangeAt(selectionStart, selectionEnd);
                if (range == null) {
                    deleteGuard = false;
                    return super.sendKeyEvent(event);
                }

                // First backspace inside a span: the whole span is selected and the event is
                // consumed. For example, with a mention at [5,9] and the caret at 9, the first DEL
                // selects 5..9 and the second deletes it. A caret exactly at range.from deletes
                // normally, since the character before it lies outside the span.
                if (!deleteGuard && selectionStart != range.from) {
                    deleteGuard = true;
                    if (range.from >= 0 && range.from < range.to && range.to <= editText.length()) {
                        // Recorded so onSelectionChanged leaves this selection as it is instead of
                        // snapping it again.
                        pendingRange = range;
                        try {
                            // The reversed order puts the anchor at the span end. If the widget
                            // rejects that order, the forward order is used.
                            editText.setSelection(range.to, range.from);
                        } catch (IllegalArgumentException e) {
                            editText.setSelection(range.from, range.to);
                        }
                    }
                    // Returned even when the bounds check fails. In that case the guard is still
                    // set and nothing is selected or deleted.
                    return true;
                } else {
                    // Second backspace: the guard is cleared and the key deletes the now-selected
                    // span.
                    deleteGuard = false;
                    return super.sendKeyEvent(event);
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    /**
     * 是否支持mention
     */
    public boolean isMentionEnabled() {
        // True only when bit 4 is set. For example, flags 5 gives 5|4 = 5, so mentions are on;
        // flags 3 gives 3|4 = 7 ≠ 3, so they are off.
        return (featureFlags | MENTION_SPAN) == featureFlags;
    }

    /**
     * 是否支持duet
     */
    public boolean isDuetEnabled() {
        // True only when bit 1 is set, tested the same way as the mention bit.
        return (featureFlags | 1) == featureFlags;
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every input connection is wrapped so soft-keyboard deletes get the two-step span
        // deletion.
        return new MentionInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    /**
     * 刷新样式
     */
    public final void refreshSpans() {
        // Central pass run after every edit. It restyles hashtags, prunes edited duet and mention
        // spans, rebuilds the range lists and notifies listeners. The range lists are only current
        // after it runs.
        final Editable editable = getEditableText();
        if (editable == null) return;
        Object[] spans;
        //先移除所有hashSpan
        spans = editable.getSpans(0, editable.length(), HashTagSpan.class);
        // Hashtag spans are removed and recreated from scratch on each pass, so they always follow
        // the current text. Spans with invalid bounds are left alone.
        for (int i = 0; i < spans.length; i++) {
            Object span = spans[i];
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (spanStart >= 0 && spanStart < spanEnd && spanEnd <= editable.length()) {
                editable.removeSpan(span);
            }
        }


        // Any text change cancels a pending two-step delete.
        deleteGuard = false;
        boolean slashMatch = false;
        boolean limitReached = false;
        // Hashtag styling runs only when bit 2 of featureFlags is set.
        if ((featureFlags | 2) == featureFlags) {
            Pattern pattern = getHashTagPattern();
            if (pattern != null) {
                int cursorPosition = getSelectionStart();
                int selectionEnd = getSelectionEnd();
                Matcher matcher = pattern.matcher(editable);
                int count = 0;
                while (matcher.find()) {
                    // Once maxHashTags matches are styled, a further match stops the scan. The
                    // listener gets null and the limit toast appears only the first time.
                    if (count >= maxHashTags) {
                        if (hashListener != null) {
                            ((HashInputHandler) hashListener).onHashInput(null);
                        }
                        if (!hashLimitWarned) {
                            AppUtils.showFormattedToast(com.next.innovation.takatak.R.string.add_up_hash_tags_for_one_d, maxHashTags);
                            hashLimitWarned = true;
                        }
                        limitReached = true;
                        break;
                    }
                    count++;

                    int start = matcher.start();
                    int end = matcher.end();
                    //设置话题样式
                    ColorStateList colorStateList = ColorStateList.valueOf(hashTagColor);
                    editable.setSpan(new HashTagSpan(null, 0, (int) getTextSize(), colorStateList, colorStateList), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The cursor counts as inside a tag when it sits after the '#' and the
                    // selection ends within the match. For example, in "hi #cat" with the caret at
                    // 7, the match is [3,7] and the listener gets name "cat", text "#cat", range
                    // 3..7.
                    if (rendered && cursorPosition > start && selectionEnd <= end) {
                        slashMatch = true;
                        if (hashListener != null && start >= 0 && start < end && end <= editable.length()) {
                            String hashText = editable.toString().substring(start, end);
                            if (hashText.length() > 1) {
                                UploadSpecificBean bean = new UploadSpecificBean(hashText.substring(1), hashText, "hashTag");
                                bean.setRange(new SpecificRange(start, end));
                                ((HashInputHandler) hashListener).onHashInput(bean);
                            }
                        }
                    }
                }
                //光标不在任何话题中时，检查光标前是否刚输入了#
                if (!limitReached && !slashMatch && rendered) {
                    // A do/while(false) block used so break can leave early. It handles a '#' just
                    // typed right before the cursor, which the pattern does not match on its own
                    // because it needs at least one following character.
                    do {
                        if (count >= maxHashTags) {
                            if (hashListener != null) {
                                ((HashInputHandler) hashListener).onHashInput(null);
                            }
                            if (count > maxHashTags && !hashLimitWarned) {
                                AppUtils.showFormattedToast(com.next.innovation.takatak.R.string.add_up_hash_tags_for_one_d, maxHashTags);
                                hashLimitWarned = true;
                            }
                            break;
                        }
                        if (hashListener != null) {
                            int i = cursorPosition - 1;
                            // When the character before the cursor is '#', the bean has an empty
                            // name, text "#" and a one-character range ending at the cursor. Any
                            // other character sends null to close suggestions.
                            if (i >= 0 && TextUtils.equals("#", editable.toString().substring(i, cursorPosition))) {
                                String hashText = editable.toString().substring(i, cursorPosition);
                                if (hashText.length() < 1) break;
                                UploadSpecificBean specificBean = new UploadSpecificBean(hashText.substring(1), hashText, "hashTag");
                                specificBean.setRange(new SpecificRange(i, cursorPosition));
                                ((HashInputHandler) hashListener).onHashInput(specificBean);
                            } else {
                                ((HashInputHandler) hashListener).onHashInput(null);
                            }
                        }
                    } while (false);
                }
            }
        }

        // Both lists are cleared before the validation loops refill them, so they never hold
        // ranges from earlier text.
        if (hashTagRanges != null) {
            hashTagRanges.clear();
        }

        if (mentionRanges != null) {
            mentionRanges.clear();
        }

        //处理duet和mention
        if (isDuetEnabled()) {
            //span文本被修改后就移除掉这个span
            DuetSpan[] duetSpans = editable.getSpans(0, editable.length(), DuetSpan.class);
            // A duet span survives only while its text still equals bean.name. Editing any
            // character inside the label removes the span, and its range is then not recorded, so
            // it no longer snaps or guards deletion.
            for (int i = 0; i < duetSpans.length; i++) {
                DuetSpan span = duetSpans[i];
                if (span == null) break;
                UploadSpecificBean bean = span.bean;
                if (bean == null) break;
                if (!TextUtils.equals(bean.type, "duet"))
                    continue;
                if (!isDuetEnabled()) {
                    editable.removeSpan(span);
                    continue;
                }
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                if (TextUtils.equals(editable.toString().substring(spanStart, spanEnd), span.bean.name)) {
                    // Duet ranges go into hashTagRanges, the list that findRangeAt and
                    // onSelectionChanged check first.
                    hashTagRanges.add(new SpecificRange(spanStart, spanEnd));
                } else {
                    editable.removeSpan(span);
                }
            }
        }

        //提及用户的span
        if (isMentionEnabled()) {
            Pattern mentionPattern = getMentionPattern();
            // Mentions are not styled by pattern. The scan only finds the @-token under the cursor
            // for the listener and enforces maxMentions.
            if (mentionPattern != null) {
                int cursorPosition = getSelectionStart();
                int selectionEnd = getSelectionEnd();
                Matcher matcher = mentionPattern.matcher(editable);
                int count = 0;
                slashMatch = false;
                limitReached = false;
                while ((matcher.find())) {
                    if (count >= maxMentions) {
                        if (null != mentionListener) {
                            mentionListener.onInput(null);
                        }
                        if (!mentionLimitWarned) {
                            AppUtils.showFormattedToast(com.next.innovation.takatak.R.string.add_up_mentions_for_one_d, maxMentions);
                            mentionLimitWarned = true;
                        }
                        limitReached = true;
                        break;
                    }

                    count++;

                    int start = matcher.start();
                    int end = matcher.end();
                    // Uses the same cursor-inside test as the hashtags. The bean type is
                    // "mentionTemp", and insertMentionBean later turns it into "mention" once a
                    // user is picked.
                    if (rendered && cursorPosition > start && selectionEnd <= end) {
                        slashMatch = true;
                        if (null != mentionListener && start >= 0 && start < end && end <= editable.length()) {
                            String hashText = editable.toString().substring(start, end);
                            if (hashText.length() > 1) {
                                UploadSpecificBean bean = new UploadSpecificBean(hashText.substring(1), hashText, "mentionTemp");
                                bean.setRange(new SpecificRange(start, end));
                                mentionListener.onInput(bean);
                            }
                        }
                    }
                }
                if (!limitReached && !slashMatch && rendered) {
                    // Runs at most once, since every path reaches a break. It reports a bare '@'
                    // just typed before the cursor, or null otherwise.
                    while (true) {
                        if (count >= maxMentions) {
                            if (mentionListener != null) {
                                mentionListener.onInput(null);
                            }
                            if (count > maxMentions && !mentionLimitWarned) {
                                AppUtils.showFormattedToast(com.next.innovation.takatak.R.string.add_up_hash_tags_for_one_d, maxMentions);
                                mentionLimitWarned = true;
                            }
                            break;
                        }
                        if (null != mentionListener) {
                            int i = cursorPosition - 1;
                            if (i >= 0 && TextUtils.equals("@", editable.toString().substring(i, cursorPosition))) {
                                String hashText = editable.toString().substring(i, cursorPosition);
                                if (hashText.length() < 1) break;
                                UploadSpecificBean bean = new UploadSpecificBean(hashText.substring(1), hashText, "mentionTemp");
                                bean.setRange(new SpecificRange(i, cursorPosition));
                                mentionListener.onInput(bean);
                            } else {
                                mentionListener.onInput(null);
                            }
                        }
                        break;
                    }
                }
            }

            //span文本被修改后就移除掉这个span
            MentionSpan[] mentionSpans = editable.getSpans(0, editable.length(), MentionSpan.class);
            // Only spans whose bean type is "mention" are validated. Their text must still equal
            // bean.name, or the span is dropped; for example, editing "bob" to "bo" removes it.
            for (int i = 0; i < mentionSpans.length; i++) {
                MentionSpan span = mentionSpans[i];
                if (span == null) {
                    continue;
                }
                UploadSpecificBean bean = span.bean;
                if (bean == null)
                    continue;
                if (!TextUtils.equals(bean.type, "mention")) {
                    continue;
                }

                if (!isMentionEnabled()) {
                    editable.removeSpan(span);
                    continue;
                }
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                if (TextUtils.equals(editable.toString().substring(spanStart, spanEnd), span.bean.name)) {
                    mentionRanges.add(new SpecificRange(spanStart, spanEnd));
                } else {
                    editable.removeSpan(span);
                }
            }

        }
        //强制开启属性
        rendered = true;
    }


    /**
     * 清除指定区间的特殊span
     */
    public final void clearSpansInRange(Editable editable, int start, int end) {
        // getSpans returns every CharacterStyle overlapping the interval. Only duet and mention
        // spans whose stored bean range isWrappedBy the interval are removed, and beans without a
        // range are kept.
        CharacterStyle[] spans = editable.getSpans(start, end, CharacterStyle.class);
        for (CharacterStyle span : spans) {
            if (span instanceof DuetSpan) {
                DuetSpan duetSpan = (DuetSpan) span;
                if (duetSpan.bean == null)
                    continue;
                if (duetSpan.bean.range == null)
                    continue;
                if (duetSpan.bean.range.isWrappedBy(start, end)) {
                    editable.removeSpan(span);
                }
            }
            if (span instanceof MentionSpan) {
                MentionSpan mentionSpan = (MentionSpan) span;
                if (mentionSpan.bean == null)
                    continue;
                if (mentionSpan.bean.range == null)
                    continue;
                if (mentionSpan.bean.range.isWrappedBy(start, end)) {
                    editable.removeSpan(span);
                }
            }
        }
    }


    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Selections made during programmatic edits are not adjusted.
        if (updatingText) {
            return;
        }
        Editable editable = getEditableText();
        if (editable == null)
            return;

        //删除时主动选中的范围不再调整
        if (pendingRange != null && pendingRange.isEqual(selStart, selEnd)) {
            return;
        }

        final SpecificRange spanRange = findRangeAt(selStart, selEnd);

        if (spanRange != null) {
            // Once the selection reaches a span's end, a pending two-step delete is cancelled.
            if (spanRange.to == selEnd) {
                deleteGuard = false;
            }
        }

        // Duet ranges are checked before mention ranges, and only ranges the selection wraps
        // trigger snapping.
        SpecificRange range = null;
        if (hashTagRanges != null)
            for (SpecificRange range1 : hashTagRanges) {
                if (range1.isWrappedBy(selStart, selEnd)) {
                    range = range1;
                    break;
                }
            }
        if (range == null && mentionRanges != null) {
            for (SpecificRange range1 : mentionRanges) {
                if (range1.isWrappedBy(selStart, selEnd)) {
                    range = range1;
                    break;
                }
            }
        }
        if (range == null)
            return;
        // A caret inside a token is moved to the position getAnchorPosition returns, if that lies
        // within the text.
        if (selStart == selEnd) {
            int anchor = range.getAnchorPosition(selStart);
            if (anchor <= editable.length()) {
                setSelection(anchor);
            }
        } else {
            // A selection ending inside a token is extended to the token end. A selection starting
            // inside one is moved back to the token start, keeping the original end.
            if (selEnd < range.to && range.to <= editable.length())
                setSelection(selStart, range.to);
            if (selStart > range.from && selEnd <= editable.length()) {
                setSelection(range.from, selEnd);
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        Editable editable = getText();
        if (editable == null) return super.onTextContextMenuItem(id);
        // Normalises the selection. A missing end becomes the text length, and start is clamped
        // into 0..end.
        int start = Math.max(0, getSelectionStart());
        int end = getSelectionEnd();
        end = end >= 0 ? end : editable.length();
        start = Math.min(start, end);
        // Paste is handled here so the clipboard item goes in as plain text (coerceToText), which
        // drops any spans it carried, and so the special spans under the selection are cleared
        // first.
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                updatingText = true;
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    String text = clip.getItemAt(0).coerceToText(getContext()).toString();
                    // The cap checks the selection end, not the pasted length. For example,
                    // pasting 100 characters at offset 120 passes because end is 120.
                    if (end <= 150) {
                        clearSpansInRange(editable, start, end);
                        editable.replace(start, end, text);
                        int position = start + text.length();
                        if (position <= editable.length()) {
                            Selection.setSelection(editable, position);
                        }
                    }
                }
                updatingText = false;
                refreshSpans();
            }
            // Paste is reported as handled even when the clipboard is empty or the text was not
            // inserted.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setHashTagPattern(Pattern pattern) {
        this.hashTagPattern = pattern;
    }

    public void setMentionPattern(Pattern pattern) {
        this.mentionPattern = pattern;
    }

    public Pattern getHashTagPattern() {
        if (hashTagPattern == null) {
            // Compiles the default pattern on each call when none was set: '#' followed by one or
            // more characters outside the excluded class, with group 1 holding the word.
            return Pattern.compile(Pattern_HASHTAG);
        }
        return hashTagPattern;
    }


    private static final String Pattern_HASHTAG = "#([^\u201c\u201d\u2018\u2019!\uff01&#{}\u300c\u300d\u3010\u3011\\[\\]<>\u300a\u300b\uff08\uff09()\u3002.$\u20ac\u00a5/:\uff1a,\uff0c\u3001^\u2026+=\u2016`\ufe49*;\uff1b\u2192\uff0a%\\\\\u2014\\-@\u00b7'\uff1f? \\n\"|]+)";
    private static final String MENTION_HASHTAG = "@([^\u201c\u201d\u2018\u2019!\uff01&#{}\u300c\u300d\u3010\u3011\\[\\]<>\u300a\u300b\uff08\uff09()\u3002.$\u20ac\u00a5/:\uff1a,\uff0c\u3001^\u2026+=\u2016`\ufe49*;\uff1b\u2192\uff0a%\\\\\u2014\\-@\u00b7'\uff1f? \\n\"|]+)";

    public Pattern getMentionPattern() {
        if (mentionPattern == null) {
            // Same structure as the hashtag default, but starting with '@'.
            return Pattern.compile(MENTION_HASHTAG);
        }
        return mentionPattern;
    }


    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    /**
     * 获取话题#列表
     */
    public String getHashtags() {
        // Joins the text of every hashtag span with commas. For example, spans over "#a" and "#bc"
        // give "#a,#bc". Tags of length one or less are skipped.
        updatingText = true;
        final Editable editable = getEditableText();
        if (editable == null)
            return null;
        StringBuilder hashTagStr = new StringBuilder();
        HashTagSpan[] hashTagSpans = editable.getSpans(0, editable.length(), HashTagSpan.class);
        for (int i = 0; i < hashTagSpans.length; i++) {
            HashTagSpan span = hashTagSpans[i];
            if (span == null) {
                continue;
            }

            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (spanStart >= 0 && spanStart < spanEnd && spanEnd <= editable.length()) {
                String text = editable.toString().substring(spanStart, spanEnd);
                if (text.length() > 1) {
                    if (i == hashTagSpans.length - 1) {
                        hashTagStr.append(text);
                    } else {
                        hashTagStr.append(text).append(",");
                    }
                }
            }

        }
        updatingText = false;
        return hashTagStr.toString();

    }


    public interface OnMentionInputListener {
        /**
         * 调用 @page
         */
        void onInput(UploadSpecificBean mentionBean);
    }

    /**
     * 获取encode出来的specificJson数据
     */
    public String getSpecificListJson() {
        // Serialises the list from getSpecificList with Gson, which also refreshes each bean's
        // range to the current span bounds.
        return new Gson().toJson(getSpecificList());
    }


    /**
     * 获取特殊展示标签的数据
     */
    public ArrayList<UploadSpecificBean> getSpecificList() {
        // Collects duet beans, then mention beans, then new hashtag beans. Duet and mention beans
        // are the spans' own objects with their ranges rewritten, and only the types enabled in
        // featureFlags are included.
        updatingText = true;
        final Editable editable = getEditableText();
        if (editable == null)
            return null;
        ArrayList<UploadSpecificBean> specificList = new ArrayList<>();
        //Duet的
        DuetSpan[] duetList = editable.getSpans(0, editable.length(), DuetSpan.class);
        for (int i = 0; i < duetList.length; i++) {
            DuetSpan span = duetList[i];
            if (span == null) {
                continue;
            }
            UploadSpecificBean bean = span.bean;
            if (bean == null)
                continue;
            if (!TextUtils.equals(bean.type, "duet")) {
                continue;
            }
            if (!isDuetEnabled()) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            bean.setRange(new SpecificRange(spanStart, spanEnd));
            specificList.add(bean);
        }

        //提及用户的span
        MentionSpan[] mentionList = editable.getSpans(0, editable.length(), MentionSpan.class);
        for (int i = 0; i < mentionList.length; i++) {
            MentionSpan span = mentionList[i];
            if (span == null) {
                continue;
            }
            UploadSpecificBean bean = span.bean;
            if (bean == null)
                continue;
            if (!TextUtils.equals(bean.type, "mention")) {
                continue;
            }
            if (!isMentionEnabled()) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            bean.setRange(new SpecificRange(spanStart, spanEnd));

            specificList.add(bean);
        }

        //Hash的
        HashTagSpan[] hashTagSpans = editable.getSpans(0, editable.length(), HashTagSpan.class);
        for (int i = 0; i < hashTagSpans.length; i++) {
            HashTagSpan span = hashTagSpans[i];
            if (span == null) {
                continue;
            }

            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (spanStart >= 0 && spanStart < spanEnd && spanEnd <= editable.length()) {
                String text = editable.toString().substring(spanStart, spanEnd);
                if (text.length() > 1) {
                    // Hashtags have no stored bean, so one is built from the span text. The name
                    // drops the leading '#'; for example, "#cat" gives name "cat".
                    UploadSpecificBean bean = new UploadSpecificBean(text.substring(1), text, "hashTag");
                    bean.setRange(new SpecificRange(spanStart, spanEnd));
                    specificList.add(bean);
                }
            }

        }
        updatingText = false;
        return specificList;
    }


    /**
     * 设置 @ 输入监听
     */
    public void setOnMentionInputListener(RichEditText.OnMentionInputListener mentionListener) {
        this.mentionListener = mentionListener;
    }

    /**
     * 插入提及用户的Span
     */
    public void insertMentionBean(UploadSpecificBean mentionBean) {
        // Replaces the typed @-token described by mentionBean.range, normally the one reported to
        // OnMentionInputListener, with the chosen name. It returns without changes when the range
        // lies outside the text or is empty.
        final Editable editable = getEditableText();
        SpecificRange range = mentionBean.range;
        int from = range.from;
        int to = range.to;

        if (from < 0 || to > editable.length() || from >= to) {
            return;
        }
        if (!TextUtils.isEmpty(mentionBean.name)) {
            updatingText = true;
            if (to <= 150) {
                // Rejects a user already mentioned by comparing bean ids against the current
                // mention spans.
                List<UploadSpecificBean> mentionList = getMentionList();
                if (!AppUtils.isEmpty(mentionList)) {
                    for (UploadSpecificBean bean : mentionList) {
                        if (TextUtils.equals(mentionBean.id, bean.id)) {
                            AppUtils.showToast(com.next.innovation.takatak.R.string.you_already_mentioned_this_user);
                            return;
                        }
                    }
                }
                // insert mentionBean at the cursor position
                int selectionStart = getSelectionStart();
                int selectionEnd = getSelectionEnd();
                // With a real selection, replacement starts at its start; with only a caret, it
                // starts at the token start. Either way it runs only when the selection lies
                // inside the token range.
                int start = selectionStart < selectionEnd ? selectionStart : from;
                if (selectionStart >= from && selectionEnd <= to) {
                    String content = mentionBean.name + " ";
                    if (start + content.length() > 150) {
                        AppUtils.showToast(com.next.innovation.takatak.R.string.character_limit_exceeded);
                        return;
                    }
                    // For example, token "@bo" at [3,6] with the caret at 6 and name "bob": [3,6]
                    // becomes "bob ", the span covers [3,6], and the caret goes to 7 if that is
                    // inside the text.
                    editable.replace(start, selectionEnd, content);

                    ColorStateList colorStateList = ColorStateList.valueOf(mentionColor);
                    if (TextUtils.equals(mentionBean.type,
                            "mentionTemp")) {
                        // refreshSpans and getSpecificList keep only "mention" beans, so a span
                        // left as "mentionTemp" would never get a range or be uploaded.
                        mentionBean.type = "mention";
                    }
                    MentionSpan span = new MentionSpan(mentionBean, null, 0, (int) getTextSize(), colorStateList, colorStateList);
                    editable.setSpan(span, start, start + mentionBean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int position = start + content.length();
                    if (position < editable.length()) {
                        Selection.setSelection(editable, position);
                    }
                }
            } else {
                AppUtils.showToast(com.next.innovation.takatak.R.string.character_limit_exceeded);
            }
            updatingText = false;
            refreshSpans();
        }


    }

    /**
     * 根据标签数据生成带样式的文本
     */
    public SpannableStringBuilder buildSpannedText(String headline, List<UploadSpecificBean> specificList) {
        // Returns null for an empty or missing list, even when headline is non-empty, so callers
        // must fall back to the plain headline.
        if (specificList == null || specificList.size() == 0) {
            return null;
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(headline);

        // The spans are built on a separate builder, not on the editor's text. Setting the result
        // on the editor is left to the caller.
        updatingText = true;

        for (UploadSpecificBean bean : specificList) {
            if (bean == null) {
                continue;
            }

            if (TextUtils.equals(bean.type, "duet")) {
                if (TextUtils.isEmpty(bean.name)) {
                    continue;
                }
                DuetSpan span = new DuetSpan(context, bean, duetIconResId,
                        duetBackgroundColor, duetTextColor, getTextSize(), duetTextSize, ActivityUtils.dpToPx(10.0F), typeface);

                SpecificRange range = bean.range;
                if (range == null) {
                    continue;
                }
                int from = range.from;
                int to = range.to;
                // Each stored range must fit inside the headline, be non-empty and end by offset
                // 150, or that bean is skipped.
                if (from >= 0 && from < to && to <= stringBuilder.length() && to <= 150) {
                    stringBuilder.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (TextUtils.equals(bean.type, "mention")) {
                if (TextUtils.isEmpty(bean.name)) {
                    continue;
                }
                ColorStateList colorStateList = ColorStateList.valueOf(mentionColor);
                // The style argument is 1 when highlightMentions is set and 0 otherwise.
                MentionSpan span = new MentionSpan(bean, null, highlightMentions ? 1 : 0, (int) getTextSize(),
                        colorStateList, colorStateList);
                SpecificRange range = bean.range;
                if (range == null) {
                    continue;
                }
                int from = range.from;
                int to = range.to;
                if (from >= 0 && from < to && to <= stringBuilder.length() && to <= 150) {
                    stringBuilder.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        updatingText = false;
        return stringBuilder;
    }

    /**
     * 设置 # 输入监听
     */
    public void setOnHashInputListener(@Nullable OnHashInputListener listener) {
        this.hashListener = listener;
    }

}
