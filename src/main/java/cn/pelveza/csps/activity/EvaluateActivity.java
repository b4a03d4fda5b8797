/*
 * Collects four star ratings plus free text for one order and submits them in the background. Each
 * RatingBar listener stores a whole-number score in its own field. The submit click refuses to
 * proceed while any score is still 0, then packs everything into an EvluateE and starts an
 * EvaluateThread that reports back through mHandler. On success the screen returns RESULT_OK and
 * closes. On failure a dialog offers to resend the same EvluateE.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.EvluateE;
import cn.pelveza.csps.model.thread.EvaluateThread;
import cn.pelveza.csps.view.MessageDialog;

public class EvaluateActivity extends BaseActivity {
	private EditText evaluation_content;
	private Button btn_evaluate_submit;
	private String content = "";
	/**
	 * mHandler treats a message whose what is 4 as success and 5 as failure. Any other code only
	 * closes the progress dialog.
	 */
	public static final int MONTH_Evaluate_Success = 4;
	public static final int MONTH_Evaluate_Failed = 5;
	private RatingBar ratingBar ;
	private RatingBar rating2 ;
	private RatingBar rating3 ;
	private RatingBar rating4 ;
	private TextView Corresponding_display ;
	private TextView Corresponding_display2 ;
	private TextView Corresponding_display3 ;
	private TextView Corresponding_display4 ;
	/**
	 * Each of these four scores stays 0 until its bar reports a rating, and a 0 score blocks
	 * submission in clickListener.
	 */
	private int pack;	
	private int price;
	private int speed;
	private int service;
	private String order_id;
	/**
	 * Kept after submit so the retry button in Select_evALUATE_Failed resends the same data
	 * without rereading the form.
	 */
	private EvluateE  evluateE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		// The key is read directly from getExtras(), so the starting Intent must carry extras.
		order_id =  getIntent().getExtras().getString("order_id");
		ininview();
	}

	private void ininview() {
		initActionBar(true, R.string.evalute_title, 0, null);
		evaluation_content = (EditText) findViewById(R.id.Evaluation_content);
		btn_evaluate_submit = (Button) findViewById(R.id.btn_evaluate_submit);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		rating2 = (RatingBar) findViewById(R.id.rating2);
		rating3 = (RatingBar) findViewById(R.id.rating3);
		rating4 = (RatingBar) findViewById(R.id.rating4);
		Corresponding_display = (TextView) findViewById(R.id.Corresponding_display);
		Corresponding_display2 = (TextView) findViewById(R.id.Corresponding_display2);
		Corresponding_display3 = (TextView) findViewById(R.id.Corresponding_display3);
		Corresponding_display4 = (TextView) findViewById(R.id.Corresponding_display4);
		
		btn_evaluate_submit.setOnClickListener(clickListener);
		
		
		// All four listeners follow one pattern: the float rating is truncated into the score
		// field and the label shows a word only for whole values 1 to 5. A value such as 3.5
		// stores 3 and leaves the label unchanged, and a rating of 0 resets the score and blocks
		// submit again.
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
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
		rating2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				price = (int) rating;
				if (rating == 1) {
					Corresponding_display2.setText("非常差");
				} else if (rating == 2) {
					Corresponding_display2.setText("差");
				} else if (rating == 3) {
					Corresponding_display2.setText("一般");
				} else if (rating == 4) {
					Corresponding_display2.setText("好");
				} else if (rating == 5) {
					Corresponding_display2.setText("非常好");
				}
				
			}
			
		});
		rating3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				speed = (int) rating;
				if (rating == 1) {
					Corresponding_display3.setText("非常差");
				} else if (rating == 2) {
					Corresponding_display3.setText("差");
				} else if (rating == 3) {
					Corresponding_display3.setText("一般");
				} else if (rating == 4) {
					Corresponding_display3.setText("好");
				} else if (rating == 5) {
					Corresponding_display3.setText("非常好");
				}

			}
			
		});
		rating4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				service = (int) rating;
				if (rating == 1) {
					Corresponding_display4.setText("非常差");
				} else if (rating == 2) {
					Corresponding_display4.setText("差");
				} else if (rating == 3) {
					Corresponding_display4.setText("一般");
				} else if (rating == 4) {
					Corresponding_display4.setText("好");
				} else if (rating == 5) {
					Corresponding_display4.setText("非常好");
				}
			
			}
		});
		
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_evaluate_submit:
				// The checks run in a fixed order, so only the first unrated category is reported,
				// and nothing is sent until all four are non-zero.
				if (pack == 0) {
					ShowMsgDialog("请评价货物完好等级");
					return;
				}
				if (price == 0) {
					ShowMsgDialog("请评价价格合理等级");
					return;
				}
				if (speed == 0) {
					ShowMsgDialog("请评价运输时效等级");
					return;
				}
				if (service == 0) {
					ShowMsgDialog("请评价服务质量等级");
					return;
				}
				// The comment text is optional; an empty string is sent as it is.
				content = evaluation_content.getText().toString();
				evluateE= new EvluateE();
				evluateE.setPack(pack);
				evluateE.setPrice(price);
				evluateE.setSpeed(speed);
				evluateE.setService(service);
				evluateE.setContent(content);
				evluateE.setOrder_id(order_id);
				// The result arrives later in mHandler, which runs on the UI thread.
				new EvaluateThread(evluateE, mHandler, EvaluateActivity.this).start();
				break;
			}
		}
	};
	/**
	 * Built with the no-arg constructor while the activity is being constructed, so it is bound to
	 * the main looper and handleMessage runs on the UI thread. Any exception raised inside is
	 * swallowed.
	 */
	private Handler mHandler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// hideDialog runs for every incoming message before its code is examined.
				hideDialog();
				switch (msg.what) {
				case MONTH_Evaluate_Success:					
					ShowToast("评价成功", Toast.LENGTH_SHORT);
					// The result Intent carries only the OrderPublicActivity target; the caller
					// receives RESULT_OK before this screen finishes.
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
	private void Select_evALUATE_Failed(){
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		// Touching outside and the back key are both disabled, so the user must choose cancel or
		// retry.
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
				// Retry shows the progress dialog and starts a new EvaluateThread with the stored
				// evluateE, so its answer again arrives in mHandler.
				msgDialog.dismiss();
				showMyDialog();
				new EvaluateThread(evluateE, mHandler ,EvaluateActivity.this).start();
			}
		});
	}
}
