/*
 * Pull-to-refresh header whose inflated container starts at zero height and is grown or shrunk by
 * callers through setVisiableHeight. setState switches between a rotating arrow and a progress bar
 * and sets the hint text. mState holds the last applied state, so the animation chosen depends on
 * where the header is coming from.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.LogUtil;

public class XListViewHeader extends LinearLayout {
  
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;
	/**
	 * Last state passed to setState; compared against the new state to decide whether the arrow
	 * rotates up, rotates down or only stops.
	 */
	private int mState = STATE_NORMAL;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private  Animation mRotateUpAnim;
	private  Animation mRotateDownAnim;

	/**
	 * Duration in milliseconds for both arrow rotations.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	private ProgressBar mProgressBar;

	public XListViewHeader(Context context) {
		super(context);

		initView(context);
	}
	

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LogUtil.e("XListViewHead begin", "initWithContext");

		// 初始情况，设置下拉刷新view高度为0
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		
		LogUtil.e("XListViewHead begin", "initWithContext1 context ="+context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		
		LogUtil.e("XListViewHead begin", "initWithContext2");
		addView(mContainer, lp);
		LogUtil.e("XListViewHead begin", "initWithContext3");
		LogUtil.e("XListViewHead ", "mContainer initWithContext");
		// Bottom gravity pins the container to this layout's bottom edge while its height changes.
		setGravity(Gravity.BOTTOM);

		// These lookups succeed only because the container was added as a child just above.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		LogUtil.e("XListViewHead ", "mArrowImageView initWithContext");
		
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		// Fill-after keeps the arrow at -180 degrees once the upward rotation ends, instead of
		// snapping back.
		mRotateUpAnim.setFillAfter(true);

		LogUtil.e("XListViewHead ", "mRotateUpAnim initWithContext");
		
		
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		LogUtil.e("XListViewHead ", "mRotateDownAnim initWithContext");
		
		
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);

		LogUtil.e("XListViewHead end", "initWithContext");
		
		
	}
	
	/**
	 * Equal states return early, so a running animation is not restarted. For example, NORMAL to
	 * READY rotates the arrow up, READY to NORMAL rotates it back down, and REFRESHING to NORMAL
	 * only clears the animation. Values other than the three constants skip the switch but are
	 * still stored.
	 */
	public void setState(int state) {
		if (state == mState)
			return;

		if (state == STATE_REFRESHING) { // 显示进度
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else { // 显示箭头图片
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		mState = state;
	}

	/**
	 * Negative heights are clamped, so -15 collapses the header to 0 rather than failing in the
	 * layout params.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Returns the laid-out height, which can trail the last setVisiableHeight value until the next
	 * layout pass.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}

}
