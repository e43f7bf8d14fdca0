package com.syvivel.qmy.entity.json;

/**
 * @ClassName: User
 * @Description: 用户数据（注册、登录接口返回的data），应用本身不读取其中字段
 */
public class User {
}
