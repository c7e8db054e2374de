/*
 * Hosts two tabs whose fragments are created on first visit and afterwards hidden or shown rather
 * than replaced, so each keeps its views between switches. onCreate asks for runtime permissions,
 * starts PhoneService, finds the tab views and selects tab 0. switchTab, getCurrentFragment and
 * hideFragments share currentTab, the two fragment fields and fragmentManager. Because switchTab
 * begins its transaction on fragmentManager, initTabs must set it before the first switch. A
 * second back press within two seconds ends the process.
 */
package com.elrobex.dscq.sft.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.FragmentFactory;
import app.util.ThreadUtil;
import app.util.ToastUtils;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseFragmentActivity;
import com.elrobex.dscq.sft.global.MyApplication;
import com.elrobex.dscq.sft.service.PhoneService;

import java.util.List;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Optional hook that switchTab calls with the new index before it builds the transaction.
     */
    private OnTabChangeListener tabListener;

    private LinearLayout tabSub, tabMore;


    private Fragment homeFragment, moreFragment;

    private FragmentManager fragmentManager;

    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private long backPressTime = 0;

    private int currentTab = 0;

    public interface OnTabChangeListener {
        void onTabChanged(int index);

    }

    /**
     * Any index other than 1 falls back to the home fragment; either field may still be null
     * before that tab's first visit.
     */
    public Fragment getCurrentFragment() {
        if (currentTab == 0) {
            return homeFragment;
        } else if (currentTab == 1) {
            return moreFragment;
        } else {
            return homeFragment;
        }
    }

    /**
     * hide all Fragments
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }

    }

    /**
     * switch to the given tab
     */
    private void switchTab(int index) {
        if (tabListener != null) {
            tabListener.onTabChanged(index);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Pauses the outgoing fragment by hand, since hiding a fragment does not change its
        // lifecycle state.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onPause();
        }
        // Hiding both fragments first leaves only the target visible after the show or add below.
        hideFragments(transaction);

        if (index == 0) {
            tabSub.setSelected(true);
            tabMore.setSelected(false);
            if (homeFragment != null) {
                transaction.show(homeFragment);

            } else {
                // First visit: the factory builds the fragment and it is added to the container;
                // later visits reuse the same instance.
                homeFragment = FragmentFactory.createFragment(index);
                transaction.add(R.id.main_tab_frame, homeFragment);

            }

        } else if (index == 1) {
            tabSub.setSelected(false);
            tabMore.setSelected(true);
            if (moreFragment != null) {
                transaction.show(moreFragment);

            } else {

                moreFragment = FragmentFactory.createFragment(index);
                transaction.add(R.id.main_tab_frame, moreFragment);
            }
        }


        // currentTab changes only after commit, so the getCurrentFragment call above still
        // returned the outgoing tab.
        transaction.commit();
        currentTab = index;
    }


    // System request permission
    private void requestPermissions() {
        // onDenied shows a single toast for whatever was refused; onGranted does nothing.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO).build(), new AcpListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Permission_denied));
            }
        });
    }

    private void initTabs() {
        // Must be set before switchTab runs, because switchTab begins its transaction on it.
        fragmentManager = getSupportFragmentManager();
        tabSub.setOnClickListener(this);
        tabMore.setOnClickListener(this);
        tabSub.setSelected(true);
        tabMore.setSelected(false);
        currentTab = 0;
        switchTab(currentTab);
    }

    private void findTabViews() {
        tabSub = findViewById(R.id.main_tab_sub);
        tabMore = findViewById(R.id.main_tab_more);

    }

    @Override
    public void onClick(View view) {
        // currentTab still names the outgoing tab here: switchTab pauses it, then sets the new one.
        int index;
        switch (view.getId()) {
            case R.id.main_tab_sub:
                index = 0;
                break;
            case R.id.main_tab_more:
                index = 1;
                break;
            // Any other view id leaves the current tab unchanged.
            default:
                return;
        }
        switchTab(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        requestPermissions();//Request runtime permissions
        startService(new Intent(this, PhoneService.class));
        findTabViews();
        initTabs();
    }

    /**
     * Press back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 10000 ms and 11500 ms differ by 1500, so the second one exits. A
            // second press at 12500 ms differs by 2500, so it shows the hint again and resets the
            // time.
            if (System.currentTimeMillis() - backPressTime > 2000) {
                ToastUtils.showToast(getApplicationContext(),getResources().getString(R.string.leave));
                backPressTime = System.currentTimeMillis();
            } else {
                // ThreadUtil is shut down first; then the activity finishes and the process ends.
                ThreadUtil.shutdown();
                finish();
                System.exit(0);
            }
            // The back key is consumed in both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
