// Stand-in for the material-dialogs library, which is only published as an AAR: a builder over
// android.app.AlertDialog with title, content, icon, item lists (plain, single and multi choice)
// and two buttons, in the colours and typefaces given.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog {

    private AlertDialog dialog;

    private MaterialDialog() {
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    /** The row of the dialog's list that shows item which, or null when it is scrolled away. */
    private View itemView(int which) {
        ListView list = dialog.getListView();
        return list == null ? null : list.getChildAt(which - list.getFirstVisiblePosition());
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private Drawable icon;
        private int iconRes;
        private Typeface titleFont;
        private Typeface contentFont;
        // 0 leaves the theme's colour
        private int titleColor;
        private int contentColor;
        private int itemsColor;
        private int positiveColor;
        private int negativeColor;
        private CharSequence[] items;
        private ListCallback listCallback;
        private ListCallbackSingleChoice singleChoiceCallback;
        private int selectedIndex = -1;
        private ListCallbackMultiChoice multiChoiceCallback;
        private Integer[] selectedIndices;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean cancelable = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /** The AlertDialog shows its icon at the default size already. */
        public Builder limitIconToDefaultSize() {
            return this;
        }

        /** The first typeface is the title's, the second that of the content and the items. */
        public Builder typeface(Typeface titleFont, Typeface contentFont) {
            this.titleFont = titleFont;
            this.contentFont = contentFont;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            return titleColor(context.getResources().getColor(colorRes));
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder itemsColorRes(int colorRes) {
            itemsColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(context.getResources().getColor(colorRes));
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        /** The check marks keep the theme's colour. */
        public Builder widgetColor(int color) {
            return this;
        }

        public Builder items(int arrayRes) {
            return items(context.getResources().getTextArray(arrayRes));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        /** Without a positive button the callback runs on the tap, and true closes the dialog. */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        /** The callback gets the ticked items when the positive button is pressed. */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            multiChoiceCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog md = new MaterialDialog();
            final CharSequence[] items = this.items;
            final boolean[] checked = items == null ? null : new boolean[items.length];
            final int[] selected = {selectedIndex};
            AlertDialog.Builder b = new AlertDialog.Builder(context).setCancelable(cancelable);
            if (title != null)
                b.setTitle(style(title, titleColor, titleFont));
            // AlertDialog leaves out its item list when a message is set, so content together with
            // items shows only the content in this stub, whereas material-dialogs shows the
            // content above the list.
            if (content != null)
                b.setMessage(style(content, contentColor, contentFont));
            if (icon != null)
                b.setIcon(icon);
            else if (iconRes != 0)
                b.setIcon(iconRes);
            if (items != null) {
                CharSequence[] shown = new CharSequence[items.length];
                for (int i = 0; i < items.length; i++)
                    shown[i] = style(items[i], itemsColor, contentFont);
                if (multiChoiceCallback != null) {
                    if (selectedIndices != null)
                        for (Integer index : selectedIndices)
                            checked[index] = true;
                    b.setMultiChoiceItems(shown, checked, (d, which, isChecked) -> checked[which] = isChecked);
                } else if (singleChoiceCallback != null) {
                    b.setSingleChoiceItems(shown, selectedIndex, (d, which) -> {
                        selected[0] = which;
                        if (positiveText == null
                                && singleChoiceCallback.onSelection(md, md.itemView(which), which, items[which]))
                            d.dismiss();
                    });
                } else {
                    b.setItems(shown, (d, which) -> {
                        if (listCallback != null)
                            listCallback.onSelection(md, md.itemView(which), which, items[which]);
                    });
                }
            }
            // Both buttons keep the theme's typeface here, unlike material-dialogs, which sets the
            // action buttons in the first (title's) typeface given to typeface().
            if (positiveText != null)
                b.setPositiveButton(style(positiveText, positiveColor, null), (d, w) -> {
                    if (multiChoiceCallback != null) {
                        List<Integer> which = new ArrayList<>();
                        List<CharSequence> text = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++)
                            if (checked[i]) {
                                which.add(i);
                                text.add(items[i]);
                            }
                        multiChoiceCallback.onSelection(md, which.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
                    }
                    if (singleChoiceCallback != null && selected[0] >= 0)
                        singleChoiceCallback.onSelection(md, md.itemView(selected[0]), selected[0], items[selected[0]]);
                    if (onPositive != null)
                        onPositive.onClick(md, DialogAction.POSITIVE);
                });
            if (negativeText != null)
                b.setNegativeButton(style(negativeText, negativeColor, null), (d, w) -> {
                    if (onNegative != null)
                        onNegative.onClick(md, DialogAction.NEGATIVE);
                });
            md.dialog = b.create();
            md.dialog.show();
            return md;
        }

        private static CharSequence style(CharSequence text, int color, Typeface font) {
            SpannableString s = new SpannableString(text);
            if (color != 0)
                s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (font != null)
                s.setSpan(new FontSpan(font), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        }
    }

    private static class FontSpan extends MetricAffectingSpan {

        private final Typeface font;

        FontSpan(Typeface font) {
            this.font = font;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(font);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(font);
        }
    }
}
