package app.adapter;

import com.elrobex.dscq.sft.bean.SearchInfo;

import java.util.ArrayList;

/**
 * A row per found project, showing its name. Keeps the caller's list by reference.
 */
public class SearchAdapter extends SubjectAdapter {

    public SearchAdapter(ArrayList<SearchInfo.ContentBean.ListBean> list) {
        super(list);
    }
}
