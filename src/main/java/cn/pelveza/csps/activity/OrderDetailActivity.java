/*
 * Shows the details of one order. The order id comes from the intent, and a background
 * OrderDetailThread fetches the record. The reply arrives as a Message on mHandler, which fills
 * every view through InitData and then starts OrderTrackThread to draw the route on an embedded
 * AMap MapView. The whole page stays invisible until InitData finishes; a cancelable loading
 * dialog covers the wait, and a failed load offers cancel or retry. The shared fields order_no and
 * header_url1 to header_url3 link the handler, the click listeners and the worker threads, and
 * every view update runs on the main thread through mHandler.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.gaode.MarkerActivity;
import cn.pelveza.csps.bean.TrackItem;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.GprsBean;
import cn.pelveza.csps.entity.OrderDetail;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.GprsThread;
import cn.pelveza.csps.model.thread.OrderDetailThread;
import cn.pelveza.csps.model.thread.OrderTrackThread;
import cn.pelveza.csps.view.MessageDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener,AMap.OnMapTouchListener{
    /**
     * 请求订单详情成功
     */
    public static final int Get_OrderDetail_Success  = 201;

    /**
     * 请求订单详情失败
     */
    public static final int Get_OrderDetail_Failed   = 202;
    /**
     * The what code handled when the route points arrive: msg.obj then holds a List of TrackItem,
     * which loadOrderTrack draws on the map.
     */
    public static final int Get_ORDERTRACK_Success   = 301;
    /**
     * The what code for a failed route request. The handler does nothing with it, so the map keeps
     * the visibility the layout gave it.
     */
    public static final int Get_ORDERTRACK_Failed   = 302;

    // 查询订单的司机位置
    public static final  int Get_Order_GPRS = 44;

    //背景图布
    private View MainView;
    /**
     * Embedded map for the order route, assigned in InitView. It needs each activity lifecycle
     * step forwarded to it, which the overrides near the end of the class do.
     */
    MapView mMapView = null;
    /**
     * Map controller taken from mMapView. Markers, the route polyline and camera moves all go
     * through it.
     */
    private AMap aMap;
    /**
     * Read from the intent extra order_id and used only to request the detail record.
     */
    private String  order_id;//订单id
    /**
     * Starts as the intent extra ORDER_NO and is overwritten with the number from the loaded
     * record. The route request, the driver-position request, MarkerActivity and the bargain
     * screen all read this field.
     */
    private String  order_no;
    /**
     * Intent extra that only decides whether the action bar gets the driver-position button.
     * InitData works from the loaded record's own status instead.
     */
    private String status;
    private String car_no;
    private int car_status;

    //头部信息
    private ImageView detail_postPhone;
    private ImageView detail_getPhone;
    private ImageView detail_contactPhone;

    private ImageView order_dea_image1;
    private ImageView order_dea_image2;
    private ImageView order_dea_image3;
    private TextView detail_getAddress;
    private TextView detail_postAddress;
    private TextView detail_name;
    private TextView order_bagaine;
    private TextView detail_Coupons;
    private LinearLayout ll_Coupons;
    private LinearLayout ll_dikou;
    private LinearLayout ll_isdome;
    private View llImages;
    /**
     * Receipt image URLs kept by InitData so clickListener can open the full picture for whichever
     * slot was tapped.
     */
    private String header_url1;
    private String header_url2;
    private String header_url3;



    //详细信息
    private TextView  detail_orderno;
    private TextView  detail_orderpubtimes;//订单发出时间
    private TextView  detail_createtimes;//下单时间
    private TextView  detail_oneprice;//运价
    private TextView  detail_delivery_price;//送货价格
    private TextView  detail_huowu_price;//货物运费

    private TextView  detail_tihuofangshi;//提货方式

    private TextView  detail_price;
    private TextView  detail_paytype;
    private TextView  detail_postperson;
    private TextView  detail_remark;
    private TextView  detail_getperson;
    private TextView  detail_contact;
    private TextView  carriage_type;
    private TextView  detail_carriage;
    private LinearLayout  ll_huowubaofei;
    private TextView  tvUnloadingFee;
    /**
     *
     * 到手收
     * 送货上门
     */
    private TextView order_diashou,order_collect_freight;

    //物流状态底部
    private ImageView status1_image;
    private TextView status1_text;
    private TextView status1_time;
    private ImageView status2_image;
    private TextView status2_text;
    private TextView  status2_time;
    private ImageView status3_image;
    private TextView status3_text;
    private TextView status3_time;
    private ImageView status4_image;
    private TextView status4_text;
    private TextView status4_time;
    private ImageView status5_image;
    private TextView status5_text;
    private TextView status5_time;

    private TextView detail_huowubaojia;

    /**
     * Scroll container around the map. onTouch switches whether it may intercept touches.
     */
    private ViewParent mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitView must run first: it assigns mMapView, which the next call uses, and reads
        // order_id, which LoadData sends to the thread.
        super.onCreate(savedInstanceState);
        InitView();
        mMapView.onCreate(savedInstanceState);
        Log.e("详情","status="+status);
        LoadData();
    }

    private void LoadData() {
        // Backing out of the loading dialog finishes the screen, but a tap outside it does
        // nothing. The thread gets mHandler so its reply is handled on the main thread.
        // LoadFailed's retry button calls this method again, which shows a new dialog and starts a
        // new thread.
        showMyDialog(R.string.loading_data);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                OrderDetailActivity.this.finish();
            }
        });
        new OrderDetailThread(order_id, mHandler, OrderDetailActivity.this).start();
    }


    private void InitView() {
        // The root is inflated by hand so it can be hidden at once. InitData makes it visible only
        // after every widget is filled, so a half-filled page is never shown.
        MainView =  LayoutInflater.from(this).inflate(R.layout.order_detail, null);
        setContentView(MainView);
        MainView.setVisibility(View.INVISIBLE);
        // All intent extras are read here. The status extra must be present, because equals is
        // called on it directly.
        order_id = getIntent().getStringExtra("order_id");
        order_no = getIntent().getStringExtra("ORDER_NO");
        status = getIntent().getStringExtra("status");
        car_no = getIntent().getStringExtra("car_no");
        car_status =  getIntent().getIntExtra("car_status",car_status);
        Log.e("111111","car_status="+car_status);
        // Only intent status 2, 3 or 4 adds the action-bar button handled by AddOnClick; any other
        // value gets a bar with just the title.
        if (status.equals("2")||status.equals("3")||status.equals("4")){
            initActionBar(true,R.string.order_detail_title,R.string.order_goods_order_genzhong,new AddOnClick());
        }else {
            initActionBar(true,R.string.order_detail_title,0,null);
        }

        // The scrollview is cast to ViewParent only so onTouch can call
        // requestDisallowInterceptTouchEvent on it.
        mScrollView = (ViewParent) findViewById(R.id.scrollview);
        //信息主布局
        detail_postPhone = (ImageView) findViewById(R.id.detail_postPhone);
        detail_getPhone = (ImageView) findViewById(R.id.detail_getPhone);
        detail_contactPhone = (ImageView) findViewById(R.id.detail_contactPhone);

        //回单
        llImages = findViewById(R.id.ll_images);
        // The receipt row starts hidden. InitData shows it as soon as any of the three image URLs
        // is non-blank.
        llImages.setVisibility(View.GONE);
        order_dea_image1 = (ImageView)findViewById(R.id.order_dea_image1) ;
        order_dea_image2 = (ImageView)findViewById(R.id.order_dea_image2) ;
        order_dea_image3 = (ImageView)findViewById(R.id.order_dea_image3) ;
        detail_getAddress = (TextView) findViewById(R.id.detail_getAddress);
        detail_postAddress= (TextView) findViewById(R.id.detail_postAddress);
        detail_name = (TextView) findViewById(R.id.detail_name);
        order_bagaine = (TextView) findViewById(R.id.order_bagaine);
        detail_Coupons = (TextView) findViewById(R.id.detail_Coupons);
        //小信息栏
        detail_orderpubtimes = (TextView)findViewById(R.id.detail_orderpubtimes);
        detail_createtimes = (TextView)findViewById(R.id.detail_createtimes);
        detail_oneprice =  (TextView)findViewById(R.id.detail_oneprice);
        detail_delivery_price = (TextView) findViewById(R.id.detail_delivery_price);
        detail_huowu_price = (TextView) findViewById(R.id.detail_huowu_price);
        detail_tihuofangshi = (TextView) findViewById(R.id.detail_tihuofangshi);
        ll_Coupons = (LinearLayout) findViewById(R.id.ll_Coupons);
        ll_dikou = (LinearLayout) findViewById(R.id.ll_dikou);
        ll_isdome = (LinearLayout) findViewById(R.id.ll_isdome);
        ll_huowubaofei = (LinearLayout) findViewById(R.id.ll_huowubaofei);
        detail_huowubaojia = (TextView) findViewById(R.id.detail_huowubaojia);
        // The bargain link and the three receipt images share clickListener, which tells them
        // apart by view id.
        order_bagaine.setOnClickListener(clickListener);

        //详细信息
        detail_orderno = (TextView)findViewById(R.id.detail_orderno);
        detail_price = (TextView)findViewById(R.id.detail_price);
        detail_paytype = (TextView)findViewById(R.id.detail_paytype);
        detail_postperson = (TextView)findViewById(R.id.detail_postperson);
        detail_remark = (TextView)findViewById(R.id.detail_remark);
        detail_getperson = (TextView)findViewById(R.id.detail_getperson);
        detail_contact = (TextView)findViewById(R.id.detail_contact);
        carriage_type = (TextView) findViewById(R.id.carriage_type);
        detail_carriage = (TextView)findViewById(R.id.detail_carriage);
        order_diashou = (TextView) findViewById(R.id.order_diashou);
        order_collect_freight = (TextView) findViewById(R.id.order_collect_freight);

        //物流状态
        status1_text = (TextView)findViewById(R.id.status1_text);
        status1_time =(TextView)findViewById(R.id.status1_time);
        status2_text = (TextView)findViewById(R.id.status2_text);
        status2_time = (TextView)findViewById(R.id.status2_time);
        status3_text = (TextView)findViewById(R.id.status3_text);
        status3_time = (TextView)findViewById(R.id.status3_time);
        status4_time  = (TextView)findViewById(R.id.status4_time);
        status4_text = (TextView)findViewById(R.id.status4_text);
        status5_time = (TextView)findViewById(R.id.status5_time);
        status5_text = (TextView)findViewById(R.id.status5_text);

        status1_image =  (ImageView)findViewById(R.id.status1_image);
        status2_image =  (ImageView)findViewById(R.id.status2_image);
        status3_image =  (ImageView)findViewById(R.id.status3_image);
        status4_image =  (ImageView)findViewById(R.id.status4_image);
        status5_image =  (ImageView)findViewById(R.id.status5_image);


        order_dea_image1.setOnClickListener(clickListener);
        order_dea_image2.setOnClickListener(clickListener);
        order_dea_image3.setOnClickListener(clickListener);
        // The three phone icons use the activity's own onClick, which dials the name and number
        // InitData stores in their tags.
        detail_getPhone.setOnClickListener(this);
        detail_postPhone.setOnClickListener(this);
        detail_contactPhone.setOnClickListener(this);
        tvUnloadingFee = (TextView) findViewById(R.id.order_unloading_fee);
        // The map is looked up last. onCreate calls mMapView.onCreate right after this method
        // returns, so the field must be set by then.
        mMapView = (MapView) findViewById(R.id.map);
        aMap = mMapView.getMap();
        // The activity receives raw map touches so it can keep a drag on the map away from the
        // scroll view.
        aMap.setOnMapTouchListener(this);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // DOWN and MOVE both stop the parent from intercepting, so a drag that starts on the map
        // keeps panning it. UP hands control back so the page scrolls again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // 操作地图时，请求外层滚动布局不拦截触摸事件
                mScrollView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕时恢复外层滚动布局的拦截
                mScrollView.requestDisallowInterceptTouchEvent(false);
                break;
        }
    }

    /**
     * Fills every widget from one loaded record, then reveals the page. Many sections only change
     * widgets away from their layout state, by hiding rows or greying steps, so a widget that a
     * branch does not touch keeps whatever the layout gave it.
     */
    private void InitData(OrderDetail OrderDetail) {

        LoadImage mLoadImage = new LoadImage(mContext.get());

        // Each phone icon carries a name under tag_first and a number under tag_second; onClick
        // reads both back as Strings.
        detail_postPhone.setTag(R.id.tag_first,OrderDetail.getFrom_name());
        detail_postPhone.setTag(R.id.tag_second,OrderDetail.getFrom_telephone());


        detail_getPhone.setTag(R.id.tag_first,OrderDetail.getTo_name());
        detail_getPhone.setTag(R.id.tag_second,OrderDetail.getTo_telephone());

        detail_contactPhone.setTag(R.id.tag_first,OrderDetail.getCarriage_name());
        detail_contactPhone.setTag(R.id.tag_second,OrderDetail.getCarriage_telephone());

        //收货地址
        detail_getAddress.setText(OrderDetail.getTo_area()+OrderDetail.getTo_address());
        //发货地址
        detail_postAddress.setText(OrderDetail.getFrom_area()+OrderDetail.getFrom_address());
        //货物名称
        detail_name.setText(OrderDetail.getName()+ CommonUtil.ToCountWeightVol(OrderDetail.getCount(), OrderDetail.getWeight(), OrderDetail.getVolume(),true));

        //回单图片

        header_url1 = OrderDetail.getSign_img_1();
        header_url2 = OrderDetail.getSign_img_2();
        header_url3 = OrderDetail.getSign_img_3();
        // A slot is shown only when its URL is non-null and not blank after trimming, and any
        // shown slot also reveals the shared row. For example, URLs in slots 1 and 3 with slot 2
        // blank show two images; the row stays hidden only when all three are blank.
        if (null!=header_url1&&!TextUtils.isEmpty(header_url1.trim())){
            llImages.setVisibility(View.VISIBLE);
            order_dea_image1.setVisibility(View.VISIBLE);
            mLoadImage.geBitmap(OrderDetail.getSign_img_1(), order_dea_image1);
        }else {
            order_dea_image1.setVisibility(View.GONE);
        }
        if (null!=header_url2&&!TextUtils.isEmpty(header_url2.trim())){
            llImages.setVisibility(View.VISIBLE);
            order_dea_image2.setVisibility(View.VISIBLE);
            mLoadImage.geBitmap(OrderDetail.getSign_img_2(), order_dea_image2);
        }else {
            order_dea_image2.setVisibility(View.GONE);
        }
        if (null!=header_url3&&!TextUtils.isEmpty(header_url3.trim())){
            llImages.setVisibility(View.VISIBLE);
            order_dea_image3.setVisibility(View.VISIBLE);
            mLoadImage.geBitmap(OrderDetail.getSign_img_3(), order_dea_image3);
        }else {
            order_dea_image3.setVisibility(View.GONE);
        }



        // 以下是订单详情
        detail_orderno.setText(OrderDetail.getOrder_no());
        // 下单时间
        detail_createtimes.setText(CommonFun.getDate2(OrderDetail.getCreate_time()));
        //发出时间
        detail_orderpubtimes.setText(CommonFun.getDate2(OrderDetail.getUpdate_time()));
        // Money values are formatted by CommonUtil.getDoubleString and followed by the 元 unit. The
        // two times above are formatted by CommonFun.getDate2.
        detail_price.setText(CommonUtil.getDoubleString(OrderDetail.getPay_amount())+ "元");

        // The numeric pay type is boxed to an Integer so its label can be looked up in
        // ConstantUtil.PayTypeMap.
        detail_paytype.setText(ConstantUtil.PayTypeMap.get(Integer.valueOf(OrderDetail.getPay_type())));
        detail_postperson.setText(OrderDetail.getFrom_name());
        detail_remark.setText(OrderDetail.getRemark());

        detail_getperson.setText(OrderDetail.getTo_name());
        // Coupon row: hidden for record status 1 or 9. Otherwise a deduction of 0 reads 未使用优惠, and
        // any other amount shows as the formatted number plus 元. The pay-type block further down
        // can hide this row again or rewrite its text, so that block decides the final state.
        if(OrderDetail.getStatus()==1 ||OrderDetail.getStatus()==9){ //未使用 优惠券
            ll_isdome.setVisibility(View.GONE);
        }else {
            String couponsStr= OrderDetail.getDeduction_money()==0?"未使用优惠":CommonUtil.getDoubleString(OrderDetail.getDeduction_money())+"元";
            detail_Coupons.setText(couponsStr);
        }
        // The row is hidden if either value is exactly 0. For example, insured 2 and premium 30
        // give the formatted 2 with 万元, then (保费, the formatted 30, 元) in parentheses.
        if (OrderDetail.getInsurance()==0||OrderDetail.getInsured()==0){//保费或保价为0时不显示保价信息
            ll_huowubaofei.setVisibility(View.GONE);
        }else {
            ll_huowubaofei.setVisibility(View.VISIBLE);
            detail_huowubaojia.setText(CommonUtil.getDoubleString(OrderDetail.getInsured())+"万元"+"   (保费"+CommonUtil.getDoubleString(OrderDetail.getInsurance())+"元)");
        }
        // Delivery types 1 and 2 get fixed labels; any other value leaves the layout's text
        // unchanged.
        if (OrderDetail.getDelivery_type()==1){
            detail_tihuofangshi.setText("自提");
        }else if (OrderDetail.getDelivery_type()==2){
            detail_tihuofangshi.setText("送货");
        }
        // Carrier line: type 12 shows the company name, and type 2 shows 个人司机 with the car number
        // in parentheses when that number is non-empty (car A123 gives 个人司机(A123)). Any other type
        // clears the text but keeps the layout's label.
        if(OrderDetail.getCarriage_user_type()==12){
            carriage_type.setText(R.string.order_detail_carriage1);
            detail_carriage.setText(OrderDetail.getCompany_name());
        }else if(OrderDetail.getCarriage_user_type()==2){
            carriage_type.setText(R.string.order_detail_carriage1);
            if(OrderDetail.getCar_no()!=null&&!OrderDetail.getCar_no().isEmpty()){
                detail_carriage.setText("个人司机"+"("+OrderDetail.getCar_no()+")");
            }else{
                detail_carriage.setText("个人司机");
            }
        }else{
            detail_carriage.setText("");
        }

        detail_oneprice.setText(CommonUtil.getDoubleString(OrderDetail.getPrice())+ "元");
        // The unloading-fee row is hidden only when the fee equals 0.0 exactly, but its text is
        // filled either way.
        if (OrderDetail.getUnloading_fee()==0d){
            findViewById(R.id.ll_unloading_fee).setVisibility(View.GONE);
        }
        tvUnloadingFee.setText(CommonUtil.getDoubleString(OrderDetail.getUnloading_fee())+"元");
        detail_delivery_price.setText("送货价格："+CommonUtil.getDoubleString(OrderDetail.getDelivery_price())+"元");
        detail_huowu_price.setText("货物运费："+CommonUtil.getDoubleString(OrderDetail.getFreight())+"元");

        //送货上门
        if(OrderDetail.getPay_type()==7){
            // Pay type 7 shows the two collected amounts and sets the coupon text again, even for
            // status 1 or 9, whose row is already hidden. The collection row appears when either
            // amount is above zero; for example, amounts 0 and 12.5 show it.
            order_diashou.setText(CommonUtil.getDoubleString(OrderDetail.getCollection_on_delivery())+"元");
            order_collect_freight.setText(CommonUtil.getDoubleString(OrderDetail.getCollect_freight())+"元");
            String couponsStr= OrderDetail.getDeduction_money()==0?"未使用优惠":CommonUtil.getDoubleString(OrderDetail.getDeduction_money())+"元";
            detail_Coupons.setText(couponsStr);
            if(OrderDetail.getCollection_on_delivery()>0.0||OrderDetail.getCollect_freight()>0.0){ // 到手收
                ll_dikou.setVisibility(View.VISIBLE);
            }else{
                ll_dikou.setVisibility(View.GONE);
            }
        }else if(OrderDetail.getPay_type()==1){
            // Pay type 1 only hides the collection row and leaves the coupon choice made above.
            ll_dikou.setVisibility(View.GONE);
        }else{ //非到手收 费用
            // Every other pay type hides the collection row and keeps the coupon row only for
            // record status 6.
            ll_dikou.setVisibility(View.GONE);
            if(OrderDetail.getStatus()==6){
                String couponsStr= OrderDetail.getDeduction_money()==0?"未使用优惠": CommonUtil.getDoubleString(OrderDetail.getDeduction_money())+"元";
                detail_Coupons.setText(couponsStr);
            }else{
                ll_isdome.setVisibility(View.GONE);
            }
        }




        // The carrier's name is shown here, matching the number tagged on detail_contactPhone.
        detail_contact.setText(OrderDetail.getCarriage_name());

        //钱的状态 status1显示 建单
        //status3显示 发货
        //status4显示 收货
        //status5 显示 成功完成订单
        //status2 显示 支付
        if(OrderDetail.getPay_type()==1){
            // Each branch greys out the steps the order has not reached: it switches the text to
            // the unimport_text_size colour, hides the time and swaps in the un-prefixed drawable.
            // Reached steps get a time from ShorDataTime. With pay type 1 the steps fill in order:
            // status 1 or 9 shows step 1 only, 2 adds payment, 3 adds sending, 4 adds signing, and
            // any other status shows all five.
            if(OrderDetail.getStatus()==1||OrderDetail.getStatus()==9){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_time.setVisibility(View.INVISIBLE);
                status3_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status3_time.setVisibility(View.INVISIBLE);
                status4_time.setVisibility(View.INVISIBLE);
                status4_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_image.setImageResource(R.drawable.unpay);
                status3_image.setImageResource(R.drawable.unsend);
                status4_image.setImageResource(R.drawable.unsign);
                status5_image.setImageResource(R.drawable.unconfire);
            }else if(OrderDetail.getStatus()==2){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_time.setText(ShorDataTime(OrderDetail.getPay_time()));
                status3_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status3_time.setVisibility(View.INVISIBLE);
                status4_time.setVisibility(View.INVISIBLE);
                status4_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status3_image.setImageResource(R.drawable.unsend);
                status4_image.setImageResource(R.drawable.unsign);
                status5_image.setImageResource(R.drawable.unconfire);
            }else if(OrderDetail.getStatus()==3){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_time.setText(ShorDataTime(OrderDetail.getPay_time()));
                status3_time.setText(ShorDataTime(OrderDetail.getSend_time()));
                status4_time.setVisibility(View.INVISIBLE);
                status4_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status4_image.setImageResource(R.drawable.unsign);
                status5_image.setImageResource(R.drawable.unconfire);
            }else if(OrderDetail.getStatus()==4){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_time.setText(ShorDataTime(OrderDetail.getPay_time()));
                status3_time.setText(ShorDataTime(OrderDetail.getSend_time()));
                status4_time.setText(ShorDataTime(OrderDetail.getSign_time()));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_image.setImageResource(R.drawable.unconfire);
            }else {
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_time.setText(ShorDataTime(OrderDetail.getPay_time()));
                status3_time.setText(ShorDataTime(OrderDetail.getSend_time()));
                status4_time.setText(ShorDataTime(OrderDetail.getSign_time()));
                status5_time.setText(ShorDataTime(OrderDetail.getReceive_time()));
            }

        }else{
            // For other pay types, the payment step is greyed for statuses 9, 2, 3, 4 and 1.
            // Statuses 9 and 2 show only step 1, 3 shows steps 1 and 3, 4 shows steps 1, 3 and 4,
            // and 1 shows steps 1, 3, 4 and 5. Any other status shows all five, including the pay
            // time.
            if(OrderDetail.getStatus()==9){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_time.setVisibility(View.INVISIBLE);
                status3_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status3_time.setVisibility(View.INVISIBLE);
                status4_time.setVisibility(View.INVISIBLE);
                status4_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_image.setImageResource(R.drawable.unpay);
                status3_image.setImageResource(R.drawable.unsend);
                status4_image.setImageResource(R.drawable.unsign);
                status5_image.setImageResource(R.drawable.unconfire);
            }else if(OrderDetail.getStatus()==2){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_time.setVisibility(View.INVISIBLE);
                status3_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status3_time.setVisibility(View.INVISIBLE);
                status4_time.setVisibility(View.INVISIBLE);
                status4_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_image.setImageResource(R.drawable.unpay);
                status3_image.setImageResource(R.drawable.unsend);
                status4_image.setImageResource(R.drawable.unsign);
                status5_image.setImageResource(R.drawable.unconfire);
            }else if(OrderDetail.getStatus()==3){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_time.setVisibility(View.INVISIBLE);
                status2_image.setImageResource(R.drawable.unpay);
                status3_time.setText(ShorDataTime(OrderDetail.getSend_time()));
                status4_time.setVisibility(View.INVISIBLE);
                status4_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status4_image.setImageResource(R.drawable.unsign);
                status5_image.setImageResource(R.drawable.unconfire);
            }else if(OrderDetail.getStatus()==4){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_time.setVisibility(View.INVISIBLE);
                status2_image.setImageResource(R.drawable.unpay);
                status3_time.setText(ShorDataTime(OrderDetail.getSend_time()));
                status4_time.setText(ShorDataTime(OrderDetail.getSign_time()));
                status5_time.setVisibility(View.INVISIBLE);
                status5_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status5_image.setImageResource(R.drawable.unconfire);
            }else if (OrderDetail.getStatus()==1){
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_text.setTextColor(getResources().getColor(R.color.unimport_text_size));
                status2_time.setVisibility(View.INVISIBLE);
                status2_image.setImageResource(R.drawable.unpay);
                status3_time.setText(ShorDataTime(OrderDetail.getSend_time()));
                status4_time.setText(ShorDataTime(OrderDetail.getSign_time()));
                status5_time.setText(ShorDataTime(OrderDetail.getReceive_time()));
            }else {
                status1_time.setText(ShorDataTime(OrderDetail.getCreate_time()));
                status2_time.setText(ShorDataTime(OrderDetail.getPay_time()));
                status3_time.setText(ShorDataTime(OrderDetail.getSend_time()));
                status4_time.setText(ShorDataTime(OrderDetail.getSign_time()));
                status5_time.setText(ShorDataTime(OrderDetail.getReceive_time()));

            }
        }



        // The coupon container is shown exactly when the record has a non-empty pay time, whatever
        // was chosen for ll_isdome above.
        if(!TextUtils.isEmpty(OrderDetail.getPay_time())){
            ll_Coupons.setVisibility(View.VISIBLE);
        }else{
            ll_Coupons.setVisibility(View.GONE);
        }





        // Because the page is revealed last, an exception anywhere above leaves it invisible; the
        // handler's catch then only prints that exception.
        MainView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the name and number stored under tag_first and tag_second and hands both to
     * CommonUtil.CallPhone.
     */
    @Override
    public void onClick(View v) {
        CommonUtil.CallPhone(this, (String)v.getTag(R.id.tag_first), (String)v.getTag(R.id.tag_second));
    }

    private void LoadFailed() {
        // The error dialog can be left only through its buttons. Cancel finishes the activity;
        // retry dismisses the dialog and runs LoadData again.
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);

        msgDialog.setButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                OrderDetailActivity.this.finish();
            }
        }, R.string.retry_again, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                LoadData();
            }
        });
    }

    /**
     * 将形如20120801123143的时间转为"日/月 时:分"
     */
    private String ShorDataTime(String datetime) {
        // Expects a yyyyMMddHHmmss-style string at least 12 characters long. Null or empty input
        // returns an empty string, and shorter non-empty input throws
        // StringIndexOutOfBoundsException. Example: 20120801123143 takes characters 6-8 (01), 4-6
        // (08), 8-10 (12) and 10-12 (31), giving 01/08 12:31; the year and seconds are dropped.
        if (TextUtils.isEmpty(datetime)) {
            return "";
        }
        String str = datetime.substring(6, 8) + "/";
        str += datetime.substring(4, 6) + " ";
        str += datetime.substring(8, 10) + ":";
        str += datetime.substring(10, 12);
        return str;
    }

    /**
     * 消息处理model
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler is created on the main thread, so every thread reply is handled where views
        // may be touched. Any exception while handling a message is caught and printed.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // msg.obj is cast to a list of TrackItem without a check.
                    case Get_ORDERTRACK_Success:
                        List<TrackItem> list = (List<TrackItem>) msg.obj;
                        loadOrderTrack(list);
                        break;
                    case Get_ORDERTRACK_Failed:
                        break;
                    case Get_OrderDetail_Success:
                        // order_no must be overwritten before getOrderTrack runs, because the
                        // route request reads that field. hideDialog comes last, so it runs only
                        // if InitData and getOrderTrack return normally.
                        OrderDetail OrderDetail = (cn.pelveza.csps.entity.OrderDetail) msg.obj;
                        order_no = OrderDetail.getOrder_no();
                        InitData(OrderDetail);
                        getOrderTrack();
                        hideDialog();
                        break;
                    case Get_OrderDetail_Failed:
                        // The loading dialog is closed before the retry dialog opens.
                        hideDialog();
                        LoadFailed();
                        break;
                    // Code 99999 carries a String in msg.obj, which is shown in a message dialog
                    // after the loading dialog closes.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                    case Get_Order_GPRS:
                        // 查看司机位置
                        Object obj = msg.obj;
                        // The driver-position reply is either a String, shown as a toast, or a
                        // GprsBean whose fields are passed to MarkerActivity together with the
                        // current order_no.
                        if (obj instanceof String) {
                            ShowToast((String) obj, 0);
                        } else {
                            GprsBean po = (GprsBean) msg.obj;
                            String driverName = po.getDriver_name();
                            double lat1 = po.get_lat();
                            double lng1 = po.get_lng();
                            String telephone = po.getDriver_telephone();
                            String fetchTime = po.getFetchTime();
                            String carNo = po.getCarNo();


                            Intent intent = new Intent(mContext.get(), MarkerActivity.class);
                            intent.putExtra("name", driverName);
                            intent.putExtra("lat1", lat1);
                            intent.putExtra("lng1", lng1);
                            intent.putExtra("telephone", telephone);
                            intent.putExtra("fetchTime", fetchTime);
                            intent.putExtra("car_no", carNo);
                            intent.putExtra("order_no", order_no);
                            startActivity(intent);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Handles the receipt images and the bargain link. An image with a null or empty URL shows a
     * toast instead of opening the viewer; otherwise the URL goes to IMageviewpicActivity under
     * the key img_head.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_dea_image1:
                    if(header_url1==null || header_url1.isEmpty()){
                        ShowToast("无大图显示", 0);
                    }else{
                        Intent intent =new Intent(OrderDetailActivity.this,IMageviewpicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("img_head", header_url1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    break;
                case R.id.order_dea_image2:
                    if(header_url2==null || header_url2.isEmpty()){
                        ShowToast("无大图显示", 0);
                    }else{
                        Intent intent2 =new Intent(OrderDetailActivity.this,IMageviewpicActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("img_head", header_url2);
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                    }
                    break;
                case R.id.order_dea_image3:
                    if(header_url3==null || header_url3.isEmpty()){
                        ShowToast("无大图显示", 0);
                    }else{
                        Intent intent3 =new Intent(OrderDetailActivity.this,IMageviewpicActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("img_head", header_url3);
                        intent3.putExtras(bundle3);
                        startActivity(intent3);
                    }
                    break;

                case R.id.order_bagaine:
                    // The bargain screen receives order_no under the extra key order_id. This case
                    // has no break and falls into default, which only breaks.
                    Intent intent1 = new Intent(OrderDetailActivity.this,OrderDetaBargainActivity.class);
                    intent1.putExtra("order_id",order_no);
                    startActivity(intent1);
                default:
                    break;
            }
        }
    };

    /**
     * The action-bar button exists only for intent status 2, 3 or 4. Each tap shows a toast and
     * starts a new GprsThread for order_no, whose reply reaches mHandler under Get_Order_GPRS.
     */
    class AddOnClick implements OnClickListener{

        @Override
        public void onClick(View v) {
            Toast.makeText(getApplicationContext(),"数据加载中......",Toast.LENGTH_LONG).show();
            new GprsThread(order_no,Get_Order_GPRS,mHandler,getApplicationContext()).start();
        }

    }


    /**
     * This and the next overrides forward each lifecycle step so the MapView creates, resumes,
     * pauses, saves and releases its map in step with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * The map saves its state into the same bundle that onCreate later passes to
     * mMapView.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 获取订单轨迹
     */
    private void getOrderTrack() {

        // Called only after the detail record has arrived, so order_no already holds the loaded
        // number. The thread gets mHandler so its reply is handled on the main thread.
        new OrderTrackThread(order_no, mHandler, this).start();

    }

    /**
     * A null or empty list hides the map. Otherwise every point joins the polyline in list order,
     * but only points with a non-empty address get a marker, drawn from getBitmapView. Example:
     * three points where only the last has an address give a line of two segments and one marker.
     */
    private void loadOrderTrack(List<TrackItem> list) {
        if (list != null && list.size() > 0) {
            mMapView.setVisibility(View.VISIBLE);

            List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                TrackItem item = list.get(i);
                LatLng latLng = new LatLng(item.getLat(), item.getLng());
                latLngs.add(latLng);

                if (!TextUtils.isEmpty(item.getAddress())) {
                    aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(getBitmapView(item)))
                            .position(latLng)
                            .title(item.getStatus())
                            .snippet(item.getAddress()));
                }
            }

            // The route is a 10-pixel-wide opaque red line (alpha 255, RGB 255, 1, 1) through all
            // the points.
            PolylineOptions options = new PolylineOptions().addAll(latLngs).width(10).color(Color.argb(255, 255, 1, 1)).visible(true);
            aMap.addPolyline(options);


            // The camera fit is posted 500 ms later through a Handler made on the main thread.
            // latLngs is effectively final, so the Runnable can use it, and 50 is the padding in
            // pixels around the bounds.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(getLatLngBounds(latLngs), 50);

                    aMap.moveCamera(cameraUpdate);

                }
            }, 500);

        } else {
            mMapView.setVisibility(View.GONE);

        }
    }

    private View getBitmapView(TrackItem item) {
        // A new marker layout is inflated for each item. Its text holds the status, the address
        // and the formatted update time on three lines.
        View view = LayoutInflater.from(this).inflate(R.layout.view_marker_infowindow, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

        StringBuffer sb = new StringBuffer();
        sb.append(item.getStatus()).append("\n")
                .append(item.getAddress()).append("\n")
                .append(getTime(item.getUpdate_time()));

        tv_content.setText(sb.toString());

        return view;
    }

    private String getTime(String dateTime) {
        try {
            // Turns 20120801123143 into 2012-08-01 12:31 by slicing out the year, month, day, hour
            // and minute. If slicing fails, as for a string shorter than 12 characters, the
            // exception is printed and the input is returned unchanged. A null input comes back as
            // null, which StringBuffer.append writes as the text null.
            dateTime = dateTime.substring(0, 4) + "-" + dateTime.substring(4, 6) + "-" + dateTime.substring(6, 8) + " " + dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 计算包含所有轨迹点的范围，用于移动地图视角
     */
    private LatLngBounds getLatLngBounds(List<LatLng> latLngList) {
        // Each point widens the builder's box, so a single point gives a box around just that
        // spot. loadOrderTrack calls this only with a non-empty list.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < latLngList.size(); i++) {
            b.include(latLngList.get(i));
        }
        return b.build();
    }
}
