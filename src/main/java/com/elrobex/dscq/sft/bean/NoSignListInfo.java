package com.elrobex.dscq.sft.bean;

import java.util.List;

/**
 * Answer of /project/unLookList: one page of customers not signed in yet.
 */
public class NoSignListInfo {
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
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String applyName;
            private String applyTel;
            private String applyTime;
            private String lookStatus;
            private String pk_engagement;

            public String getApplyName() {
                return applyName;
            }

            public String getApplyTel() {
                return applyTel;
            }

            public String getApplyTime() {
                return applyTime;
            }

            public String getLookStatus() {
                return lookStatus;
            }

            public String getPk_engagement() {
                return pk_engagement;
            }
        }
    }
}
