// Stand-in for CircleDialog (com.mylhyl.circledialog, not served): builder of a rounded message, input or list dialog.
package com.mylhyl.circledialog;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

public class CircleDialog {

    /** What the dialog shows; BaseCircleDialog builds its views from it. */
    public static class Builder {
        final DialogParams dialogParams = new DialogParams();
        String title;
        String text;
        Object items;
        OnLvItemClickListener itemListener;
        String inputHint;
        boolean inputShowKeyboard;
        int inputCounter;
        int inputCounterColor = 0xFF999999;
        String negativeText;
        View.OnClickListener negativeListener;
        String positiveText;
        View.OnClickListener positiveListener;
        OnInputClickListener positiveInputListener;

        public Builder setWidth(float width) {
            dialogParams.width = width;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialogParams.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialogParams.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** A list of the items (a List or an array, shown by toString()); the dialog sits at the bottom. */
        public Builder setItems(Object items, OnLvItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            dialogParams.gravity = Gravity.BOTTOM;
            return this;
        }

        public Builder setInputHint(String hint) {
            this.inputHint = hint;
            return this;
        }

        public Builder setInputShowKeyboard(boolean show) {
            this.inputShowKeyboard = show;
            return this;
        }

        /** Longest input allowed, counted below the field. */
        public Builder setInputCounter(int maxLength) {
            this.inputCounter = maxLength;
            return this;
        }

        public Builder setInputCounterColor(int color) {
            this.inputCounterColor = color;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** Confirm button of an input dialog: the listener gets the text and says whether to close. */
        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            this.positiveText = text;
            this.positiveInputListener = listener;
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog dialog = new BaseCircleDialog();
            dialog.builder = this;
            dialog.show(manager, "circleDialog");
            return dialog;
        }
    }
}
