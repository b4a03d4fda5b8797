/*
 * Shows a merchant profile form filled from the cached MyApplication.user record and lets the user
 * edit it, pick a province, city and district, replace the head image, and submit the changes.
 * Worker threads (AreaCountryThread, InformationsubmittedThread) post Messages to handler, which
 * routes each one by msg.what and by the static whichListView. The working fields (name,
 * hot_phone, areaid, header_url and others) are shared state: showview seeds them, dialogs and
 * pickers overwrite them, submit reads them, and a successful save writes them back into the
 * user's UserMsg. initview must run before initPopWindowForCitys and showview, because both use
 * the views it binds.
 */
package cn.pelveza.csps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.DistriButionCenter;
import cn.pelveza.csps.entity.Perfectinformation;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.InformationsubmittedThread;
import cn.pelveza.csps.view.CircleImageView;
import cn.pelveza.csps.view.PhotoUtils;
import cn.pelveza.csps.view.PopUpView;
import cn.pelveza.csps.view.TypePopUpWindow;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TypePopUpWindow.PouUpClickListener so that OnTypeSelect receives the chosen
 * DistriButionCenter.
 */
public class PerfectInformatishanhuActivity extends BaseActivity implements TypePopUpWindow.PouUpClickListener {
	
	private RelativeLayout perInform_shanghu_back;// 返回

	private CircleImageView perInform_shanghu_head;// 图像
	private LinearLayout perInform_shanghu_re;// 个人信息
	private TextView perInform_shanghu_identy;// 公司名称
	private LinearLayout perInform_shanghu_linkman;// 业务联系人
	private LinearLayout perInform_shanghu_linkphone,perInform_shanghu_referees;// 联系电话
	private LinearLayout perInform_shanghu_li_adress,perInform_shanghu_centre;// 所在区域
	private LinearLayout perInform_shanghu_details_li_ad;// 详细地址


	private TextView perInform_shanghu_linkman_name;// 业务联系人
	private TextView perInform_shanghu_linkphone_phone;// 联系电话
	
	private TextView perInform_shanghu_referees_phone;// 推荐人电话
	private TextView perInform_shanghu_centre_name;// 配送中心
	
	private TextView perInform_shanghu_tv_adress;// 所在区域
	private TextView perInform_shanghu_details_tv_ad;// 详细地址
	private LinearLayout layout_shanhu;
	private Button perInform_shanghu_conmit;//提交
	/**
	 * Working copies of the editable values. showview seeds them, each dialog's OK handler
	 * replaces one of them, and the submit case copies them into a Perfectinformation.
	 */
	private String hot_phone;
	private String name;
	/**
	 * Starts as "", but showview overwrites it with whatever UserMsg returns, including null.
	 */
	private String referee_telephone="";
	private String name1;
	private String area_name;
	private String deatailadress;
	private String centre_typeid;
	
	private int userid;
	
	/**
	 * Sent as head_url on submit. An upload success replaces it with the last "http" value in the
	 * reply, and an upload failure restores the cached URL.
	 */
	private String header_url=null;
	private int istijiao=0;
	/**
	 * from_area receives the tapped district's id, which is also kept as a string in areaid.
	 */
	private int to_area, from_area;
	
	/*
	 * 区域选择相关===========================================================
	 */
	private static TypePopUpWindow tanPopupWindow;
	private SelectAreaAdapter proAdaper, cityAdapter, subareaAdapter;
	private ListView proListView, cityListView, subareaListView;
	/**
	 * Full-screen, focusable popup that holds the three area lists. Only the handler shows it,
	 * when a province-level reply arrives.
	 */
	private PopupWindow citypopupWindow;
	// 记录是哪一个listview
	private static int whichListView = 0; // listview=1为省,2为市,3为区
	
	// 各市id
	private String areaid;

