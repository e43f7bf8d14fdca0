/*
 * Registration request and response: createRequestParams wraps the mobile number, hashed password
 * and SMS code, getParamMap turns them into the request map, and parse reads the returned user
 * data through Gson.
 */
package com.syvivel.qmy.entity.json;

import android.text.TextUtils;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.PasswordHasher;

import java.util.HashMap;

/**
 * @ClassName: RegisterEntity
 * @Description: 注册
 */
public class RegisterEntity extends BaseEntity {

    /**用户数据 */
    private User data;

    @Override
    public IEntity parse(String jsonData) {
        return GsonProvider.getGson().fromJson(jsonData, RegisterEntity.class);
    }


    /**
     * Builds on the shared parameters, so each call returns a new map.
     */
    public HashMap getParamMap(RequestParams params){
        HashMap<String, String> map = createPublicParams();
        // The password held in params was already hashed in the RequestParams constructor, so it
        // is sent unchanged.
        map.put("account", params.mobile);
        map.put("password", params.password);
        map.put("smscode", params.smsCode);
        map.put("src", getRequestSrc());
        // The nickname is optional and is sent only when it is non-empty.
        if (!TextUtils.isEmpty(params.nickName)) {
            map.put("nickname", params.nickName);
        }

        return map;
    }


    public RequestParams createRequestParams(String mobile, String password, String smsCode){
        return new RequestParams(mobile, password, smsCode);
    }


    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so each instance is created through a RegisterEntity, as
     * createRequestParams does.
     */
    public class RequestParams{
        public String mobile;//手机号码
        public String nickName;//昵称
        public String password;//密码
        public String smsCode;//手机验证码(短信验证码)
        public String src;//请求来源

        public RequestParams(String mobile, String password, String smsCode) {
            this.mobile = mobile;
            // The password is hashed here, so passing in a value that is already hashed would hash
            // it a second time.
            this.password = PasswordHasher.hash(password);
            this.smsCode = smsCode;

            this.src = "android_" + AppInfo.getRequestSource();
        }
    }
}
