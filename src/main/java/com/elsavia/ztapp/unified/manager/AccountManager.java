/*
 * Keeps the signed-in account as a lazily created singleton backed by SharePreferencesUtils. init
 * reloads the account and phone, login saves both, logout drops the account, and isLogin checks
 * for a non-empty session id. It uses the same storage keys as UnifiedAccountManager but keeps its
 * own fields in memory, so it sees the other's changes only after its own init.
 */
package com.elsavia.ztapp.unified.manager;

import com.elsavia.ztapp.unified.common.utils.SharePreferencesUtils;
import com.elsavia.ztapp.unified.common.utils.StringUtils;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.UserInfo;

public class AccountManager {
    private AccountInfo accountInfo;

    private static AccountManager instance;

    private String phone;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();
        return instance;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Call this before isLogin or getPhone to see the stored state.
     */
    public void init() {
        accountInfo = (AccountInfo) SharePreferencesUtils.getObject("UserAccount");
        phone = SharePreferencesUtils.getString("UserPhone");
    }

    public boolean login(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;

        // The argument must not be null, because getUserInfo is called on it directly.
        UserInfo userInfo = this.accountInfo.getUserInfo();
        //登录成功后保存手机号
        if (null != userInfo) {
            phone = StringUtils.formatPhoneJoinSeparator(userInfo.getPhone(), " ");
            // Memory and storage both keep the space-separated form, so getPhone returns the same
            // value before and after init.
            SharePreferencesUtils.putString("UserPhone", phone);
        }

        return SharePreferencesUtils.putObject("UserAccount", accountInfo);
    }

    /**
     * 退出登录
     *
     * @return
     */
    public boolean logout() {
        accountInfo = null;
        // The phone and its "UserPhone" entry stay, so getPhone still returns the last number
        // after logout.
        return SharePreferencesUtils.remove("UserAccount");
    }

    /**
     * 获取手机号
     *
     * @return
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 判断用户是否登录
     *
     * @return 判断session是否为空，如果session为空，表示已经登出，否则表示已经登录
     */
    public boolean isLogin() {
        if (null != accountInfo) {
            if (!StringUtils.isEmpty(accountInfo.getSessionId()))
                return true;
        }
        return false;
    }
}
