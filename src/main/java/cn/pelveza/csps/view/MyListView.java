/*
 * Replaces the incoming height spec with a near-unbounded AT_MOST limit so every row is measured.
 * Only the XML-inflation constructor is provided.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 文件名：MyListView.java<br>
 * 1、功能：重写Listview控件，以刚好展示内容的高度展示整个控件
 **/
public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
