/*
 * Gson fills this with the sign-in answer's status and message.
 */
package com.elrobex.dscq.sft.bean;

/**
 * Answer of /project/userSign.
 */
public class SignInfo {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
