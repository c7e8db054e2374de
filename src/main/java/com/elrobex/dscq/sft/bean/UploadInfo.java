/*
 * Gson fills this; only the message is read.
 */
package com.elrobex.dscq.sft.bean;

/**
 * Answer of /project/uploadFlowImg.
 */
public class UploadInfo {
    private int status;
    private String message;

    public String getMessage() {
        return message;
    }
}
