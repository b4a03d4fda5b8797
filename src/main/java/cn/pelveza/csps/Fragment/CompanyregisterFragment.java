/*
 * Builds the company sign-up screen: it reads the phone, verification code, password, company
 * name, contact and referee fields and sends them to the server on background threads. Every
 * button shares one click listener, which starts GetCodeThread, GetEnabledListThread or
 * RegisterThread with the fragment's handler. Each thread replies through that handler, keyed by
 * msg.what (GET_CODE, COMPANY_REGISTER or GET_CENTRE_TYPE). The handler first dismisses the
 * loading dialog. It then starts the code countdown, completes registration, or opens the
 * distribution-centre popup, whose choice comes back through OnTypeSelect and is stored for the
 * next registration request.
 */
package cn.pelveza.csps.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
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

import androidx.fragment.app.Fragment;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.RegisterSussActivity;
import cn.pelveza.csps.activity.bizz.UserManager;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.CarType;
import cn.pelveza.csps.entity.CompanyUser;
import cn.pelveza.csps.entity.DistriButionCenter;
import cn.pelveza.csps.model.thread.GetCodeThread;
import cn.pelveza.csps.model.thread.GetEnabledListThread;
import cn.pelveza.csps.model.thread.RegisterThread;
import cn.pelveza.csps.model.thread.TimeCount;
import cn.pelveza.csps.view.LoadingDialog;
import cn.pelveza.csps.view.TypePopUpWindow;

import com.tencent.android.tpush.XGPushConfig;

import java.util.List;

/**
 *  企业注册
 */
public class CompanyregisterFragment extends Fragment implements TypePopUpWindow.PouUpClickListener {
	/**
	 * Used as msg.what for verification-code replies, so it must stay distinct from
	 * COMPANY_REGISTER (0) and GET_CENTRE_TYPE (2001), because the handler branches on that value
	 * alone.
	 */
	public static final int GET_CODE =1;					//请求验证码请求码
	private final int COMPANY_REGISTER = 0;		//企业注册

	private RadioGroup company_register_type;		//选择名称类型
	private RadioButton company_radioMale;			//先生
	private RadioButton company_radioFemale;		//女士
	private TextView company_register_textview_protocol;	//注册协议

	private EditText company_register_phone;		//联系电话
	private EditText company_register_code;		//验证码
	private EditText company_register_password;	//密码
	private EditText company_register_referees;		//推荐人的联系方式
	private EditText company_enterprise_name;		//企业/组织名称
	private EditText company_business_contacts;	//业务联系人

	private Button company_register_getcode;		//获取验证按钮
	private Button company_registerbtn;		//注册按钮
	private TextView companyregister_tv_register_exist;	//已注册，跳转登录

	private TextView tv_company_radioMale_color;	//先生
	private TextView tv_company_radioFemale_color;	//女士

	private String biz_name;
	private String telephone;		//联系电话
	private String valid_code;		//验证码
	private String password;		//密码
	private String referee_telephone; //推荐人的联系方式
	private String company_name;	//企业名称
	private String name;			//业务联系人
	Toast toast;
	private TimeCount timeCount;	//验证码有效时间
	private View view;
	private UserManager userManager;
	private LinearLayout frament_company_register_centre;
	private LinearLayout frament_company_register_recommend;

	//所属配送中心
	private LinearLayout register_centre_comp_line;
	private  TextView register_centre_comp_tv;
	/**
	 * Static, so every instance of this fragment shares one popup reference; OnTypeSelect
	 * dismisses whichever popup the handler created most recently.
	 */
	private static TypePopUpWindow<CarType> popupWindow;
	/**
	 * Cache of centres from the first non-empty reply; later clicks post it straight to the
	 * handler instead of requesting it again.
	 */
	private List<DistriButionCenter> distriButionCenters;
	private DistriButionCenter distriButionCenter;
	/**
	 * Id of the chosen centre as text; it stays null until the user picks one in the popup and is
	 * sent as is in the CompanyUser.
	 */
	private  String centre_typeid;
	private int type = 11;  //'类型：11-先生，12-女士'
	private String device_token;

	private ImageView regist_qiye_show_nopassword;
	private String source ="android";
	private LoadingDialog loadingDialog;

