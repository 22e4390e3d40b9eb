/*
 * Holds the signed-in account for the module as a lazily created singleton, restoring and saving
 * the account and phone through SharePreferencesUtils. LoginManager.startLogin calls logout here,
 * and startThirdPartyUnbind proceeds only while isLogin here is true.
 */
package com.elsavia.ztapp.unified.manager;

import com.elsavia.ztapp.unified.common.utils.SharePreferencesUtils;
import com.elsavia.ztapp.unified.common.utils.StringUtils;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;
import com.elsavia.ztapp.unified.entity.login.UserInfo;

/**
 * Function:   (统一管理账户信息)
 */
public class UnifiedAccountManager {
    private AccountInfo accountInfo;

    private static UnifiedAccountManager instance;

    private String phone;

    private UnifiedAccountManager() {
    }

    public static UnifiedAccountManager getInstance() {
        if (instance == null)
            instance = new UnifiedAccountManager();
        return instance;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * If the restored value is null, isLogin stays false until login is called; a stored object of
     * another type fails the cast.
     */
    public void init() {
        accountInfo = (AccountInfo) SharePreferencesUtils.getObject("UserAccount");
        phone = SharePreferencesUtils.getString("UserPhone");
    }

    public boolean login(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;

        // accountInfo must not be null, since getUserInfo is called on it without a check.
        UserInfo userInfo = this.accountInfo.getUserInfo();
        //登录成功后保存手机号
        if (null != userInfo) {
            phone = StringUtils.formatPhoneJoinSeparator(userInfo.getPhone(), " ");
            // Memory and storage both keep the space-separated form, so getPhone returns the same
            // value before and after init.
            SharePreferencesUtils.putString("UserPhone", phone);
        }

        // The account is written even without userInfo, and login returns whatever putObject
        // reports.
        return SharePreferencesUtils.putObject("UserAccount", accountInfo);
    }

    /**
     * 退出登录
     *
     * @return
     */
    public boolean logout() {
        accountInfo = null;
        // The phone and its "UserPhone" entry survive logout, so getPhone keeps returning the last
        // number.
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
     * 判断用户是否登录，已经登出
     *
     * @return 判断session是否为空，如果session为空，表示已经登出，否则表示已经登录
     */
    public boolean isLogin() {
        // A non-null account with an empty session id still counts as signed out.
        if (null != accountInfo) {
            if (!StringUtils.isEmpty(accountInfo.getSessionId()))
                return true;
        }
        return false;
    }


}
