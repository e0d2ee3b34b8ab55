/*
 * The builder collects the rules, sorts them by priority and registers the handler as a pre-draw
 * listener of the observed view, so setObservedView must come before build. At the next pre-draw
 * the handler unregisters itself and walks the sorted rules. For each view it sets the max lines
 * and an end ellipsis, and it takes from a shared budget the lines the text really uses.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shares a number of lines between text views: in priority order (0 first), each view takes
 * the lines its text needs, within its own maximum and what the views before it left. It runs
 * once, before the observed view is next drawn, when the widths are known.
 */
public class TextLinesLimiterHandler implements ViewTreeObserver.OnPreDrawListener {

    private final View mObservedView;
    private final int mMaxLines;
    private final List<Rule> mRules;

    private TextLinesLimiterHandler(View observedView, int maxLines, List<Rule> rules) {
        mObservedView = observedView;
        mMaxLines = maxLines;
        mRules = rules;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so that later draws don't hand out the lines again; returning true lets
        // this draw go on.
        mObservedView.getViewTreeObserver().removeOnPreDrawListener(this);
        int remainingLines = mMaxLines;
        for (Rule rule : mRules) {
            TextView textView = rule.textView;
            // The width left for the text once compound paddings and drawables are taken off,
            // which is the width the line count needs.
            int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
            // Example with a budget of 4: a rule capped at 3 whose text needs 2 lines is allowed 3
            // and leaves 2. The next rule, capped at 3 with 5 lines of text, is allowed 2 and
            // leaves 0, and any later view gets 0 lines. The max(0) keeps the allowance from going
            // negative.
            int allowedLines = Math.max(0, Math.min(rule.maxLines, remainingLines));
            textView.setMaxLines(allowedLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (width > 0 && textView.getText() != null) {
                int neededLines = new StaticLayout(textView.getText(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                        textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding()).getLineCount();
                remainingLines -= Math.min(neededLines, allowedLines);
            } else {
                // Without a width or a text the lines cannot be counted, so the whole allowance is
                // taken from the budget.
                remainingLines -= allowedLines;
            }
        }
        return true;
    }

    private static class Rule {
        final TextView textView;
        final int priority;
        final int maxLines;

        Rule(TextView textView, int priority, int maxLines) {
            this.textView = textView;
            this.priority = priority;
            this.maxLines = maxLines;
        }
    }

    public static class TextLinesLimiterBuilder {

        private View mObservedView;
        /**
         * Without setMaxLines the budget is unlimited and only each rule's own maximum applies.
         */
        private int mMaxLines = Integer.MAX_VALUE;
        private final List<Rule> mRules = new ArrayList<>();

        public TextLinesLimiterBuilder setObservedView(View observedView) {
            mObservedView = observedView;
            return this;
        }

        public TextLinesLimiterBuilder setMaxLines(int maxLines) {
            mMaxLines = maxLines;
            return this;
        }

        public TextLinesLimiterBuilder addRule(TextView textView, int priority, int maxLines) {
            mRules.add(new Rule(textView, priority, maxLines));
            return this;
        }

        public TextLinesLimiterHandler build() {
            // Sorted by ascending priority. Collections.sort is stable, so equal priorities keep
            // the order in which they were added.
            Collections.sort(mRules, new Comparator<Rule>() {
                @Override
                public int compare(Rule first, Rule second) {
                    return first.priority - second.priority;
                }
            });
            TextLinesLimiterHandler handler = new TextLinesLimiterHandler(mObservedView, mMaxLines, mRules);
            mObservedView.getViewTreeObserver().addOnPreDrawListener(handler);
            return handler;
        }
    }
}
