/*
 * Gson fills this from one page of the signed customers list. totalPage tells the caller how many
 * pages exist, and each ListBean gives a customer's name, phone and application time as strings.
 */
package com.elrobex.dscq.sft.bean;

import java.util.List;

/**
 * Answer of /project/lookList: one page of signed customers.
 */
public class HasSignListInfo {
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
        /**
         * Pages beyond this count hold no more rows; 0 when the field is missing.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Extended by the row type of the unsigned list, so both lists share these three fields.
         */
        public static class ListBean {
            private String applyName;
            private String applyTel;
            private String applyTime;

            public String getApplyName() {
                return applyName;
            }

            public String getApplyTel() {
                return applyTel;
            }

            public String getApplyTime() {
                return applyTime;
            }
        }
    }
}
