/*
 * Persists up to three groups of up to ten accounts each in one private SharedPreferences file,
 * storing each account as an encrypted string under a key of the form sp.groupX.accountY.
 * Occupancy is tracked by strings of '0'/'1' characters: a three-character string for the groups,
 * a ten-character string per group for its account slots, and one front-account key per group.
 * Public calls such as addAccount and delAccount update the account value, slot flag, group flag
 * and front key in sequence through private read-modify-write helpers. Each of those writes is
 * committed at once through one shared editor. Reads walk a group's slot flags to build keys and
 * then decrypt each stored value.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;

import java.util.ArrayList;

/**
 * 账号数据持久化工具类
 */
public class AccountManageHelper {

    // context引用
    private Context mContext;

    // 账号键中分组键之后的前缀
    private static final String ACCOUNT_SP_KEY_PREFIX = ".account";

    // 标识可用分组，最大3个分组
    private static final String DEFAULT_GROUP_KEYS_FLAGS = "000";
    // 默认账号列表标识，最大10个账号
    private static final String DEFAULT_ACCOUNT_KEYS_FLAGS = "0000000000";

    // 最大账号数量，0-9，10个账号
    private static final int MAX_ACCOUNT_COUNT = 10;
    // 最大分组数量，0-2，3个分组
    private static final int MAX_GROUP_COUNT = 3;

    // 分组全部占用标识
    private static final String FULL_GROUP_KEYS_FLAGS = "111";
    // 已占用标识
    private static final String USED_FLAG = "1";
    // 未占用标识
    private static final String UNUSED_FLAG = "0";


    // 账号分组标识
    private static final String SP_KEY_GROUP_FLAGS = "sp.account.group.flags";

    // 分组键前缀，sp.groupX
    private static final String GROUP_SP_KEY_PREFIX = "sp.group";

    // 每个分组的账号标识键前缀，sp.account.list.flagsX
    private static final String SP_KEY_ACCOUNT_FLAGS_PREFIX = "sp.account.list.flags";


    // 账号管理SP文件
    public static final String SP_ACCOUNT_MANAGER_FILE = "sp.setting.account.manager";

    /**
     * One preferences handle and one editor are kept for the singleton's lifetime, and every
     * saveToSP call reuses this editor and commits immediately.
     */
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor mEditor = null;

    // 默认账号信息键值
    private static final String SP_KEY_FRONT_ACCOUNT_PREFIX = "sp.front.account";

    /**
     * Returned by group lookups for an out-of-range or malformed key, and also reused as the
     * invalid account index.
     */
    public static final int INVALID_GROUP_INDEX = -1;

    private static AccountManageHelper INSTANCE = null;

