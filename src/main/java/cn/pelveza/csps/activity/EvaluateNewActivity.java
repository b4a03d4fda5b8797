/*
 * Submits a one-score evaluation for an order: a single star rating, a set of checked evaluation
 * types and optional text. The rating bar's height is sized from a drawable at start-up. The
 * submit click requires a non-zero score and at least one checked box, builds an EvluateNew and
 * starts an EvaluateNewThread. mHandler finishes with RESULT_OK on code 4 and offers a retry
 * dialog on code 5.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.EvluateNew;
import cn.pelveza.csps.model.thread.EvaluateNewThread;
import cn.pelveza.csps.view.MessageDialog;

public class EvaluateNewActivity extends BaseActivity {
	private String order_no;
	private EditText evaluation_content;
	private Button btn_evaluate_submit;
	private String content;
	public static final int MONTH_Evaluate_Success = 4;
	public static final int MONTH_Evaluate_Failed = 5;
	private RatingBar ratingBar;
	private TextView Corresponding_display;
	private int pack;
	private EvluateNew evluateE;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_new);
		// May be null if the caller omitted the extra; it is copied into the request without a
		// check.
		order_no = getIntent().getStringExtra("order_no");
		ininview();
	}

	private void ininview() {
		initActionBar(true, R.string.evalute_title, 0, null);
		evaluation_content = (EditText) findViewById(R.id.Evaluation_content);
		btn_evaluate_submit = (Button) findViewById(R.id.btn_evaluate_submit);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb3 = (CheckBox) findViewById(R.id.cb3);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		// 设置动态高度
		int heightC = 0;
		try{
			// Uses the star drawable's pixel height as the bar height. If decoding throws, for
			// example because it returned null, the exception is caught, heightC stays 0 and the
			// layout's own size is kept.
			heightC = BitmapFactory.decodeResource(getResources(), R.drawable.detail_fav_light).getHeight();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(heightC!=0){
			// The cast requires the rating bar's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ratingBar.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = heightC;
			ratingBar.setLayoutParams(lp);
		}
		Corresponding_display = (TextView) findViewById(R.id.Corresponding_display);

		btn_evaluate_submit.setOnClickListener(clickListener);

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The float is truncated, and only whole values 1 to 5 change the label. A
						// rating of 0 keeps submit blocked.
						pack = (int) rating;
						if (rating == 1) {
							Corresponding_display.setText("非常差");
						} else if (rating == 2) {
							Corresponding_display.setText("差");
						} else if (rating == 3) {
							Corresponding_display.setText("一般");
						} else if (rating == 4) {
							Corresponding_display.setText("好");
						} else if (rating == 5) {
							Corresponding_display.setText("非常好");
						}
					}
				});

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_evaluate_submit:
				if (pack == 0) {
					ShowMsgDialog("请评价星级");
					return;
				}				
				content = evaluation_content.getText().toString();
				evluateE = new EvluateNew();
				evluateE.fraction = pack;
				evluateE.content = content;
				// Builds the type list in checkbox order with a comma after each entry. For
				// example, cb1 and cb3 checked give "1,3,", which the substring below trims to
				// "1,3".
				StringBuffer sb = new StringBuffer();
				if(cb1.isChecked()){
					sb.append("1");
					sb.append(",");
				}
				if(cb2.isChecked()){
					sb.append("2");
					sb.append(",");
				}	
				if(cb3.isChecked()){
					sb.append("3");
					sb.append(",");
				}
				String str = sb.toString();
				// An empty string means no box is checked. This check must come before the
				// substring, which would otherwise get an end index of -1.
				if(TextUtils.isEmpty(str)){
					ShowMsgDialog("请选择评价类型");
					return;
				}
				str = str.substring(0,str.length()-1);
				evluateE.evaluate_type = str;
				evluateE.order_no = order_no;
				new EvaluateNewThread(evluateE, mHandler, EvaluateNewActivity.this)
						.start();
				break;
			}
		}
	};
	/**
	 * Runs on the UI thread. Code 4 finishes with RESULT_OK, code 5 opens the retry dialog, and
	 * any exception is swallowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				hideDialog();
				switch (msg.what) {
				case MONTH_Evaluate_Success:
					ShowToast("评价成功", Toast.LENGTH_SHORT);
					Intent data = new Intent((Context) mContext.get(),
							OrderPublicActivity.class);
					setResult(RESULT_OK, data);
					finish();
					break;
				case MONTH_Evaluate_Failed:
					Select_evALUATE_Failed();
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	private void Select_evALUATE_Failed() {
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.caozuo_evluate);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				// Resends the request built at the last submit rather than the current form state.
				showMyDialog();
				new EvaluateNewThread(evluateE, mHandler,
						EvaluateNewActivity.this).start();
			}
		});
	}
}
