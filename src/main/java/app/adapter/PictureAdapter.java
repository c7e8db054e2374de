/*
 * Shows the photos to upload as cells of an AdapterView, followed by one extra cell for adding
 * more. getCount adds one for that cell, and getItem returns null for it. getView tells the two
 * cells apart by comparing position with paths.size(). Because the list is shared by reference, a
 * caller that changes it has to call notifyDataSetChanged before the view catches up.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrobex.dscq.sft.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos to upload, then one cell to add more. The list is kept by reference.
 */
public class PictureAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> paths;

    public PictureAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // The extra one is the add cell, so an empty list still gives a count of 1: just the add
        // cell.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_picture);
        // Visibility is set on every bind because a recycled convertView may come from the other
        // kind of cell.
        convertView.findViewById(R.id.tv_add).setVisibility(position == paths.size() ? View.VISIBLE : View.GONE);
        if (position == paths.size()) {
            convertView.findViewById(R.id.rl_cpb).setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.add_picture).into(imageView);
        } else {
            // Photos load from the file at the stored path, and centerCrop fills the cell without
            // distorting the picture.
            Glide.with(context).load(new File(paths.get(position))).centerCrop().into(imageView);
        }
        return convertView;
    }
}
