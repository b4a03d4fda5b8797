/*
 * Lists the user's published orders and lets them search, filter, page through and act on them.
 * The search text, the status and pay-type filters and the current page are sent to an
 * OrderPublishThread, and the rows it returns are put into mDataList, which the list adapter
 * shows. Each background thread is handed mHandler, and its switch turns the thread's reply codes
 * into UI updates on the main thread. Row buttons start a payment, a call, a cancellation with a
 * reason, a receipt confirmation, a repeat order or an evaluation. Each action that changes an
 * order ends by clearing mDataList and searching again from the first page.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.PublishOrderAdapter;
import cn.pelveza.csps.activity.adapter.PublishOrderAdapter.PublishOrderListener;
import cn.pelveza.csps.activity.adapter.SendasingleScaleAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Orderrelest;
import cn.pelveza.csps.entity.OrderrelestPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.entity.ReleCount;
import cn.pelveza.csps.entity.Sendasinglelist;
import cn.pelveza.csps.model.thread.CaregrocoderThread;
import cn.pelveza.csps.model.thread.CargoCountThread;
import cn.pelveza.csps.model.thread.OrderPublishThread;
import cn.pelveza.csps.model.thread.ReceiveloginlinThread;
import cn.pelveza.csps.model.thread.SendscalThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.RadioViewGroup.RadioItemChangeListener;
import cn.pelveza.csps.view.XPopUpWindow;
import cn.pelveza.csps.view.XPopUpWindow.PouUpClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for the search box, the filter tabs, pull-to-refresh, the filter
 * popup, reaching the list's end, row clicks and the adapter's row buttons.
 */
