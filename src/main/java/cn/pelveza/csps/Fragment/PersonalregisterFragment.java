/*
 * Drives a two-mode sign-up screen, where type 1 is a plain personal account and type 2 a driver
 * account that also needs a driver name, a car number and a car type. Clicks on the inflated views
 * go through one shared OnClickListener, which starts worker threads for the SMS code, the
 * car-type list, the distribution-centre list and the registration itself. Every thread reports
 * back through the single handler, keyed by message code. The handler closes the loading dialog,
 * shows results or pop-up lists, and on a successful registration broadcasts to other screens and
 * opens the success activity. Choices made in a pop-up come back through OnTypeSelect, which fills
 * in the ids that the registration request later reads.
 */
package cn.pelveza.csps.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.RegisterSussActivity;
import cn.pelveza.csps.activity.bizz.UserManager;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LogUtil;
import cn.pelveza.csps.entity.CarType;
import cn.pelveza.csps.entity.DistriButionCenter;
import cn.pelveza.csps.entity.RegistUser;
import cn.pelveza.csps.model.thread.GetCarTypeListThread;
import cn.pelveza.csps.model.thread.GetCodeThread;
import cn.pelveza.csps.model.thread.GetEnabledListThread;
import cn.pelveza.csps.model.thread.RegisterThread;
import cn.pelveza.csps.model.thread.TimeCount;
import cn.pelveza.csps.view.LoadingDialog;
import cn.pelveza.csps.view.TypePopUpWindow;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.android.tpush.XGPushConfig;

import java.util.List;

import org.apache.http.Header;

/**
 * Receives pop-up selections by acting as the TypePopUpWindow click listener, so each pop-up this
 * class builds registers the fragment itself.
 */
public class PersonalregisterFragment extends Fragment implements TypePopUpWindow.PouUpClickListener{

    /**
     * Holds the code of the last message the handler processed; OnTypeSelect reads it to tell
     * whether the open pop-up holds car types or distribution centres.
     */
    private int what;

    private View view;
    private LinearLayout frament_personal_register_recommend,frament_personal_register_centre;
    private RadioGroup personal_register_type;
    private EditText personal_register_phone, personal_register_code, personal_register_password,personal_register_referees,ed_personal_siname,ed_personal_sicarnumber;
    private RadioButton personal_radioMale, personal_radioFemale;
    private TextView tv_personal_radioMale, tv_personal_radioFemale,personal_register_textview_protocol,personal_tv_register_exist,register_centre_tv,tv_personal_cartype;
    private Button personal_register_getcode,personal_registerbtn;
    private ImageView regist_geren_show_nopassword;

    private TimeCount timeCount;
    private UserManager userManager;
    private LoadingDialog loadingDialog;
    // 车型与配送中心两种列表共用同一个弹窗
    private static TypePopUpWindow<?> popupWindow;

    private LinearLayout ll_is_siji,ll_personal_cartype,register_centre_line;

    private int type = 1;   //类型，1是个人2是司机
    private String telephone, valid_code, password, referee_telephone, device_token,referees_phone;  //号码,验证码，密码，推荐人，手机唯一标识
    private String  drivername,carnumber,car_typeid,centre_typeid,biz_name;   //司机名称,车牌号

    private String source = "android";  //来源
    /**
     * Both list codes share one handler with GET_CODE (0) and REGISTER_BACK_CODE (1), so all four
     * values must stay distinct.
     */
    private final int GET_CAR_TYPE = 154;
    private final int GET_CENTRE_TYPE = 2001;
    /**
     * Kept as a field so ShowToast can reuse one Toast, and a new text replaces the visible one
     * instead of queuing behind it.
     */
    Toast toast;

    /**
     * Cache of the first non-empty car-type list received; later taps reuse it instead of starting
     * another fetch.
     */
    private List<CarType> carTypes;

    private List<DistriButionCenter> distriButionCenters;
    /**
     * Set only by OnTypeSelect; checkdata refuses a driver registration while it is still null.
     */
    private CarType carType;
    private DistriButionCenter distriButionCenter;


    public static final int GET_CODE = 0; // 获取验证码
    public static final int REGISTER_BACK_CODE = 1; // 注册之后服务器反馈信息


