package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.dscq.sft.bean.SearchInfo;

import java.util.ArrayList;

/**
 * A row per found project, showing its name. Keeps the caller's list by reference.
 */
public class SearchAdapter extends RecyclerView.Adapter<SubjectAdapter.ProjectViewHolder> {
    private ArrayList<SearchInfo.ContentBean.ListBean> items;

    public SearchAdapter(ArrayList<SearchInfo.ContentBean.ListBean> list) {
        this.items = list;
    }

    @Override
    public SubjectAdapter.ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SubjectAdapter.ProjectViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(SubjectAdapter.ProjectViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getProjectName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
