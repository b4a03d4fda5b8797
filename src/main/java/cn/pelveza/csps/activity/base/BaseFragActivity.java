/*
 * Base for FragmentActivity screens with the same title bar and openActivity helpers as the plain
 * base activity, without dialogs or toasts. Here back always finishes, and the title comes only
 * from a string resource. initActionBar needs a content view that holds the shared title bar ids.
 */
package cn.pelveza.csps.activity.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.pelveza.csps.R;

import java.lang.ref.SoftReference;

public class BaseFragActivity extends FragmentActivity {
	/**
	 * Set in onCreate and not read anywhere in this class.
	 */
	protected SoftReference<Context> mContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext= new SoftReference<Context>(BaseFragActivity.this);
	}

	protected void initActionBar(boolean isBack, int titleTextRes,
                                 int setTextRes, View.OnClickListener listener) {
		// These ids must exist in the content view, or the casts yield null and the calls below
		// throw.
		LinearLayout backLin=(LinearLayout) this.findViewById(R.id.com_back_lin);
		if(!isBack){
			backLin.setVisibility(View.INVISIBLE);
		}else{
			backLin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the plain base activity, back always finishes, with no login check.
					finish();
				}
			});

		}

		TextView tittle=(TextView) this.findViewById(R.id.com_title_text);
		tittle.setText(getString(titleTextRes));
		TextView set=(TextView) this.findViewById(R.id.com_set_text);
		// Both a positive resource id and a listener are needed; otherwise the action stays
		// invisible but keeps its space.
		if(setTextRes>0&&listener!=null){
			set.setText(getString(setTextRes));
			set.setOnClickListener(listener);
		}else{
			set.setVisibility(View.INVISIBLE);
		}
	}


	public void openActivity(Class<?> cls, Bundle bundle, Uri uri) {
		Intent i = new Intent(this, cls);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		if (uri != null) {
			i.setData(uri);
		}
		startActivity(i);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		openActivity(cls, bundle, null);
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null, null);
	}

	public void openActivity(String cls) {

		openActivity(cls, null, null);
	}

	public void openActivity(String cls, Bundle bundle) {
		openActivity(cls, bundle, null);
	}

	public void openActivity(String cls, Bundle bundle, Uri uri) {
		// The string is an action, so resolution is implicit.
		Intent i = new Intent(cls);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		if (uri != null) {
			i.setData(uri);
		}
		startActivity(i);
	}


	/**
	 * Empty hooks that subclasses override and call themselves.
	 */
	protected void setListener() {

	}

	protected void initUI() {

	}

	protected void initData() {

	}

}
