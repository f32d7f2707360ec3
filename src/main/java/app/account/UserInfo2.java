/*
 * Holds the logged-in user's details as plain fields, filled one at a time. Each setter stores its
 * argument as given, with no check, so a field never set stays null, or false for headFlag.
 */
package app.account;

/**
 * The logged-in user LoginManager keeps: account, qid, the Q/T cookie, names, avatar, mobile and
 * the device model it logged in on.
 */
public class UserInfo2 {

    private String account;
    private String qid;
    private String qt;
    private String userName;
    private String loginEmail;
    private String nickName;
    private String headPic;
    private String mobile;
    private boolean headFlag;
    private String model;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setHeadFlag(boolean headFlag) {
        this.headFlag = headFlag;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
