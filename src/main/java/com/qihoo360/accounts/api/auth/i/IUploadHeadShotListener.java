package com.qihoo360.accounts.api.auth.i;

/** The end of a head image upload: the new image's address and the account's new Q and T. */
public interface IUploadHeadShotListener {

    /**
     * The argument order differs from the other listeners: the code comes before the type.
     */
    void onUploadError(int errno, int errType, String message);

    void onUploadSuccess(String avatar, String q, String t);
}
