/*
 * Holds one push message as Gson reads it from JSON. The fields cover the display text, a target
 * URL, the channel and version range it applies to, and a jump type, code and parameters for the
 * tap action. parse builds and returns a new instance from the JSON string rather than filling
 * this one, and the getters only return the parsed fields.
 */
package com.syvivel.qmy.entity;

import com.syvivel.qmy.gson.GsonProvider;

/**
 * @ClassName: BasePushEntity
 * @Description: 推送消息
 */
public class BasePushEntity implements IEntity {

    /**通知标题 */
    private String title;
    /**通知内容 */
    private String content;
    /**跳转地址 */
    private String url;
    /**推送渠道，"all"为全部渠道 */
    private String src;
    /**适用的最低版本号 */
    private int min_version;
    /**适用的最高版本号 */
    private int max_version;
    /**跳转类型，见PushJumpHandler.JUMP_TYPE_* */
    private int jump_type;
    /**跳转代码 */
    private int jump_code;
    /**跳转参数 */
    private String jump_params;

    @Override
    public IEntity parse(String jsonData) {
        return GsonProvider.getGson().fromJson(jsonData, BasePushEntity.class);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getSrc() {
        return src;
    }

    public int getMin_version() {
        return min_version;
    }

    public int getMax_version() {
        return max_version;
    }

    public int getJump_type() {
        return jump_type;
    }

    public int getJump_code() {
        return jump_code;
    }

    public String getJump_params() {
        return jump_params;
    }
}
