package com.qihoo360.accounts.ui.base.p;

/**
 * The direct third-party login's presenter: the empty page hands it the login way at once, and it
 * runs that way's auth and the server login; a user whose info is incomplete goes on to the
 * completion pages.
 */
public class DirectAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {
}
