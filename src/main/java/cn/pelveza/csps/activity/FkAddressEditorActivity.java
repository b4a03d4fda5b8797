/*
 * Creates or edits a contact address for a shipment. InitData fills the form from the
 * Expressrecaddress extra "carE", keeping its id (0 for a new address). Post validates the name,
 * phone, area and detail address, then sends a FkAddressEditor through FkAddressEditorThread. The
 * area is picked in a bottom popup with three lists (province, city, sub-area); AreaCountryThread
 * loads each list and delivers it to mHandler as what 2, and the static whichListView decides
 * which list receives the data. sel_area holds the pending choice and is copied to from_area only
 * on confirm. mHandler also handles save success (result OK, then finish), save failure (retry
 * dialog) and error text (99999).
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Expressrecaddress;
import cn.pelveza.csps.entity.FkAddressEditor;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.FkAddressEditorThread;
import cn.pelveza.csps.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起快件-联系人地址编辑界面
 * */
public class FkAddressEditorActivity extends BaseActivity {

	/**
	 * 保存成功，返回上一个界面
	 * */
	public static final int Publish_editor_Success = 7;
	/**
	 * 保存失败
	 */
	public static final int Publish_editor_Failed = 8;

	/**
	 * The address passed in under "carE"; null means a new address is being created.
	 */
	Expressrecaddress expressrecaddress;
	private EditText ed_FkAddressEditor_name; // 姓名
	private EditText ed_FkAddressEditor_phone; // 电话
	private EditText ed_FkAddressEditor_adress; // 详细地址
	private RelativeLayout Rl_FkAddressEditor_are; // 地区
	private TextView tv_FkAddressEditor_are; // 选择地区
	private CheckBox cb_FkAddressEditor_true; // 默认地址选择
	private Button bt_FkAddressEditor_next; // 保存确定

	private List<Area> areaList; // 地址list

	private PopupWindow citypopupWindow; // 地址选择popwindow
	private SelectAreaAdapter proAdaper;
	private SelectAreaAdapter cityAdapter;
	private SelectAreaAdapter subareaAdapter;
	private ListView cityListView;
	private List<Area> proList = new ArrayList<Area>();
	private List<Area> cityaList = new ArrayList<Area>();
	private List<Area> subareaList = new ArrayList<Area>();
	private ListView proListView;
	private ListView subareaListView;
	/**
	 * Names picked in the popup; confirm joins them into the area label.
	 */
	private String provience = "";
	private String city = "";
	private String subarea = "";
	private String provience1 = "";
	private String city1 = "";
	private String subarea1 = "";
	private boolean issel = true;
	/**
	 * 1 while the default checkbox is checked, otherwise 0; Post sends it as is_default.
	 */
	private int is_default = 0;
	/**
	 * Decides whether a sub-area pick goes to to_area (true) or sel_area (false); clicking the
	 * area row sets it to false.
	 */
	private static boolean isReceiver;
	/**
	 * 当前选择的列表：1为省,2为市,3为区
	 */
	private static int whichListView;

	private FkAddressEditor fkAddressEditor;
	private String telephone; // 电话
	private int resultCode;
	private int position;
	private View view1;

	/**
	 * The area id Post sends; 0 means no area has been chosen and blocks saving.
	 */
	private int from_area;
	private int to_area;
	private int city_area; // 所选市的id，市下无区时作为地区
	private int sel_area; // 弹窗中所选地区，确定后才写入from_area

