// Stand-in for CircleDialog's BaseCircleDialog (com.mylhyl.circledialog, not served): the dialog, an androidx DialogFragment.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;
import java.util.List;

public class BaseCircleDialog extends DialogFragment {
    private static final int BUTTON_COLOR = 0xFF007AFF;

    /** Null when the system has re-created the fragment: that dialog closes at once. */
    CircleDialog.Builder builder;
    private int dp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (builder == null) {
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(builder.dialogParams.cancelable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (builder == null) {
            return null;
        }
        Context context = requireContext();
        dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * dp);
        root.setBackground(background);
        if (builder.title != null) {
            TextView title = label(context, builder.title, 18, 0xFF222222);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(20 * dp, 20 * dp, 20 * dp, builder.text == null ? 12 * dp : 4 * dp);
            root.addView(title);
        }
        if (builder.text != null) {
            TextView text = label(context, builder.text, 15, 0xFF666666);
            text.setPadding(20 * dp, 12 * dp, 20 * dp, 20 * dp);
            root.addView(text);
        }
        EditText input = null;
        if (builder.inputHint != null || builder.positiveInputListener != null) {
            input = addInput(context, root);
        }
        if (builder.items != null) {
            addItems(context, root);
        }
        addButtons(context, root, input);
        return root;
    }

    private TextView label(Context context, String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private EditText addInput(Context context, LinearLayout root) {
        EditText input = new EditText(context);
        input.setHint(builder.inputHint);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20 * dp, 8 * dp, 20 * dp, 0);
        root.addView(input, lp);
        if (builder.inputCounter > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.inputCounter)});
            final TextView counter = label(context, "0/" + builder.inputCounter, 12, builder.inputCounterColor);
            counter.setGravity(Gravity.END);
            counter.setPadding(20 * dp, 0, 20 * dp, 8 * dp);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    counter.setText(s.length() + "/" + builder.inputCounter);
                }
            });
            root.addView(counter);
        }
        if (builder.inputShowKeyboard) {
            input.requestFocus();
        }
        return input;
    }

    private void addItems(Context context, LinearLayout root) {
        List<?> items = builder.items instanceof Object[] ? Arrays.asList((Object[]) builder.items)
                : (List<?>) builder.items;
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (builder.itemListener == null || builder.itemListener.onItemClick(parent, view, position, id)) {
                dismissAllowingStateLoss();
            }
        });
        root.addView(list);
    }

    private void addButtons(Context context, LinearLayout root, final EditText input) {
        if (builder.negativeText == null && builder.positiveText == null) {
            return;
        }
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp / 2)));
        LinearLayout row = new LinearLayout(context);
        if (builder.negativeText != null) {
            addButton(context, row, builder.negativeText, v -> {
                dismissAllowingStateLoss();
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(v);
                }
            });
        }
        if (builder.positiveText != null) {
            addButton(context, row, builder.positiveText, v -> {
                if (builder.positiveInputListener != null) {
                    String text = input == null ? "" : input.getText().toString();
                    if (builder.positiveInputListener.onClick(text, input)) {
                        dismissAllowingStateLoss();
                    }
                    return;
                }
                dismissAllowingStateLoss();
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(v);
                }
            });
        }
        root.addView(row);
    }

    private void addButton(Context context, LinearLayout row, String text, View.OnClickListener listener) {
        TextView button = label(context, text, 16, BUTTON_COLOR);
        button.setPadding(0, 14 * dp, 0, 14 * dp);
        button.setOnClickListener(listener);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || builder == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(builder.dialogParams.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * builder.dialogParams.width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(builder.dialogParams.gravity);
        if (builder.inputShowKeyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
