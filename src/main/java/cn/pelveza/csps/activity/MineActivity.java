/*
 * Shows the signed-in user's profile page: display name, account-type label, avatar, a
 * verification badge, and a menu of order, cargo, wallet and settings entries whose visibility
 * depends on the account type. onCreate binds the menu views and sets their visibility (ininview
 * calls setV), fills name and avatar (initData), then registers a receiver so a
 * "cn.pelveza.csps.set_mine_v" broadcast reruns setV and setname. Each onResume starts a
 * GetusermsgThread that reports back through mHandler, then repaints at once from the shared
 * MyApplication.user. The menu entries share one click listener, and back opens an exit dialog
 * instead of closing the page.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.set.SetActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.GetusermsgThread;
import cn.pelveza.csps.view.MessageDialog;

/*
 * 我的
 */
public class MineActivity extends BaseActivity {
    /**
     * mHandler matches the success code but takes no action for it; 0x316 has no case in the
     * switch, so a message with that code passes through without effect.
     */
    public static final int Get_MINEUSERMSG_Success = 0x315;
    public static final int Get_MINEUSERMSG_Failed = 0x316;
    /**
     * Menu and badge views are bound in ininview; My_head is looked up again in initData with the
     * same id, so both lookups yield the same view.
     */
    private ImageView My_head, img_mine_login_conpanyname_state, img_mine_immediately_rz, mine_img_car_members, mine_img_linog_members;
    /**
     * Last avatar URL read from UserMsg; each repaint overwrites it before deciding whether to
     * load an image.
     */
    private String header_url = null;
    private TextView mine_news, tv_user_types, out_order_view, tv_kehu, tv_yincang, tv, tv_mine_login_conpanyname;
    private LinearLayout My_Orders_out_tg, My_Orders_in_tg, My_list_wallet, My_To_monthlystatment, My_To_undertake_orders,
            My_Orders_issued, My_Supply_of_goods, My_Release_of_supply, My_My_car, My_set_up, My_Supply_of_goods_total, My_Release_of_supply_total;
    private RelativeLayout mine_re_picture;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views even when GetusermsgThread posts from its own
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_MINEUSERMSG_Success:
                        break;
                    // Code 99999 carries an error text in msg.obj: the progress dialog is hidden
                    // first, then the text is shown. The cast assumes a String; any exception, a
                    // ClassCastException included, is caught below and only printed.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Kept so onDestroy can unregister the receiver; it is null before setBroad runs and after
     * unregistering.
     */
    private SetVBroad setVBroad;

