/*
 * Gson fills this from the project detail answer: a status and the header data of one project.
 * That data is its image path, name, court name, and counts of customers looked and not looked.
 * Fields missing from the JSON stay null or 0.
 */
package com.elrobex.dscq.sft.bean;

/**
 * Answer of /project/detail.
 */
public class DetailTitleInfo {
    private int status;
    private String message;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String imgPath;
        private String name;
        private String courtName;
        private int lookCount;
        private int unLookCount;

        public String getImgPath() {
            return imgPath;
        }

        public String getName() {
            return name;
        }

        public String getCourtName() {
            return courtName;
        }

        public int getLookCount() {
            return lookCount;
        }

        public int getUnLookCount() {
            return unLookCount;
        }
    }
}
