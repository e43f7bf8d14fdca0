/*
 * Login request and response: getParams puts the account and the hashed password on top of the
 * shared parameters, and parse reads the reply through Gson into a new UserEntity.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.utils.PasswordHasher;

import java.util.HashMap;

/**
 * @ClassName: UserEntity
 * @Description: 登录用户数据
 */
public class UserEntity extends BaseDataEntity<User> {
    @Override
    public IEntity parse(String jsonData) {
        return GsonProvider.getGson().fromJson(jsonData, UserEntity.class);
    }

    public HashMap<String, String> getParams(String username, String password) {
        HashMap<String, String> params = BaseEntity.createPublicParams();
        params.put("account", username);
        // The plain password is hashed before it is put into the map.
        params.put("password", PasswordHasher.hash(password));
        return params;
    }
}
