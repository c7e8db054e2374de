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

        /** A row of the signed list plus its mark state and engagement id. */
        public static class ListBean extends HasSignListInfo.ContentBean.ListBean {
            private String lookStatus;
            private String pk_engagement;

            public String getLookStatus() {
                return lookStatus;
            }

            public String getPk_engagement() {
                return pk_engagement;
            }
        }
    }
}