    @Override
    protected void onDestroy() {

        // Unregister only if setBroad registered the receiver; nulling the field means a second
        // pass cannot call unregisterReceiver again, which would throw IllegalArgumentException
        // for a receiver that is no longer registered.
        if (setVBroad != null) {

            unregisterReceiver(setVBroad);

            setVBroad = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // ininview must come before setBroad, because the receiver calls setV, which uses the menu
        // fields bound there. initData must also run first, since setname writes to the name and
        // type views that only initData looks up.
        ininview();
        initData();
        setBroad();
    }

    /**
     * Precondition: MyApplication.user and its UserMsg are non-null, or the first call throws
     * NullPointerException. Freeze status 2 signs the user out by clearing the shared user,
     * broadcasting an action and clearing stored preferences, then closes this page.
     */
    private void isvieabe() {

        if (MyApplication.user.getUserMsg().getFreeze_status() == 2) { //账户已冻结
            ShowToast("账户已冻结", Toast.LENGTH_SHORT);
            // The global user is cleared before the broadcast goes out, so receivers that read
            // MyApplication.user see the signed-out state.
            MyApplication.user = null;
            sendBroadcast(new Intent("cn.pelveza.csps.auto_click_first"));
            new SharePreferenceUtil(this).clear();
            finish();

        }
    }

    @Override
    protected void setBroad() {
        // The receiver lives as long as this activity: it is registered here and removed in
        // onDestroy.
        IntentFilter filter = new IntentFilter("cn.pelveza.csps.set_mine_v");
        setVBroad = new SetVBroad();
        registerReceiver(setVBroad, filter);

    }

    /**
     * Receivers registered without a Handler run onReceive on the main thread, so setV and setname
     * may change views directly. setV runs before setname, so the menu layout is settled before
     * name and avatar are refreshed.
     */
    class SetVBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {

            setV();
            setname();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs in the background and is not awaited; the repaint below uses whatever
        // MyApplication.user holds at this moment.
        reflseuse();
        LoadImage image = new LoadImage(mContext.get());
        if (MyApplication.user != null) {
            if (MyApplication.user != null) {
                UserMsg userMsg = MyApplication.user.getUserMsg();
                if (userMsg != null) {
                    // Types 1 and 2 show the personal name and types 11 and 12 the company name.
                    // Both fall back to the stored username when the value is empty. Example: type
                    // 12 with an empty company name shows util.getUsername(). Any other type
                    // leaves the previous text in place.
                    if (MyApplication.user.getUserMsg().getType() == 1 || MyApplication.user.getUserMsg().getType() == 2) {
                        if (!TextUtils.isEmpty(MyApplication.user.getUserMsg().getName())) {
                            tv_mine_login_conpanyname.setText(MyApplication.user.getUserMsg().getName());
                        } else {
                            SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
                            tv_mine_login_conpanyname.setText(util.getUsername());
                        }
                    } else if (MyApplication.user.getUserMsg().getType() == 11 || MyApplication.user.getUserMsg().getType() == 12) {
                        if (!TextUtils.isEmpty(MyApplication.user.getUserMsg().getCompany_name())) {
                            tv_mine_login_conpanyname.setText(MyApplication.user.getUserMsg().getCompany_name());
                        } else {
                            SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
                            tv_mine_login_conpanyname.setText(util.getUsername());
                        }

                    }
                    // CommonUtil.userType turns the numeric type into the label shown under the
                    // name.
                    tv_user_types.setText(CommonUtil.userType(MyApplication.user.getUserMsg().getType(), mContext.get()));
                    header_url = userMsg.getHeader_url();
                    // A non-empty URL is handed to LoadImage for the head view. Otherwise the
                    // default drawable is set, so an avatar cleared on the server also disappears
                    // here. initData and setname leave the old image in that case.
                    if (header_url != null && !header_url.isEmpty()) {
                        image.geBitmap(header_url, My_head);
                    } else {
                        My_head.setImageDrawable(getResources().getDrawable(R.drawable.detwopage));
                    }
                }
            }
            //认证状态
            if (MyApplication.user.getUserMsg().getStatus() == 1) {
                img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.notaudited));
                img_mine_immediately_rz.setVisibility(View.VISIBLE);
            } else if (MyApplication.user.getUserMsg().getStatus() == 2) {
                img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.auditpass));
                img_mine_immediately_rz.setVisibility(View.GONE);
            } else if (MyApplication.user.getUserMsg().getStatus() == 3) {
                img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_gonf));
                img_mine_immediately_rz.setVisibility(View.GONE);
            } else if (MyApplication.user.getUserMsg().getStatus() == 4) {
                img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_refuse));
                img_mine_immediately_rz.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initData() {
        // ininview does not bind the name and type views, so they are looked up here; setname
        // depends on these assignments having run.
        tv_mine_login_conpanyname = (TextView) findViewById(R.id.tv_mine_login_conpanyname);
        tv_user_types = (TextView) findViewById(R.id.tv_mine_user_types);
        My_head = (ImageView) findViewById(R.id.img_mine_head);

        LoadImage image = new LoadImage(mContext.get());
        if (MyApplication.user != null) {
            UserMsg userMsg = MyApplication.user.getUserMsg();
            if (userMsg != null) {
                if (MyApplication.user.getUserMsg().getType() == 1 || MyApplication.user.getUserMsg().getType() == 2) {
                    if (!TextUtils.isEmpty(MyApplication.user.getUserMsg().getName())) {
                        tv_mine_login_conpanyname.setText(MyApplication.user.getUserMsg().getName());
                    } else {
                        SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
                        tv_mine_login_conpanyname.setText(util.getUsername());
                    }
                } else if (MyApplication.user.getUserMsg().getType() == 11 || MyApplication.user.getUserMsg().getType() == 12) {
                    // Unlike onResume, types 11 and 12 get the company name with no username
                    // fallback, so an empty company name shows as empty text.
                    tv_mine_login_conpanyname.setText(MyApplication.user.getUserMsg().getCompany_name());
                }
                tv_user_types.setText(CommonUtil.userType(MyApplication.user.getUserMsg().getType(), mContext.get()));
                header_url = userMsg.getHeader_url();
                // With no URL the head view keeps its layout default or previous image; nothing is
                // reset here.
                if (header_url != null && !header_url.isEmpty()) {
                    image.geBitmap(header_url, My_head);
                }
            }
        }

    }

    /**
     * Chooses which menu entries and member icons are visible for the account type. Types 1 and 11
     * get the publishing layout, type 2 the order-taking layout, type 12 both, and any other type
     * leaves visibility unchanged. Needs a non-null UserMsg whenever MyApplication.user is set.
     */
    private void setV() {
        if (MyApplication.user != null) {
            // Types 1 and 11 show monthly statement, issued orders, outward transfer and cargo
            // publishing, and hide goods receiving, order taking, inward transfer and the car
            // list. Both member icons are hidden.
            if (MyApplication.user.getUserMsg().getType() == 1 || MyApplication.user.getUserMsg().getType() == 11) {
                My_Supply_of_goods.setVisibility(View.GONE);
                My_Supply_of_goods_total.setVisibility(View.GONE);
                My_To_monthlystatment.setVisibility(View.VISIBLE);
                My_To_undertake_orders.setVisibility(View.GONE);
                My_Orders_in_tg.setVisibility(View.GONE);
                My_My_car.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                My_Orders_issued.setVisibility(View.VISIBLE);
                My_Orders_out_tg.setVisibility(View.VISIBLE);
                out_order_view.setVisibility(View.VISIBLE);
                My_Release_of_supply.setVisibility(View.VISIBLE);
                My_Release_of_supply_total.setVisibility(View.VISIBLE);
                tv_yincang.setVisibility(View.VISIBLE);
                img_mine_login_conpanyname_state.setVisibility(View.VISIBLE);
                mine_img_car_members.setVisibility(View.GONE);
                mine_img_linog_members.setVisibility(View.GONE);
                // Same status-to-badge mapping as onResume: 1 and 4 show the certify-now button, 2
                // and 3 hide it.
                if (MyApplication.user.getUserMsg().getStatus() == 1) {
                    img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.notaudited));
                    img_mine_immediately_rz.setVisibility(View.VISIBLE);
                } else if (MyApplication.user.getUserMsg().getStatus() == 2) {
                    img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.auditpass));
                    img_mine_immediately_rz.setVisibility(View.GONE);
                } else if (MyApplication.user.getUserMsg().getStatus() == 3) {
                    img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_gonf));
                    img_mine_immediately_rz.setVisibility(View.GONE);
                } else if (MyApplication.user.getUserMsg().getStatus() == 4) {
                    img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_refuse));
                    img_mine_immediately_rz.setVisibility(View.VISIBLE);
                }
            } else {
                // Type 2 is the reverse of the branch above: order taking, inward transfer and tv
                // are shown, while publishing, issued orders, outward transfer and monthly
                // statement are hidden.
                if (MyApplication.user.getUserMsg().getType() == 2) {

                    My_Supply_of_goods.setVisibility(View.GONE);
                    My_Supply_of_goods_total.setVisibility(View.GONE);
                    My_Orders_issued.setVisibility(View.GONE);
                    My_Orders_out_tg.setVisibility(View.GONE);
                    out_order_view.setVisibility(View.GONE);
                    My_To_monthlystatment.setVisibility(View.GONE);
                    My_Release_of_supply.setVisibility(View.GONE);
                    My_Release_of_supply_total.setVisibility(View.GONE);
                    tv_yincang.setVisibility(View.GONE);
                    My_To_undertake_orders.setVisibility(View.VISIBLE);
                    My_Orders_in_tg.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    My_My_car.setVisibility(View.GONE);
                    // The car-member icon appears only when car_service_type is exactly 2; any
                    // other value, 0 or 1 included, hides it.
                    if (MyApplication.user.getUserMsg().getCar_service_type() == 2) {
                        mine_img_car_members.setVisibility(View.VISIBLE);
                    } else {
                        mine_img_car_members.setVisibility(View.GONE);
                    }
                    mine_img_linog_members.setVisibility(View.GONE);
                    img_mine_login_conpanyname_state.setVisibility(View.VISIBLE);
                    if (MyApplication.user.getUserMsg().getStatus() == 1) {
                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.notaudited));
                        img_mine_immediately_rz.setVisibility(View.VISIBLE);
                    } else if (MyApplication.user.getUserMsg().getStatus() == 2) {
                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.auditpass));
                        img_mine_immediately_rz.setVisibility(View.GONE);
                    } else if (MyApplication.user.getUserMsg().getStatus() == 3) {
                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_gonf));
                        img_mine_immediately_rz.setVisibility(View.GONE);
                    } else if (MyApplication.user.getUserMsg().getStatus() == 4) {
                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_refuse));
                        img_mine_immediately_rz.setVisibility(View.VISIBLE);
                    }
                } else if (MyApplication.user.getUserMsg().getType() == 12) {

                    My_Supply_of_goods.setVisibility(View.VISIBLE);
                    My_Supply_of_goods_total.setVisibility(View.VISIBLE);
                    My_Orders_issued.setVisibility(View.VISIBLE);
                    My_Orders_out_tg.setVisibility(View.VISIBLE);
                    out_order_view.setVisibility(View.VISIBLE);
                    My_To_monthlystatment.setVisibility(View.VISIBLE);
                    My_Release_of_supply.setVisibility(View.VISIBLE);
                    My_Release_of_supply_total.setVisibility(View.VISIBLE);
                    My_To_undertake_orders.setVisibility(View.VISIBLE);
                    My_Orders_in_tg.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    My_My_car.setVisibility(View.GONE);
                    tv_yincang.setVisibility(View.VISIBLE);
                    if (MyApplication.user.getUserMsg().getCar_service_type() == 2) {
                        mine_img_car_members.setVisibility(View.VISIBLE);
                    } else {
                        mine_img_car_members.setVisibility(View.GONE);
                    }
                    // The line-member icon is hidden only for line_service_type 0; any other
                    // value, for example 1 or -1, shows it.
                    if (MyApplication.user.getUserMsg().getLine_service_type() == 0) {
                        mine_img_linog_members.setVisibility(View.GONE);
                    } else {
                        mine_img_linog_members.setVisibility(View.VISIBLE);
                    }
                    img_mine_login_conpanyname_state.setVisibility(View.VISIBLE);
                    if (MyApplication.user.getUserMsg().getStatus() == 1) {

                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.notaudited));
                        img_mine_immediately_rz.setVisibility(View.VISIBLE);
                    } else if (MyApplication.user.getUserMsg().getStatus() == 2) {

                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.auditpass));
                        img_mine_immediately_rz.setVisibility(View.GONE);
                    } else if (MyApplication.user.getUserMsg().getStatus() == 3) {


                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_gonf));
                        img_mine_immediately_rz.setVisibility(View.GONE);
                    } else if (MyApplication.user.getUserMsg().getStatus() == 4) {


                        img_mine_login_conpanyname_state.setImageDrawable(getResources().getDrawable(R.drawable.cheng_refuse));

                        img_mine_immediately_rz.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Repeats initData's name, type and avatar steps without looking the views up again; it
     * therefore relies on initData having bound them first.
     */
    private void setname() {
        LoadImage image = new LoadImage(mContext.get());
        if (MyApplication.user != null) {
            UserMsg userMsg = MyApplication.user.getUserMsg();
            if (userMsg != null) {
                if (MyApplication.user.getUserMsg().getType() == 1 || MyApplication.user.getUserMsg().getType() == 2) {
                    if (!TextUtils.isEmpty(MyApplication.user.getUserMsg().getName())) {
                        tv_mine_login_conpanyname.setText(MyApplication.user.getUserMsg().getName());
                    } else {
                        SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
                        tv_mine_login_conpanyname.setText(util.getUsername());
                    }
                } else if (MyApplication.user.getUserMsg().getType() == 11 || MyApplication.user.getUserMsg().getType() == 12) {
                    tv_mine_login_conpanyname.setText(MyApplication.user.getUserMsg().getCompany_name());
                }
                tv_user_types.setText(CommonUtil.userType(MyApplication.user.getUserMsg().getType(), mContext.get()));

                header_url = userMsg.getHeader_url();
                if (header_url != null && !header_url.isEmpty()) {
                    image.geBitmap(header_url, My_head);
                }
            }
        }
    }

    /**
     * Binds the menu and badge views, applies setV before wiring listeners so the first frame
     * already has the right entries for the account type, then points every clickable entry at the
     * shared listener.
     */
    private void ininview() {
        out_order_view = (TextView) findViewById(R.id.out_order_view);
        My_Orders_out_tg = (LinearLayout) findViewById(R.id.My_Orders_out_tg);
        My_Orders_in_tg = (LinearLayout) findViewById(R.id.My_Orders_in_tg);
        img_mine_immediately_rz = (ImageView) findViewById(R.id.img_mine_immediately_rz);
        My_head = (ImageView) findViewById(R.id.img_mine_head);
        My_list_wallet = (LinearLayout) findViewById(R.id.My_list_wallet);
        mine_news = (TextView) findViewById(R.id.mine_news);
        mine_re_picture = (RelativeLayout) findViewById(R.id.mine_re_picture);
        My_To_monthlystatment = (LinearLayout) findViewById(R.id.My_To_monthlystatment);
        My_Release_of_supply = (LinearLayout) findViewById(R.id.My_Release_of_supply);
        My_Release_of_supply_total = (LinearLayout) findViewById(R.id.My_Release_of_supply_total);
        My_Supply_of_goods = (LinearLayout) findViewById(R.id.My_Supply_of_goods);
        My_Supply_of_goods_total = (LinearLayout) findViewById(R.id.My_Supply_of_goods_total);
        My_Orders_issued = (LinearLayout) findViewById(R.id.My_Orders_issued);
        My_To_undertake_orders = (LinearLayout) findViewById(R.id.My_To_undertake_orders);
        My_My_car = (LinearLayout) findViewById(R.id.My_My_car);
        My_set_up = (LinearLayout) findViewById(R.id.My_set_up);
        tv_yincang = (TextView) findViewById(R.id.tv_yincang);
        tv_kehu = (TextView) findViewById(R.id.tv_kehu);
        tv = (TextView) findViewById(R.id.tv);
        img_mine_login_conpanyname_state = (ImageView) findViewById(R.id.img_mine_login_conpanyname_state);
        mine_img_car_members = (ImageView) findViewById(R.id.mine_img_car_members);
        mine_img_linog_members = (ImageView) findViewById(R.id.mine_img_linog_members);
        // setV reads MyApplication.user, so a user who signs in while this page exists needs the
        // set_mine_v broadcast or a recreation for the menu to change.
        setV();
        // Every entry uses one listener that dispatches on view id. Entries that setV has made
        // GONE cannot receive clicks.
        img_mine_immediately_rz.setOnClickListener(onClickListener);
        My_Orders_out_tg.setOnClickListener(onClickListener);
        My_Orders_in_tg.setOnClickListener(onClickListener);
        My_list_wallet.setOnClickListener(onClickListener);
        My_To_monthlystatment.setOnClickListener(onClickListener);
        My_Release_of_supply.setOnClickListener(onClickListener);
        My_Release_of_supply_total.setOnClickListener(onClickListener);
        My_Supply_of_goods.setOnClickListener(onClickListener);
        My_Supply_of_goods_total.setOnClickListener(onClickListener);
        My_Orders_issued.setOnClickListener(onClickListener);
        My_To_undertake_orders.setOnClickListener(onClickListener);
        My_My_car.setOnClickListener(onClickListener);
        My_set_up.setOnClickListener(onClickListener);
        mine_news.setOnClickListener(onClickListener);
        mine_re_picture.setOnClickListener(onClickListener);
        tv_kehu.setOnClickListener(onClickListener);
    }

    /**
     * Outward transfer, inward transfer, certify now, wallet and settings check for a signed-in
     * user and open MemberloginActivity when there is none. The other entries open their screens
     * whether or not anyone is signed in.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent;
            switch (v.getId()) {
                case R.id.My_My_car://我的车源部分
                    openActivity(MyCarSourceListActivity.class);
                    break;
                case R.id.mine_re_picture://用户头像
                    openActivity(MineInformActivity.class);
                    break;

                case R.id.My_Orders_out_tg://物流外转列表部分
                    if (MyApplication.user == null) {
                        intent = new Intent(mContext.get(),
                                MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        openActivity(OutOrderTgActivity.class);
                    }

                    break;
                case R.id.My_Orders_in_tg://物流内转列表部分
                    if (MyApplication.user == null) {
                        intent = new Intent(mContext.get(),
                                MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        openActivity(InOrderTgActivity.class);
                    }

                    break;

                case R.id.img_mine_immediately_rz://立即认证部分
                    if (MyApplication.user == null) {
                        intent = new Intent(mContext.get(),
                                MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        openActivity(MineAuthActivity.class);
                    }

                    break;

                // The message center is opened with a plain Intent rather than openActivity, and
                // without a sign-in check.
                case R.id.mine_news://消息部分
                    intent = new Intent(mContext.get(),
                            MsgCenActivity.class);
                    startActivity(intent);
                    break;

                case R.id.My_list_wallet://钱包
                    if (MyApplication.user == null) {
                        intent = new Intent(mContext.get(),
                                MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        openActivity(MywalletActivity.class);
                    }

                    break;

                case R.id.My_To_monthlystatment://月结物流部分
                    openActivity(MonthlystatementActivity.class);
                    break;

                case R.id.My_Release_of_supply://货源发布部分
                    openActivity(CargoPublishActivity.class);
                    break;
                case R.id.My_Release_of_supply_total:
                    openActivity(CargoPublishTotalActivity.class);
                    break;
                case R.id.My_Supply_of_goods://收货部分
                    openActivity(CargoReceiveActivity.class);
                    break;
                case R.id.My_Supply_of_goods_total:
                    openActivity(CargoReceiveTotalActivity.class);
                    break;
                case R.id.My_Orders_issued:
                    openActivity(OrderPublicActivity.class);
                    break;
                case R.id.My_To_undertake_orders://接单部分
                    // OrderReceiveActivity receives the int extra "statut" set to 0. The third
                    // openActivity argument is passed as null.
                    Bundle bundle = new Bundle();
                    bundle.putInt("statut", 0);
                    openActivity(OrderReceiveActivity.class, bundle, null);
                    break;
                case R.id.My_set_up://设置部分
                    if (MyApplication.user == null) {
                        intent = new Intent(mContext.get(),
                                MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        openActivity(SetActivity.class);
                    }
                    break;
                case R.id.tv_kehu://客服电话
                    // Passes the text currently shown in tv_kehu and a fixed number string to
                    // CommonUtil.CallPhone, which decides how the call is made.
                    CommonUtil.CallPhone(MineActivity.this, tv_kehu.getText().toString(), "4001234567");

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns true for back, so back never finishes this activity by itself; other keys get the
     * default handling. Only the first back press opens the exit dialog; auto-repeat events from a
     * held key are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is shown before Init and setButton supply its text and buttons. The back key can
     * dismiss it, but touches outside cannot.
     */
    private void dialog() {
        new SharePreferenceUtil(
                mContext.get()).getUsername();
        final MessageDialog msgDialog = new MessageDialog.Builder(MineActivity.this)
                .create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);// 点击外部不能取消对话框
        msgDialog.setCancelable(true);
        msgDialog.Init(R.string.main_tuichu_chengxu);
        msgDialog.setButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                new SharePreferenceUtil(mContext.get()).getUsername();
                // Killing the process ends every activity in it at once without lifecycle
                // callbacks, so onDestroy and its unregisterReceiver do not run on this path.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, R.string.cancel, new View.OnClickListener() {// 监听取消按钮
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

    }

    /**
     * Each call starts a new GetusermsgThread with mHandler and this activity. Every onResume
     * therefore launches a fresh fetch, and its result comes back only as messages to mHandler.
     */
    private void reflseuse() {
        GetusermsgThread getusermsgthread = new GetusermsgThread(mHandler, this);
        getusermsgthread.start();
    }

}
