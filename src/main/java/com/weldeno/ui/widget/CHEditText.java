/*
 * Builds a labeled text field: an EditText plus a description TextView, both from a layout looked
 * up by name. The constructor reads the description and password flag from XML attributes and
 * inflates the layout into this frame. onFinishInflate then binds the child views and applies the
 * hint to both the label and the field. It also keeps the label visible only while the trimmed
 * text is non-empty. Resource ids are resolved at runtime through getResId, so the layout, ids and
 * attributes must exist in the host package under these names.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CHEditText extends FrameLayout implements View.OnClickListener {

    /**
     * Text shown both as the label and as the field hint; it is kept here so a value given before
     * inflation finishes can still be applied.
     */
    private String hint;
    /**
     * 是否为密码
     */
    private boolean isPwd;

    private View layoutContent;
    private EditText editText;
    /**
     * 描述文字
     */
    private TextView tvDes;

    public CHEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //描述
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{getResId("des", "attr")});
        // Attributes are found by name in the app's package at runtime, not through a generated R
        // class.
        hint = typedArray.getString(getResId("edit_des", "styleable"));
        typedArray.recycle();
        //是否为密码输入框
        TypedArray pwdTypedArray = context.obtainStyledAttributes(attrs, new int[]{getResId("pwd", "attr")});
        // Defaults to false, so the field stays a plain text input unless the XML sets the flag.
        isPwd = pwdTypedArray.getBoolean(getResId("edit_pwd", "styleable"), false);
        pwdTypedArray.recycle();

        onLoadXml();
    }

    private void onLoadXml() {
        int layoutId = getResId("ch_view_edit", "layout");
        View.inflate(getContext(), layoutId, this);
    }

    /**
     * Relies on editText, which is assigned only in onFinishInflate.
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the children are not bound, so every view field stays null.
        if (isInEditMode()) {
            return;
        }
        layoutContent = getView(getResId("ch_editview_layout_content", "id"));
        layoutContent.setOnClickListener(this);
        editText = getView(getResId("ch_editview_edit", "id"));
        if (isPwd) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        tvDes = getView(getResId("ch_editview_tv_des", "id"));
        // hint is applied here. A later setHint changes the shown texts too.
        tvDes.setText(hint);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trimming makes whitespace-only input such as "  " count as empty, which hides
                // the label.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    tvDes.setVisibility(GONE);
                } else {
                    tvDes.setVisibility(VISIBLE);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the focus listener, rerun after every edit: the label appears with
                // the first non-blank character and hides again when the text is cleared.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    tvDes.setVisibility(GONE);
                } else {
                    tvDes.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setHint(String hint) {
        this.hint = hint;
        // tvDes is null until onFinishInflate has run; in that case only the field is stored.
        if (tvDes != null) {
            tvDes.setText(hint);
            editText.setHint(hint);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere in the content area moves focus into the input.
        editText.requestFocus();
    }

    /**
     * 获取文本
     */
    public String getContentText() {
        // The result is trimmed, e.g. "  abc " gives "abc".
        return editText.getText().toString().trim();
    }

    public void setContentText(String text) {
        editText.setText(text);
    }

    private int getResId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return getContext().getResources().getIdentifier(name, type,
                getContext().getPackageName());
    }

    /**
     * Unchecked cast: a wrong target type fails only when the caller uses the result.
     */
    private <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
