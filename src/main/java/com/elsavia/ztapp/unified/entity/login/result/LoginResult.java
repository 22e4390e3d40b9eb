/*
 * Names Result<AccountInfo> as a class, so reflection can read its type argument.
 */
package com.elsavia.ztapp.unified.entity.login.result;

import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.AccountInfo;

public class LoginResult extends Result<AccountInfo> {
}