	// 选择该市的名字
	private String provience = "";
	/**
	 * provience, city and subarea follow the pick as rows are tapped. The copies ending in 1 are
	 * taken only on a district tap, and the confirm button renders from those copies, so an
	 * abandoned partial pick never changes the region label.
	 */
	private String city = "";
	private String subarea = "";
	private String provience1 = "";
	private String city1 = "";
	private String subarea1 = "";

	/**
	 * The adapters are built over these same list objects, so the lists are changed in place
	 * (clear, addAll) and then notifyDataSetChanged is called.
	 */
	private List<Area> proList = new ArrayList<Area>();
	private List<Area> cityaList = new ArrayList<Area>();
	private List<Area> subareaList = new ArrayList<Area>();
	/*
	 * =============================================================end
	 */
	private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
	/**
	 * For the camera this holds a content or file URI for fileCropUri; after a gallery pick it
	 * holds the file URI. Either way it points at the same file, which RH later decodes for the
	 * preview.
	 */
	private Uri cropImageUri;// 裁剪的图片地址
	/**
	 * Request codes that tell the three results apart in onActivityResult. Gallery and camera
	 * results each start a crop, and the crop result starts the upload.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;

	// 裁剪图片的宽高
	private static final int output_X = 480;
	/**
	 * The crop output is 480 by 480, and onActivityResult also passes a 1:1 aspect ratio.
	 */
	private static final int output_Y = 480;

	private static boolean isReceiver;

	private final int GET_CENTRE_TYPE = 2001;
	
	private DistriButionCenter distriButionCenter;
	private List<DistriButionCenter> distriButionCenters;// 数据源

