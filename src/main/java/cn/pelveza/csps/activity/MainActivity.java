/*
 * Hosts the app's main screen: a bottom tab bar whose tabs each run another activity inside this
 * activity group, plus a shared header and a runtime-permission prompt at start-up. onCreate
 * builds the views, tab indicators and icon table, then the tabs, then registers two broadcast
 * receivers that rebuild the tabs. Tab selection flows through TabChange, which recolours the
 * indicators and toggles the header and message-centre link. The "mine" tab routes clicks through
 * a login check. All permission outcomes (grant, deny, never ask again) end by posting the same
 * MessageEvent(1) on the default EventBus.
 */
package cn.pelveza.csps.activity;

import android.Manifest;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.MessageEvent;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.view.MessageDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends ActivityGroup {
    /**
     * Held softly and read back through get() wherever a context is needed; it always points at
     * this activity.
     */
    private SoftReference<Context> mContext;
    //底部菜单图标
    private ArrayList<Map<Integer, Integer>> botResList;
    //底部标签页的标题控件
    private TextView com_title_text, com_set_text;
    int type = 1;
    //底部切换标签控件
    private TabHost tabHost;
    /**
     * Inflated tab indicator views; tab5 is only created when the mall switch was 1 during
     * initRes, and initBottomUI uses that to decide how many tabs to add.
     */
    private RelativeLayout tab1, tab2, tab3, tab4, tab5;
    //头部高度
    private LinearLayout main_top_lin;
    /**
     * Indicator views in the same order as the tabs, so index i here matches index i in botResList
     * when TabChange recolours them.
     */
    private List<RelativeLayout> tabRelativeLayouts = new ArrayList<RelativeLayout>();
    private TabHost.TabSpec ts1;
    /**
     * Both receivers are created and registered in setBroad and unregistered in onDestroy.
     */
    private ChangePagerBroad changePagerBroad;
    private ToFirstPager toFirstPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, which looks up its views by id.
        setContentView(R.layout.activity_main);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mContext = new SoftReference<Context>(this);
        // The permission check runs after the UI is built, so any rationale or settings dialog
        // appears over the tab screen.
        initUI();
        MainActivityPermissionsDispatcher.requestPermissionWithPermissionCheck(this);
    }

    @Override
    protected void onDestroy() {
        // Each receiver is nulled after unregistering so a second pass cannot unregister it again,
        // which would throw.
        if (changePagerBroad != null) {
            unregisterReceiver(changePagerBroad);
            changePagerBroad = null;
        }
        if (toFirstPager != null) {
            unregisterReceiver(toFirstPager);
            toFirstPager = null;
        }
        super.onDestroy();
    }

    /**
     * Sets up the header, then the icon table and indicators (initRes), then the tabs
     * (initBottomUI), then the receivers; initBottomUI depends on the tabHost and indicators that
     * initRes creates.
     */
    private void initUI() {
        LinearLayout com_back_lin = (LinearLayout) findViewById(R.id.com_back_lin);
        // The back button stays hidden because this screen is the top level.
        com_back_lin.setVisibility(View.INVISIBLE);
        com_title_text = (TextView) findViewById(R.id.com_title_text);
        //设置
        com_set_text = (TextView) findViewById(R.id.com_set_text);
        com_set_text.setText(getString(R.string.my_message));
        // The header's right-hand link opens the message centre; it starts hidden and TabChange
        // shows it only while the "mine" tab is selected.
        com_set_text.setOnClickListener(new SetOnClick());
        com_set_text.setVisibility(View.INVISIBLE);
        //头部高度
        main_top_lin = (LinearLayout) findViewById(R.id.main_top_lin);
        // The header starts hidden because the first tab shown hides it too.
        main_top_lin.setVisibility(View.GONE);
        initRes();
        initBottomUI();
        setBroad();
    }

    /**
     * Both actions rebuild the tab bar through initBottomUI when broadcast; Change_pager
     * additionally hides the header.
     */
    private void setBroad() {
        IntentFilter filter = new IntentFilter("cn.pelveza.csps.Change_pager");
        changePagerBroad = new ChangePagerBroad();
        registerReceiver(changePagerBroad, filter);
        IntentFilter filter1 = new IntentFilter("cn.pelveza.csps.auto_click_first");
        toFirstPager = new ToFirstPager();
        registerReceiver(toFirstPager, filter1);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void requestPermission() {
        EventBus.getDefault().post(new MessageEvent(1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is forwarded to the dispatcher, which decides between granted, denied and
        // never-ask-again using the permission set it requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void showRationale(final PermissionRequest request) {
        final MessageDialog msgDialog = new MessageDialog.Builder(this)
                .create();
        // The dialog is shown before its text and buttons are set.
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(true);
        msgDialog.Init("需要对APP授予权限，否则APP无法正常使用！");
        msgDialog.setButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.proceed();
                msgDialog.dismiss();
            }
        }, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.cancel();
                msgDialog.dismiss();
            }
        });
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void permissionDenied() {
        Toast.makeText(this, "无法获得权限", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new MessageEvent(1));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void neverAskAgin() {
        EventBus.getDefault().post(new MessageEvent(1));
        final MessageDialog msgDialog = new MessageDialog.Builder(this)
                .create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(true);
        msgDialog.Init("应用权限被拒绝,为了不影响您的正常使用，请在 权限 中开启对应权限！");
        msgDialog.setButton(R.string.go_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI with this app's package name, which the app-details
                // settings screen uses to pick the app.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                msgDialog.dismiss();
            }
        }, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
    }

    /**
     * 初始化资源、、根据需要
     */
    private void initRes() {
        // Two preferences shape the tab bar: getismallswitch() == 1 adds the mall tab, and
        // getZhengwuqiehuan() picks the second tab's title (0 for information, 1 for
        // informationwuliu).
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext.get());
        botResList = new ArrayList<Map<Integer, Integer>>();
        Map<Integer, Integer> temps1 = new HashMap<Integer, Integer>();
        temps1.put(0, R.drawable.guide_home_nm);
        temps1.put(1, R.drawable.guide_home_on);
        botResList.add(temps1);
        Map<Integer, Integer> temps2 = new HashMap<Integer, Integer>();
        temps2.put(0, R.drawable.guide_tfaccount_nm);
        temps2.put(1, R.drawable.guide_tfaccount_on);
        botResList.add(temps2);
        Map<Integer, Integer> temps3 = new HashMap<Integer, Integer>();
        temps3.put(0, R.drawable.tabbar_promotion_nor);
        temps3.put(1, R.drawable.tabbar_promotion_sel);
        botResList.add(temps3);
        // The mall icons are inserted before the "mine" icons so the list order matches the tab
        // order; with the switch off, the list has four entries and "mine" sits at index 3.
        if (sharePreferenceUtil.getismallswitch() == 1) {
            Map<Integer, Integer> temps4 = new HashMap<Integer, Integer>();
            temps4.put(0, R.drawable.tabbar_mall_nor);
            temps4.put(1, R.drawable.tabbar_mall_sel);
            botResList.add(temps4);
        }
        Map<Integer, Integer> temps5 = new HashMap<Integer, Integer>();
        temps5.put(0, R.drawable.guide_account_nm);
        temps5.put(1, R.drawable.guide_account_on);
        botResList.add(temps5);
        // The home indicator starts in its selected state (red text and "on" icon) because the
        // home tab is the one shown first.
        tab1 = (RelativeLayout) LayoutInflater.from(mContext.get()).inflate(
                R.layout.action_item, null);
        ImageView img = (ImageView) tab1.findViewById(R.id.icon);
        img.setImageResource(R.drawable.guide_home_on);
        TextView title = (TextView) tab1.findViewById(R.id.title);
        title.setText(getString(R.string.first_pager));
        title.setTextColor(getResources().getColor(R.color.red));
        tabRelativeLayouts.add(tab1);
        //判断是信息还是资讯
        if (sharePreferenceUtil.getZhengwuqiehuan() == 0) {
            tab2 = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.action_item, null);
            img = (ImageView) tab2.findViewById(R.id.icon);
            img.setImageResource(R.drawable.guide_tfaccount_nm);
            title = (TextView) tab2.findViewById(R.id.title);
            title.setText(mContext.get().getString(R.string.information));
            tabRelativeLayouts.add(tab2);
        } else if (sharePreferenceUtil.getZhengwuqiehuan() == 1) {
            tab2 = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.action_item, null);
            img = (ImageView) tab2.findViewById(R.id.icon);
            img.setImageResource(R.drawable.guide_tfaccount_nm);
            title = (TextView) tab2.findViewById(R.id.title);
            title.setText(mContext.get().getString(R.string.informationwuliu));
            tabRelativeLayouts.add(tab2);
        }
        tab3 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.action_item, null);
        img = (ImageView) tab3.findViewById(R.id.icon);
        img.setImageResource(R.drawable.tabbar_promotion_nor);
        title = (TextView) tab3.findViewById(R.id.title);
        title.setText(mContext.get().getString(R.string.transctions_manager));
        tabRelativeLayouts.add(tab3);

        // With the mall on, the tabs are home, info, transactions, mall and mine in tab4 and tab5;
        // otherwise "mine" goes in tab4 and tab5 stays null.
        if (sharePreferenceUtil.getismallswitch() == 1) {
            tab4 = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.action_item, null);
            img = (ImageView) tab4.findViewById(R.id.icon);
            img.setImageResource(R.drawable.tabbar_mall_nor);
            title = (TextView) tab4.findViewById(R.id.title);
            title.setText(mContext.get().getString(R.string.fist_tv_malltitle));
            tabRelativeLayouts.add(tab4);

            tab5 = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.action_item, null);
            img = (ImageView) tab5.findViewById(R.id.icon);
            img.setImageResource(R.drawable.guide_account_nm);
            title = (TextView) tab5.findViewById(R.id.title);
            title.setText(mContext.get().getString(R.string.mine));
            tabRelativeLayouts.add(tab5);
        } else {
            tab4 = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.action_item, null);
            img = (ImageView) tab4.findViewById(R.id.icon);
            img.setImageResource(R.drawable.guide_account_nm);
            title = (TextView) tab4.findViewById(R.id.title);
            title.setText(mContext.get().getString(R.string.mine));
            tabRelativeLayouts.add(tab4);
        }
        tabHost = (TabHost) findViewById(R.id.view_tab_host);
        // An ActivityGroup's local activity manager is required before adding tabs whose content
        // is an Intent.
        tabHost.setup(getLocalActivityManager());
    }

    private void initBottomUI() {
        // Clearing first lets the broadcast receivers call this again without adding duplicate
        // tabs.
        tabHost.clearAllTabs();
        // Picks the home tab's activity from the logged-in user's type; no user, or a type not
        // listed, keeps FirstPagerActivity.
        Class clazz = FirstPagerActivity.class;
        if (MyApplication.user != null) {
            int type = MyApplication.user.getType();

            // Types -1, 1 and 11 use FirstPagerActivity; 2 and 12 use TwopagerActivity, so a user
            // of type 12 gets TwopagerActivity as the home tab.
            switch (type) {
                case -1: {
                    clazz = FirstPagerActivity.class;
                    break;
                }
                case 1: {
                    clazz = FirstPagerActivity.class;
                    break;
                }
                case 11: {
                    clazz = FirstPagerActivity.class;
                    break;
                }
                case 2: {
                    clazz = TwopagerActivity.class;
                    break;
                }
                case 12: {
                    clazz = TwopagerActivity.class;
                    break;
                }
            }
        }
        //首页
        ts1 = tabHost.newTabSpec(mContext.get().getString(R.string.first_pager));
        ts1.setIndicator(tab1);
        Intent intent = new Intent(this, clazz);
        ts1.setContent(intent);
        tabHost.addTab(ts1);
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext.get());
        //信息或资讯，标签与底部标题一致
        String infoTag = sharePreferenceUtil.getZhengwuqiehuan() == 0
                ? mContext.get().getString(R.string.information)
                : mContext.get().getString(R.string.informationwuliu);
        TabHost.TabSpec ts2 = tabHost.newTabSpec(infoTag);
        ts2.setIndicator(tab2);
        Intent intent2 = new Intent(this, InformationActivity.class);
        ts2.setContent(intent2);
        tabHost.addTab(ts2);
        //货移
        TabHost.TabSpec ts5 = tabHost.newTabSpec(mContext.get().getString(R.string.transctions_manager));
        ts5.setIndicator(tab3);
        Intent intent5 = new Intent(this, PromotionsActivity.class);
        // Passes showReturn = 1 to PromotionsActivity as an intent extra.
        intent5.putExtra("showReturn", 1);
        ts5.setContent(intent5);
        tabHost.addTab(ts5);


        // The mall tab follows the tabs that initRes built, even if the switch has changed since.
        if (tab5 != null) {
            //采购大厅
            TabHost.TabSpec ts8 = tabHost.newTabSpec(mContext.get().getString(R.string.fist_tv_malltitle));
            ts8.setIndicator(tab4);
            Intent intent8 = new Intent(this, MallActivity.class);
            ts8.setContent(intent8);
            tabHost.addTab(ts8);
            //我的
            TabHost.TabSpec ts11 = tabHost.newTabSpec(mContext.get().getString(R.string.mine));
            ts11.setIndicator(tab5);
            Intent intent11 = new Intent(this, MineActivity.class);
            ts11.setContent(intent11);
            tabHost.addTab(ts11);
            // The listener is set after all tabs are added, so the addTab calls above do not run
            // TabChange.
            tabHost.setOnTabChangedListener(new TabChange());

            // Replaces the click handling the tab widget gave this indicator when it was added, so
            // the "mine" tab (index 4 here) is only reached through the login check in TabOnClick.
            tab5.setOnClickListener(new TabOnClick(4));
        } else {
            //我的
            TabHost.TabSpec ts8 = tabHost.newTabSpec(mContext.get().getString(R.string.mine));
            ts8.setIndicator(tab4);
            Intent intent8 = new Intent(this, MineActivity.class);
            ts8.setContent(intent8);
            tabHost.addTab(ts8);
            tabHost.setOnTabChangedListener(new TabChange());

            // Without the mall tab, "mine" is the fourth tab, at index 3.
            tab4.setOnClickListener(new TabOnClick(3));
        }
    }

    /**
     * Runs on every tab switch: hides the header for each known tab, broadcasts
     * Change_pager_ToCargo for the transactions and mall tabs, then highlights the indicator whose
     * title equals tabId.
     */
    class TabChange implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // VISIBLE is kept only for a tag that matches none of the checks below.
            int top_visibility = View.VISIBLE;
            //首页隐藏
            if (tabId.equals(MainActivity.this.getString(R.string.first_pager))) {
                top_visibility = View.GONE;
            }
            if (tabId.equals(MainActivity.this.getString(R.string.information)) || tabId.equals(MainActivity.this.getString(R.string.informationwuliu))) {
                top_visibility = View.GONE;
            }
            if (tabId.equals(MainActivity.this.getString(R.string.transctions_manager))) {
                Intent broadcastChange = new Intent("cn.pelveza.csps.Change_pager_ToCargo");
                sendBroadcast(broadcastChange);
                top_visibility = View.GONE;
            }
            // The mall tag is only checked while the switch preference is currently 1.
            if (new SharePreferenceUtil(mContext.get()).getismallswitch() == 1) {
                if (tabId.equals(MainActivity.this.getString(R.string.fist_tv_malltitle))) {
                    Intent broadcastChange = new Intent("cn.pelveza.csps.Change_pager_ToCargo");
                    sendBroadcast(broadcastChange);
                    top_visibility = View.GONE;
                }
            }
            if (tabId.equals(MainActivity.this.getString(R.string.mine))) {
                top_visibility = View.GONE;
            }
            //设置头部标签隐藏和显示
            main_top_lin.setVisibility(top_visibility);
            //修改选项卡颜色
            for (int i = 0; i < tabRelativeLayouts.size(); i++) {

                // Relies on action_item's layout: the first child is a LinearLayout holding the
                // icon at index 0 and the title at index 1.
                LinearLayout linearLayout = (LinearLayout) tabRelativeLayouts
                        .get(i).getChildAt(0);
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                TextView textView = (TextView) linearLayout.getChildAt(1);
                // Matching by title text works because each tab's tag was created from the same
                // string as its title; for the match, the header title takes the tab's name and
                // the selected icon is used.
                if (textView.getText().equals(tabId)) {
                    com_title_text.setText(tabId);
                    textView.setTextColor(getResources().getColor(R.color.red));
                    imageView.setImageResource(botResList.get(i).get(1));
                    // The message-centre link shows only on the "mine" tab.
                    if (textView.getText().equals(getString(R.string.mine))) {
                        com_set_text.setVisibility(View.VISIBLE);
                    } else {
                        com_set_text.setVisibility(View.INVISIBLE);
                    }
                } else {
                    textView.setTextColor(getResources().getColor(
                            R.color.deep_gray));
                    imageView.setImageResource(botResList.get(i).get(0));
                }

            }
        }

    }

    /**
     * Switches to a fixed tab index only when a user is logged in; otherwise opens the member
     * login screen and leaves the current tab unchanged.
     */
    class TabOnClick implements View.OnClickListener {

        private int position;

        public TabOnClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (MyApplication.user == null) {//非会员
                Intent intent = new Intent(MainActivity.this,
                        MemberloginActivity.class);
                startActivity(intent);
            } else {//会员
                tabHost.setCurrentTab(position);
            }
        }
    }

    class SetOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext.get(), MsgCenActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Rebuilds the tabs on the auto_click_first broadcast; addTab selects the first tab added, so
     * the home tab becomes current after the rebuild.
     */
    class ToFirstPager extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initBottomUI();
        }

    }

    class ChangePagerBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After the rebuild the header is hidden explicitly, matching the state of the home
            // tab.
            initBottomUI();
            //设置头部标签隐藏和显示
            main_top_lin.setVisibility(View.GONE);
        }
    }
}
