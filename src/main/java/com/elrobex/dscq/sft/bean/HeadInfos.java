package com.elrobex.dscq.sft.bean;

/**
 * Answer of /user/userAvatar; content is the new avatar's URL.
 */
public class HeadInfos {
    private int status;
    private String message;
    private String content;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}
