/*
 * Lists call recordings by file name, each row with a delete label. A tap on that label only
 * reports the row's bound position to the OnItemDeleteListener, if one is set. The adapter never
 * removes anything itself. Removing the file from the shared list and notifying the adapter are
 * left to whoever listens.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.dscq.sft.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The call recordings, each with a delete label. The list is kept by reference.
 */
public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.RecordViewHolder> {

    private ArrayList<File> files;
    /**
     * Null until setOnItemDeleteListener is called; taps on delete do nothing while it is null.
     */
    private OnItemDeleteListener deleteListener;

    public UploadAdapter(ArrayList<File> files) {
        this.files = files;
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, deleteView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_record_name);
            deleteView = itemView.findViewById(R.id.tv_record_delete);
        }
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        holder.nameView.setText(files.get(position).getName());
        // The click listener is set again on every bind, so a recycled holder reports the row it
        // shows now, not an earlier one.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    // Passes the position captured when this row was last bound.
                    deleteListener.onItemDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