    @Override
    public void onDestroy() {
        // Stops the verification-code countdown so it does not keep running on the button after
        // the fragment is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps the inflated layout out of the container, because the fragment
        // framework attaches the returned view itself.
        view = inflater.inflate(R.layout.personal_register_fragment,container,false);
        initview();


        return view;
    }
    private void initview() {

  //获取ID
        frament_personal_register_recommend = (LinearLayout) view.findViewById(R.id.frament_personal_register_recommend);
        frament_personal_register_centre = (LinearLayout) view.findViewById(R.id.frament_personal_register_centre);
        personal_register_type = (RadioGroup) view.findViewById(R.id.personal_register_type);
        personal_register_phone = (EditText) view.findViewById(R.id.personal_register_phone);
        personal_register_code = (EditText) view.findViewById(R.id.personal_register_code);
        personal_register_referees = (EditText) view.findViewById(R.id.personal_register_referees);
        personal_register_getcode = (Button) view.findViewById(R.id.personal_register_getcode);
        personal_register_password = (EditText) view.findViewById(R.id.personal_register_password);
        personal_radioMale = (RadioButton) view.findViewById(R.id.personal_radioMale);
        personal_radioFemale = (RadioButton) view.findViewById(R.id.personal_radioFemale);
        tv_personal_radioMale = (TextView) view.findViewById(R.id.tv_personal_radioMale);
        tv_personal_radioFemale = (TextView) view.findViewById(R.id.tv_personal_radioFemale);
        ll_is_siji = (LinearLayout) view.findViewById(R.id.ll_is_siji);
        ll_personal_cartype = (LinearLayout) view.findViewById(R.id.ll_personal_cartype);
        register_centre_line = (LinearLayout) view.findViewById(R.id.register_centre_line);
        register_centre_tv = (TextView) view.findViewById(R.id.register_centre_tv);
        tv_personal_cartype = (TextView) view.findViewById(R.id.tv_personal_cartype);
        ed_personal_siname = (EditText) view.findViewById(R.id.ed_personal_siname);
        ed_personal_sicarnumber = (EditText) view.findViewById(R.id.ed_personal_sicarnumber);
        regist_geren_show_nopassword =  (ImageView) view.findViewById(R.id.regist_geren_show_nopassword);
        // The push token is read once, when the view is created, and is then sent unchanged with
        // each registration request.
        device_token = XGPushConfig.getToken(getActivity());

        personal_register_textview_protocol = (TextView) view.findViewById(R.id.personal_register_textview_protocol);
        personal_registerbtn = (Button) view.findViewById(R.id.personal_registerbtn);
        personal_tv_register_exist = (TextView) view.findViewById(R.id.personal_tv_register_exist);

        // Sets up a 60-second countdown with one-second ticks on the get-code button; it only
        // starts once the handler sees a successful code reply.
        timeCount = new TimeCount(60000, 1000,personal_register_getcode);// 获取验证码按钮倒计时
        personal_tv_register_exist.setOnClickListener(listener);
        personal_register_textview_protocol.setOnClickListener(listener);
        personal_register_getcode.setOnClickListener(listener);
        personal_registerbtn.setOnClickListener(listener);
        regist_geren_show_nopassword.setOnClickListener(listener);
        register_centre_line.setOnClickListener(listener);
        ll_personal_cartype.setOnClickListener(listener);

        //切换注册类型
        personal_register_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps the type field in step with the checked radio button, highlights the
                // chosen label and shows the driver-only block only for type 2, since checkdata
                // and the register click both branch on type.
                if (personal_radioMale.getId() == checkedId) {
                    type = 1;
                    tv_personal_radioMale.setTextColor(Color.parseColor("#ff4d5a"));
                    tv_personal_radioFemale.setTextColor(Color.parseColor("#A9A9A9"));
                    ll_is_siji.setVisibility(View.GONE);
                } else if (personal_radioFemale.getId() == checkedId) {
                    type = 2;
                    tv_personal_radioFemale.setTextColor(Color.parseColor("#ff4d5a"));
                    tv_personal_radioMale.setTextColor(Color.parseColor("#A9A9A9"));
                    ll_is_siji.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Flipped on every tap of the eye icon; false means the password is masked, which matches the
     * start state.
     */
    private Boolean showPassword = false;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.personal_register_getcode://请求验证码
                    // The phone number is read again here, apart from checkdata, because a code
                    // can be requested before any registration attempt.
                    telephone = personal_register_phone.getText().toString().trim();
                    biz_name = "person.register";
                    if (!CommonUtil.isMobile(telephone)) {
                        ShowToast(R.string.phone_error,Toast.LENGTH_SHORT);
                        return;
                    }
                    // The dialog opened here is closed by hideDialog at the top of handleMessage
                    // when the GET_CODE reply arrives.
                    showMyDialog(R.string.submiting);
                    //发送短信
                    new GetCodeThread(handler, GET_CODE, telephone,biz_name,getActivity( )).start();
                    break;
                case R.id.personal_tv_register_exist://跳转到登录页面
                    Intent intent = new Intent(getActivity(), MemberloginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.personal_register_textview_protocol://跳转到服务协议界面
                    Bundle bundle = new Bundle();
                    bundle.putString("link", CommonUtil.URL_AGREEMENT);
                    bundle.putString("title", "服务协议");
                    Intent protocol = new Intent();
                    protocol.setClass(getActivity(), linkActivity.class);
                    protocol.putExtras(bundle);
                    startActivity(protocol);
                    break;
                case R.id.personal_registerbtn://立即注册
                    // The registering dialog opens before validation runs, so each
                    // failed-validation branch below must call hideDialog itself.
                    showDialog();
                    // Besides returning the verdict, checkdata copies the form values into the
                    // telephone, password, valid_code, referee and driver fields read below.
                    boolean checkenable = checkdata();
                    if (type == 1) { //个人
                        if (checkenable) {

                            RegistUser rUser = new RegistUser();
                            rUser.setType(type);
                            rUser.setUsername(telephone);
                            // centre_typeid is filled only after a centre is picked in the pop-up,
                            // so it is still unset if the user never opened that list.
                            rUser.setDistribution_center(centre_typeid);
                            rUser.setTelephone(telephone);//必须是手机号
                            rUser.setPassword(password);
                            rUser.setValid_code(valid_code);
                            rUser.setSource(source);
                            rUser.setReferee_telephone(referee_telephone);
                            rUser.setDevice_token(device_token);
                            //注册(1)
                            new RegisterThread(getActivity(), handler, rUser, REGISTER_BACK_CODE, CommonUtil.URL_REGISTER_PERSON).start();
                        } else {
                            hideDialog();
                        }

                    } else if (type == 2) { //司机
                        if (checkenable) {
                            RegistUser rUser = new RegistUser();
                            rUser.setType(type);
                            rUser.setUsername(telephone);
                            rUser.setDistribution_center(centre_typeid);
                            rUser.setTelephone(telephone);//必须是手机号
                            rUser.setPassword(password);
                            rUser.setValid_code(valid_code);
                            rUser.setReferee_telephone(referee_telephone);
                            rUser.setSource(source);
                            rUser.setDevice_token(device_token);
                            rUser.setDriver_name(drivername);
                            rUser.setCar_no(carnumber);
                            rUser.setCar_type_id(car_typeid);
                            // Driver requests carry the same base fields as personal ones, plus
                            // the driver name, car number and car type id gathered during
                            // validation, and a fixed area value.
                            rUser.setArea(360103);
                            new RegisterThread(getActivity(), handler, rUser, REGISTER_BACK_CODE, CommonUtil.URL_REGISTER_PERSON).start();
                        } else {
                            hideDialog();
                        }
                    }
                    break;
                case R.id.regist_geren_show_nopassword:
                    // Flips the flag: false becomes true and true becomes false.
                    showPassword = !showPassword? true:false;
                    if (showPassword){
                        personal_register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        regist_geren_show_nopassword.setImageDrawable(getResources().getDrawable(R.drawable.pwordnovisible));
                    }else {
                        personal_register_password.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));//不可见密码
                        regist_geren_show_nopassword.setImageDrawable(getResources().getDrawable(R.drawable.pwordvisible));
                    }
                    // After the input type changes, the cursor is moved to the end of the current
                    // text so typing goes on from there.
                    personal_register_password.setSelection(personal_register_password.getText().length());//光标后移
                    break;
                case R.id.register_centre_line:
                    // The list is fetched only when nothing is cached yet; an empty cached list
                    // counts as missing and triggers a new request.
                    if (distriButionCenters == null || distriButionCenters.size() == 0){
                        showMyDialog();
                        new GetEnabledListThread(handler, GET_CENTRE_TYPE).start();
                    } else {
                        // A cached list is posted through the handler so it reaches the same
                        // pop-up code as a fresh fetch, and `what` is set correctly for
                        // OnTypeSelect.
                        handler.obtainMessage(GET_CENTRE_TYPE, distriButionCenters).sendToTarget();
                    }
                    break;
                case R.id.ll_personal_cartype:
                    if(carTypes == null || carTypes.size() == 0){
                        showMyDialog();
                        new GetCarTypeListThread(getActivity(), handler, GET_CAR_TYPE).start();
                    }else{
                        handler.obtainMessage(GET_CAR_TYPE, carTypes).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //显示带提示文字的加载框
    protected void showMyDialog(int msg) {
        // Any dialog still showing is dismissed first, so starting a new request never leaves an
        // old dialog on screen with no reference to close it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
                getString(msg),
                false);
        loadingDialog.show();
    }
    //显示加载框：注册中
    private void showDialog()
    {

        // The field is reassigned without closing a dialog already showing, so hideDialog can only
        // dismiss the newest one.
        loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
                getString(R.string.registering),
                false);
        loadingDialog.show();
    }
    //取消显示
    private void hideDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
    //验证
    public boolean checkdata() {
        // Checks run in a fixed order: phone format, code not empty, password not empty, password
        // rule. The first failure shows its toast and returns false, so the user sees one message
        // at a time.
        boolean checkenable = false;
        telephone = personal_register_phone.getText().toString().trim();
        valid_code = personal_register_code.getText().toString();
        password = personal_register_password.getText().toString().trim();
        referee_telephone = personal_register_referees.getText().toString().trim();

        if (CommonUtil.isMobile(telephone) == false) {//验证手机号是否合法
            ShowToast(R.string.not_phone, Toast.LENGTH_SHORT);
            return checkenable;
        } else if (valid_code.equals("")) {
            ShowToast(R.string.input_valid_code, Toast.LENGTH_SHORT);
            return checkenable;
        } else if (password.equals("")) {
            ShowToast(R.string.input_passwod, Toast.LENGTH_SHORT);
            return checkenable;
        } else if (!CommonUtil.verifyPassword(password)) {
            ShowToast(R.string.input_register_fail_password, Toast.LENGTH_SHORT);
            return checkenable;
        }else{
            checkenable = true;
        }

        // Extra checks for drivers run only once the shared checks have passed. The name and car
        // number are read here, so they stay unset for personal registrations.
        if(type == 2){
            drivername = ed_personal_siname.getText().toString().trim();
            carnumber = ed_personal_sicarnumber.getText().toString().trim();
            if(drivername.equals("")){
                ShowToast(R.string.driver_hint, Toast.LENGTH_SHORT);
                return false;
            }else if(carnumber.equals("")){
                ShowToast(R.string.car_num_hint,Toast.LENGTH_SHORT);
                return false;
            }
            else if(CommonUtil.verifycarNo(carnumber)){
                ShowToast(R.string.car_num_hint,Toast.LENGTH_SHORT);
                return false;
            }
            // A car type counts as chosen only through the pop-up; the text in tv_personal_cartype
            // is never read.
            if(carType == null){
                ShowToast(R.string.car_type_hint, Toast.LENGTH_SHORT);
                return false;
            }
        }
        return checkenable;
    }
    public void ShowToast(int resId, int duration) {
        ShowToast(getString(resId), duration);
    }

