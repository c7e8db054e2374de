/*
 * Gson fills this from the login answer: a status, a message, and the signed-in user's profile.
 * All profile values, including ids and the manager field, arrive as strings and are null when
 * missing from the JSON.
 */
package com.elrobex.dscq.sft.bean;

/**
 * Answer of /user/sfLogin: the signed-in user's profile.
 */
public class Infos {
    private int status;
    private String message;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String userId;
        private String userName;
        private String realName;
        private String userImg;
        private String manager;
        private String phone;
        private String orgId;
        private String courtId;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getRealName() {
            return realName;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getManager() {
            return manager;
        }

        public String getPhone() {
            return phone;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getCourtId() {
            return courtId;
        }
    }
}
