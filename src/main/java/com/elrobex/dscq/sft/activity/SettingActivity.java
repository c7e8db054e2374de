/*
 * Shows the settings screen with the app version and the current cache size. It sends taps on the
 * back area, the version row, the clear-cache row and the exit text either to a toast or to a
 * confirmation dialog. The base class calls the setup hooks. initListener and initOther use the
 * views that initView looks up, so they must run after it. Confirming exit clears the cache, stops
 * PhoneService, blanks the stored login fields, opens LoginActivity, and then calls finish and
 * finishAll.
 */
package com.elrobex.dscq.sft.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.CacheUtils;
import app.util.PreferenceUtils;
import app.util.ThreadUtil;

import com.mylhyl.circledialog.CircleDialog;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseTitleActivity;
import com.elrobex.dscq.sft.global.MyApplication;
import com.elrobex.dscq.sft.service.PhoneService;

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {

	private RelativeLayout layoutLatestVersion, layoutClearCache;
	private TextView versionText;// 版本号显示view
	private TextView cacheSizeText;// 缓存大小显示view
	private TextView exitText;// 退出登录view
	private String appVersion;// 应用版本号
	/**
	 * Holds the last size that was read. It keeps this default when getCacheSize throws in
	 * initListener.
	 */
	private String cacheSize = "0.0MB";// 缓存值

	/**清除缓存的提示窗口*/
	private void showClearCacheDialog() {
		// Neither an outside touch nor back closes this dialog. The "no" button has no listener,
		// so it only closes the dialog.
		new CircleDialog.Builder(SettingActivity.this)
				.setCanceledOnTouchOutside(false)
				.setCancelable(false)
				.setTitle(getResources().getString(R.string.clear))
				.setText(getResources().getString(R.string.clean_the_cache))
				.setNegative(getResources().getString(R.string.no), null)
				.setPositive(getResources().getString(R.string.yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CacheUtils.clearCache(SettingActivity.this);
						ThreadUtil.shutdown();
						String size;
						// The size is read again after clearing, so the row shows the new figure.
						// If the read throws, the row shows "0.0MB".
						try {
							size = CacheUtils.getCacheSize(SettingActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
							size = "0.0MB";
						}
						cacheSizeText.setText(size);
					}
				})
				.show();
	}

	/**退出登录的提示窗口*/
	private void showExitDialog(){
		new CircleDialog.Builder(SettingActivity.this)
				.setCanceledOnTouchOutside(false)
				.setCancelable(false)
				.setTitle(getResources().getString(R.string.exit))
				.setText(getResources().getString(R.string.quit_the_division))
				.setNegative(getResources().getString(R.string.no), null)
				.setPositive(getResources().getString(R.string.yes), new View.OnClickListener() {
					// The order of steps is: cache, then service, then stored session, then
					// navigation. By the time the login screen opens, the stored state is already
					// logged out.
					@Override
					public void onClick(View v) {
						//清除缓存
						CacheUtils.clearCache(SettingActivity.this);
						ThreadUtil.shutdown();
						//停止服务
						MyApplication.context.stopService(new Intent(SettingActivity.this, PhoneService.class));
						//清除本地登录信息
						PreferenceUtils.putBoolean(MyApplication.context,"isLogin",false);
						// The profile keys are overwritten with empty strings rather than removed.
						// Later readers, such as the QR screen, get "" for each of them.
						PreferenceUtils.putString(MyApplication.context,"realName","");
						PreferenceUtils.putString(MyApplication.context,"userImg","");
						PreferenceUtils.putString(MyApplication.context,"manager","");
						PreferenceUtils.putString(MyApplication.context,"phone","");
						PreferenceUtils.putString(MyApplication.context,"userName","");
						PreferenceUtils.putString(MyApplication.context,"userId","");
						PreferenceUtils.putString(MyApplication.context,"orgId","");
						PreferenceUtils.putString(MyApplication.context,"courtId","");
						//跳转到登录界面
						Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
						// The login screen is started first, and then this screen and the others
						// are closed with finish and finishAll.
						startActivity(intent);
						finish();
						finishAll();
					}
				})
				.show();
	}

	@Override
	protected void initView() {
		addView(View.inflate(this, R.layout.activity_setting, null));
		layoutLatestVersion = findViewById(R.id.rl_a1);
		layoutClearCache = findViewById(R.id.rl_a2);
		versionText = findViewById(R.id.tv_version);
		cacheSizeText = findViewById(R.id.tv_clear);
		exitText = findViewById(R.id.tv_exit);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		// The title bar is set up here: the left text is blanked and the right text is hidden.
		titleView.setText(R.string.setting);
		titleLeftText.setText("");
		titleRightText.setVisibility(View.GONE);
		appVersion = ThreadUtil.getVersionName();
		// The version name gets a "V" prefix, so "1.2" shows as "V1.2".
		versionText.setText("V"+appVersion);
		// If the size cannot be read, only the stack trace is printed. The text view keeps
		// whatever the layout gave it.
		try {
			cacheSize = CacheUtils.getCacheSize(SettingActivity.this);
			cacheSizeText.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initOther() {
		titleLeftLayout.setOnClickListener(this);
		layoutLatestVersion.setOnClickListener(this);
		layoutClearCache.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. All four ids are the views registered with this listener in
		// initOther.
		switch (v.getId()) {
			case R.id.rl_title_left://返回键
				finish();
				break;
			case R.id.rl_a1://最新版本
				showToast(getResources().getString(R.string.latest_version), 3);
				break;
			case R.id.rl_a2://清除缓存
				showClearCacheDialog();
				break;
			case R.id.tv_exit://退出登录
				showExitDialog();
				break;
			default:
				break;
		}
	}
}
