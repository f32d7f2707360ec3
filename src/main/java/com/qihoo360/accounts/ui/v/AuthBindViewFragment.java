package com.qihoo360.accounts.ui.v;

import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.AuthBindPresenter;

/**
 * Binds a third-party account to the signed-in one: the same invisible page as the direct auth
 * login, driven by the bind presenter.
 */
@ViewPresenter(AuthBindPresenter.class)
public class AuthBindViewFragment extends DirectAuthLoginViewFragment {
}