	/**
	 * Toggled on each tap of the eye icon; true means the password is shown as plain text.
	 */
	private  Boolean showPassword=false;  //显示密码控制
	private final int GET_CENTRE_TYPE=2001;
	@Override
	public void onDestroy() {
		// timeCount is only created in initview, so the null check covers a fragment destroyed
		// before its view was built; cancelling stops further ticks on the button.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//1、注册控件:物理--逻辑
		view = inflater.inflate(R.layout.companyregister, container, false);

		initview();
		return view;
	}

	private void initview() {
		/*********	注册控件:物理--逻辑	*********/
		//所属配送中心、推荐人隐藏
		frament_company_register_centre = (LinearLayout) view.findViewById(R.id.frament_company_register_centre);
		frament_company_register_recommend = (LinearLayout) view.findViewById(R.id.frament_company_register_recommend);
		register_centre_comp_line = (LinearLayout) view.findViewById(R.id.register_centre_comp_line);
		register_centre_comp_tv = (TextView) view.findViewById(R.id.register_centre_comp_tv);

		company_register_type = (RadioGroup) view.findViewById(R.id.company_register_type);		//选择名称类型

		company_register_phone = (EditText) view.findViewById(R.id.company_register_phone);	//注册电话
		company_register_password = (EditText) view.findViewById(R.id.company_register_password);	//注册密码
		company_register_code = (EditText) view.findViewById(R.id.company_register_code);	//注册验证码
		company_enterprise_name = (EditText) view.findViewById(R.id.company_enterprise_name);	//企业/组织名称
		company_business_contacts = (EditText) view.findViewById(R.id.company_business_contacts);	//业务联系人
		company_register_referees = (EditText) view.findViewById(R.id.company_register_referees);	//推荐人电话号码
		company_radioMale = (RadioButton) view.findViewById(R.id.company_radioMale);
		company_radioFemale = (RadioButton) view.findViewById(R.id.company_radioFemale);

		company_register_getcode = (Button) view.findViewById(R.id.company_register_getcode);

		company_register_textview_protocol = (TextView) view.findViewById(R.id.company_register_textview_protocol);
		company_registerbtn = (Button) view.findViewById(R.id.company_registerbtn);		//提交注册申请
		companyregister_tv_register_exist = (TextView) view.findViewById(R.id.companyregister_tv_register_exist);	//企业已注册时，跳转到企业登录界面

		regist_qiye_show_nopassword = (ImageView) view.findViewById(R.id.regist_qiye_show_nopassword);
		tv_company_radioMale_color = (TextView) view.findViewById(R.id.tv_company_radioMale_color);
		tv_company_radioFemale_color = (TextView) view.findViewById(R.id.tv_company_radioFemale_color);

		// The push token is read once per view creation and later copied into the registration
		// request.
		device_token = XGPushConfig.getToken(getActivity());
		// Set up with a 60000 ms total and 1000 ms ticks on the code button, but started only when
		// the handler gets the code-success message.
		timeCount = new TimeCount(60000, 1000, company_register_getcode);   //验证码等待60s
		// 2、设置按钮监听
		regist_qiye_show_nopassword.setOnClickListener(listener);
		company_registerbtn.setOnClickListener(listener);
		company_register_getcode.setOnClickListener(listener);
		company_register_textview_protocol.setOnClickListener(listener);
		companyregister_tv_register_exist.setOnClickListener(listener);
		register_centre_comp_line.setOnClickListener(listener);
		company_register_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// type is sent with the registration (11 for the first button, 12 for the second);
				// the two labels swap the red and grey colours to mark the selection.
				if (company_radioMale.getId() == checkedId) {
					type= 11;
					tv_company_radioMale_color.setTextColor(Color.parseColor("#ff4d5a"));
					tv_company_radioFemale_color.setTextColor(Color.parseColor("#A9A9A9"));

				} else if (company_radioFemale.getId() == checkedId) {
					tv_company_radioFemale_color.setTextColor(Color.parseColor("#ff4d5a"));
					tv_company_radioMale_color.setTextColor(Color.parseColor("#A9A9A9"));
				type= 12;
				}
			}
		});
		/*********	end 注册控件:物理--逻辑	*********/
	}

	/*
	****  OnClickListener()		*****
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.regist_qiye_show_nopassword:
							showPassword=!showPassword;
							if(showPassword){
								// Switching the input type between visible and hidden password is
								// what reveals or masks the text; the icon is swapped to match the
								// new state.
								company_register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								regist_qiye_show_nopassword.setImageDrawable(getResources().getDrawable(R.drawable.pwordnovisible));
							}else {
								company_register_password.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								regist_qiye_show_nopassword.setImageDrawable(getResources().getDrawable(R.drawable.pwordvisible));
							}
							// Puts the cursor back at the end of the text after the input type
							// changes.
							company_register_password.setSelection(company_register_password.getText().length());


							break;
				case R.id.register_centre_comp_line:   //选择所属配送中心
					// A fetch runs when no list is cached or the last reply was empty; otherwise
					// the cached list goes through the same handler branch, so the popup is built
					// in one place.
					if(distriButionCenters ==null || distriButionCenters.size()==0){
						showMyDialog();   //盖罩
						new GetEnabledListThread(handler,GET_CENTRE_TYPE).start();
					}else {
						handler.obtainMessage(GET_CENTRE_TYPE, distriButionCenters).sendToTarget();
					}

					break;
				case R.id.company_register_getcode:		//注册-获取验证码
					// The number is stored here only for the code request; checkdata reads the
					// field again at registration, so any later edit is what gets registered.
					telephone = company_register_phone.getText().toString().trim();
					biz_name = "company.register";
					// 请求验证码
					if (CommonUtil.isMobile(telephone)) {
						showMyDialog(R.string.submiting);
						new GetCodeThread(handler, GET_CODE,
								telephone, biz_name, getActivity()).start();
					}else ShowToast(R.string.phone_error, Toast.LENGTH_SHORT );
					break;

				case R.id.company_registerbtn:		//企业注册
					// The dialog is shown before validation and hidden again at the else branch if
					// a check fails; unlike showMyDialog, it does not dismiss a dialog that is
					// already open.
					showDialog();
					if (checkdata()) {

						CompanyUser user= new CompanyUser();
						user.setDistribution_center(centre_typeid);
						user.setType(type);
						user.setTelephone(telephone);
						user.setValid_code(valid_code);
						user.setPassword(password);
						user.setCompany_name(company_name);
						user.setName(name);
						// The login name is the contact phone number.
						user.setUsername(telephone);
						user.setReferee_telephone(referee_telephone);
						user.setSource(source);
						user.setDevice_token(device_token);
						Log.e("device_token", "device_token==="+device_token);

						// The reply comes back with msg.what equal to COMPANY_REGISTER.
						new RegisterThread(getActivity(), handler, user,COMPANY_REGISTER,CommonUtil.URL_REGISTER_COMPANY).start();
					}else {
						hideDialog();
					}
					break;


				case R.id.companyregister_tv_register_exist:
					Intent intent=new Intent(getActivity(), MemberloginActivity.class);
					startActivity(intent);
					break;

				case R.id.company_register_textview_protocol:
					//注册-注册协议
					Bundle bundle = new Bundle();
					bundle.putString("link", CommonUtil.URL_AGREEMENT);
					bundle.putString("title", "服务协议");
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), linkActivity.class);
					intent1.putExtras(bundle);
					startActivity(intent1);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Handler-消息处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped.
			if (!isAdded()) {
				return;
			}
			int what = msg.what;
			// Every reply type closes the loading dialog before it is handled.
			hideDialog();
			if (what == GET_CODE) {
				String message = (String) msg.obj;
				// The countdown starts only when the reply text equals the code-success string;
				// any other text is shown as a toast without starting it.
				if (message.equals(getString(R.string.valid_code_suss))) {
					timeCount.start();

				}
				ShowToast(message, Toast.LENGTH_SHORT );
			}
			else if (what == COMPANY_REGISTER) {
				// Success is judged by MyApplication.user being set, not by the message; otherwise
				// msg.obj is shown as the error text.
				if (MyApplication.user!=null) {

					// Three broadcasts go out to other listeners before the success screen opens
					// and the host activity finishes.
					Intent intent=new Intent("cn.pelveza.csps.finish_self");
					getActivity().sendBroadcast(intent);

					Intent intent1=new Intent("cn.pelveza.csps.Change_pager");
					getActivity().sendBroadcast(intent1);

					Intent intent2=new Intent("cn.pelveza.csps.set_mine_v");
					getActivity().sendBroadcast(intent2);

					Intent intent3=new Intent(getActivity(),RegisterSussActivity.class);
					startActivity(intent3);
					getActivity().finish();

				} else {
					String message = (String) msg.obj;
					showShortToast(message);
				}

			}else if(what == GET_CENTRE_TYPE && msg.obj instanceof List){  //获取所属配送点
				// Only the first non-empty list is kept; the popup itself is rebuilt and shown on
				// every reply.
				if(distriButionCenters ==null || distriButionCenters.isEmpty()){
					distriButionCenters = (List<DistriButionCenter>) msg.obj;
				}

				popupWindow = new TypePopUpWindow<>(getActivity(), distriButionCenters, register_centre_comp_line);
				popupWindow.setPouUpClickListener(CompanyregisterFragment.this);
				popupWindow.showAsDropDown(register_centre_comp_line);
			}
		};
	};



	/**
	 * Any dialog still showing is dismissed first, so loadingDialog always refers to the one that
	 * hideDialog will close.
	 */
	protected void showMyDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, false);
		loadingDialog.show();
	}

	protected void showMyDialog(int resId) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingDialog(getActivity(), R.style.dialog,
				getString(resId), false);
		loadingDialog.show();

	}

	/**
	 *  注册过程中，阻塞UI
	 */
	private void showDialog() {
		loadingDialog = new LoadingDialog(getActivity(), R.style.dialog, getString(R.string.registering), false);
		loadingDialog.show();
	}

	private void hideDialog() {
		// Clearing the reference after dismissing means a second call, or a reply with no dialog
		// open, does nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}

	/**
	 * 数据验证与封装
	 */
	private boolean checkdata() {

		telephone = company_register_phone.getText().toString().trim();
		// The code is not trimmed, so a code made only of spaces passes the empty check below.
		valid_code = company_register_code.getText().toString(); 	//验证密码
		password = company_register_password.getText().toString().trim();	//获取密码
		referee_telephone = company_register_referees.getText().toString().trim(); 	//推荐人
		company_name = company_enterprise_name.getText().toString().trim();
		name = company_business_contacts.getText().toString().trim();

		// 验证手机号码
		if (!CommonUtil.isMobile(telephone)) {
			ShowToast(R.string.not_phone, Toast.LENGTH_SHORT);
			return false;
		}
		// 验证验证码
		if (valid_code.equals("")) {
			ShowToast(R.string.input_valid_code, Toast.LENGTH_SHORT);
			return false;
		}
		// 判断密码是否为空
		if (password.equals("")) {
			ShowToast(R.string.input_passwod, Toast.LENGTH_SHORT);
			return false;
		}
		// 检查密码是否合规
		if (!CommonUtil.verifyPassword(password)) {
			ShowToast(R.string.input_register_fail_password, Toast.LENGTH_SHORT);
			return false;
		}

		// 判断企业名字
		if (company_name.equals("")) {
			ShowToast("企业名称不能为空", Toast.LENGTH_SHORT );
			return false;
		}
		// 判断联系人
		if (name.equals("")) {
			ShowToast("业务联系人不能为空", Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	public void ShowToast(int id, int LengthShort) {
		ShowToast(getString(id), LengthShort);
	}

	/**
	 * 首次启动后给出提示，此后在此基础上修改显示msg
	 */
	public void ShowToast(String msg, int LengthShort) {

		// One Toast is reused, so a new message replaces the text on screen instead of queueing
		// another toast.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, LengthShort);

		} else {
			toast.setText(msg);
			toast.setDuration(LengthShort);
		}
		toast.show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

	}

	/**
	 *  用户点击所属配送中心注册选项
	 */
	@Override
	public void OnTypeSelect(View view, Object type) {
		DistriButionCenter distriButionCen = (DistriButionCenter) type;
		// The view must be a LinearLayout whose first child is a TextView; the centre name is
		// written there.
		TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
		tv.setText(distriButionCen.getName());
		// The id is kept as text for setDistribution_center, and the whole entity is kept
		// alongside it.
		centre_typeid = String.valueOf(distriButionCen.getId());
		distriButionCenter = distriButionCen;
		popupWindow.dismiss();

	}
}
