package com.qihoo360.accounts.ui.base.model;

import java.io.Serializable;

/**
 * The security ways the server gives for an account: login email, secondary email and secure
 * mobile. Serializable, as it travels between pages in the arguments bundle.
 */
public class SecWaysModel implements Serializable {

    public String mLoginEmail;

    public String mSecEmail;

    public SecMobile mSecMobile;

    /**
     * Nested types must be Serializable too, or writing the model into a bundle fails.
     */
    public static class SecMobile implements Serializable {

        public String mZone;

        public String mNumber;
    }
}
