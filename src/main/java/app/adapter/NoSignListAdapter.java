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
import com.elrobex.dscq.sft.bean.NoSignListInfo;
import com.elrobex.dscq.sft.global.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Same call flow as SignListAdapter, plus a verify label on each row. The list is kept by
 * reference.
 */
public class NoSignListAdapter extends RecyclerView.Adapter<NoSignListAdapter.NoSignViewHolder> {

    private ArrayList<NoSignListInfo.ContentBean.ListBean> items;
    private Context context;

    public NoSignListAdapter(ArrayList<NoSignListInfo.ContentBean.ListBean> list, DetailActivity context){
        this.items = list;
        this.context = context;
    }


    class NoSignViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView,numberView,timeView,verifyView;
        private ImageButton callButton;
        public NoSignViewHolder(View itemview) {
            super(itemview);
            nameView = itemview.findViewById(R.id.tv_name);
            numberView = itemview.findViewById(R.id.tv_number);
            timeView = itemview.findViewById(R.id.tv_time);
            callButton = itemview.findViewById(R.id.ib_call);
            verifyView = itemview.findViewById(R.id.tv_verifystate);

        }

    }
    @Override
    public void onBindViewHolder(NoSignViewHolder holder, final int position) {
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
                // Null or empty numbers never reach the call listener.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // From API 23 the listener fires only when all four permissions are granted.
                // Otherwise a Permission_denied toast is the only effect.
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
                                            if (callListener!=null){
                                                callListener.onNoSignCallClick(view, position, phone);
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
                    if (callListener!=null){
                        callListener.onNoSignCallClick(view, position, phone);
                    }
                }
            }
        });

        // look status "2": shown greyed out and not clickable
        if(items.get(position).getLookStatus().equals("2")){
            holder.verifyView.setTextColor(context.getResources().getColor(R.color.textcolor_gray9));
            holder.verifyView.setBackgroundResource(R.drawable.to_verify_bg2);
            holder.verifyView.setOnClickListener(null);
        }else{
            holder.verifyView.setTextColor(context.getResources().getColor(R.color.state_check));
            holder.verifyView.setBackground(null);
            // Any status other than "2" makes the label clickable. verifyListener is read at click
            // time and receives the row's phone, name and pk_engagement.
            holder.verifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (verifyListener != null) {
                        String phone = items.get(position).getApplyTel();
                        String applyName = items.get(position).getApplyName();
                        String pkEngagement = items.get(position).getPk_engagement();
                        verifyListener.onVerifyClick(view, position, phone,applyName,pkEngagement);
                    }
                }
            });
        }

    }
    /**
     * Optional. With none set, call taps do nothing.
     */
    private OnNoSignCallListener callListener;
    public interface OnNoSignCallListener{
        void onNoSignCallClick(View view, int position, String phone);
    }

    public void setOnNoSignCallListener(OnNoSignCallListener listener){
        this.callListener = listener;
    }

    /**
     * Optional and read on each click. With none set, verify taps do nothing.
     */
    private OnVerifyClickListener verifyListener;
    public interface OnVerifyClickListener{
        void onVerifyClick(View view, int position, String phone,String applyName,String pkEngagement);
    }

    public void setOnVerifyClickListener(OnVerifyClickListener listener){
        this.verifyListener = listener;
    }
    @Override
    public int getItemCount() {
        // items must be non-null.
        return items.size();
    }

    @Override
    public NoSignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NoSignViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_nosign, viewGroup, false));
    }

}
