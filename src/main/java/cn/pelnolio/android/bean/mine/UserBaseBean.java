/*
 * Pairs the signed-in UserBean with a FarmBean, each kept in a private field behind a plain getter
 * and setter that only assigns, so either stays null until its setter runs.
 */
package cn.pelnolio.android.bean.mine;

/**
 * The signed-in user and the current farm.
 */
public class UserBaseBean {
    private UserBean user;
    private FarmBean farm;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public FarmBean getFarm() {
        return farm;
    }

    public void setFarm(FarmBean farm) {
        this.farm = farm;
    }

    /**
     * Static nested class, so it can be built without an outer UserBaseBean; user_id is a long and
     * the other three fields are read and written only through the accessors below.
     */
    public static class UserBean {
        private long user_id;
        private int user_type;
        private String user_nickname;
        private String user_img;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }
    }
}
