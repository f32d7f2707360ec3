/*
 * Keeps login history in the account_info SharedPreferences file: the last account name, the last
 * phone number, a pipe-joined set of login types, and a ranked list of email domains with use
 * counts. The constructor reads and sorts the domain list once and holds it in mMailList.
 * saveAccountsInfo updates that list in memory and writes it back serialized, so later instances
 * see the new counts. The preferences object is opened lazily by checkAccountInfoSP, which every
 * reader and writer calls first.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

/**
 * 从登录界面函授出来的类，用于在本地管理用户信息，包括已经使用账户列表，上次登录账户等等
 */
public class QAccountInfoLocalManager {
    /** 账户名称分隔符 */
    private final       String SEPERATOR = "@";

    /** 默认收集的邮箱地址 */
    private final String[] defaultMailList = new String[] {
        "qq.com",
        "163.com",
        "126.com",
        "sina.com",
        "vip.sina.com",
        "sina.cn",
        "hotmail.com",
        "gmail.com",
        "sohu.com",
        "139.com",
        "189.cn"
    };

    /** 存储用户登录信息 */
    private final String ACCOUNT_INFO = "account_info";

    /** 用户登录收集的邮箱地址列表 */
    private final String MAIL_LIST     = "LoginMailList";
    /** 用于存储账户名称 */
    private final String LAST_ACCOUNT  = "Account";
    /** 上次使用的手机号码 */
    private final String LAST_PHONENUM = "phone_number";
    /** 登录方式存储 */
    private final String LOGIN_TYPE    = "login_type";

    /**
     * Stays null until checkAccountInfoSP runs; each method that uses it calls that method first.
     */
    private SharedPreferences mSharedPreferences = null;

    /**
     * 邮箱域名及其使用次数
     */
    public class EmailCount {
        public int count = 0;
        public String email;

        public EmailCount(String email, int count) {
            this.email = email;
            this.count = count;
        }
    }

    /**
     * 收集起来的邮箱列表
     */
    public ArrayList<EmailCount> mMailList = new ArrayList<EmailCount>();
    
    /**
     * 上下文信息
     */
    private final Context mContext;


    public QAccountInfoLocalManager(Context context) {
        mContext = context;
        // The stored list replaces the field's initial empty list, and sort reorders it in place,
        // so used domains come first when getMailList is read.
        mMailList = readMailList();
        sort(mMailList);
    }
    