public class CargoPublishActivity extends BaseActivity 
implements  OnEditorActionListener,RadioItemChangeListener,OnRefreshListener<ListView>,PouUpClickListener,OnLastItemVisibleListener,OnItemClickListener,PublishOrderListener{
	
	private EditText searchText;
	private RadioViewGroup radioViewGroup;
	private PullToRefreshListView mListView; 
	/**
	 * The inflated root layout, which is also the anchor the cancel-reason popup is centred on.
	 */
	private View view1;
	
	/**
	 * Reply codes read by mHandler; the codes 10, 18 and 99999 are used there as bare literals.
	 */
	public static final int Get_PublicOrder_Success = 0;
	public static final int Get_PublicOrder_Failed = 1;
	public static final int Receive_Success = 2;
	public static final int Receive_Failed = 3;
	public static final int OrderPublic_Cancel_Success = 4;
	public static final int OrderPublic_Cancel_Failed = 5;
	
	private PublishOrderAdapter mAdapter;
	private List<Orderrelest> mDataList;
	/**
	 * True from the moment a next-page request is sent until its reply or failure, so repeated
	 * end-of-list events do not request the same page twice.
	 */
	private Boolean IsLoadingMore;
	private XPopUpWindow popupWindow;
	/**
	 * Paging data from the last successful load; getCurrent_page and getPage_count decide whether
	 * another page exists.
	 */
	private OrderrelestPage orderPage;
	/**
	 * Status filter sent with every search; 0 until the user picks another entry in the status
	 * popup.
	 */
	private int orderStatus;
	/**
	 * Pay-type filter sent with every search; as an int field it starts at 0.
	 */
	private int paytype;
	/**
	 * Last non-empty cancel reason, kept so a failed cancellation can be retried without asking
	 * again.
	 */
	private String reasons;
	private String orderNO;
	/**
	 * Order being confirmed as received, parsed in Reciver and reused by the retry button in
	 * Get_Receiver_Failed.
	 */
	private int Order_id;
	/**
	 * Order chosen for cancellation in Cancelpublic; read when the reason is submitted or
	 * resubmitted.
	 */
	private String selectorder_id;
	private PopupWindow lvpopupWindow;
	private ListView lv_sengorscal;	
	private int car_status;	
	private ReleCount releCount;
	/**
	 * Backing list of the reason popup's adapter; it is refilled in place, so the adapter stays
	 * bound to the same instance.
	 */
	private List<Sendasinglelist> datalist=new ArrayList<Sendasinglelist>();	
	private SendasingleScaleAdapter adapter;
	private EditText ed_sendor_reasone;
	private Button btn_sendor_scal;
	private Button btn_sendor_yes;
	
	private EditText nameedit;
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, and its
	 * messages run there. Any exception thrown while handling a message is printed and swallowed,
	 * so a bad cast does not end the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                case Get_PublicOrder_Success:
                    Get_PublicOrder_Success((OrderrelestPage)msg.obj);
                    break;
                case Get_PublicOrder_Failed:
                	Get_PublicOrder_Failed();
                    break;
                case Receive_Success:
                	Confirm_Googs_Success();
                	break;
                case Receive_Failed:
                	Get_Receiver_Failed();
                	break;
                case OrderPublic_Cancel_Success:
                	String info=(String)msg.obj;
                	OrderPublic_Cancel_Success(info);
                	break;
                case OrderPublic_Cancel_Failed:
                	OrderPublic_Cancel_Failed();
                	break;
                // Generic failure: the loading dialog is hidden and the text carried in msg.obj is
                // shown.
                case 99999: // 错误消息
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;
                case 10:
           		 // Count reply from the CargoCountThread started after each successful page load.
           		 releCount=(ReleCount) msg.obj;
           		 break;
                // Each delivery replaces the reasons in datalist, then opens the reason popup over
                // view1. The popup must already exist, so initPopWindow has to run in onCreate
                // first.
                case 18:
      			   // Unchecked cast; the reply for code 18 is expected to carry the reason list.
      			   List<Sendasinglelist> list=(List<Sendasinglelist>)msg.obj;
  				   datalist.clear();
  				   datalist.addAll(list);											
  				   lvpopupWindow.setAnimationStyle(R.style.PopupAnimation);
  				   // A translucent dark backdrop behind the full-screen popup.
  				   ColorDrawable dw1 = new ColorDrawable(0x30000000);
  				   lvpopupWindow.setBackgroundDrawable(dw1);
  				   lvpopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
  				   lvpopupWindow.setFocusable(true);
  				   lvpopupWindow.update();
  				   // Called after the list is refilled so the popup's rows show the new reasons.
  				   adapter.notifyDataSetChanged();  				   
  				   break; 	        
                default:
                	break;
                	
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }        
		}};
	
		/***
		 * 获取订单失败
		 */
		private void Get_PublicOrder_Failed(){
			 // Clearing the flag lets a later scroll to the end request a page again.
			 IsLoadingMore = false;
	        hideDialog();
	        final MessageDialog msgDialog=new MessageDialog.Builder(this).create();
	    	msgDialog.show();
	    	msgDialog.setCanceledOnTouchOutside(false);
	    	msgDialog.Init(R.string.error_loading_failed);
	    	msgDialog.setButton(R.string.cancel, new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 取消加载
	            	if (mListView.isRefreshing())
	      		      mListView.onRefreshComplete(); 
	            	msgDialog.dismiss();
				}
			}, R.string.retry_again, new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					msgDialog.dismiss();
					showMyDialog();
		            // Retry asks for the page after orderPage's current page, the same number
		            // onLastItemVisible requests.
		            new OrderPublishThread(searchText.getText().toString().trim(), orderStatus
		                    ,paytype, orderPage.getCurrent_page() + 1, mHandler, CargoPublishActivity.this).start();
				}
			});
	        
		}
	
		
		
	/**
	 * The order matters: InitData creates mDataList before InitView hands it to the adapter,
	 * initPopWindow must exist before any code 18 reply, and StartNewSearch reads searchText, so
	 * it runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		if(view1==null){
		   view1=LayoutInflater.from(this).inflate(R.layout.cargopublish,null);
		}
		setContentView(view1);
		InitData();
		InitView();
		initPopWindow();
		
		StartNewSearch();
	}

	/**
	 * Resets the filter and paging state; paytype keeps its field default.
	 */
	private void InitData() {
	    orderStatus = 0;
	    orderPage = new OrderrelestPage();
	    mDataList = new ArrayList<Orderrelest>();
	    IsLoadingMore = false;	        
    }
	
	/**
	 * The tab ids 1 and 2 given here are the values OnChange tests to choose which filter popup to
	 * open.
	 */
	private void InitView() {
		  
		initActionBar(true, R.string.publish_zhuanxianorder_title, 0, null);
	
		searchText=(EditText) findViewById(R.id.searchText);
		CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
		searchText.setOnEditorActionListener(this);
		
		radioViewGroup=(RadioViewGroup) findViewById(R.id.radioViewGroup);
		List<RadioViewEntity> list=new ArrayList<RadioViewEntity>();
		list.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.status), 1));
		list.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.transction_pay_type), 2));
		radioViewGroup.setViewData(list,1);
		radioViewGroup.setRadioItemChangeListener(this);
		
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-down refresh is enabled; further pages load through onLastItemVisible instead
		// of a pull from the end.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
        
        mListView.setOnLastItemVisibleListener(this);
        
        // The adapter holds the same mDataList instance, so every clear or addAll followed by
        // notifyDataSetChanged updates the rows.
        mAdapter = new PublishOrderAdapter(mContext.get(), mDataList);
        mAdapter.setPublishOrderListener(this);
        mListView.setAdapter(mAdapter);
		
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager) mContext.get()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 执行查询操作
			mDataList.clear();
			StartNewSearch();
		}
		return false;
	}
	/***
	 * 获取订单成功
	 */
	private void Get_PublicOrder_Success(OrderrelestPage orderPage) {
	    // During a pull-to-refresh the old rows are kept until the new page arrives, and are
	    // cleared only here. Other new searches clear mDataList before they start, and next-page
	    // loads append to it.
	    if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }

        IsLoadingMore = false;
        this.orderPage = orderPage;
        mDataList.addAll(this.orderPage.getDatas());
		mAdapter.notifyDataSetChanged();
		hideDialog();
		// After each successful load a count request is started; its reply arrives as code 10.
		new CargoCountThread(mHandler, CargoPublishActivity.this, "publish").start();	
	}
	/***
	 * 取消订单成功
	 */
	private void OrderPublic_Cancel_Success(String info){
		 // The cancelled order's status has changed, so the list is rebuilt from the first page.
		 // StartNewSearch shows the loading dialog, and the success path hides it again.
		 mDataList.clear();
		 mAdapter.notifyDataSetChanged();
		 StartNewSearch();
		 ShowMsgDialog(getResources().getString(R.string.opearton_success));
	}
	/**
	 * The dialog cannot be dismissed by back or an outside touch. Retry resubmits the saved
	 * selectorder_id and reasons.
	 */
	private void OrderPublic_Cancel_Failed(){
		hideDialog();
		final MessageDialog msgDialog=new MessageDialog.Builder(this).create();
    	msgDialog.show();
    	msgDialog.setCanceledOnTouchOutside(false);
    	msgDialog.setCancelable(false);
    	msgDialog.Init(R.string.error_cargo_cancel_failed);
    	msgDialog.setButton(R.string.cancel, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 取消加载
            	msgDialog.dismiss();
			}
		}, R.string.retry_again, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				msgDialog.dismiss();
				showMyDialog();
				new CaregrocoderThread(selectorder_id, reasons, mHandler, CargoPublishActivity.this).start();
			}
		});
	}
	
	/**
	 * A fresh OrderrelestPage restarts paging at its initial page. mDataList is not cleared here:
	 * callers clear it first, or, for a pull-to-refresh, Get_PublicOrder_Success clears it.
	 */
	private void StartNewSearch() {
		showMyDialog();
		orderPage = new OrderrelestPage();
		 new OrderPublishThread(searchText.getText().toString().trim(), orderStatus
		     ,paytype,orderPage.getCurrent_page(), mHandler, CargoPublishActivity.this).start();
	}

	/**
	 * Tab 1 offers the status options in the fixed order 0, 1, 2, 5, 4, 8, 7, 3, 6, and tab 2
	 * offers pay types 0 to 3. Each Area id is the key into its ConstantUtil map and becomes the
	 * filter value in OnAreaSelect. A new popup is made each time and kept in popupWindow so
	 * OnAreaSelect can dismiss it.
	 */
	@Override
	public void OnChange(int checkid,View sender) {
		if(checkid==1){
		   List<Area> list=new ArrayList<Area>();
		   list.add(new Area(0, ConstantUtil.Orderstasturechate.get(0)));
		   list.add(new Area(1, ConstantUtil.Orderstasturechate.get(1)));
		   list.add(new Area(2, ConstantUtil.Orderstasturechate.get(2)));
		   list.add(new Area(5, ConstantUtil.Orderstasturechate.get(5)));
		   list.add(new Area(4, ConstantUtil.Orderstasturechate.get(4)));
		   list.add(new Area(8, ConstantUtil.Orderstasturechate.get(8)));
		   list.add(new Area(7, ConstantUtil.Orderstasturechate.get(7)));
		   list.add(new Area(3, ConstantUtil.Orderstasturechate.get(3)));
        	
		   list.add(new Area(6, ConstantUtil.Orderstasturechate.get(6)));

		   popupWindow=new XPopUpWindow(this, list, sender);
		   popupWindow.setPouUpClickListener(this);
	       popupWindow.showAsDropDown(sender, 0, 0);
		}
		if(checkid==2){
			List<Area> list=new ArrayList<Area>();
			for(int i=0;i<4;i++){
				list.add(new Area(i, ConstantUtil.Orderlinstypes.get(i)));
			}
			popupWindow=new XPopUpWindow(this, list, sender);
			popupWindow.setPouUpClickListener(this);
		    popupWindow.showAsDropDown(sender, 0, 0);
		}
		
	}
	/**
	 * Starts again from the first page; the existing rows stay visible until the reply arrives.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		  StartNewSearch();
	}
	/**
	 * The position counts the pull-to-refresh header, so row position n maps to mDataList index n
	 * - 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		 Intent intent = new Intent(CargoPublishActivity.this,CargoDetailActivity.class);
		 intent.putExtra("cargo_id", mDataList.get(arg2-1).getOrder_id());
	     startActivity(intent);
	}
	/**
	 * Opens the payment screen under request code 188, whose RESULT_OK reloads the list. The
	 * unloading fee is parsed from text: "12.5" becomes 12.5, while text that is not a number is
	 * logged and sent as 0.
	 */
	@Override
	public void Pay(String order_id,String price,String status,String order_no,String unloading_fee,int ordertype,int orderpaytype) {
		 Intent intent = new Intent(CargoPublishActivity.this,PanymentActivity.class);	    	      
         Bundle bundle = new Bundle();
         bundle.putString("order_id", order_id);
         Log.e("order_id=", order_id);
         bundle.putString("price", price);
         bundle.putString("status", status);
         bundle.putInt("iscuo", 1);
         bundle.putString("order_no", order_no);
         bundle.putInt("order_type", ordertype);
         bundle.putInt("order_pay_type", orderpaytype);
         double fee=0;
         try {
			  fee=Double.parseDouble(unloading_fee);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
         bundle.putDouble("unloading_fee", fee);
         intent.putExtras(bundle);
         startActivityForResult(intent, 188);
		
	}
	@Override
	public void Phone(String name, String mobile) {
		CommonUtil.CallPhone(mContext.get(), name, mobile);
		
	}
	/**
	 * Builds the cancel-reason popup once: full screen and focusable. The confirm button needs a
	 * non-empty reason; an empty box shows a toast and keeps the popup open. Otherwise the reason
	 * is stored in reasons and sent with selectorder_id, and the popup is closed. Tapping a listed
	 * reason only copies it into the edit box, so the user can still change it.
	 */
	private void initPopWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_sendorderscale, null);
		lv_sengorscal = (ListView) contentView.findViewById(R.id.lv_sengorscal);
		
		lvpopupWindow=new PopupWindow(contentView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		
		ed_sendor_reasone = (EditText) contentView.findViewById(R.id.ed_sendor_reasone);
		
		btn_sendor_scal = (Button) contentView.findViewById(R.id.btn_sendor_scal);
		
		btn_sendor_yes = (Button) contentView.findViewById(R.id.btn_sendor_yes);
		
		btn_sendor_scal.getPaint().setFakeBoldText(true);
		
		btn_sendor_scal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lvpopupWindow.dismiss();
				lvpopupWindow.setFocusable(false);
			}
		});
		
		btn_sendor_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String  getreson=ed_sendor_reasone.getText().toString();
				if(getreson!=null && !getreson.equals("")){
					  reasons=getreson;
				}else{
					ShowToast("理由不能为空", 0);
					return;
				}
				 new CaregrocoderThread(selectorder_id, reasons, mHandler, CargoPublishActivity.this).start();
				 lvpopupWindow.dismiss();
				lvpopupWindow.setFocusable(false);
			}
		});
		adapter = new SendasingleScaleAdapter(mContext.get(), datalist);
		lv_sengorscal.setAdapter(adapter);
		lv_sengorscal.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String reson=datalist.get(arg2).getReason();
				ed_sendor_reasone.setText(reson);
			}
		});
		
	}
	@Override
	public void Cancelpublic(String order_id) {
		// First step of a cancellation: the order id is remembered and the reason list is
		// requested. Its code 18 reply opens the popup, and the popup's confirm button completes
		// the cancellation.
		this.selectorder_id=order_id;
		 new SendscalThread(2, mHandler, CargoPublishActivity.this).start();
	}
	@Override
	public void onLastItemVisible() {	
		// The next page is requested only when no load is pending and the current page is not the
		// last. For example, with current page 2 of 5, page 3 is requested and appended on
		// success; at page 5 of 5 nothing happens. Setting the flag after start() is enough,
		// because the reply is handled on this same thread only after this method returns.
		if (!IsLoadingMore && orderPage.getCurrent_page() != orderPage.getPage_count()) {
            showMyDialog();
	        new OrderPublishThread(searchText.getText().toString().trim(), orderStatus,
	        		paytype,orderPage.getCurrent_page() + 1, mHandler, CargoPublishActivity.this).start();
			IsLoadingMore = true;
		}
		
	}
	@Override
	public void Reciver(String order_id) {
		// The id is parsed and kept in Order_id so the retry in Get_Receiver_Failed can reuse it.
		// The confirmation is sent only after the user agrees, and its reply is code 2 or 3.
		Order_id=Integer.parseInt(order_id);
		final MessageDialog msgDialog=new MessageDialog.Builder(this).create();
    	msgDialog.show();
    	msgDialog.setCanceledOnTouchOutside(false);
    	msgDialog.setCancelable(false);
    	msgDialog.Init(R.string.isConfirm_Good);
    	msgDialog.setButton(R.string.cancel, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 取消加载
            	msgDialog.dismiss();
			}
		}, R.string.isSure_canccel_OK, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				msgDialog.dismiss();
				showMyDialog();
				 new ReceiveloginlinThread(
						 Order_id,  mHandler,
						 CargoPublishActivity.this).start(); 
			}
		});
   
	}
	private void Get_Receiver_Failed(){
		 // Offers a retry that resends the receipt confirmation for the saved Order_id.
		 IsLoadingMore = false;
	        hideDialog();
	        final MessageDialog msgDialog=new MessageDialog.Builder(this).create();
	    	msgDialog.show();
	    	msgDialog.setCanceledOnTouchOutside(false);
	    	msgDialog.Init(R.string.error_wait_receiver);
	    	msgDialog.setButton(R.string.cancel, new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 取消加载
	            	if (mListView.isRefreshing())
	      		      mListView.onRefreshComplete(); 
	            	msgDialog.dismiss();
				}
			}, R.string.retry_again, new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					msgDialog.dismiss();
					showMyDialog();
					new ReceiveloginlinThread(Order_id, mHandler, CargoPublishActivity.this).start();
				}
			});
	        
	}
	
	/**
	 * The received order's status has changed, so the list is rebuilt from the first page and
	 * success is reported.
	 */
	private void Confirm_Googs_Success(){
		 mDataList.clear();
		 mAdapter.notifyDataSetChanged();
		 StartNewSearch();
		 ShowMsgDialog(getResources().getString(R.string.opearton_success));
	}

	/**
	 * Request codes 188 (payment), 107 (repeat order) and 101 (evaluation) each reload the list
	 * from the first page on RESULT_OK; any other result leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("111111111", "111111111111");
		if(requestCode==188&&resultCode==RESULT_OK){
	    	   Log.e("22222222222222", "22222222222");		  
		       mDataList.clear();       
	    	   StartNewSearch();
	    }		
		else if(requestCode==107&&resultCode==RESULT_OK){
			mDataList.clear();
			StartNewSearch();
		}else
		if(requestCode==101&&resultCode==RESULT_OK){
			mDataList.clear();
			StartNewSearch();
		}
	}

	@Override
	public void Onemoreone(String order_id,int status) {
		// Passes the order id as an int; request code 107 makes a RESULT_OK reload the list.
		Intent intent = new Intent(CargoPublishActivity.this, SpecialdeliverActivity.class);	
		intent.putExtra("order_id", Integer.parseInt(order_id));
		intent.putExtra("fatype", 1);
		startActivityForResult(intent, 107);
	}

	@Override
	public void pingjia(String order_no) {
		// Request code 101 makes a RESULT_OK from the evaluation screen reload the list.
		Intent intent=new Intent(CargoPublishActivity.this, EvaluateNewActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("order_no", order_no);
		intent.putExtras(bundle);
		startActivityForResult(intent, 101);
	}

	@Override
	public void OnAreaSelect(View sender, Area area) {
		// The sender's tag says which filter was chosen: 1 for status, 2 for pay type. The list
		// reloads only when the value actually changes. For example, picking status 5 while
		// orderStatus is 0 relabels the tab, clears the rows and searches with 5, while picking
		// the current value only closes the popup.
		if(Integer.parseInt(String.valueOf(sender.getTag()))==1&&orderStatus!=area.getArea_id()){
		   orderStatus=area.getArea_id();
		   ((TextView) sender).setText(area.getName());
	       mDataList.clear();
		   StartNewSearch();
		}
		if(Integer.parseInt(String.valueOf(sender.getTag()))==2&&paytype!=area.getArea_id()){
			paytype=area.getArea_id();
			((TextView) sender).setText(area.getName());
			mDataList.clear();
			StartNewSearch();
   	    }  
		popupWindow.dismiss();
	}
	
}
