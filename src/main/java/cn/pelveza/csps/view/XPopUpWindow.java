/*
 * Drop-down list of area names shown under an anchor view. The constructor builds one map per Area
 * under the key "area_name", which a SimpleAdapter binds to the row text. A tapped row reports the
 * anchor and the matching Area to the listener. That listener may be set after construction
 * because it is read only at click time.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XPopUpWindow extends PopupWindow {
	private Context mContext;
	private PouUpClickListener mPouUpClickListener;

	public void setPouUpClickListener(PouUpClickListener pouUpClickListener) {
		mPouUpClickListener = pouUpClickListener;
	}

	private ListView mListView;
	private List<Map<String, Object>> mList;
	private SimpleAdapter mAdapter;
	/**
	 * Anchor view; it sets the popup width and is handed back to the listener so one listener can
	 * serve several anchors.
	 */
	private View Button;
	private List<Area> mAreaList;

	public interface PouUpClickListener {
        void OnAreaSelect(View button,Area area);
    }

	public XPopUpWindow(Context context, List<Area> areaList, View button) {
		super(context);
		mContext = context;
		mAreaList = areaList;
		Button = button;
		// Rows are added in mAreaList order, so a list position indexes both lists.
		mList = new ArrayList<Map<String, Object>>();
		for (Area area : mAreaList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("area_name", area.getName());
			mList.add(map);
		}
		InitView();
	}

	private void InitView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.areaselect_layout, null);
		setContentView(view);
		// Width is read once here; an anchor that has not been laid out yet reports 0.
		setWidth(Button.getWidth());
		setHeight( ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable, together with a background drawable, let a tap outside
		// dismiss the popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.type_bg));
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new SimpleAdapter(mContext, mList,
				R.layout.areaselect_item, 
				new String[] { "area_name"},
				new int[] { R.id.areaselectText });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mPouUpClickListener!=null){
					mPouUpClickListener.OnAreaSelect(Button,mAreaList.get(position));
				}
			}
		});
		mListView.setSelection(0);
	}

}