	/**
	 * Id of the address being edited, 0 for a new one; Post copies it into FkAddressEditor.
	 */
	private int ReceivingaddresID=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitView();
		InitData();
		initPopWindowForCitys();
	}

	private void InitView() {
		// The layout is inflated once and kept in view1, because the popup is later shown at that
		// view.
		if(view1==null){
			view1 = LayoutInflater.from(this).inflate(R.layout.activity_fkaddresseditor, null);
		}
		setContentView(view1);
		initActionBar(true, R.string.fkaddress_editor_title, 0, null); // boolean
																	// isLeft,
																	// int
																	// titleText,
																	// int
																	// optionText,
																	// OnClickListener
																	// rightListener
		ed_FkAddressEditor_name = (EditText) view1.findViewById(R.id.ed_FkAddressEditor_name);
		ed_FkAddressEditor_phone = (EditText) view1.findViewById(R.id.ed_FkAddressEditor_phone);
		ed_FkAddressEditor_adress = (EditText) view1.findViewById(R.id.ed_FkAddressEditor_adress);
		Rl_FkAddressEditor_are = (RelativeLayout) view1.findViewById(R.id.Rl_FkAddressEditor_are);
		tv_FkAddressEditor_are = (TextView) view1.findViewById(R.id.tv_FkAddressEditor_are);
		cb_FkAddressEditor_true = (CheckBox) view1.findViewById(R.id.cb_FkAddressEditor_true);
		bt_FkAddressEditor_next = (Button) view1.findViewById(R.id.bt_FkAddressEditor_next);

		Rl_FkAddressEditor_are.setOnClickListener(clickListener);
		bt_FkAddressEditor_next.setOnClickListener(clickListener);
		cb_FkAddressEditor_true.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					is_default = 1;
				} else {
					is_default = 0;
				}
			}
		});

	}

	private void InitData() {

		Intent intent = getIntent();
		// The starting intent must carry an extras bundle; without one getExtras() returns null
		// and these calls throw.
		expressrecaddress = (Expressrecaddress) intent.getExtras().getSerializable(
				"carE");
		resultCode = intent.getExtras().getInt("request");
		position = intent.getExtras().getInt("position");
		if (expressrecaddress != null) {
			ReceivingaddresID = expressrecaddress.getId();
			ed_FkAddressEditor_name.setText(expressrecaddress.getName());
			ed_FkAddressEditor_phone.setText(expressrecaddress.getContact_telephone());
			tv_FkAddressEditor_are.setText(expressrecaddress.getArea_name());
			from_area = expressrecaddress.getArea_id();
			ed_FkAddressEditor_adress.setText(expressrecaddress.getAddress());

			// Only 0 and 1 are mapped; any other value leaves is_default at 0 and the checkbox
			// untouched.
			if(expressrecaddress.getIs_default()==0){
				is_default = 0;
				cb_FkAddressEditor_true.setChecked(false);
			}else if(expressrecaddress.getIs_default()==1){
				is_default = 1;
				cb_FkAddressEditor_true.setChecked(true);
			}
			
		}else{
			ReceivingaddresID = 0;
		}
	}

	private void initPopWindowForCitys() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_select_area_layout, null);
		proListView = (ListView) view.findViewById(R.id.lv_pro);
		cityListView = (ListView) view.findViewById(R.id.lv_city);
		subareaListView = (ListView) view.findViewById(R.id.lv_subarea);

		// A height of -1 equals MATCH_PARENT, and the final true makes the popup focusable so it
		// receives touch and key input.
		citypopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, -1, true);

		Button bt1 = (Button) view.findViewById(R.id.pickcitycancle);
		Button bt2 = (Button) view.findViewById(R.id.pickcityconfirm);

		bt1.getPaint().setFakeBoldText(true);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel resets the state to 1 so the next opening starts at the province level;
				// from_area is unchanged because sel_area is not copied.
				whichListView = 1;
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
			}
		});

		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm is accepted only in state 1, which a sub-area tap (or a city without
				// sub-areas) sets. A repeated
				// province name is dropped: provience "A", city "A", subarea "B" shows "AB", not
				// "AAB".
				if (whichListView == 1) {
					if (!isReceiver) {
						from_area = sel_area;
						if (provience.equals(city)) {
							tv_FkAddressEditor_are.setText(city+subarea);
						} else {
							tv_FkAddressEditor_are.setText(provience
									+ city + subarea);
						}
					} else {
						if (provience.equals(city)) {
						} else {
						}
					}

					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);
				} else {
					ShowToast("必须选择区", Toast.LENGTH_SHORT);
				}

			}
		});

		// 背景半透明
		view.getBackground().setAlpha(130);
		view.invalidate();

		proAdaper = new SelectAreaAdapter(this, proList);
		cityAdapter = new SelectAreaAdapter(this, cityaList);
		subareaAdapter = new SelectAreaAdapter(this, subareaList);

		proListView.setAdapter(proAdaper);
		cityListView.setAdapter(cityAdapter);
		subareaListView.setAdapter(subareaAdapter);

		proListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				whichListView = 2;
				// A new province clears the sub-area list left over from an earlier city, so stale
				// sub-areas don't sit beside the new cities.
				if (subareaList.size() != 0) {
					subareaList.clear();
					subareaAdapter.notifyDataSetChanged();
				}
				// whichListView is already 2, so the reply for this province id fills the city
				// list in mHandler.
				new AreaCountryThread(mHandler, "" + proList.get(position).getArea_id(), 0).start();
				provience = proList.get(position).getName();

				// 监听按键，关闭窗口
				proListView.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						citypopupWindow.dismiss();
						return false;
					}
				});
			}
		});

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				whichListView = 3;
				// Picking a different city resets subarea to a single space; a re-tapped city
				// keeps the earlier sub-area name. For example, province "P" then a new city "C"
				// with no sub-areas, confirmed at once, gives the label "PC ".
				if (!city.equals(cityaList.get(position).getName())) {
					subarea = " ";
				}
				// whichListView is 3 here, so the reply fills the sub-area list; an empty reply
				// makes the city itself confirmable.
				new AreaCountryThread(mHandler, ""+ cityaList.get(position).getArea_id(),0).start();
				city = cityaList.get(position).getName();
				// Kept so that mHandler can use the city as the area when it has no sub-areas.
				city_area = cityaList.get(position).getArea_id();

			}
		});

		subareaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A sub-area tap returns to state 1. With isReceiver false it sets sel_area,
				// which confirm copies to from_area for Post to send.
				whichListView = 1;
				if (isReceiver) {
					to_area = subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();
				} else {
					sel_area = subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();
				}

			}
		});
	}

	/**
	 * Clearing proList makes mHandler reload the provinces on the next opening, because it adds
	 * provinces only to an empty list.
	 */
	private void clearData() {
		proList.clear();
		cityaList.clear();
		subareaList.clear();
		proAdaper.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
		subareaAdapter.notifyDataSetChanged();

	}

	/**
	 * Checks stop at the first failure and show a dialog, except a bad phone number, which gets a
	 * toast. Only the phone is trimmed; the name and address count as filled if they contain any
	 * character, spaces included.
	 */
	private void Post() {
		telephone = ed_FkAddressEditor_phone.getText().toString().trim();
		if (TextUtils.isEmpty(ed_FkAddressEditor_name.getText())) {
			ShowMsgDialog("收货人姓名不可为空");
			return; // 名字
		}
		if (TextUtils.isEmpty(ed_FkAddressEditor_phone.getText())) {
			ShowMsgDialog("手机号码不可为空");
			return; // 手机号码
		}
		if (!CommonUtil.isMobile(telephone)) {
			ShowToast(R.string.phone_error, Toast.LENGTH_SHORT);
			return;
		}
		// from_area stays 0 until InitData loads an existing address or a confirm copies sel_area.
		if (from_area==0) {
			ShowMsgDialog("地区不可为空");
			return; // 地区
		}
		if (TextUtils.isEmpty(ed_FkAddressEditor_adress.getText())) {
			ShowMsgDialog("详细地址不可为空");
			return; // 详细地址
		}

		fkAddressEditor = new FkAddressEditor();
		fkAddressEditor.setId(ReceivingaddresID);
		fkAddressEditor.setShipping_name(ed_FkAddressEditor_name.getText().toString());
		fkAddressEditor.setContact_telephone(telephone);
		fkAddressEditor.setArea_id(from_area);
		fkAddressEditor.setAddress(ed_FkAddressEditor_adress.getText().toString());
		fkAddressEditor.setIs_default(is_default);

		// The result arrives in mHandler as Publish_editor_Success or as 8, which shows the retry
		// dialog.
		new FkAddressEditorThread(fkAddressEditor, mHandler, this).start();

	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Rl_FkAddressEditor_are: // 地区
					// The keyboard is hidden first so it doesn't cover the bottom popup.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(FkAddressEditorActivity.this.getWindow().getDecorView().getWindowToken(), 0);
					}

					clearData();
					// The pending choice starts from the current area, so confirming straight
					// away, while still in state 1, keeps from_area as it was.
					sel_area = from_area;
					isReceiver = false;
					whichListView = 1;
					// The reply arrives in state 1, where mHandler fills the province list and
					// shows the popup.
					new AreaCountryThread(mHandler, "", 0).start();
				break;
			case R.id.bt_FkAddressEditor_next:
				Post();
				break;
			}
		}
	};

	/**
	 * Shown after a failed save. Retry resends the same fkAddressEditor that Post built, without
	 * validating again; cancel only closes the dialog.
	 */
	private void Get_Area_Failed() {
		hideDialog();

		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		// Outside touches and the back key can't close the dialog, so one of its two buttons must
		// be used.
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.fk_address_editer_fail);
		msgDialog.setButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {

				msgDialog.dismiss();
			}
		}, R.string.retry_again, new OnClickListener() {

			@Override
			public void onClick(View v) {

				msgDialog.dismiss();
				showMyDialog();
				new FkAddressEditorThread(fkAddressEditor, mHandler,
						FkAddressEditorActivity.this).start();
			}
		});
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message message) {
			try {
				switch (message.what) {
				case 2:
					hideDialog();
					areaList = (List<Area>) message.obj;
					if (message.obj instanceof List<?>) {
						if (whichListView == 1) {
							// Provinces are added only to an empty list; the area row always calls
							// clearData first, so each opening loads them fresh.
							if (proList.size() == 0) {
								proList.addAll((List<Area>) message.obj);
							}
							// The popup opens only for a state-1 reply, that is, the province
							// load; city and sub-area replies only refresh their lists.
							citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
							// 显示窗口
							citypopupWindow.showAtLocation(view1,Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
							citypopupWindow.setFocusable(true);
							citypopupWindow.update(); // 更新popup窗口
							proAdaper.notifyDataSetChanged();

						} else if (whichListView == 2) {

							cityaList.clear();
							cityaList.addAll((List<Area>) message.obj);
							cityAdapter.notifyDataSetChanged();

						} else if (whichListView == 3) {

							subareaList.clear();
							subareaList.addAll((List<Area>) message.obj);
							subareaAdapter.notifyDataSetChanged();
							// A city without sub-areas is itself the area and can be confirmed.
							if (subareaList.isEmpty()) {
								whichListView = 1;
								sel_area = city_area;
							}

						}
					}
					break;
				// 99999 carries an error text in message.obj, which is shown in a dialog.
				case 99999:
					hideDialog();
					String d = (String) (message.obj);
					ShowMsgDialog(d);
					break;
				case Publish_editor_Success: //保存成功
					
					// RESULT_OK tells the caller the address was saved; the intent carries no
					// extras.
					Intent intents = new Intent(mContext.get(), ExpressrecaddressActivity.class);
					FkAddressEditorActivity.this.setResult(RESULT_OK, intents);
					FkAddressEditorActivity.this.finish();

					break;
				case 8: //保存失败
					Get_Area_Failed();
					break;

				case 10:
					break;
				}
				// The dialog is hidden after every handled message, including cases that already
				// hid it.
				hideDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

}
