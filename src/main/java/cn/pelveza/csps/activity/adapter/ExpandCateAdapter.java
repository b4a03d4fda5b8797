/*
 * Feeds a two-level expandable list of product categories. Each group is a
 * SeondProductTypeMapEntity, and its one child row embeds a MyGridView that lists the group's
 * entries through ExpandChildAdapter. Tapping a group's secondary text opens DesignatedComActivity
 * with the group's type id and name. Tapping a grid cell opens MalldetailsActivity with that
 * entry's goods code. addAll appends to the same list passed to the constructor, then refreshes
 * the view.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.DesignatedComActivity;
import cn.pelveza.csps.activity.ExpandChildAdapter;
import cn.pelveza.csps.activity.MalldetailsActivity;
import cn.pelveza.csps.entity.SeondProductTypeMapEntity;
import cn.pelveza.csps.entity.ThirdProductTypeMapEntity;
import cn.pelveza.csps.view.MyGridView;

import java.util.List;

public class ExpandCateAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<SeondProductTypeMapEntity> list;

	/**
	 * Appends into the list instance the caller supplied, so the caller's list grows too; the
	 * notify call rebinds every visible group.
	 */
	public void addAll(List<SeondProductTypeMapEntity> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public ExpandCateAdapter(Context context, List<SeondProductTypeMapEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	// Each group has a single child row holding the grid of all its items
	@Override
	public int getChildrenCount(int groupPosition) {

		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group's data list by childPosition; since only child 0 exists, this yields
		// the group's first entry.
		return list.get(groupPosition).getDatas().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.item_group, null);
			holder.tv_xinitem_title = (TextView) convertView.findViewById(R.id.tv_xinitem_title);
			holder.tv_xinitem_genguo = (TextView)convertView.findViewById(R.id.tv_xinitem_genguo);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		final SeondProductTypeMapEntity seondEntity = list.get(groupPosition);
		// The title is prefixed with two spaces.
		holder.tv_xinitem_title.setText("  "+seondEntity.getType_name());
		// A new listener is set on every bind, capturing this group's entity so that a recycled
		// group view opens the right category.
		holder.tv_xinitem_genguo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passed as an int under "type_id" and a string under "type_name"; the receiving
				// activity has to read these exact keys.
				bundle.putInt("type_id", seondEntity.getType_id());
				bundle.putString("type_name", seondEntity.getType_name());
				Intent intent = new Intent();
				intent.setClass(context, DesignatedComActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.item_child, null);
			holder.sort_grid = (MyGridView) convertView.findViewById(R.id.sort_grid);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// A fresh ExpandChildAdapter is built on every child bind, even for a recycled view, so
		// the grid always shows the current group's data list.
		ExpandChildAdapter adapter = new ExpandChildAdapter(context, list.get(groupPosition).getDatas());
		holder.sort_grid.setAdapter(adapter);
		// The grid position indexes the same getDatas list, and the entry is cast to
		// ThirdProductTypeMapEntity; the list must hold that type, or the tap throws
		// ClassCastException.
		holder.sort_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, MalldetailsActivity.class);
				intent.putExtra("goods_code",
						((ThirdProductTypeMapEntity) list.get(groupPosition).getDatas().get(position)).getGoods_code());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for taps inside the child row to be delivered.
		return true;
	}

	class ChildViewHolder {
		private MyGridView sort_grid;
	}

	class GroupViewHolder {
		private TextView tv_xinitem_title;
		private TextView tv_xinitem_genguo;
	}

}
