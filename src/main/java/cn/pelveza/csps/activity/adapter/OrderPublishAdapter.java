/*
 * Binds a list of Order objects to list rows, inflating the publishorder_item layout only when no
 * recycled row is offered and caching its child views in a ViewHolder kept as the row's tag.
 * getView fills the descriptive fields for each order, then walks a decision tree on
 * carriage_type, match_status, status and pay_type. That tree sets which of three action views
 * (queren_order, cancwl_order, pay_action) show, their labels, and which PublishOrderListener
 * method each click calls. The buttons only forward order fields to the listener set through
 * setPublishOrderListener, and clicks do nothing while no listener is set.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Order;
import cn.pelveza.csps.model.thread.CommonFun;

import java.util.List;

/**
 * The caller's list is kept by reference, so later edits to it show up on the next getCount or
 * getView; the caller is expected to call notifyDataSetChanged after changing it.
 */
public class OrderPublishAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Order> mDataList;

	/**
	 * The context is kept for string resources in getView, and the inflater is built once here and
	 * reused for every new row.
	 */
	public OrderPublishAdapter(Context context, List<Order> dataList) {
		mContext = context;
		mDataList = dataList;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Stays null until setPublishOrderListener is called; every click handler checks it first, so
	 * early taps are silently ignored.
	 */
	private PublishOrderListener mListener;

	/**
	 * Click handlers read this field when tapped, not when bound, so replacing the listener also
	 * affects rows already on screen without rebinding them.
	 */
	public void setPublishOrderListener(PublishOrderListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public int getCount() {
		// One row per list element, with no header or footer rows added by the adapter.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw Order, so callers cast the Object result back to Order.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an order's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Delegates to BaseAdapter, which reports a single view type, so every recycled row has
		// the same layout and can be rebound to any order.
		return super.getViewTypeCount();

	}

	/**
	 * Reassigned at the start of each getView call and meaningful only during that call; the click
	 * handlers capture the order, not this holder.
	 */
	private ViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no row can be recycled, so a new one is inflated and its
		// children are looked up once; otherwise the cached holder is reused. Because rows are
		// reused, each branch below must reset the text, color and visibility it relies on.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the row is not attached here; the list attaches the
			// returned view itself.
			convertView = mLayoutInflater.inflate(R.layout.publishorder_item,
					null);

			viewHolder.area = ((TextView) convertView.findViewById(R.id.area));
			viewHolder.status = ((TextView) convertView
					.findViewById(R.id.status));
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.volume_weight = (TextView) convertView
					.findViewById(R.id.volume_weight);
			viewHolder.order_no = (TextView) convertView
					.findViewById(R.id.order_no);

			viewHolder.to_name = (TextView) convertView
					.findViewById(R.id.to_name);
			viewHolder.from_name = (TextView) convertView
					.findViewById(R.id.from_name);

			viewHolder.pay_type = (TextView) convertView
					.findViewById(R.id.pay_type);
			viewHolder.pay_action = (TextView) convertView
					.findViewById(R.id.pay_action);

			viewHolder.to_phone = (ImageView) convertView
					.findViewById(R.id.to_phone);
			viewHolder.queren_order = (TextView) convertView
					.findViewById(R.id.queren_order);
			viewHolder.cancwl_order = (TextView) convertView
					.findViewById(R.id.cancwl_order);
			viewHolder.pingjia = (TextView) convertView
					.findViewById(R.id.btn_pingjia);
			// Hidden once when the row is created and never touched again, so this view stays GONE
			// for every order.
			viewHolder.pingjia.setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Declared final so the anonymous click listeners can capture it; those listeners call the
		// getters at tap time, reading this same Order object.
		final Order order = mDataList.get(position);
		// Names longer than four characters are cut to four plus "...": a six-character name
		// "ABCDEF" shows as "ABCD...", while a four-character name is shown unchanged. getName()
		// must not be null, since length() is called on it.
		viewHolder.name.setText(order.getName().length() > 4 ? order.getName()
				.substring(0, 4) + "..." : order.getName());

		// CommonUtil.ToCountWeightVol combines the piece count, weight and volume into one display
		// string for this view.
		viewHolder.volume_weight.setText(CommonUtil.ToCountWeightVol(
				order.getCount(), order.getWeight(), order.getVolume(), true));

		// Despite the view's name, it shows the creation time as formatted by CommonFun.getDate2,
		// not the order number.
		viewHolder.order_no.setText(CommonFun
				.getDate2(order.getCreate_time()));

		// The string resource is a format pattern; the filled-in result is parsed by
		// Html.fromHtml, so markup in the pattern renders as styled text around the consignee
		// name.
		viewHolder.to_name.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.publish_order_to_name),
				order.getTo_name())));
		viewHolder.from_name.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.publish_order_from_name),
				order.getFrom_name())));

		// Shows the price inside the fixed freight wording, followed by the label that
		// ConstantUtil.PayTypeMap gives for pay_type; if the map has no entry, get returns null
		// and the word "null" is appended. Status 9 in the non-type-3 branch overwrites this text
		// later.
		viewHolder.pay_type.setText("运费(" + order.getPrice() + "元)" + "      "
				+ ConstantUtil.PayTypeMap.get(order.getPay_type()));

		// Bound for every order before any branching, so the phone icon always forwards the
		// consignee name and telephone whatever the order state.
		viewHolder.to_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListener != null)
					mListener.Phone(order.getTo_name(), order.getTo_telephone());
			}
		});
		// Carriage type 3 is driven first by match_status and only afterwards by status. Both
		// top-level branches set the area text color explicitly, because a recycled row would
		// otherwise keep the other branch's color.
		if (order.getCarriage_type() == 3) {
			viewHolder.area.setTextColor(0xFFFF7500);
			viewHolder.area.setText(order.getFrom_area() + "——"
					+ order.getTo_area());

			// Match statuses 2 and 3 lay out the row the same way and differ only in the fixed
			// status text. The retry button passes a constant order type of 3 to Onemoreone rather
			// than order.getOrder_type().
			if (order.getMatch_status() == 2) {

				viewHolder.status.setText("派单失败");
				viewHolder.pay_action.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.cancwl_order.setText(R.string.retry_order);
				viewHolder.cancwl_order.setVisibility(View.VISIBLE);
				viewHolder.cancwl_order.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mListener != null)
							mListener.Onemoreone(
									String.valueOf(order.getOrder_id()), 3);
					}
				});
			} else if (order.getMatch_status() == 3) {
				viewHolder.status.setText("已取消派单");
				viewHolder.pay_action.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.cancwl_order.setText(R.string.retry_order);
				viewHolder.cancwl_order.setVisibility(View.VISIBLE);
				viewHolder.cancwl_order.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mListener != null)
							mListener.Onemoreone(
									String.valueOf(order.getOrder_id()), 3);
					}
				});
			} else if (order.getMatch_status() == 0) {
				// Match status 0 shows only pay_action, which calls Cancelpublic; the match_status
				// passed there is read at tap time, so it is 0 unless the same Order object was
				// changed after binding.
				viewHolder.status.setText("派单中");
				viewHolder.pay_action.setVisibility(View.VISIBLE);
				viewHolder.cancwl_order.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.pay_action
						.setText(R.string.publish_quexiao_orderpaidan);
				viewHolder.pay_action.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mListener != null)
							mListener.Cancelpublic(String.valueOf(order
									.getOrder_id()), order.getOrder_no(), order
									.getMatch_status(), order
									.getCarriage_type());

					}
				});

			} else if (order.getMatch_status() == 1) {
				// Match status 1 takes its status text from ConstantUtil.Orderstastu and then
				// applies the same status and pay_type table as the other carriage types, except
				// that status 9 has no branch here and falls to the default.
				viewHolder.status.setText(ConstantUtil.Orderstastu.get(order
						.getStatus()));
				// For status 1 with pay_type 1, queren_order starts payment and pay_action
				// cancels, while cancwl_order is INVISIBLE and so still reserves its space in the
				// layout.
				if (order.getStatus() == 1)
				{
					if (order.getPay_type() == 1)
					{
						viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
						viewHolder.queren_order
								.setText(R.string.usercenter_my_panyment);
						viewHolder.queren_order.setVisibility(View.VISIBLE);
						viewHolder.queren_order
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Pay receives the price as paymoney and the constant "5"
										// as totalmoney, and carriage_type is passed in both the
										// order_carry_type and Carriage_type slots.
										if (mListener != null)
											mListener.Pay(String.valueOf(order
													.getOrder_id()), order
													.getPrice(), "5", order
													.getOrder_no(), order
													.getCarriage_type(), order
													.getUnloadingFee(),
													order.getOrder_type(),
													order.getPay_type(), order
															.getCarriage_type());

									}
								});
						viewHolder.pay_action
								.setText(R.string.publish_quexiao_order);
						viewHolder.pay_action.setVisibility(View.VISIBLE);
						viewHolder.pay_action
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener
													.Cancelpublic(
															String.valueOf(order
																	.getOrder_id()),
															order.getOrder_no(),
															order.getMatch_status(),
															order.getCarriage_type());

									}
								});
					} else if (order.getPay_type() == 8)
					{
						// With pay_type 8, payment moves to cancwl_order and no cancel action is
						// offered; both other action views are GONE.
						viewHolder.pay_action.setVisibility(View.GONE);
						viewHolder.queren_order.setVisibility(View.GONE);
						viewHolder.cancwl_order
								.setText(R.string.usercenter_my_panyment);
						viewHolder.cancwl_order.setVisibility(View.VISIBLE);
						viewHolder.cancwl_order
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener.Pay(String.valueOf(order
													.getOrder_id()), order
													.getPrice(), "5", order
													.getOrder_no(), order
													.getCarriage_type(), order
													.getUnloadingFee(),
													order.getOrder_type(),
													order.getPay_type(), order
															.getCarriage_type());

									}
								});
					} else {
						// Any other pay_type leaves status 1 with no action, hiding pay_action and
						// cancwl_order as INVISIBLE and queren_order as GONE.
						viewHolder.pay_action.setVisibility(View.INVISIBLE);
						viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
						viewHolder.queren_order.setVisibility(View.GONE);
					}

				} else if (order.getStatus() == 2)
				{
					// Statuses 2 and 3 behave the same way: only pay_types 7 and 8 get a cancel
					// button, and every other pay_type hides all three actions.
					if (order.getPay_type() == 7 || order.getPay_type() == 8)
					{
						viewHolder.cancwl_order.setVisibility(View.GONE);
						viewHolder.queren_order.setVisibility(View.GONE);
						viewHolder.pay_action
								.setText(R.string.publish_quexiao_order);
						viewHolder.pay_action.setVisibility(View.VISIBLE);
						viewHolder.pay_action
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener
													.Cancelpublic(
															String.valueOf(order
																	.getOrder_id()),
															order.getOrder_no(),
															order.getMatch_status(),
															order.getCarriage_type());

									}
								});
					} else {
						viewHolder.pay_action.setVisibility(View.INVISIBLE);
						viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
						viewHolder.queren_order.setVisibility(View.GONE);
					}

				} else if (order.getStatus() == 3)
				{
					if (order.getPay_type() == 7 || order.getPay_type() == 8)
					{
						viewHolder.cancwl_order.setVisibility(View.GONE);
						viewHolder.queren_order.setVisibility(View.GONE);
						viewHolder.pay_action
								.setText(R.string.publish_quexiao_order);
						viewHolder.pay_action.setVisibility(View.VISIBLE);
						viewHolder.pay_action
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener
													.Cancelpublic(
															String.valueOf(order
																	.getOrder_id()),
															order.getOrder_no(),
															order.getMatch_status(),
															order.getCarriage_type());

									}
								});
					} else {
						viewHolder.pay_action.setVisibility(View.INVISIBLE);
						viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
						viewHolder.queren_order.setVisibility(View.GONE);
					}
				} else if (order.getStatus() == 4) {
					// Status 4 offers a receipt confirmation through Reciver. For pay_type 1 it
					// appears on cancwl_order alone, with no cancel option.
					if (order.getPay_type() == 1)
					{
						viewHolder.pay_action.setVisibility(View.GONE);
						viewHolder.queren_order.setVisibility(View.GONE);
						viewHolder.cancwl_order
								.setText(R.string.confirm_goods_order_sign);
						viewHolder.cancwl_order.setVisibility(View.VISIBLE);
						viewHolder.cancwl_order
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {

										if (mListener != null)
											mListener.Reciver(String
													.valueOf(order.getOrder_id()));
									}
								});
					} else if (order.getPay_type() == 7
							|| order.getPay_type() == 8)
					{
						// For pay_types 7 and 8 the confirmation sits on queren_order next to a
						// cancel button. With pay_type 7 queren_order is GONE although its
						// listener is still attached, so only pay_type 8 actually shows the
						// confirmation.
						viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
						viewHolder.queren_order
								.setText(R.string.confirm_goods_order_sign);
						if (order.getPay_type() == 7)
							viewHolder.queren_order.setVisibility(View.GONE);
						else
							viewHolder.queren_order.setVisibility(View.VISIBLE);
						viewHolder.queren_order
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener.Reciver(String
													.valueOf(order.getOrder_id()));
									}
								});
						viewHolder.pay_action
								.setText(R.string.publish_quexiao_order);
						viewHolder.pay_action.setVisibility(View.VISIBLE);
						viewHolder.pay_action
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener
													.Cancelpublic(
															String.valueOf(order
																	.getOrder_id()),
															order.getOrder_no(),
															order.getMatch_status(),
															order.getCarriage_type());

									}
								});
					} else {
						viewHolder.pay_action.setVisibility(View.INVISIBLE);
						viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
						viewHolder.queren_order.setVisibility(View.GONE);
					}
				} else if (order.getStatus() == 5) {
					// Status 5 shows only a retry button, and here Onemoreone receives the order's
					// own order_type.
					viewHolder.pay_action.setVisibility(View.GONE);
					viewHolder.queren_order.setVisibility(View.GONE);
					viewHolder.cancwl_order.setText(R.string.retry_order);
					viewHolder.cancwl_order.setVisibility(View.VISIBLE);
					viewHolder.cancwl_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener.Onemoreone(
												String.valueOf(order
														.getOrder_id()),
												order.getOrder_type());

								}
							});
				} else if (order.getStatus() == 6) {
					// Status 6 offers two actions: cancwl_order calls Evaluate with the order
					// number as a string, and queren_order calls Onemoreone to retry. The status 6
					// branches are the only ones in this method that call Evaluate.
					viewHolder.pay_action.setVisibility(View.GONE);
					viewHolder.cancwl_order
							.setText(R.string.publish_quexiao_evluate);
					viewHolder.cancwl_order.setVisibility(View.VISIBLE);
					viewHolder.cancwl_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener.Evaluate(String.valueOf(order
												.getOrder_no()));

								}
							});
					viewHolder.queren_order.setText(R.string.retry_order);
					viewHolder.queren_order.setVisibility(View.VISIBLE);
					viewHolder.queren_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener.Onemoreone(
												String.valueOf(order
														.getOrder_id()),
												order.getOrder_type());

								}
							});

				} else {
					// Statuses outside 1 to 6 under match status 1 show no actions.
					viewHolder.pay_action.setVisibility(View.INVISIBLE);
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
					viewHolder.queren_order.setVisibility(View.GONE);
				}
			} else {
				// Match statuses other than 0 to 3 hide every action view.
				viewHolder.pay_action.setVisibility(View.INVISIBLE);
				viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
				viewHolder.queren_order.setVisibility(View.GONE);
			}
		} else {
			// Opaque black replaces the orange set for carriage type 3, so a row recycled from a
			// type 3 order is reset.
			viewHolder.area.setTextColor(0xFF000000);
			viewHolder.area.setText(order.getFrom_area() + "——"
					+ order.getTo_area());
			// Unlike the type 3 branch, the status text here always comes from
			// ConstantUtil.Orderstastu.
			viewHolder.status.setText(ConstantUtil.Orderstastu.get(order
					.getStatus()));
			// Statuses 1 to 6 below repeat the type 3, match status 1 table one for one; a change
			// to one copy needs the same change in the other.
			if (order.getStatus() == 1)
			{
				if (order.getPay_type() == 1)
				{
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
					viewHolder.queren_order
							.setText(R.string.usercenter_my_panyment);
					viewHolder.queren_order.setVisibility(View.VISIBLE);
					viewHolder.queren_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener.Pay(String.valueOf(order
												.getOrder_id()), order
												.getPrice(), "5", order
												.getOrder_no(), order
												.getCarriage_type(), order
												.getUnloadingFee(), order
												.getOrder_type(), order
												.getPay_type(), order
												.getCarriage_type());

								}
							});
					viewHolder.pay_action
							.setText(R.string.publish_quexiao_order);
					viewHolder.pay_action.setVisibility(View.VISIBLE);
					viewHolder.pay_action
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener
												.Cancelpublic(
														String.valueOf(order
																.getOrder_id()),
														order.getOrder_no(),
														order.getMatch_status(),
														order.getCarriage_type());

								}
							});
				} else if (order.getPay_type() == 8)
				{
					viewHolder.pay_action.setVisibility(View.GONE);
					viewHolder.queren_order.setVisibility(View.GONE);
					viewHolder.cancwl_order
							.setText(R.string.usercenter_my_panyment);
					viewHolder.cancwl_order.setVisibility(View.VISIBLE);
					viewHolder.cancwl_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener.Pay(String.valueOf(order
												.getOrder_id()), order
												.getPrice(), "5", order
												.getOrder_no(), order
												.getCarriage_type(), order
												.getUnloadingFee(), order
												.getOrder_type(), order
												.getPay_type(), order
												.getCarriage_type());

								}
							});
				} else {
					viewHolder.pay_action.setVisibility(View.INVISIBLE);
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
					viewHolder.queren_order.setVisibility(View.GONE);
				}

			} else if (order.getStatus() == 2)
			{
				if (order.getPay_type() == 7 || order.getPay_type() == 8)
				{
					viewHolder.cancwl_order.setVisibility(View.GONE);
					viewHolder.queren_order.setVisibility(View.GONE);
					viewHolder.pay_action
							.setText(R.string.publish_quexiao_order);
					viewHolder.pay_action.setVisibility(View.VISIBLE);
					viewHolder.pay_action
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener
												.Cancelpublic(
														String.valueOf(order
																.getOrder_id()),
														order.getOrder_no(),
														order.getMatch_status(),
														order.getCarriage_type());

								}
							});
				} else {
					viewHolder.pay_action.setVisibility(View.INVISIBLE);
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
					viewHolder.queren_order.setVisibility(View.GONE);
				}

			} else if (order.getStatus() == 3)
			{
				if (order.getPay_type() == 7 || order.getPay_type() == 8)
				{
					viewHolder.cancwl_order.setVisibility(View.GONE);
					viewHolder.queren_order.setVisibility(View.GONE);
					viewHolder.pay_action
							.setText(R.string.publish_quexiao_order);
					viewHolder.pay_action.setVisibility(View.VISIBLE);
					viewHolder.pay_action
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener
												.Cancelpublic(
														String.valueOf(order
																.getOrder_id()),
														order.getOrder_no(),
														order.getMatch_status(),
														order.getCarriage_type());

								}
							});
				} else {
					viewHolder.pay_action.setVisibility(View.INVISIBLE);
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
					viewHolder.queren_order.setVisibility(View.GONE);
				}
			} else if (order.getStatus() == 4) {
				if (order.getPay_type() == 1)
				{
					viewHolder.pay_action.setVisibility(View.GONE);
					viewHolder.queren_order.setVisibility(View.GONE);
					viewHolder.cancwl_order
							.setText(R.string.confirm_goods_order_sign);
					viewHolder.cancwl_order.setVisibility(View.VISIBLE);
					viewHolder.cancwl_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									if (mListener != null)
										mListener.Reciver(String.valueOf(order
												.getOrder_id()));
								}
							});
				} else if (order.getPay_type() == 7 || order.getPay_type() == 8)
				{
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
					viewHolder.queren_order
							.setText(R.string.confirm_goods_order_sign);
					if (order.getPay_type() == 7)
						viewHolder.queren_order.setVisibility(View.GONE);
					else
						viewHolder.queren_order.setVisibility(View.VISIBLE);
					viewHolder.queren_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener.Reciver(String.valueOf(order
												.getOrder_id()));
								}
							});
					viewHolder.pay_action
							.setText(R.string.publish_quexiao_order);
					viewHolder.pay_action.setVisibility(View.VISIBLE);
					viewHolder.pay_action
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener
												.Cancelpublic(
														String.valueOf(order
																.getOrder_id()),
														order.getOrder_no(),
														order.getMatch_status(),
														order.getCarriage_type());

								}
							});
				} else {
					viewHolder.pay_action.setVisibility(View.INVISIBLE);
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
					viewHolder.queren_order.setVisibility(View.GONE);
				}
			} else if (order.getStatus() == 5) {
				viewHolder.pay_action.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.cancwl_order.setText(R.string.retry_order);
				viewHolder.cancwl_order.setVisibility(View.VISIBLE);
				viewHolder.cancwl_order
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (mListener != null)
									mListener.Onemoreone(String.valueOf(order
											.getOrder_id()), order
											.getOrder_type());

							}
						});
			} else if (order.getStatus() == 9) {
				// Status 9 with carriage_type 1 has a chosen carrier. The pay_type text is
				// replaced with that carrier's name, using the company name when
				// carriage_user_type is 12 and the person's name otherwise, and only cancelling is
				// offered.
				if (order.getCarriage_type() == 1)
				{
					if (order.getCarriage_user_type() == 12)
					{
						viewHolder.pay_type
								.setText(String
										.format(mContext
												.getString(R.string.cargo_publish_carrage_select),
												order.getCarriage_company_name()));
					} else {
						viewHolder.pay_type
								.setText(String
										.format(mContext
												.getString(R.string.cargo_publish_carrage_select),
												order.getCarriage_name()));
					}
					viewHolder.pay_action.setVisibility(View.VISIBLE);
					viewHolder.cancwl_order.setVisibility(View.GONE);
					viewHolder.queren_order.setVisibility(View.GONE);
					viewHolder.pay_action
							.setText(R.string.publish_quexiao_order);
					viewHolder.pay_action
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mListener != null)
										mListener
												.Cancelpublic(
														String.valueOf(order
																.getOrder_id()),
														order.getOrder_no(),
														order.getMatch_status(),
														order.getCarriage_type());

								}
							});
				} else {
					// Other carriage types under status 9 show the number of carriers instead. A
					// count of 2, for example, is formatted into the resource and rendered through
					// Html.fromHtml.
					viewHolder.pay_type
							.setText(Html
									.fromHtml(String
											.format(mContext
													.getString(R.string.cargo_publish_carrage_unselect),
													order.getCarriage_count())));

					// Only a positive count adds the queren_order button that calls Select. A
					// count of 0 or less leaves cancelling as the only action.
					if (order.getCarriage_count() > 0) {
						viewHolder.pay_action
								.setText(R.string.publish_quexiao_order);
						viewHolder.pay_action.setVisibility(View.VISIBLE);
						viewHolder.pay_action
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener
													.Cancelpublic(
															String.valueOf(order
																	.getOrder_id()),
															order.getOrder_no(),
															order.getMatch_status(),
															order.getCarriage_type());

									}
								});
						viewHolder.queren_order
								.setText(R.string.cargo_publish_selectcarrage);
						viewHolder.queren_order.setVisibility(View.VISIBLE);
						viewHolder.queren_order
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener.Select(String
													.valueOf(order.getOrder_id()));

									}
								});
					} else {
						viewHolder.queren_order.setVisibility(View.GONE);
						viewHolder.pay_action
								.setText(R.string.publish_quexiao_order);
						viewHolder.pay_action.setVisibility(View.VISIBLE);
						viewHolder.pay_action
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (mListener != null)
											mListener
													.Cancelpublic(
															String.valueOf(order
																	.getOrder_id()),
															order.getOrder_no(),
															order.getMatch_status(),
															order.getCarriage_type());

									}
								});
					}
					// Set after both inner branches, so cancwl_order stays INVISIBLE whatever the
					// carrier count.
					viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
				}
			} else if (order.getStatus() == 6) {
				// Same two-button layout as status 6 in the carriage type 3 branch: evaluate on
				// cancwl_order and retry on queren_order.
				viewHolder.pay_action.setVisibility(View.GONE);
				viewHolder.cancwl_order
						.setText(R.string.publish_quexiao_evluate);
				viewHolder.cancwl_order.setVisibility(View.VISIBLE);
				viewHolder.cancwl_order
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (mListener != null)
									mListener.Evaluate(String.valueOf(order
											.getOrder_no()));

							}
						});
				viewHolder.queren_order.setText(R.string.retry_order);
				viewHolder.queren_order.setVisibility(View.VISIBLE);
				viewHolder.queren_order
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (mListener != null)
									mListener.Onemoreone(String.valueOf(order
											.getOrder_id()), order
											.getOrder_type());

							}
						});

			} else {
				// Unknown statuses, including 7 and 8, hide all three action views.
				viewHolder.pay_action.setVisibility(View.INVISIBLE);
				viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
				viewHolder.queren_order.setVisibility(View.GONE);
			}
		}
		// The same view object that came in is returned when it was recycled, now rebound to the
		// order at this position.
		return convertView;

	}

	/**
	 * Caches the child views so findViewById runs only when a row is first inflated; one instance
	 * lives in each row's tag.
	 */
	private class ViewHolder {

		public TextView name;      //货物名称
		public TextView area;      //省市区
		public TextView status;    //订单状态
		public TextView volume_weight;   //货物数量，货物体积
		public TextView order_no;        //订单时间
		public TextView from_name;       //发货人
		public TextView to_name;         //收货人
		/**
		 * Normally holds the freight and payment label, but status 9 reuses it for carrier
		 * information.
		 */
		public TextView pay_type;
		public ImageView to_phone;       //收货人电话图标
		/**
		 * Right-hand action button: starts payment, confirms receipt, retries or opens carrier
		 * selection, depending on the branch taken.
		 */
		public TextView queren_order;
		/**
		 * Second action button: retries, starts payment, confirms receipt or evaluates; INVISIBLE
		 * in many branches so that it keeps its space in the layout.
		 */
		public TextView cancwl_order;
		/**
		 * Its click always calls Cancelpublic wherever it is made visible in this method.
		 */
		public TextView pay_action;
		/**
		 * Looked up once and set GONE when the row is created; getView never uses it afterwards.
		 */
		public TextView pingjia;

	}

	/**
	 * Receives every row action; the adapter only passes order fields through and does no work of
	 * its own after a tap.
	 */
	public interface PublishOrderListener {
		/**
		 * Called from status 1 when pay_type is 1 or 8. paymoney carries the order price,
		 * totalmoney is always the constant "5", and carriage_type fills both order_carry_type and
		 * Carriage_type.
		 */
		void Pay(String order_id, String paymoney, String totalmoney,
				String order_no, int order_carry_type,
				String unloadingFee, int order_type,int pay_type,int Carriage_type);

		/**
		 * Called from each cancel button with the order id and number and the match and carriage
		 * types as they are when tapped.
		 */
		void Cancelpublic(String order_id, String order_no, int match_status,
				int carriage_type);

		/**
		 * Called from the phone icon with the consignee name and telephone exactly as stored on
		 * the order.
		 */
		void Phone(String name, String phone);

		/**
		 * Receives the order number, not the id, converted with String.valueOf.
		 */
		void Evaluate(String order_no);

		/**
		 * Called from the status 4 confirmation buttons with the order id as a string.
		 */
		void Reciver(String order_id);

		/**
		 * Receives either the order's own order_type or the constant 3, which is passed from the
		 * match status 2 and 3 retry buttons.
		 */
		void Onemoreone(String order_id, int order_type);

		/**
		 * Called only from status 9 rows whose carriage count is above zero.
		 */
		void Select(String order_id);

	}

}
