/*
 * Binds the user's projects to RecyclerView rows, one row per list item, each showing
 * getProjectName. The list is read through on every bind and count, so changes the caller makes
 * show up only after the matching notify call. SearchAdapter hands its list straight to this
 * constructor, which works because its element type is this ListBean.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.bean.SubjectInfo;

import java.util.ArrayList;

/**
 * A row per project, showing its name. Keeps the caller's list by reference.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ProjectViewHolder> {
    private ArrayList<SubjectInfo.ContentBean.ListBean> items;

    public SubjectAdapter(ArrayList<SubjectInfo.ContentBean.ListBean> list) {
        this.items = list;
    }

    // A row of item_project showing the project's name.
    static class ProjectViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ProjectViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so the row's layout params resolve.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false));
            nameView = itemView.findViewById(R.id.tv_project_name);
        }
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProjectViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // Position indexes the shared list directly, so the list must still hold at least as many
        // items as were last reported.
        holder.nameView.setText(items.get(position).getProjectName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
