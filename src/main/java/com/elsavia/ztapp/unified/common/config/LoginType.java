/*
 * Pairs a visibility flag with an integer priority for one login method; after construction only
 * the priority can change.
 */
package com.elsavia.ztapp.unified.common.config;

/**
 * 控制每种登录方式的显示和登录页面的顺序
 */
public class LoginType {
    /**
     * 是否支持该种登录方式的显示
     */
    private boolean support = true;

    /**
     * 优先级
     */
    private int priority;

    /**
     * Leaves support at its default of true.
     */
    public LoginType(int priority) {
        this.priority = priority;
    }

    public LoginType(boolean support, int priority) {
        this.support = support;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSupport() {
        return support;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Static factories that mirror the two constructors one to one.
     */
    public static LoginType create(int priority) {
        return new LoginType(priority);
    }

    public static LoginType create(boolean support, int priority) {
        return new LoginType(support, priority);

    }
}
