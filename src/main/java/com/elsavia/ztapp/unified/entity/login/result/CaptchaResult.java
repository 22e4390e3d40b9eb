/*
 * Names Result<CaptchaInfo> as a class, so reflection can read its type argument.
 */
package com.elsavia.ztapp.unified.entity.login.result;

import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.CaptchaInfo;

public class CaptchaResult extends Result<CaptchaInfo> {
}
