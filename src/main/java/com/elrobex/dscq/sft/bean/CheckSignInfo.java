/*
 * Filled by Gson; callers read status and the string content, and message is parsed but has no
 * getter.
 */
package com.elrobex.dscq.sft.bean;

/**
 * Answer of /project/pkEngagement and /project/saveUnSign.
 */
public class CheckSignInfo {
    private int status;
    private String message;
    private String content;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
