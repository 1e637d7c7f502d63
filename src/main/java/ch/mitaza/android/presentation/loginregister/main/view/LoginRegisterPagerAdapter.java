/*
 * Supplies the two tabs of the login screen: index 0 is a new LoginFragment and every other index
 * is a RegisterFragment. The titles are read once in the constructor. getCount limits the pages to
 * indexes 0 and 1.
 */
package ch.mitaza.android.presentation.loginregister.main.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ch.mitaza.android.presentation.loginregister.login.view.LoginFragment;
import ch.mitaza.android.presentation.loginregister.register.view.RegisterFragment;
import ch.mystore.android.R;

class LoginRegisterPagerAdapter extends FragmentPagerAdapter {

    private String loginTitle;
    private String registerTitle;

    LoginRegisterPagerAdapter(FragmentManager fragmentManager, Context ctx) {
        // FragmentPagerAdapter keeps the created fragments in this manager and calls getItem only
        // for a page it does not already hold.
        super(fragmentManager);
        loginTitle = ctx.getString(R.string.main_menu_login);
        registerTitle = ctx.getString(R.string.main_menu_register);
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new LoginFragment();
        } else {
            return new RegisterFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        if (i == 0) {
            return loginTitle;
        } else {
            return registerTitle;
        }
    }

}
