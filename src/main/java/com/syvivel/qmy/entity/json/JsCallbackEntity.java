/*
 * Message exchanged with page JavaScript. parse reads it from JSON through Gson into a new
 * instance. toJsonStr writes the five fields back as a JSON object string that uses the field
 * names as keys.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.IEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: js回调实体类，自定义json格式
 */
public class JsCallbackEntity implements IEntity {
    protected int resultCode;
    protected String resultMessage;

    protected int actionCode;/**动作代码*/
    protected String actionParams;
    /**js回调方法*/
    protected String callback;

    @Override
    public IEntity parse(String jsonData) {
        // Returns a new instance rather than filling this one.
        return GsonProvider.getGson().fromJson(jsonData, JsCallbackEntity.class);
    }

    public String toJsonStr(){
        JSONObject jsonObject = new JSONObject();
        try {

            // The keys match the field names, so the output has the same shape that parse reads.
            jsonObject.put("resultCode", getResultCode());
            jsonObject.put("resultMessage", getResultMessage());
            jsonObject.put("actionCode", getActionCode());
            // In org.json, putting a null value leaves the key out, so a null actionParams or
            // callback does not appear in the output string.
            jsonObject.put("actionParams", getActionParams());
            jsonObject.put("callback", getCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject.length() > 0){
            return jsonObject.toString();
        }
        return null;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
