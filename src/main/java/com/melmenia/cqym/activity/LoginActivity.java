/*
 * Shows login and registration as fragments in one container under a shared title bar whose text
 * follows the fragment shown. Registration replaces login and is pushed on the back stack, so Back
 * pops from it to the login fragment.
 */
package com.melmenia.cqym.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.view.LoginFragment;
import com.melmenia.cqym.view.RegisterFragment;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity
{
    private TextView titleView;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private FragmentTransaction transaction;

    @Override
    protected void initView()
    {
        setContentView(R.layout.login_home);

        findViewById(R.id.common_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.common_title);

        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        showLogin();
    }

    public void showLogin()
    {
        titleView.setText(getString(R.string.login));
        transaction = getSupportFragmentManager().beginTransaction();
        // Adds rather than replaces, because the container is empty when initView calls this.
        transaction.add(R.id.login_container, loginFragment);
        transaction.commit();
    }

    public void showRegister()
    {
        titleView.setText(getString(R.string.register));
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.login_container, registerFragment);
        // The back stack entry lets Back pop from registration to login instead of closing the
        // activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onDestroy()
    {
        // Gives the register fragment a chance to reset its countdowns before the activity goes
        // away.
        if (registerFragment != null)
        {
            registerFragment.resetCountdowns();
        }
        super.onDestroy();
    }

}
