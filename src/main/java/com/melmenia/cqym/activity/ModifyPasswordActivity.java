/*
 * Lets the user change their password: three inputs get text watchers, submit validates locally,
 * then sends a request built from the stored token and user id on the shared task pool.
 * ModifyPasswordCallback receives the response.
 */
package com.melmenia.cqym.activity;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.ICallback;
import com.melmenia.cqym.api.ApiUrls;
import com.melmenia.cqym.api.HttpRequestTask;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

public class ModifyPasswordActivity extends BaseActivity
{
    /**
     * Package-private fields, reachable from the watcher and callback classes that are handed this
     * activity.
     */
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    private ICallback callback = new ModifyPasswordCallback(this);
    private TextWatcher oldWatcher = new OldPasswordWatcher(this);
    private TextWatcher newWatcher = new NewPasswordWatcher(this);
    private TextWatcher confirmWatcher = new ConfirmPasswordWatcher(this);

    @Override
    protected void initView()
    {
        setContentView(R.layout.modify_password);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.new_repassword);
        oldPasswordInput.addTextChangedListener(oldWatcher);
        newPasswordInput.addTextChangedListener(newWatcher);
        confirmPasswordInput.addTextChangedListener(confirmWatcher);
        View submitView = findViewById(R.id.submit);
        View backView = findViewById(R.id.common_back);
        ((TextView) findViewById(R.id.common_title)).setText("修改密码");
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.submit:
                submit();
                break;
        }
        // Every click, submit included, is also passed on to BaseActivity.onClick, which is also
        // how the back view's click is handled.
        super.onClick(v);
    }

    private void submit()
    {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // Checks run in order, so only the first problem is toasted: an empty old password with
        // mismatched new ones shows only the empty-old message.
        if (AppUtil.isBlank(oldPassword))
        {
            AppUtil.showToast(context, "原始密码不能为空");
        } else if (AppUtil.isBlank(newPassword))
        {
            AppUtil.showToast(context, "新密码不能为空");
        } else if (AppUtil.isBlank(confirmPassword))
        {
            AppUtil.showToast(context, "请再次输入新密码");
        } else if (!newPassword.equals(confirmPassword))
        {
            AppUtil.showToast(context, getString(R.string.input_password_error));
        } else
        {
            // The old and new passwords are passed to the URL builder along with the token and
            // user id.
            String url = ApiUrls.getInstance().getModifyPasswordUrl(SharedPrefs.getToken(context), SharedPrefs.getUserId(context), oldPassword, newPassword);
            showLoading("提交新密码中...", false);
            HttpRequestTask task = new HttpRequestTask(context, callback);
            task.executeOnExecutor(ThreadPools.taskPool, url);
        }

    }
}