    /**
     * Reached only through getInstance, which passes the application context.
     */
    private AccountManageHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(
                SP_ACCOUNT_MANAGER_FILE, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 根据账号键获取组内账号索引
     *
     * @param key 账号键
     * @return 有效值为0~9，其他：-1
     */
    private int getAccountIndexByAccountKey(String key) {
        // verifyAccountKey guarantees the 18-character layout that makes the fixed offsets below
        // valid.
        if (verifyAccountKey(key)) {
            String accountIndexString = key.substring(9);
            // Offset 9 plus 8 is the last character of the key, and subtracting 48 turns the digit
            // character into its value, e.g. 'sp.group1.account7' gives 7.
            return accountIndexString.charAt(8) - 48;
        } else {
            return INVALID_GROUP_INDEX;
        }
    }

    /**
     * 获取账号键，规则：sp.groupX.accountY
     *
     * @param groupIndex   组号
     * @param accountIndex 账号号
     * @return 组号或账号号超出范围时，则返回""
     */
    private String getAccountKeyByIndex(int groupIndex, int accountIndex) {
        String groupKey = getGroupKeyByIndex(groupIndex);
        // Out-of-range indices give an empty key, which verifyAccountKey later rejects.
        if (TextUtils.isEmpty(groupKey) || !verifyAccountIndex(accountIndex)) {
            return "";
        }
        // sp.groupX.accountY，Y为该组第几个账号
        return groupKey + ACCOUNT_SP_KEY_PREFIX + accountIndex;
    }

    /**
     * 获取账号Key的标识字符串
     *
     * @param spKey
     * @return
     */
    private String getAccountKeyFlags(String spKey) {
        // A group whose flags were never saved reads as ten zeros, so every slot counts as free.
        return getFromSP(spKey, DEFAULT_ACCOUNT_KEYS_FLAGS);
    }

    /**
     * 获取分组内所有已占用的账号keys
     *
     * @return
     */
    private ArrayList<String> getAccountKeyList(int groupIndex) {
        ArrayList<String> accountList = new ArrayList<>();
        // Each '1' at position p yields the key for slot p, e.g. flags '1010000000' in group 0
        // give sp.group0.account0 and sp.group0.account2. An invalid group yields an empty list.
        if (verifyGroupIndex(groupIndex)) {
            String key = getGroupFlagsKeyByIndex(groupIndex);
            String keyFlags = getAccountKeyFlags(key);
            for (int position = 0; position < keyFlags.length(); position++) {
                char flagChar = keyFlags.charAt(position);
                if (flagChar == USED_FLAG.charAt(0)) {
                    String accountKey = getAccountKeyByIndex(groupIndex, position);
                    accountList.add(accountKey);
                }
            }
        }

        return accountList;
    }

    /**
     * 从sharedPreference中获取一个值，如果获取不到返回一个默认值
     *
     * @param spKey
     * @param defaultValue
     * @return
     */
    private String getFromSP(String spKey, String defaultValue) {
        return mSharedPreferences.getString(spKey, defaultValue);
    }

    /**
     * 获取默认账户的AccountKey
     *
     * @return
     */
    private String getFrontAccountKey(int groupIndex) {
        // Empty when no front account was set or it was reset, which makes getAccount return null.
        return getFromSP(getFrontAccountSPKey(groupIndex), "");
    }

    /**
     * 获取默认账号键值
     *
     * @return
     */
    private String getFrontAccountSPKey(int groupIndex) {
        return SP_KEY_FRONT_ACCOUNT_PREFIX + groupIndex;
    }

    /**
     * 获取账号分组flags
     *
     * @return
     */
    private String getGroupFlags() {
        // Unsaved group flags read as '000', meaning no group is in use.
        return getFromSP(SP_KEY_GROUP_FLAGS, DEFAULT_GROUP_KEYS_FLAGS);
    }


    /**
     * 通过分组index获取组标识值
     *
     * @param groupIndex
     * @return
     */
    private String getGroupFlagsKeyByIndex(int groupIndex) {
        return SP_KEY_ACCOUNT_FLAGS_PREFIX + groupIndex;
    }

    /**
     * 根据账号键获取分组索引
     *
     * @param token AccountKey
     * @return 有效值为0~2，其他：-1
     */
    private int getGroupIndexByAccountKey(String token) {
        if (verifyAccountKey(token)) {
            // Index 8 is the group digit right after 'sp.group'.
            return token.charAt(8) - 48;
        } else {
            return -1;
        }
    }

    /**
     * 获取分组Key，按指定索引
     *
     * @param groupIndex
     * @return 索引超出范围，返回""
     */
    private String getGroupKeyByIndex(int groupIndex) {
        if (verifyGroupIndex(groupIndex)) {
            return GROUP_SP_KEY_PREFIX + groupIndex;
        }
        return "";
    }

    /**
     * Lazy creation with a double check. The instance keeps the application context, so the
     * context passed on later calls is ignored.
     */
    public static AccountManageHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ProvinceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManageHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 重置账号标识
     *
     * @param spKey
     * @return
     */
    private boolean resetAccountKeyFlags(String spKey) {
        // Writes ten zeros, marking every slot of the group free.
        return saveToSP(spKey, DEFAULT_ACCOUNT_KEYS_FLAGS);
    }

    /**
     * 储存值到sharedPreference
     *
     * @param spKey
     * @param spValue
     * @return
     */
    private boolean saveToSP(String spKey, String spValue) {
        mEditor.putString(spKey, spValue);
        // commit writes synchronously and returns whether the write reached storage.
        return mEditor.commit();
    }

    /**
     * 加密保存账号，accountModel为null时保存空值
     *
     * @param accountKey
     * @param accountModel
     * @return
     */
    private boolean setAccount(String accountKey, AccountModel accountModel) {
        // A null model encrypts to an empty string, so passing null overwrites the stored account
        // with ''.
        String accountEncodeString = AccountStoreSecurityUtils.encrypt(mContext, accountModel);
        return saveToSP(accountKey, accountEncodeString);
    }

    /**
     * 保存分组的账号标识字符串
     *
     * @param spKey
     * @param value 每位"1"为已占用，"0"为未占用
     */
    private boolean setAccountKeyFlags(String spKey, String value) {
        return saveToSP(spKey, value);
    }

    /**
     * 设置账号组标识
     *
     * @param spValue 每位"0"未占用，"1"已占用
     * @return
     */
    private boolean setGroupFlags(String spValue) {
        return saveToSP(SP_KEY_GROUP_FLAGS, spValue);
    }

    /**
     * 更新账号标识符占用状态
     *
     * @param accountKey
     * @param flag
     */
    private boolean updateAccountKeyFlag(String accountKey, String flag) {
        // Validation must come first because the index arithmetic below assumes the fixed key
        // layout.
        if (!verifyAccountKey(accountKey)) {
            return false;
        }

        int groupIndex = getGroupIndexByAccountKey(accountKey);
        String groupFlagKey = getGroupFlagsKeyByIndex(groupIndex);
        String spValue = getAccountKeyFlags(groupFlagKey);
        int index = getAccountIndexByAccountKey(accountKey);
        StringBuilder modifyValue = new StringBuilder(spValue);
        // Replaces only the one flag character, e.g. flags '0000000000' with key
        // sp.group2.account4 and flag '1' become '0000100000' under sp.account.list.flags2.
        modifyValue.replace(index, index + 1, flag);
        return setAccountKeyFlags(groupFlagKey, modifyValue.toString());
    }

    /**
     * 更新设置默认账号
     *
     * @param accountKey
     * @param groupIndex
     * @return
     */
    private boolean updateFrontAccountKey(int groupIndex, String accountKey) {
        return saveToSP(getFrontAccountSPKey(groupIndex), accountKey);
    }

    /**
     * 更新组标识值
     *
     * @param groupIndex
     * @param flag
     * @return
     */
    private boolean updateGroupFlag(int groupIndex, String flag) {
        if (verifyGroupIndex(groupIndex)) {
            String groupFlag = getGroupFlags();
            StringBuilder modifyValue = new StringBuilder(groupFlag);
            // Replaces one character, e.g. '000' with group 1 and flag '1' becomes '010'.
            modifyValue.replace(groupIndex, groupIndex + 1, flag);
            return setGroupFlags(modifyValue.toString());
        }
        return false;
    }

    /**
     * 验证账号键是否合法
     * 合法：18位sp.groupX.accountY，X为[0-2]，Y为[0-9]
     *
     * @param accountKey
     */
    private boolean verifyAccountKey(String accountKey) {
        if (TextUtils.isEmpty(accountKey)) {
            return false;
        }

        // The fixed length pins every digit position: index 8 holds the group digit and index 17
        // the account digit. Because both are single characters, only groups 0..2 and slots 0..9
        // can pass.
        if (accountKey.length() != 18) {
            return false;
        }

        // 验证GroupIndex
        if (!accountKey.startsWith(GROUP_SP_KEY_PREFIX)
                || !verifyGroupIndex(accountKey.charAt(8) - 48)) {
            return false;
        }

        // The part after 'sp.groupX' must be '.account' followed by one digit.
        String accountFlagString = accountKey.substring(9);
        return accountFlagString.startsWith(ACCOUNT_SP_KEY_PREFIX)
                && verifyAccountIndex(accountFlagString.charAt(8) - 48);
    }

    /**
     * 添加账号，并标记其分组为已占用
     *
     * @param accountModel
     * @return
     */
    public boolean addAccount(AccountModel accountModel) {
        if (accountModel == null) {
            return false;
        }

        String accountKey = accountModel.mAccountKey;
        if (!verifyAccountKey(accountKey)) {
            return false;
        }

        // 保存账号并标记分组
        setAccount(accountKey, accountModel);
        // The group flag uses the model's mGroupIndex, whereas the slot flag below takes the group
        // from the digit inside the key.
        updateGroupFlag(accountModel.mGroupIndex, USED_FLAG);

        // 账号KEY标识更新
        updateAccountKeyFlag(accountKey, USED_FLAG);

        // 设置为默认账号
        setFrontAccount(accountModel);
        // The new account also becomes its group's front account. true only reports that the model
        // and key passed validation, because the results of the writes above are not inspected.
        return true;
    }

    /**
     * 清空所有账号
     */
    public void clearAllAccounts() {
        // Goes through getAllAccounts, so only slots whose stored value decrypts to a model are
        // deleted. Each delAccount also clears its group flag once that group empties.
        ArrayList<AccountModel> accountModels = getAllAccounts();
        for (AccountModel accountModel : accountModels) {
            delAccount(accountModel);
        }
    }

    /**
     * 清空分组
     */
    public void clearGroupByIndex(int groupIndex) {
        if (verifyGroupIndex(groupIndex)) {

            // 重置默认账号
            updateFrontAccountKey(groupIndex, "");

            // Keys are gathered from the flags before those flags are reset below, since resetting
            // first would leave nothing to iterate.
            ArrayList<String> accountKeyList = getAccountKeyList(groupIndex);
            for (String accountKey : accountKeyList) {
                // Each value is overwritten with an empty string rather than removed from the
                // file.
                setAccount(accountKey, null);
            }

            // 重置账号标识
            String groupKey = getGroupFlagsKeyByIndex(groupIndex);
            resetAccountKeyFlags(groupKey);

            // 重置分组状态
            updateGroupFlag(groupIndex, UNUSED_FLAG);
        }
    }

    /**
     * 删除账号
     *
     * @param accountModel
     * @return
     */
    public boolean delAccount(AccountModel accountModel) {
        if (accountModel == null) {
            return false;
        }
        String accountKey = accountModel.mAccountKey;
        // The group index comes from the model, not from the key, and selects which front key and
        // group flag are updated.
        int groupIndex = accountModel.mGroupIndex;
        if (!verifyAccountKey(accountKey)) {
            return false;
        }

        // 重置默认账号
        if (isFrontAccount(accountModel)) {
            updateFrontAccountKey(groupIndex, "");
        }

        // The slot flag is cleared before the group is enumerated again below, so that count no
        // longer includes this account.
        updateAccountKeyFlag(accountKey, UNUSED_FLAG);
        setAccount(accountKey, null);

        // 通过检测本组是否还含有账号，来更新分组标识
        ArrayList<String> accountKeyList = getAccountKeyList(groupIndex);
        if (accountKeyList.size() == 0) {
            updateGroupFlag(groupIndex, UNUSED_FLAG);
        }
        return true;
    }

    /**
     * 根据账号键获取账号
     *
     * @param accountKey
     * @return
     */
    public AccountModel getAccount(String accountKey) {
        // accountKey must be non-null here, since it is trimmed before any emptiness check.
        accountKey = accountKey.trim();
        AccountModel accountModel;
        if (!TextUtils.isEmpty(accountKey) && verifyAccountKey(accountKey)) {
            String accountInfo = getFromSP(accountKey, "");
            // A missing key reads as '', which decryptAccountModel turns into null. A decryption
            // or JSON failure also gives null.
            accountModel = AccountStoreSecurityUtils.decryptAccountModel(mContext, accountInfo);
        } else {
            accountModel = null;
        }
        return accountModel;
    }

    /**
     * 按分组获取账号数量
     *
     * @param groupIndex
     * @return
     */
    public int getAccountCount(int groupIndex) {
        // Counts set flags, not decodable values, so it can exceed the size of getAccountList.
        ArrayList<String> keys = getAccountKeyList(groupIndex);
        return keys.size();
    }

    /**
     * 按分组索引获取账号列表
     *
     * @param groupIndex
     */
    public ArrayList<AccountModel> getAccountList(int groupIndex) {
        ArrayList<AccountModel> result = new ArrayList<>();
        if (verifyGroupIndex(groupIndex)) {
            ArrayList<String> accountKeyList = getAccountKeyList(groupIndex);
            for (String accountKey : accountKeyList) {
                AccountModel accountModel = getAccount(accountKey);
                // Slots whose stored value fails to decode are left out of the result.
                if (accountModel != null) {
                    result.add(accountModel);
                }
            }
        }

        return result;
    }

    /**
     * 根据QihooAccount实例从指定分组中获取AccountModel实例。
     *
     * @param account qihooAccount实例
     * @return 成功时，返回AccountModel实例，否则返回null。
     */
    public AccountModel getAccountModelByQihooAccount(int groupIndex, QihooAccount account) {
        if (account == null) {
            return null;
        }

        ArrayList<AccountModel> accountModelArrayList = getAccountList(groupIndex);
        for (AccountModel accountModel : accountModelArrayList) {
            // Matching relies on QihooAccount.equals, and the first match in slot order wins.
            if (accountModel.mAccount.equals(account)) {
                return accountModel;
            }
        }
        return null;
    }

    /**
     * 获取所有账号列表
     *
     * @return
     */
    public ArrayList<AccountModel> getAllAccounts() {
        ArrayList<AccountModel> result = new ArrayList<>();
        // Groups are visited 0 to 2 and slots in flag order, which fixes the order of the result.
        for (int i = 0; i < MAX_GROUP_COUNT; i++) {
            ArrayList<AccountModel> accountList = getAccountList(i);
            if (accountList != null && accountList.size() != 0) {
                result.addAll(accountList);
            }
        }
        return result;
    }

    /**
     * 获取全部的QihooAccount实例列表
     *
     * @return QihooAccount实例列表
     */
    public ArrayList<QihooAccount> getAllQihooAccounts() {
        ArrayList<AccountModel> accountModelArrayList = getAllAccounts();
        ArrayList<QihooAccount> result = new ArrayList<>();
        for (AccountModel accountModel : accountModelArrayList) {
            result.add(accountModel.mAccount);
        }

        return result;
    }

    /**
     * 获取可用的账号Key
     *
     * @return
     */
    public String getFreeAccountKey(int groupIndex) {
        if (!verifyGroupIndex(groupIndex)) {
            return "";
        }

        // A full group has no '0' flag, so it returns '' before scanning.
        if (getAccountCount(groupIndex) >= MAX_ACCOUNT_COUNT) {
            return "";
        }

        String groupKey = getGroupFlagsKeyByIndex(groupIndex);
        String groupFlags = getAccountKeyFlags(groupKey);
        // Returns the first free slot, e.g. group 1 with flags '1101000000' gives
        // sp.group1.account2.
        for (int position = 0; position < groupFlags.length(); position++) {
            if (groupFlags.charAt(position) == UNUSED_FLAG.charAt(0)) {
                return getAccountKeyByIndex(groupIndex, position);
            }
        }
        return "";
    }

    /**
     * 获取可用的账号组索引
     *
     * @return 分组已满：3，分组可用：0-2，其他：-1
     */
    public int getFreeGroupIndex() {
        // 分组占满不支持继续分组
        if (isGroupFull()) {
            // 3 lies outside the valid range 0..2, so callers can tell 'full' apart from a usable
            // index.
            return MAX_GROUP_COUNT;
        }

        // 查找可用分组
        String groupFlags = getGroupFlags();
        // Stays -1 only if the stored string is not '111' yet contains no '0'.
        int freeGroupIndex = -1;
        for (int i = 0; i < groupFlags.length(); i++) {
            if (groupFlags.charAt(i) == UNUSED_FLAG.charAt(0)) {
                freeGroupIndex = i;
                break;
            }
        }
        return freeGroupIndex;
    }

    /**
     * 获取默认账号
     *
     * @return
     */
    public AccountModel getFrontAccount(int groupIndex) {
        // An empty stored key fails validation inside getAccount, so an unset front account gives
        // null.
        String accountKey = getFrontAccountKey(groupIndex);
        return getAccount(accountKey);
    }

    /**
     * 获取分组数量
     *
     * @return
     */
    public int getGroupCount() {
        String groupFlags = getGroupFlags();
        int result = 0;
        for (int i = 0; i < groupFlags.length(); i++) {
            // Counts '1' characters, e.g. '101' gives 2.
            if (groupFlags.charAt(i) == USED_FLAG.charAt(0)) {
                result++;
            }
        }
        return result;
    }

    /**
     * 根据QihooAccount获取其所在分组索引
     *
     * @param account
     * @return 错误返回INVALID_GROUP_INDEX
     */
    public int getGroupIndexByQihooAccount(QihooAccount account) {
        int invalidIndex = INVALID_GROUP_INDEX;
        if (account == null) {
            return invalidIndex;
        }

        ArrayList<AccountModel> accountModelArrayList = getAllAccounts();
        for (AccountModel accountModel : accountModelArrayList) {
            if (accountModel.mAccount.equals(account)) {
                return accountModel.mGroupIndex;
            }
        }
        return invalidIndex;
    }

    /**
     * An invalid group reports the full ten. Otherwise it returns ten minus the set flags, e.g.
     * three used slots leave 7.
     */
    public int getRemainAddCount(int groupIndex) {
        if (!verifyGroupIndex(groupIndex)) {
            return MAX_ACCOUNT_COUNT;
        }
        return MAX_ACCOUNT_COUNT - getAccountCount(groupIndex);
    }

    /**
     * 判断AccountModel是否是默认账号
     *
     * @param accountModel
     * @return
     */
    public boolean isFrontAccount(AccountModel accountModel) {
        if (accountModel == null) {
            return false;
        }

        // A reset front key is '', which never equals a valid 18-character key.
        return accountModel.mAccountKey.equals(getFrontAccountKey(accountModel.mGroupIndex));
    }

    /**
     * 分组状态，是否全满，分组索引可用索引[0-2]
     *
     * @return
     */
    public boolean isGroupFull() {
        // Only the exact string '111' counts as full.
        return FULL_GROUP_KEYS_FLAGS.equals(getGroupFlags());
    }

    /**
     * 替换账号信息
     *
     * @param accountKey
     */
    public void replaceAccount(String accountKey, AccountModel accountModel) {
        if (!verifyAccountKey(accountKey)) {
            return;
        }

        // 获取账号
        AccountModel accountModelCurrent = getAccount(accountKey);
        // Overwrites only an existing slot whose current value decodes. Passing a null model
        // stores ''.
        if (accountModelCurrent != null) {
            setAccount(accountKey, accountModel);
        }
    }

    /**
     * 设置默认账号
     * <p>
     * 此方法会设置该账号同组为默认账号
     *
     * @param accountModel
     * @return
     */
    public boolean setFrontAccount(AccountModel accountModel) {
        if (accountModel == null) {
            return false;
        }

        String accountKey = accountModel.mAccountKey;
        if (!verifyAccountKey(accountKey)) {
            return false;
        }

        // The group has a single front key, so this replaces whichever account was front before.
        return updateFrontAccountKey(accountModel.mGroupIndex, accountKey);
    }

    /**
     * 验证账号索引
     */
    private boolean verifyAccountIndex(int accountIdx) {
        // Valid account indices are 0..9, matching the ten characters of a group's slot flags.
        return (accountIdx >= 0 && accountIdx < MAX_ACCOUNT_COUNT);
    }

    private boolean verifyGroupIndex(int groupIdx) {
        // Valid group indices are 0..2, matching the three characters of the group flags.
        return (groupIdx >= 0 && groupIdx < MAX_GROUP_COUNT);
    }

}
