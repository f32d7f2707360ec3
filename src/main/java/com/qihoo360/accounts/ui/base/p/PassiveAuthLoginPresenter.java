package com.qihoo360.accounts.ui.base.p;

/**
 * The passive login dialog's presenter: a login way that is a page of its own opens that page
 * (the dialog's jump starts it in a login activity); a third-party or carrier way runs its auth
 * here, and a user whose info is incomplete goes on to the completion pages.
 */
public class PassiveAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {
}