    public void ShowToast(String text, int duration) {
        // First call: makeText creates the toast. Later calls: the same toast gets the new text
        // and duration, so several quick messages show as one updating toast.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }
    // 显示Toast消息(长)
    public void showLongToast(String msg) {
        // Unlike ShowToast, these helpers build a new Toast each time, so several messages can
        // queue one after another.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
    // 显示Toast消息(短)
    public void showShortToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    //显示加载框
    protected void showMyDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, false);
        loadingDialog.show();
    }

    private ResponseHandlerInterface registergetcodeResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtil.d("示例应用","onSuccess--执行短信返回信息："+responseString);
            if (statusCode == 200) {
                ShowToast(getActivity().getString(R.string.valid_code_suss), Toast.LENGTH_SHORT);
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtil.d("示例应用","onFailure --执行短信返回信息："+responseString);
            ShowToast(getActivity().getString(R.string.valid_code_fail), Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void OnTypeSelect(View item, Object object) {
        // Relies on `what` still holding the list code set when the pop-up was shown; any value
        // other than GET_CAR_TYPE is handled as a distribution-centre pick.
        if(what == GET_CAR_TYPE){//车型
            CarType carType = (CarType) object;
            ((TextView) (((LinearLayout) item).getChildAt(0))).setText(carType.getName());
            // The numeric id is kept as a string, because the registration request takes it in
            // that form.
            this.car_typeid = String.valueOf(carType.getCar_type_id());
            this.carType = carType;
            popupWindow.dismiss();
        }else {

            DistriButionCenter distriButionCenter = (DistriButionCenter) object;
            ((TextView) (((LinearLayout) item).getChildAt(0))).setText(distriButionCenter.getName());
            // The centre id is stored the same way and sent in both personal and driver
            // registrations.
            this.centre_typeid = String.valueOf(distriButionCenter.getId());
            this.distriButionCenter = distriButionCenter;
            popupWindow.dismiss();
        }
    }

    //Handler
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            what = msg.what;
            // Every reply, success or failure, closes whatever loading dialog is open before its
            // own branch runs.
            hideDialog();
            if(what == GET_CODE) {//获取验证码
                String msgs = (String) msg.obj;
                // The countdown starts only when the reply text equals the success string resource
                // exactly; any other text is just shown as a toast.
                if (msgs.equals(getString(R.string.valid_code_suss))) {
                    // 开启时间事件
                    timeCount.start();
                }
                ShowToast(msgs, Toast.LENGTH_SHORT);
            }else if(what == REGISTER_BACK_CODE) {//注册结果
                // A non-null MyApplication.user counts as a successful registration; otherwise
                // msg.obj is expected to hold an error text to show.
                if(MyApplication.user != null) {
                    //发送广播
                    Intent intent = new Intent("cn.pelveza.csps.finish_self");
                    getActivity().sendBroadcast(intent);

                    //发送广播 ：切换页面
                    Intent intent1 = new Intent("cn.pelveza.csps.Change_pager");
                    getActivity().sendBroadcast(intent1);

                    //发送广播 ：设置个人中心界面显示
                    Intent intent2 = new Intent("cn.pelveza.csps.set_mine_v");
                    getActivity().sendBroadcast(intent2);

                    Intent intent3 = new Intent(getActivity(), RegisterSussActivity.class);
                    startActivity(intent3);
                    // The broadcasts and the success activity are started before the host activity
                    // finishes, while getActivity() is still valid.
                    getActivity().finish();

                }else{
                    String info = (String) msg.obj;
                    showShortToast(info);
                }

            }
            //车型列表
            else if(what == GET_CAR_TYPE) {//显示车型列表
                // Replies that are not lists are ignored, so the dialog closes but no pop-up
                // appears.
                if (msg.obj instanceof List<?>) {
                    // A non-empty cache is kept and the incoming list is not used, so the first
                    // list that arrives stays in use.
                    if(carTypes == null || carTypes.isEmpty()){
                        carTypes = (List<CarType>) msg.obj;
                    }
                    // A new pop-up replaces the shared static field each time, so OnTypeSelect
                    // always dismisses the one built most recently.
                    popupWindow = new TypePopUpWindow<CarType>(getActivity(), carTypes, ll_personal_cartype);
                    popupWindow.setPouUpClickListener(PersonalregisterFragment.this);

                    View contentview = popupWindow.getContentView();
                    contentview.measure(0, 0);
                    int height = contentview.getMeasuredHeight();

                    int[] location = new int[2];
                    ((LinearLayout) ll_personal_cartype).getLocationOnScreen(location);

                    // Converts 200 dp to pixels, rounded to nearest. For example, at density 3.0:
                    // 200 × 3.0 + 0.5 = 600.5, which becomes 600 px.
                    int pixels = (int) (200 * getResources().getDisplayMetrics().density + 0.5f);
                    popupWindow.setHeight(pixels);
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_bg_2));
                    // Places the pop-up's top edge that many pixels above the row's screen
                    // position, so the list opens upward and ends at the car-type row.
                    popupWindow.showAtLocation(ll_personal_cartype,
                            Gravity.NO_GRAVITY, location[0], location[1] - pixels);
                }
            }
            //配送中心列表
            else if (what == GET_CENTRE_TYPE) {//显示配送中心列表
                if (msg.obj instanceof List<?>) {
                    if(distriButionCenters == null || distriButionCenters.isEmpty()){
                        distriButionCenters = (List<DistriButionCenter>) msg.obj;
                    }
                    popupWindow = new TypePopUpWindow<DistriButionCenter>(getActivity(), distriButionCenters, register_centre_line);
                    popupWindow.setPouUpClickListener(PersonalregisterFragment.this);
                    // The centre list opens as a drop-down under its row with default sizing,
                    // unlike the car-type list, which opens upward with a fixed height.
                    popupWindow.showAsDropDown(register_centre_line);
                }
            }
        }
    };

}
