/*
 * Base Gson-parsed response holding a status code and a message. It also has helpers that build
 * request parameter maps, each starting from the shared version and request-type entries that
 * createPublicParams puts in.
 */
package com.syvivel.qmy.entity;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.utils.AppInfo;

import java.util.HashMap;

/**
 * json解析基类
 * @ClassName: BaseEntity
 * @Package com.syvivel.qmy.entity
 */
public class BaseEntity implements IEntity {

    private int state;//状态码
    private String message;//信息

    @Override
    public IEntity parse(String msg) {
        // Returns a new BaseEntity rather than filling this one, so subclasses override parse to
        // get their own type back.
        return GsonProvider.getGson().fromJson(msg, BaseEntity.class);
    }


    public HashMap<String, String> getParamMap(String type){
        // Each call starts from a fresh map, so callers can add or change entries without
        // affecting other requests.
        HashMap<String, String> params = createPublicParams();
        params.put("type", type);
        return params;
    }

    /**获取基本公共参数 */
    public static HashMap<String, String> createPublicParams(){
        HashMap<String, String> params = new HashMap<String, String>();
        // The version code is sent as its decimal string, so 12 becomes "12".
        params.put("v", String.valueOf(AppInfo.getVersionCode()));
        params.put("requestType", "android");//请求类型
        return params;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static String getRequestSrc(){
        return AppInfo.getRequestSource();
    }
}