	/**
	 * Order matters: initview binds the views that initPopWindowForCitys and showview read and
	 * register listeners on.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfectinformatishanhu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		initview();// 初始化
		initPopWindowForCitys();
		showview();
	}
	/**
	 * Does nothing when MyApplication.user is null. Empty UserMsg values leave the layout's
	 * default text in the label.
	 */
	private void showview() {
		LoadImage li = new LoadImage(mContext.get());
		if (MyApplication.user != null) {
			userid=MyApplication.user.getUser_id();
			UserMsg um = MyApplication.user.getUserMsg();
			if (um != null) {
				header_url = um.getHeader_url();
				if (!TextUtils.isEmpty(um.getCompany_name())) {
					perInform_shanghu_identy.setText(um.getCompany_name());
				}
				
				if(!TextUtils.isEmpty(um.getReferee_telephone())) {
					perInform_shanghu_referees.setVisibility(View.VISIBLE);
					perInform_shanghu_referees_phone.setText(um.getReferee_name()+"("+um.getReferee_telephone()+")");
				}else{
					perInform_shanghu_referees.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(um.getName())) {
					perInform_shanghu_linkman_name.setText(um.getName());
				}
				if (!TextUtils.isEmpty(um.getHot_phone())) {
					perInform_shanghu_linkphone_phone.setText(um.getHot_phone());
				}
				if (!TextUtils.isEmpty(um.getArea_name())) {
					perInform_shanghu_tv_adress.setText(um.getArea_name());
				}
				if (!TextUtils.isEmpty(um.getAddress())) {
					perInform_shanghu_details_tv_ad.setText(um.getAddress());
				}
				if (!TextUtils.isEmpty(um.getDistribution_center())) {
					perInform_shanghu_centre.setVisibility(View.VISIBLE);;
					perInform_shanghu_centre_name.setText(um.getDistribution_center());
				}else{
					perInform_shanghu_centre.setVisibility(View.VISIBLE);
				}


				// The working fields are copied even when empty, so a null here is what submit
				// sends unless the user edits that field.
				hot_phone = um.getHot_phone();
				name = um.getCompany_name();
				referee_telephone= um.getReferee_telephone();
				name1 = um.getName();
				// Seeding areaid from the stored profile means a submit without a new region pick
				// keeps the current area.
				areaid = um.getArea_id();
				deatailadress = um.getAddress();
				// Holds the stored distribution-centre text. On submit it is passed on only when
				// it is non-empty.
				centre_typeid=um.getDistribution_center();
			}
			if (header_url != null && !header_url.isEmpty()) {
				li.geBitmap(header_url, perInform_shanghu_head);
			}
		}
	}
	/*
	 * 初始化popwindow
	 */
	private void initPopWindowForCitys() {

		// 获取popupWindow,界面来源
		View conunt = LayoutInflater.from(this).inflate(R.layout.pop_select_area_layout, null);

		// 初始化
		proListView = (ListView) conunt.findViewById(R.id.lv_pro);
		cityListView = (ListView) conunt.findViewById(R.id.lv_city);
		subareaListView = (ListView) conunt.findViewById(R.id.lv_subarea);

		// The popup fills the screen and is focusable, so it receives key events, including the
		// province list's key listener below.
		citypopupWindow = new PopupWindow(conunt, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		/*
		 * 获取按钮
		 */
		Button btSure = (Button) conunt.findViewById(R.id.pickcitycancle);
		// The button bound to pickcitycancle (btSure) only closes the popup and resets the level
		// to 1. The button bound to pickcityconfirm (btCancle) applies the pick.
		Button btCancle = (Button) conunt.findViewById(R.id.pickcityconfirm);
		btSure.getPaint().setFakeBoldText(true);
		btSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resetting to 1 means the next open starts from the province level.
				whichListView = 1;// 还原为1
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
			}
		});

		btCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The pick is accepted only at level 1, which a district tap sets. For example,
				// after tapping a province (level 2) and then a city (level 3) with no district,
				// this shows the "must choose district" toast instead.
				if (whichListView == 1) {
					if (subarea1.isEmpty()) {
						// 尚未选择过区,保留当前显示
					} else if (provience1.equals(city1)) {
						perInform_shanghu_tv_adress.setText(city1 + subarea1);
					} else {
						perInform_shanghu_tv_adress.setText(provience1 + city1 + subarea1);
					}
					Log.e("选中区域id", "areaid=" + areaid);
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);
				} else {
					ShowToast("必须选择区", Toast.LENGTH_SHORT);
				}
			}
		});

		// 背景半透明
		conunt.getBackground().setAlpha(130);
		// 重绘
		conunt.invalidate();;

		// 初始化三个适配器
		proAdaper = new SelectAreaAdapter(this, proList);

		cityAdapter = new SelectAreaAdapter(this, cityaList);

		subareaAdapter = new SelectAreaAdapter(this, subareaList);

		// 绑定适配器
		proListView.setAdapter(proAdaper);
		cityListView.setAdapter(cityAdapter);
		subareaListView.setAdapter(subareaAdapter);

		// 监听器
		proListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/*
				 * whichListView=2代表市
				 */
				whichListView = 2;

				// A new province makes districts from the previous city stale, so they are cleared
				// at once.
				if (subareaList.size() != 0) {
					subareaList.clear();
					subareaAdapter.notifyDataSetChanged();
				}

				// Asks for the province's children. Because whichListView is now 2, handler case 2
				// replaces cityaList with the reply.
				new AreaCountryThread(handler, proList.get(position).getArea_id() + "", 0).start();
				provience = proList.get(position).getName();

				// The key listener is reinstalled on every province tap. Any key event on the list
				// closes the popup and returns false, so the event is not consumed.
				proListView.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
						citypopupWindow.dismiss();
						return false;
					}
				});
			}
		});

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/*
				 * whichListView=3代表区
				 */
				whichListView = 3;
				// Re-tapping the same city keeps subarea. Choosing a different city resets it to "
				// ".
				if (city.equals(cityaList.get(position).getName())) {

				} else {
					// 选中的城市跟当前城市不是同一个城市的时候重置区域,使选择地址永远保持有效省市区
					subarea = " ";
				}
				// With whichListView at 3, the reply fills subareaList.
				new AreaCountryThread(handler, cityaList.get(position).getArea_id() + "", 0).start();
				city = cityaList.get(position).getName();
			}
		});

		subareaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting level 1 is what lets the confirm button accept the pick. Then the
				// current province, city and district are captured into the copies ending in 1.
				whichListView = 1;

				from_area = subareaList.get(position).getArea_id();
				subarea = subareaList.get(position).getName();
				// areaid is the decimal string of the district id; for example, id 42 becomes
				// "42". That string is what submit sends.
				areaid = Integer.toString(from_area);
				provience1 = provience;
				city1 = city;
				subarea1 = subarea;
			}
		});
	}

	/*
	 * 点击选择区域要清空之前集合
	 */
	private void clearData() {
		// Emptying proList matters because handler case 2 fills the province list only when it is
		// empty. Without this, a fresh open would show the previous pick's lists.
		proList.clear();
		cityaList.clear();
		subareaList.clear();

		proAdaper.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
		subareaAdapter.notifyDataSetChanged();
	}

	/**
	 * One listener, dispatched by view id, serves every row registered in initview. A view with no
	 * case here does nothing on tap.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.perInform_shanghu_back:
				
				finish();
				break;
			case R.id.perInform_shanghu_identy:
				// Each editable text row follows the same pattern: a dialog with a new EditText.
				// OK writes the trimmed text to both the label and the working field, and cancel
				// changes neither.
				final EditText nameedit = new EditText(PerfectInformatishanhuActivity.this);
                AlertDialog.Builder addname = new AlertDialog.Builder(PerfectInformatishanhuActivity.this);
                addname.setTitle("公司名称").setIcon(android.R.drawable.ic_dialog_info).setView(nameedit).setNegativeButton(R.string.pickerview_cancel, null);
                addname.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	perInform_shanghu_identy.setText(nameedit.getText().toString().trim());
                    	name = nameedit.getText().toString().trim();
                    }
                }).create().show();
				break;
			case R.id.perInform_shanghu_linkman:
				final EditText nameedit2 = new EditText(PerfectInformatishanhuActivity.this);
                AlertDialog.Builder addyewu = new AlertDialog.Builder(PerfectInformatishanhuActivity.this);
                addyewu.setTitle("业务联系人").setIcon(android.R.drawable.ic_dialog_info).setView(nameedit2).setNegativeButton(R.string.pickerview_cancel, null);
                addyewu.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	perInform_shanghu_linkman_name.setText(nameedit2.getText().toString().trim());
                    	name1 = nameedit2.getText().toString().trim();
                    }
                }).create().show();
				break;
			case R.id.perInform_shanghu_linkphone:
				final EditText nameedit6 = new EditText(PerfectInformatishanhuActivity.this);
                AlertDialog.Builder addphone = new AlertDialog.Builder(PerfectInformatishanhuActivity.this);
                addphone.setTitle("联系电话").setIcon(android.R.drawable.ic_dialog_info).setView(nameedit6).setNegativeButton(R.string.pickerview_cancel, null);
                addphone.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	perInform_shanghu_linkphone_phone.setText(nameedit6.getText().toString().trim());
                    	hot_phone = nameedit6.getText().toString().trim();
                    }
                }).create().show();

				
				break;

			case R.id.perInform_shanghu_li_adress:
				// The popup is not shown here. It opens when the province reply reaches handler
				// case 2 with whichListView set to 1.
				clearData();// 点击选择区域要清空之前集合

				whichListView = 1;// 代表选择的是省市区的省
				new AreaCountryThread(handler, "", 0).start();
				break;
			case R.id.perInform_shanghu_details_li_ad:
				final EditText nameedit5 = new EditText(PerfectInformatishanhuActivity.this);
                AlertDialog.Builder addadress = new AlertDialog.Builder(PerfectInformatishanhuActivity.this);
                addadress.setTitle("详细地址").setIcon(android.R.drawable.ic_dialog_info).setView(nameedit5).setNegativeButton(R.string.pickerview_cancel, null);
                addadress.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	perInform_shanghu_details_tv_ad.setText(nameedit5.getText().toString().trim());
                    	deatailadress = nameedit5.getText().toString().trim();
                    }
                }).create().show();
				break;
				
			// The referee and distribution-centre rows are read-only and only show the "cannot
			// modify" toast.
			case R.id.perInform_shanghu_referees:
				 Toast.makeText(getApplicationContext(), "不能修改", Toast.LENGTH_LONG).show();
				break;
			case R.id.perInform_shanghu_centre:
				Toast.makeText(getApplicationContext(), "不能修改", Toast.LENGTH_LONG).show();
				break;
			case R.id.perInform_shanghu_conmit:
				// The button stays disabled until handler receives a save success (155), a save
				// failure (101) or an error message (99999); each of those re-enables it.
				perInform_shanghu_conmit.setClickable(false);
				// The region is read from the label at submit time, and the success branch stores
				// it as area_name.
				area_name = perInform_shanghu_tv_adress.getText().toString().trim();
				// 信息
				Perfectinformation per = new Perfectinformation();
				istijiao=1;
				per.setHead_url(header_url);
				// Requires MyApplication.user and its UserMsg to be non-null at submit time.
				per.setBiz_license_url(MyApplication.user.getUserMsg().getBiz_license_url());
				per.setCompany_name(name);
				per.setHot_phone(hot_phone);
				per.setName(name1);
				if(centre_typeid!=null&&!centre_typeid.isEmpty()) {
					per.setDistribution_center(centre_typeid);
				}
				per.setId(userid);
				per.setAre_id(areaid);
				per.setDataile_adress(deatailadress);
				per.setReferee_telephone(referee_telephone);
				// Operation type "EDIT" marks this as an update of the existing profile identified
				// by userid.
				per.setOperation_type("EDIT");
				new InformationsubmittedThread(handler, per,
						PerfectInformatishanhuActivity.this).start();// 网络数据
				break;
			case R.id.perInform_shanghu_head:
				getPic();// 相册
				break;

			}
		}

	};

	/*
	 * 获取图片的方法
	 */
	private void getPic() {
		PopUpView.Click click = new PopUpView.Click() {
			/**
			 * 点击调用照相机
			 */
			@Override
			public void onCamera() {
				// On API 24 and above, the camera gets a content URI from FileProvider (authority
				// = package name + ".provider"). Older versions get a plain file URI. Either way
				// the photo lands in fileCropUri.
				if (Build.VERSION.SDK_INT >= 24) {
					cropImageUri = FileProvider.getUriForFile(PerfectInformatishanhuActivity.this,
							getApplicationContext().getPackageName() + ".provider", fileCropUri);
				} else {
					cropImageUri = Uri.fromFile(fileCropUri);
				}

				PhotoUtils.takePicture(PerfectInformatishanhuActivity.this, cropImageUri, CODE_CAMERA_REQUEST);
			}

			@Override
			public void onAlbum() {
				PhotoUtils.openPic(PerfectInformatishanhuActivity.this, CODE_GALLERY_REQUEST);
			}

			@Override
			public void onCancel() {

			}
		};
		PopUpView.showPopwindow(this, click);
	}

	/**
	 * 处理图片转换
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled camera, gallery or crop leaves
		// the state as it was.
		super.onActivityResult(requestCode, resultCode, data);
		Uri newUri;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_GALLERY_REQUEST:
				// The crop writes into fileCropUri through its file URI.
				cropImageUri = Uri.fromFile(fileCropUri);

				// On API 24 and above, the picked content URI goes to the crop unchanged. Older
				// versions resolve it to a path with PhotoUtils.getPath first.
				if (Build.VERSION.SDK_INT >= 24) {
					newUri = data.getData();
				} else {
					newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
				}
				PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
				break;
			case CODE_CAMERA_REQUEST:

				if (Build.VERSION.SDK_INT >= 24) {
					cropImageUri = FileProvider.getUriForFile(PerfectInformatishanhuActivity.this,
							getApplicationContext().getPackageName() + ".provider", fileCropUri);
				} else {
					cropImageUri = Uri.fromFile(fileCropUri);
				}
				// The crop reads the camera output and writes it back to the same file.
				PhotoUtils.cropImageUri(this, cropImageUri, Uri.fromFile(fileCropUri), 1, 1, output_X, output_Y,
						CODE_RESULT_REQUEST);
				break;
			case CODE_RESULT_REQUEST:

				Log.i("HeadImage2Activity", "onActivityResult: " + fileCropUri);
				// Uploads the cropped file under the "file" part name. RH handles the reply and
				// updates header_url.
				HttpUtil.changePhoto(fileCropUri, new RH(), "file");
				break;
			}
		}
	}

	/**
	 * 子线程通过消息机制把数据传到主线程
	 */
	private Handler handler = new Handler() {

		// Runs on the main thread. Each message first hides the loading dialog, and any exception
		// thrown while routing it is caught and dropped.
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			try {
				switch (msg.what) {

				// Area list reply. The current whichListView decides which of the three lists it
				// fills.
				case 2:
					hideDialog();
					List<Area> result;
					if (msg.obj instanceof List<?>) {
						result = (List<Area>) msg.obj;
						if (result != null) {

							if (whichListView == 1) {
								/*
								 * 反复回到省切换市区时保持省集合不再新增
								 */
								if (proList.size() == 0) {
									proList.addAll(result);
								}

								// Only a province-level reply opens the popup. City and district
								// replies just refresh lists already on screen.
								citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
								citypopupWindow.showAtLocation(layout_shanhu, Gravity.BOTTOM, 0, 0);
								citypopupWindow.setFocusable(true);
								citypopupWindow.update();
								proAdaper.notifyDataSetChanged();
								

							} else if (whichListView == 2) {

								cityaList.clear();
								cityaList.addAll(result);
								cityAdapter.notifyDataSetChanged();
							} else if (whichListView == 3) {
								subareaList.clear();
								subareaList.addAll(result);
								subareaAdapter.notifyDataSetChanged();
							}
						}
					}

					break;
				// Success path: toast, re-enable the button, close the screen, then rebuild
				// UserMsg on a background thread from CommonFun.getUserMsg and the submitted
				// fields, and store it on MyApplication.user.
				case 155:
					ShowToast("保存成功", 0);
					perInform_shanghu_conmit.setClickable(true);
					finish();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// 保存用户信息
							UserMsg um = CommonFun.getUserMsg();
							um.setHeader_url(header_url);
							um.setCompany_name(name);
							um.setHot_phone(hot_phone);
							um.setName(name1);
							um.setArea_id(areaid);
							um.setArea_name(area_name);
							um.setAddress(deatailadress);
							um.setReferee_telephone(referee_telephone);

							MyApplication.user.setUserMsg(um);
						}
					}).start();


					break;
				// Save failure: re-enable the button so the user can retry with the same field
				// values.
				case 101:
					perInform_shanghu_conmit.setClickable(true);
					ShowToast("保存失败", 0);
					break;
				// msg.obj is expected to be a String, which is shown in a message dialog.
				case 99999:
					perInform_shanghu_conmit.setClickable(true);
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;

				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Handles the photo upload reply. Failure restores the stored head image and keeps the other
	 * edits.
	 */
	class RH extends TextHttpResponseHandler {

		public RH() {
			super();
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			if (MyApplication.user != null && MyApplication.user.getUserMsg() != null) {
				header_url = MyApplication.user.getUserMsg().getHeader_url();
				if (header_url != null && !header_url.isEmpty()) {
					new LoadImage(mContext.get()).geBitmap(header_url, perInform_shanghu_head);
				}
			}
			ShowToast("上传图片失败", Toast.LENGTH_SHORT);
		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			try {
				JSONArray jsonArray = new JSONArray(s);
				// If the array holds several objects, the last "http" value wins. An empty array
				// leaves header_url unchanged; a parse error is handled as a failure.
				for (int ii = 0; ii < jsonArray.length(); ii++) {
					JSONObject jsonObject = jsonArray.getJSONObject(ii);
					String http = jsonObject.getString("http");
					System.out.println(http);
					header_url = http;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(i, headers, s, e);
				return;
			}
			// The preview is decoded from the cropped file, not downloaded from the new URL. A
			// null bitmap leaves the current image in place.
			Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, PerfectInformatishanhuActivity.this);
			if (bitmap != null) {
				perInform_shanghu_head.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Binds every view this activity uses and attaches the shared onClickListener to each tappable
	 * row. perInform_shanghu_re has no case in that listener, so tapping it has no effect.
	 */
	private void initview() {
		layout_shanhu=(LinearLayout) findViewById(R.id.layout_shanhu);
		perInform_shanghu_back=(RelativeLayout) findViewById(R.id.perInform_shanghu_back);
		perInform_shanghu_re=(LinearLayout) findViewById(R.id.perInform_shanghu_re);
		perInform_shanghu_head=(CircleImageView) findViewById(R.id.perInform_shanghu_head);
		perInform_shanghu_linkman=(LinearLayout) findViewById(R.id.perInform_shanghu_linkman);
		perInform_shanghu_linkphone=(LinearLayout) findViewById(R.id.perInform_shanghu_linkphone);
		perInform_shanghu_li_adress=(LinearLayout) findViewById(R.id.perInform_shanghu_li_adress);
		perInform_shanghu_details_li_ad=(LinearLayout) findViewById(R.id.perInform_shanghu_details_li_ad);
		perInform_shanghu_referees=(LinearLayout) findViewById(R.id.perInform_shanghu_referees);
		perInform_shanghu_centre=(LinearLayout) findViewById(R.id.perInform_shanghu_centre);
		perInform_shanghu_identy=(TextView) findViewById(R.id.perInform_shanghu_identy);
		perInform_shanghu_linkman_name=(TextView) findViewById(R.id.perInform_shanghu_linkman_name);
		perInform_shanghu_linkphone_phone=(TextView) findViewById(R.id.perInform_shanghu_linkphone_phone);
		perInform_shanghu_tv_adress=(TextView) findViewById(R.id.perInform_shanghu_tv_adress);
		perInform_shanghu_details_tv_ad=(TextView) findViewById(R.id.perInform_shanghu_details_tv_ad);
		perInform_shanghu_referees_phone=(TextView) findViewById(R.id.perInform_shanghu_referees_phone);
		perInform_shanghu_centre_name=(TextView) findViewById(R.id.perInform_shanghu_centre_name);
		perInform_shanghu_conmit = (Button) findViewById(R.id.perInform_shanghu_conmit);
		
		perInform_shanghu_linkphone.setOnClickListener(onClickListener);
		perInform_shanghu_back.setOnClickListener(onClickListener);
		perInform_shanghu_re.setOnClickListener(onClickListener);
		perInform_shanghu_head.setOnClickListener(onClickListener);
		perInform_shanghu_linkman.setOnClickListener(onClickListener);
		
		perInform_shanghu_li_adress.setOnClickListener(onClickListener);
		perInform_shanghu_re.setOnClickListener(onClickListener);
		perInform_shanghu_details_li_ad.setOnClickListener(onClickListener);
		perInform_shanghu_referees.setOnClickListener(onClickListener);
		
		perInform_shanghu_centre.setOnClickListener(onClickListener);
		perInform_shanghu_identy.setOnClickListener(onClickListener);
		perInform_shanghu_conmit.setOnClickListener(onClickListener);
		
		
	}
	/**
	 * Shows the chosen centre's name, and stores its id as a string in centre_typeid, which submit
	 * sends as the distribution centre.
	 */
	@Override
	public void OnTypeSelect(View view, Object typeModel) {
		DistriButionCenter ut = (DistriButionCenter) typeModel;
		perInform_shanghu_centre_name.setText(ut.getName());
		
		centre_typeid=String.valueOf(ut.getId()); 
		distriButionCenter = (DistriButionCenter) typeModel;
		tanPopupWindow.dismiss();
	}
	
}
