/*
 * Collects a phone number and feedback text and validates both. The submit step only shows a
 * progress dialog for 1.2 seconds, then clears both fields and shows a thank-you toast; the shown
 * handler sends the input nowhere.
 */
package com.melnodex.xgplayer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

public class FeedbackActivity extends BaseActivityNew {

    private TextView tvInputNumber;
    private EditText etContent;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has bound the title bar, so the title view already exists.
        setTitle("用户反馈");
    }

    @Override
    protected void initView() {
        tvInputNumber = findViewById(R.id.tvInputNumber);
        etContent = findViewById(R.id.etContent);
        etPhone = findViewById(R.id.etPhone);

        findViewById(R.id.tvConfirm).setOnClickListener(v -> {

            // The phone check looks only at length after trimming. An empty value asks for input,
            // and any length other than 11, such as 10 digits, is rejected. Characters are not
            // checked, so 11 letters would pass.
            String phone = etPhone.getText().toString().trim();
            if (phone.equals("")) {
                ToastUtil.show(context, "请输入手机号码");
                return;
            } else if (phone.length() != 11) {
                ToastUtil.show(context, "请输入正确的手机号码");
                return;
            }

            String content = etContent.getText().toString().trim();
            if (content.equals("")) {
                ToastUtil.show(context, "请输入你的意见反馈");
                return;
            }

            showProgress();
            // The Handler is created on the main thread inside the click listener, so the delayed
            // block runs there and may touch the views.
            new Handler().postDelayed(() -> {

                hideProgress();
                etContent.setText("");
                etPhone.setText("");
                ToastUtil.show(context, "已提交，感谢你的支持");

            }, 1200L);
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the current length against 200, for example "37/200". This watcher only
                // displays the count and does not enforce the limit.
                tvInputNumber.setText(s.length() + "/200");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout),this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }
}
