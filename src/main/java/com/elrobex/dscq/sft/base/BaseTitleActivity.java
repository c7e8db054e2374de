/*
 * A base for screens with a title bar. onCreate sets activity_base_title, keeps references to the
 * title views and the content frame, then calls initView, initData, initListener and initOther in
 * that order. A subclass puts its own layout under the bar by passing it to addView, usually from
 * initView.
 */
package com.elrobex.dscq.sft.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.dscq.sft.R;

/**
 * A screen with a title bar; subclasses put their view below it with addView.
 */
public abstract class BaseTitleActivity extends BaseFragmentActivity {

    protected TextView titleView, titleLeftText, titleRightText;
    protected RelativeLayout titleLeftLayout;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look inside this layout.
        setContentView(R.layout.activity_base_title);
        titleView = findViewById(R.id.tv_title);
        titleLeftText = findViewById(R.id.tv_title_left);
        titleRightText = findViewById(R.id.tv_title_right);
        titleLeftLayout = findViewById(R.id.rl_title_left);
        contentLayout = findViewById(R.id.fl_content);
        // The hooks run only after every field above is set, so they may use the title views and
        // addView.
        initView();
        initData();
        initListener();
        initOther();
    }

    protected void addView(View view) {
        // The added view fills the frame in both directions.
        contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
