/*
 * Response whose data object carries five page addresses: login, home, customer service, cart and
 * mine. parse builds a fresh instance from JSON with Gson. With Gson's default naming, JSON keys
 * are matched to field names such as login_url, so renaming a field changes which value it
 * receives.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.gson.GsonProvider;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;

/**
 * @ClassName: GetTabUrlEntity
 * @Description: 各个页面的地址
 */
public class GetTabUrlEntity extends BaseEntity {

    private TabUrlData data;

    @Override
    public IEntity parse(String msg) {
        // Returns a new object, and the instance that parse is called on stays unchanged.
        return GsonProvider.getGson().fromJson(msg, GetTabUrlEntity.class);
    }

    public TabUrlData getData() {
        return data;
    }

    public void setData(TabUrlData data) {
        this.data = data;
    }

    /**
     * Holds the five addresses, and any key missing from the response leaves its field null.
     */
    public static class TabUrlData {
        /**登陆页面 */
        private String login_url;
        /**首页页面 */
        private String home_url;
        /**客服页面 */
        private String kefu_url;
        /**购物车页面 */
        private String cart_url;
        /**我的页面 */
        private String mine_url;

        public String getLogin_url() {
            return login_url;
        }

        public void setLogin_url(String login_url) {
            this.login_url = login_url;
        }

        public String getHome_url() {
            return home_url;
        }

        public void setHome_url(String home_url) {
            this.home_url = home_url;
        }

        public String getKefu_url() {
            return kefu_url;
        }

        public void setKefu_url(String kefu_url) {
            this.kefu_url = kefu_url;
        }

        public String getCart_url() {
            return cart_url;
        }

        public void setCart_url(String cart_url) {
            this.cart_url = cart_url;
        }

        public String getMine_url() {
            return mine_url;
        }

        public void setMine_url(String mine_url) {
            this.mine_url = mine_url;
        }

        @Override
        public String toString() {
            // Used for logging text; a missing address prints as null.
            return "TabUrlData{" +
                    "login_url='" + login_url + '\'' +
                    ", home_url='" + home_url + '\'' +
                    ", kefu_url='" + kefu_url + '\'' +
                    ", cart_url='" + cart_url + '\'' +
                    ", mine_url='" + mine_url + '\'' +
                    '}';
        }
    }

}
