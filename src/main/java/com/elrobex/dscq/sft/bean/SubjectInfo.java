/*
 * Gson fills this from one page of the user's projects: a status, the page count and the rows. The
 * same shape serves searches through SearchInfo, and SubjectAdapter shows each row's project name.
 */
package com.elrobex.dscq.sft.bean;

import java.util.List;

/**
 * Answer of /project/query for the project list: one page of the user's projects.
 */
public class SubjectInfo {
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

        /**
         * Each row's pkHouseProject identifies the project; courtName is parsed but has no getter.
         */
        public static class ListBean {
            private String pkHouseProject;
            private String projectName;
            private String courtName;

            public String getPkHouseProject() {
                return pkHouseProject;
            }

            public String getProjectName() {
                return projectName;
            }
        }
    }
}
