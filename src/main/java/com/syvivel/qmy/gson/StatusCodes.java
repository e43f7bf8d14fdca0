/*
 * Integer result codes for API requests: failure, success, login required, and an invalid or
 * expired session.
 */
package com.syvivel.qmy.gson;

/**
 * API 请求结果码
 */
public class StatusCodes {

    public static final int CODE_FAILURE = -1;
    public static final int CODE_SUCCESS = 200;

    /**
     * 需要登录
     */
    public static final int CODE_LOGIN_REQUIRED = 100100;

    /**
     * 登录 Session无效或过期了
     */
    public static final int CODE_SESSION_EXPIRED = 100104;

}
