/*
 * Response with the user's unread notification counts: replies, likes, system notices, followers,
 * subscriptions and service messages. parse builds a new instance through Gson, and data holds the
 * counts.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;

/**
 * @ClassName: UserHintMsgEntity
 * @Description: 获取用户消息提示数量
 */
public class UserHintMsgEntity extends BaseEntity {
    /**
     * Null when the response has no data object, so check it before reading any count.
     */
    private UserHintMsg data;

    @Override
    public IEntity parse(String jsonData) {
        return GsonProvider.getGson().fromJson(jsonData, UserHintMsgEntity.class);
    }

    public UserHintMsg getData() {
        return data;
    }

    public void setData(UserHintMsg data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every instance belongs to an outer UserHintMsgEntity.
     */
    public class UserHintMsg{
        private int replayNew;//回复我的
        /**
         * Each count is an int and stays 0 when its key is missing from the JSON.
         */
        private int like;
        private int sys;//系统通知
        private int follower;//关注者
        private int followed; //订阅者
        private int sysMp;//客服消息

        public int getReplayNew() {
            return replayNew;
        }

        public void setReplayNew(int replayNew) {
            this.replayNew = replayNew;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getSys() {
            return sys;
        }

        public void setSys(int sys) {
            this.sys = sys;
        }

        public int getFollower() {
            return follower;
        }

        public void setFollower(int follower) {
            this.follower = follower;
        }

        public int getFollowed() {
            return followed;
        }

        public void setFollowed(int followed) {
            this.followed = followed;
        }

        public int getSysMp() {
            return sysMp;
        }

        public void setSysMp(int sysMp) {
            this.sysMp = sysMp;
        }
    }
}
