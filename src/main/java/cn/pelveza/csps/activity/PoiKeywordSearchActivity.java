/*
 * Keyword search screen: each text change in the search box runs a search through the shared
 * InputTask, which writes its results into the SearchAdapter shown in the list.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SearchAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.bean.InputTask;

public class PoiKeywordSearchActivity extends BaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener {
	private EditText edit;
	private ListView lv;
	private SearchAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_good_delive);
		initView();

	}

	private void initView() {
		edit = (EditText) findViewById(R.id.search_edit);
		lv = (ListView) findViewById(R.id.search_list);
		edit.addTextChangedListener(this);
		// The adapter is handed to InputTask on every search, so the task is what fills it.
		mAdapter = new SearchAdapter(this);
		lv.setAdapter(mAdapter);

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke with the full current text, and passes an empty string as the
		// second search argument.
		InputTask task = InputTask.getInstance(this, mAdapter);
		task.onSearch(s.toString(), "");
	}

	/**
	 * Item taps do nothing here, and this listener is not attached to lv.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