    /**
     * 按需初始化存储账户信息的SharedPreferences
     */
    private void checkAccountInfoSP() {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
        }
    }

    private ArrayList<EmailCount> getDefaultMailList() {
        ArrayList<EmailCount> list = new ArrayList<EmailCount>();
        for (int i = 0; i < defaultMailList.length; i++) {
            list.add(new EmailCount(defaultMailList[i], 0));
        }
        return list;
    }

    
    /**
     * 获取存储的邮箱列表
     * @return 返回所存储的邮箱列表，未存储时返回默认列表
     */
    private ArrayList<EmailCount> readMailList() {
        checkAccountInfoSP();
        return unSerialize(mSharedPreferences.getString(MAIL_LIST, ""));
    }

    
    /**
     * 保存用户最新一次的登录账户名
     */
    private void saveLoggedAccount(String account) {
        checkAccountInfoSP();
        Editor editor = mSharedPreferences.edit();
        editor.putString(LAST_ACCOUNT, account);
        // commit writes synchronously and returns only after the value is persisted.
        editor.commit();
    }

    /**
     * 保存当前的邮箱列表
     */
    private void saveMailList() {
        checkAccountInfoSP();
        Editor editor = mSharedPreferences.edit();
        editor.putString(MAIL_LIST, serialize(mMailList));
        editor.commit();
    }

    /**
     * 将邮箱列表序列化为字符串，格式为 email|count||email|count
     */
    private String serialize(ArrayList<EmailCount> mailCount) {
        if (mailCount.isEmpty())
            return "";

        String result = "";
        for (EmailCount ec : mailCount) {
            result += ec.email + "|" + ec.count + "||";
        }

        // Drops the trailing "||" after the last entry. For example, [qq.com 2, 163.com 0] becomes
        // "qq.com|2||163.com|0", which unSerialize splits back on "||" and then on "|".
        return result.substring(0, result.length() - 2);
    }

    
    /**
     * 对邮箱列表进行排序，使用过的按次数降序排在前面
     * @param list 当前读取出来的邮箱列表
     * @return 排序后的同一列表
     */
    private ArrayList<EmailCount> sort(ArrayList<EmailCount> list) {
        // Moves each entry with a positive count into t, inserting it before the first entry whose
        // count is less than or equal to its own, then puts t at the front. Unused entries keep
        // their relative order behind. Example: [a 0, b 3, c 0, d 5, e 3] gives [d 5, e 3, b 3, a
        // 0, c 0], because an equal count goes ahead of earlier ones.
        ArrayList<EmailCount> t = new ArrayList<EmailCount>();
        for (int i = 0, end = list.size(); i < end; i++) {
            EmailCount e = list.get(i);
            if (e.count > 0) {
                int j = 0, size = t.size();
                for (j = 0; j < size; j++) {
                    if (t.get(j).count <= e.count) {
                        break;
                    }
                }
                t.add(j, e);
                // Removing at i shifts later items left, so i and end step back to revisit the
                // same slot.
                list.remove(i);
                i--;
                end--;
            }
        }
        list.addAll(0, t);
        return list;
    }

    private ArrayList<EmailCount> unSerialize(String data) {
        // An empty or missing value falls back to the eleven built-in domains, each with count 0.
        if (data == null || "".equals(data)) {
            return getDefaultMailList();
        }

        ArrayList<EmailCount> ec = new ArrayList<EmailCount>();

        String[] emails = data.split("\\|\\|");
        for (String email : emails) {
            String[] es = email.split("\\|");
            // Each entry needs an email and a count separated by "|". An entry without the count
            // makes es[1] throw ArrayIndexOutOfBoundsException, and a non-numeric count throws
            // NumberFormatException; either one propagates out of the constructor.
            ec.add(new EmailCount(es[0], Integer.valueOf(es[1])));
        }

        return ec;
    }

    /**
     * 清除上次登录账户
     */
    public void clearLastLoggedAccount(String account) {
        String readLoggedAccount = readLoggedAccount();
        // readLoggedAccount defaults to "" rather than null, so equals has a real receiver. The
        // stored name is blanked only when it is exactly the given account.
        if (readLoggedAccount.equals(account)) {
            saveLoggedAccount("");
        }
    }

    public ArrayList<EmailCount> getMailList() {
        // Returns the live list rather than a copy, so a caller's changes are what saveMailList
        // later writes.
        return mMailList;
    }

    /**
     * 取得上次登录的账户名
     */
    public String readLoggedAccount() {
        checkAccountInfoSP();
        return mSharedPreferences.getString(LAST_ACCOUNT, "");
    }

    /**
     * 上次登录的电话号码
     */
    public String readLoginPhone() {
        checkAccountInfoSP();
        return mSharedPreferences.getString(LAST_PHONENUM, "");
    }

    /**
     * 获取已经使用过的登录类型
     * @return 返回已经登录的类型
     */
    public String readLoginedAccountType() {
        checkAccountInfoSP();
        return mSharedPreferences.getString(LOGIN_TYPE, "");
    }

    /**
     * 保存登录成功的用户名，同时统计这个用户所属的邮箱地址
     * @param account 当前登录账户名称
     */
    public void saveAccountsInfo(String account) {
        saveLoggedAccount(account);
        String email;
        // The account name is saved even without an "@"; only names containing one go on to the
        // domain bookkeeping. The domain is everything after the first "@".
        int index = account.indexOf(SEPERATOR);
        if (index == -1) {
            return;
        }

        email = account.substring(index + 1, account.length());
        int size = mMailList.size();

        boolean bFind = false;
        for(int i = 0; i < size; i++){
            EmailCount ec = mMailList.get(i);
            if(email.equals(ec.email)){
                ec.count++;
                bFind = true;
                break;
            }
        }
        // An unknown domain is appended with count 1. The list is not re-sorted here, so the new
        // order appears only once a new instance reads and sorts the saved list.
        if(!bFind){
            mMailList.add(new EmailCount(email, 1));
        }
        saveMailList();
    }

    /**
     * 保存用户本地的手机号码
     * @param phoneNumber 本机上的手机号
     */
    public void saveLoginPhone(String phoneNumber){
        checkAccountInfoSP();
        Editor editor = mSharedPreferences.edit();
        editor.putString(LAST_PHONENUM, phoneNumber);
        editor.commit();
    }

    /**
     * 保存用户已经登录的登录方式，多个用‘|’分割
     * @param loginType 指定的登录类型
     */
    public void saveLoginedAccountType(String loginType) {
        checkAccountInfoSP();
        String readLoginedAccountType = readLoginedAccountType();
        // contains is a substring test on the whole stored string. Because the default is "", the
        // first save stores "|qq", and a later save makes it "|qq|weixin".
        if (readLoginedAccountType.contains(loginType)) {
            return;
        }
        Editor editor = mSharedPreferences.edit();
        editor.putString(LOGIN_TYPE, readLoginedAccountType + "|" + loginType);
        editor.commit();
    }
}
