/*
 * Lists queued messages. Each row shows two formatted forms of the message's creation time and its
 * content text. getView reuses rows through a ViewHolder in the view's tag and reads everything it
 * shows from the list passed to the constructor. getDate and getTime are private string helpers
 * that work on timestamps beginning with yyyyMMdd.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.MsgQuequeItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MsgQuequeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MsgQuequeItem> mDataList;
    private MsgQuequesListener mListener;
    private ViewHolder viewHolder = null;
    public interface MsgQuequesListener{

    }

    public MsgQuequeAdapter(Context mContext, List<MsgQuequeItem> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setMsgQuequesListener(MsgQuequesListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount(){
        // Delegating to BaseAdapter keeps a single row type, so any recycled view can be used for
        // any position.
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.msg_queque_item, null);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.msg_date);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.msg_content);
            viewHolder.msg_date_time= (TextView) view.findViewById(R.id.msg_date_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The list is already typed, so the cast only restates the element type.
        MsgQuequeItem msgQuequeItem= (MsgQuequeItem) mDataList.get(i);
        // The same create_time feeds two CommonUtil formatters. The short form goes to
        // msg_date_time and the DateString2 form goes to the msg_date view held as tv_time.
        viewHolder.msg_date_time.setText(CommonUtil.ShortString(msgQuequeItem.getCreate_time()));
        viewHolder.tv_time.setText(CommonUtil.DateString2(msgQuequeItem.getCreate_time()));
        viewHolder.tv_content.setText(msgQuequeItem.getContent());
        return view;
    }

    /**
     * 将yyyyMMdd开头的时间字符串转为yy/MM/dd，日期早于今天时返回null
     *
     * @param time
     * @return
     */
    private String getDate(String time) {
        // The current time is formatted with the same digit layout as the message time, so the
        // first eight digits of each can be compared as plain numbers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        Date date = new Date();
        String d = dateFormat.format(date);

        // Taking the first eight characters and parsing them as a long turns the date into a
        // number like yyyyMMdd, which orders the same way the dates do. The time string must be at
        // least eight digits long, or substring or valueOf throws.
        long currentTime = Long.valueOf(d.substring(0, 8));//当前系统日期

        long messageTime = Long.valueOf(time.substring(0, 8));//系统消息日期

        if (messageTime < currentTime) {//如果系统消息的日期小于当前日期，日期消息不显示
            return null;
        }
        // Drops the century digits and keeps yyMMdd. The two inserts then give yy/MM/dd: for
        // example, "abcdef" becomes "ab/cdef" and then "ab/cd/ef". The second index is 5 because
        // the first slash has already moved the text right.
        String result = time.substring(2, 8);//取两位年份及月日

        StringBuffer buffer = new StringBuffer(result);

        buffer.insert(2, "/");

        buffer.insert(5, "/");

        return buffer.toString();

    }

    /**
     * Everything after the eighth character is parsed as a long and formatted as a millisecond
     * timestamp in HH:mm, using the default time zone. A remainder that is not a number throws
     * NumberFormatException.
     */
    private String getTime(String time) {
        String date = time.substring(8);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String startTime = dateFormat.format(new Long(date));
        return startTime;

    }

    private class ViewHolder{
        private TextView tv_time;
        private TextView tv_content;
        private TextView msg_date_time;
    }
}
