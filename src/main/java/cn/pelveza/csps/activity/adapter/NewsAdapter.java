/*
 * Binds NewsItem rows with title, summary, source, formatted release date and an optional picture,
 * and opens linkActivity with a detail link when a row is tapped. Pictures are fetched through the
 * shared ImageLoader unless setScoll has marked the list as scrolling; the LoadImage helper and
 * its listener instead find the target view by the URL stored as its tag. The click target depends
 * on the adapter's tag, which must match one of three fragment tags, and on a preference read from
 * mcontext at click time, which picks between two link formats and title sets.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelveza.csps.Fragment.GovernmentFrag;
import cn.pelveza.csps.Fragment.InfomationFrag;
import cn.pelveza.csps.Fragment.PolicyFrag;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.NewsItem;
import cn.pelveza.csps.model.thread.CommonFun;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseBaseAdapter<NewsItem> {
    private String tag;
    private Context mcontext;
    DisplayImageOptions.Builder builder;
    private ListView listView;
    boolean scrollFlag;

    /**
     * While the flag is true, getView still tags and shows the image view but starts no download.
     */
    public void setScoll(boolean scrollFlag) {
        this.scrollFlag = scrollFlag;
    }

    private LoadImage loadImage;
    /**
     * Looks the view up in the ListView by its URL tag, so a bitmap that arrives after its row was
     * rebound to another item lands only on a view still tagged with that URL, or nowhere.
     */
    private LoadImage.ImageLoadListener listener = new LoadImage.ImageLoadListener() {
        @Override
        public void imageLoadOk(Bitmap bitmap, String url) {
            ImageView imageView = (ImageView) listView.findViewWithTag(url);
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
        }
    };

    /**
     * context goes to the base adapter and to LoadImage and later starts the detail screen;
     * mcontext is used only to build the preference reader on each click.
     */
    public NewsAdapter(List<NewsItem> list, Context context, String tag, Context mcontext, ListView listView) {
        super(list, context);
        loadImage = new LoadImage(context, listener);
        this.tag = tag;
        this.mcontext = mcontext;
        this.listView = listView;

        builder = CommonFun.getChatDisplayImageOptionsBuilder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.news_item, null);
            holder.ni_lin = (LinearLayout) convertView.findViewById(R.id.ni_lin);
            holder.ni_title_text = (TextView) convertView.findViewById(R.id.ni_title_text);
            holder.ni_summary_text = (TextView) convertView.findViewById(R.id.ni_summary_text);
            holder.ni_from_text = (TextView) convertView.findViewById(R.id.ni_from_text);
            holder.ni_date_text = (TextView) convertView.findViewById(R.id.ni_date_text);
            holder.ni_img = (ImageView) convertView.findViewById(R.id.ni_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final NewsItem item = getItem(position);
        holder.ni_title_text.setText(item.getTitle());
        holder.ni_summary_text.setText(item.getSummary());
        String source = item.getSource();
        // An empty or null source clears the text explicitly, since the recycled view may still
        // show the previous item's source.
        if (source != null && !source.isEmpty()) {
            holder.ni_from_text.setText("来源：  " + item.getSource());
        } else {
            holder.ni_from_text.setText("");
        }
        holder.ni_date_text.setText(CommonFun.getDate(item.getRelease_time()));
        String image_url = item.getImage_url();
        if (image_url != null && !image_url.isEmpty()) {
            holder.ni_img.setVisibility(View.VISIBLE);
            // The tag is set before any load so the LoadImage callback can match this view by URL.
            holder.ni_img.setTag(image_url);
            if (!scrollFlag) {
                ImageLoader.getInstance().displayImage(image_url, holder.ni_img, builder.build());
            }
        } else {
            // Rows without an image URL hide the view; a later row with a URL makes it visible
            // again.
            holder.ni_img.setVisibility(View.GONE);
        }
        // A fresh listener per bind captures the item now shown, so recycled rows open the right
        // entry.
        convertView.setOnClickListener(new ItemOnClick(item));
        return convertView;
    }

    class ItemOnClick implements View.OnClickListener {
        private NewsItem newsItem;

        public ItemOnClick(NewsItem newsItem) {
            this.newsItem = newsItem;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle;
            Intent intent;
            SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mcontext);
            // Value 0 builds the link from CommonUtil.INFOR_UR, the tag and a type-specific id;
            // value 1 uses the item's general id on a fixed host; any other value makes the tap do
            // nothing.
            if (sharePreferenceUtil.getZhengwuqiehuan() == 0) {
                int id = 0;
                String title = "内容";
                // An unmatched tag keeps id 0 and the default title, so the link ends with "id=0".
                if (tag.equals(GovernmentFrag.GOVER_TAG)) {
                    id = newsItem.getGovernment_id();
                    title = "政务公告详情";
                } else if (tag.equals(PolicyFrag.POLICY_TAG)) {
                    id = newsItem.getPolicy_id();
                    title = "政策法规详情";
                } else if (tag.equals(InfomationFrag.INFOR_TAG)) {
                    id = newsItem.getInfomation_id();
                    title = "图文资讯详情";
                }
                bundle = new Bundle();
                // For example, with id 42 the link is INFOR_UR followed by "/msg/", the tag, and
                // "/app/view?id=42".
                bundle.putString("link", CommonUtil.INFOR_UR + "/msg/" + tag + "/app/view?id=" + id);
                bundle.putString("title", title);
                intent = new Intent();
                intent.setClass(context, linkActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (sharePreferenceUtil.getZhengwuqiehuan() == 1) {
                // The type-specific ids are ignored here; only the title still depends on the tag.
                int ids = newsItem.getId();
                String title = "内容";
                if (tag.equals(GovernmentFrag.GOVER_TAG)) {
                    title = "标准动态详情";
                } else if (tag.equals(PolicyFrag.POLICY_TAG)) {
                    title = "试点案例详情";
                } else if (tag.equals(InfomationFrag.INFOR_TAG)) {
                    title = "托盘信息详情";
                }
                bundle = new Bundle();
                bundle.putString("link", "http://news-portal.example/ls/app/view?id=" + ids);
                bundle.putString("title", title);
                intent = new Intent();
                intent.setClass(context, linkActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }


    class Holder {
        LinearLayout ni_lin;
        TextView ni_title_text;
        TextView ni_summary_text;
        TextView ni_from_text;
        TextView ni_date_text;
        ImageView ni_img;
    }
}
