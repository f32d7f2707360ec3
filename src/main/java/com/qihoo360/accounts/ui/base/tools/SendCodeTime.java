package com.qihoo360.accounts.ui.base.tools;

/** When the last SMS and e-mail codes were sent (ms). */
public class SendCodeTime {

    private static final SendCodeTime INSTANCE = new SendCodeTime();

    /**
     * Both stay 0 until a send stores its time. These are plain public fields shared through the
     * single instance.
     */
    public long mMobileSendTime;
    public long mLoginEmailSendTime;

    public static SendCodeTime getInstance() {
        return INSTANCE;
    }
}
