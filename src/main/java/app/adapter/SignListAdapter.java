package app.adapter;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ClickThrottle;
import app.util.ToastUtils;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.activity.DetailActivity;
import com.elrobex.dscq.sft.bean.HasSignListInfo;
import com.elrobex.dscq.sft.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference, so changes to it need the matching notify call.
 */
public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.SignViewHolder> {

    private ArrayList<HasSignListInfo.ContentBean.ListBean> items;
    private Context context;
    public SignListAdapter(ArrayList<HasSignListInfo.ContentBean.ListBean> list, DetailActivity context){
      this.items = list;
      this.context = context;
    }


    class SignViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView,numberView,timeView;
        private ImageButton callButton;
        public SignViewHolder(View itemview) {
            super(itemview);
            nameView = itemview.findViewById(R.id.tv_name);
            numberView = itemview.findViewById(R.id.tv_number);
            timeView = itemview.findViewById(R.id.tv_time);
            callButton = itemview.findViewById(R.id.ib_call);
        }

    }
    @Override
    public void onBindViewHolder(SignViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getApplyName());
        holder.numberView.setText(items.get(position).getApplyTel());
        holder.timeView.setText(items.get(position).getApplyTime());
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickThrottle reports as too fast are dropped.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                final String phone = items.get(position).getApplyTel();
                // Null or empty numbers never reach the listener.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // From API 23 these permissions are granted at runtime. The listener fires only
                // when all four are granted. Otherwise a Permission_denied toast is the only
                // effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Acp.getInstance(context)
                            .request(new AcpOptions.Builder()
                                            .setPermissions(Manifest.permission.READ_CALL_LOG,
                                                    Manifest.permission.CALL_PHONE,
                                                    Manifest.permission.RECORD_AUDIO,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .build(),
                                    new AcpListener() {
                                        @Override
                                        public void onGranted() {
                                            if (listener!=null){
                                                listener.onSignCallClick(view, position, phone);
                                            }

                                        }

                                        @Override
                                        public void onDenied(List<String> permissions) {
                                            ToastUtils.showToast(MyApplication.context, MyApplication.context.getResources().getString(R.string.Permission_denied));
                                        }
                                    });
                }else {
                    // Below API 23 permissions are granted at install, so the listener is called
                    // directly.
                    if (listener!=null){
                        listener.onSignCallClick(view, position, phone);
                    }
                }
            }
        });

    }

    /**
     * Optional. With none set, call taps do nothing. It is read on each click, so it may be set
     * after binding.
     */
    private OnSignCallListener listener;
    public interface OnSignCallListener{
        void onSignCallClick(View view, int position, String phone);
    }

    public void setOnSignCallListener(OnSignCallListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // items must be non-null.
        return items.size();
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SignViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sign, viewGroup, false));
    }
}
