package com.elrobex.dscq.sft.bean;

/**
 * Answer of /project/query for a search: one page of the matching projects, in the same form as
 * SubjectInfo (SearchInfo.ContentBean.ListBean is SubjectInfo's).
 */
public class SearchInfo extends SubjectInfo {
}
