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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dropdown list of types (car types, distribution centres, banks, car states, transport types).
 * Selecting a row reports the anchor view and the chosen item.
 */
public class TypePopUpWindow<T> extends PopupWindow {
    /**
     * Label getters of the listed types, tried in order: getName for CarType, DistriButionCenter
     * and BankType, getStatus_remind for MyCarSourceEdit.CarStatu, getType_name for
     * MyCarSourceEdit.TransportType.
     */
    private static final String[] LABEL_GETTERS = {"getName", "getStatus_remind", "getType_name"};

    private Context mContext;
    private PouUpClickListener mPouUpClickListener;
    private List<?> mTypeList;
    private View Button;

    public interface PouUpClickListener {
        void OnTypeSelect(View button, Object item);
    }

    public void setPouUpClickListener(PouUpClickListener pouUpClickListener) {
        mPouUpClickListener = pouUpClickListener;
    }

    public TypePopUpWindow(Context context, List<?> typeList, View button) {
        super(context);
        mContext = context;
        mTypeList = typeList;
        Button = button;
        InitView();
    }

    private void InitView() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // One row per item, in the same order, so a list position indexes mTypeList directly.
        for (Object item : mTypeList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type_name", getLabel(item));
            list.add(map);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.areaselect_layout, null);
        setContentView(view);
        setWidth(Button.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.type_bg));
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new SimpleAdapter(mContext, list, R.layout.areaselect_item,
                new String[]{"type_name"}, new int[]{R.id.areaselectText}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPouUpClickListener != null) {
                    mPouUpClickListener.OnTypeSelect(Button, mTypeList.get(position));
                }
            }
        });
    }

    private static String getLabel(Object item) {
        for (String getter : LABEL_GETTERS) {
            try {
                return String.valueOf(item.getClass().getMethod(getter).invoke(item));
            } catch (Exception e) {
                // not this type: try the next getter
            }
        }
        return String.valueOf(item);
    }
}
