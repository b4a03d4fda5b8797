/*
 * Binds a list of Order records to rows of the receiveorder_item layout and turns each row's
 * buttons into calls on a ReceiveOrderListener. getView reuses inflated rows through a ViewHolder
 * kept in the view's tag and fills the text fields from the order. It then chooses which of the
 * action, shipment and order_sign buttons are shown, with their labels and click targets. That
 * choice depends on the order's status, pay type, carriage type, transpond and bargain status, and
 * on the logged-in user's type read from MyApplication.user. Every click handler captures its
 * row's order and does nothing while no listener is set, so the listener can be attached before or
 * after the list is shown.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Order;
import cn.pelveza.csps.model.thread.CommonFun;

import java.util.List;

public class ReceiveOrderAdapter extends BaseAdapter {
	/**
	 * The caller's list reference is kept as given, and getCount and getView read it live, so
	 * changes to it show once the adapter is told to refresh.
	 */
	private List<Order> mDataList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Holds the holder of the row currently being bound; each getView call overwrites it, so it is
	 * only meaningful within that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Receives every button and phone-icon click; it may stay null, and clicks are then ignored.
	 */
	private ReceiveOrderListener mListener;
	/**
	 * Parsed price of the row last bound, used only inside getView to build the price text.
	 */
	private float money;

	public void setReceiveOrderListener(ReceiveOrderListener mListener) {
		this.mListener = mListener;
	}

	public ReceiveOrderAdapter(Context mContext, List<Order> list) {
		this.mContext = mContext;
		this.mDataList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The row count follows the list size directly, so an empty list gives an empty view.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to offer; otherwise the
		// holder stored in the tag saves repeating the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null root the item is not attached here; the list adds the returned view
			// itself.
			convertView = mLayoutInflater.inflate(R.layout.receiveorder_item,
					null);

			viewHolder.area = (TextView) convertView.findViewById(R.id.area);
			viewHolder.status = (TextView) convertView
					.findViewById(R.id.status);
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
			viewHolder.action = (TextView) convertView
					.findViewById(R.id.action);
			viewHolder.shipment = (TextView) convertView
					.findViewById(R.id.shipment);
			viewHolder.order_sign = (TextView) convertView
					.findViewById(R.id.order_sign);

			viewHolder.to_phone = (ImageView) convertView
					.findViewById(R.id.to_phone);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);

			viewHolder.from_phone = (ImageView) convertView
					.findViewById(R.id.from_phone);
			// Storing the holder in the tag is what lets the else branch recover the child views
			// of a recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Order order = mDataList.get(position);

		// The route is shown as origin area, a dash separator, then destination area.
		viewHolder.area.setText(order.getFrom_area() + "——"
				+ order.getTo_area());

		// The status code is looked up in a shared map for its display text.
		viewHolder.status.setText(ConstantUtil.Orderstastu.get(order.getStatus()));
		// Names longer than four characters are cut to their first four plus "...", so a
		// six-character name shows four characters and the ellipsis; shorter names are shown
		// whole.
		viewHolder.name.setText(order.getName().length() > 4 ? order.getName()
				.substring(0, 4) + "..." : order.getName());

		viewHolder.volume_weight.setText(CommonUtil.ToCountWeightVol(
				order.getCount(), order.getWeight(), order.getVolume(), true));

		// The order_no field shows the creation time formatted by CommonFun.getDate2, not the
		// order number.
		viewHolder.order_no.setText(CommonFun.getDate2(order.getCreate_time()));

		// The resource string is a format pattern that takes the name, and Html.fromHtml renders
		// any markup in the result.
		viewHolder.to_name.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.receive_order_to_name),
				order.getTo_name())));

		viewHolder.from_name.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.receive_order_from_name),
				order.getFrom_name())));

		viewHolder.pay_type.setText(ConstantUtil.PayTypeMap.get(order.getPay_type()));

		// The price string must parse as a float, or Float.valueOf throws and the row is not
		// drawn.
		money = Float.valueOf(order.getPrice());

		// FloatToString is called with the 元 unit; when it returns an empty string the price reads
		// 电议, otherwise its text goes into the price pattern.
		viewHolder.price.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.receive_order_price), CommonUtil
						.FloatToString(money, "元").equals("") ? "电议"
						: CommonUtil.FloatToString(money, "元"))));

		// The to_phone icon passes the to-party's name and telephone to Phone; from_phone below
		// does the same for the from-party.
		viewHolder.to_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.Phone(order.getTo_name(), order.getTo_telephone());
				}
			}
		});
		viewHolder.from_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.Phone(order.getFrom_name(),
							order.getFrom_telephone());
				}
			}
		});

		// This is reset on every bind because a recycled row may still show the sign button from
		// an earlier order; only status 4 with pay type 7 shows it again.
		viewHolder.order_sign.setVisibility(View.GONE);

		// Buttons depend on the order status, pay type and user type
		if (order.getStatus() == 9) {

			// For status 9 with carriage type 3, both buttons show: action calls accept and
			// shipment calls Cancelpublic with the order's match status. Any other carriage type
			// shows only the accept button.
			if (order.getCarriage_type() == 3) {
				viewHolder.shipment.setVisibility(View.VISIBLE);
				viewHolder.shipment.setText(R.string.cargo_receive_jujieorder);
				viewHolder.action.setText(R.string.cargo_receive_accept);
				viewHolder.action.setVisibility(View.VISIBLE);

				viewHolder.action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.accept(String.valueOf(order.getOrder_id()), order.getInsurance(),
									order.getOrder_no(), order.getOrder_type());
						}
					}
				});
				viewHolder.shipment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.Cancelpublic(String.valueOf(order.getOrder_id()), order
									.getOrder_no(), order.getMatch_status());
						}
					}
				});
			} else {

				// Shipment is hidden here because a recycled row may have it visible from another
				// order.
				viewHolder.shipment.setVisibility(View.GONE);
				viewHolder.action.setText(R.string.cargo_receive_accept);
				viewHolder.action.setVisibility(View.VISIBLE);
				viewHolder.action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.accept(String.valueOf(order.getOrder_id()), order.getInsurance(),
									order.getOrder_no(), order.getOrder_type());
						}
					}
				});

			}

		} else if (order.getStatus() == 7) {
			// Status 7 shows a single button that passes the numeric order id to CancelConfirm,
			// and shipment is hidden.
			viewHolder.shipment.setVisibility(View.GONE);

			viewHolder.action.setText(R.string.cargo_cancel_confirm);
			viewHolder.action.setVisibility(View.VISIBLE);
			viewHolder.action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.CancelConfirm(order.getOrder_id());
					}
				}
			});

		} else if (order.getStatus() == 2) {
			// Status 2 always shows action wired to Send. Shipment appears, wired to Shipment,
			// only when the user type is 12 and transpond status is 2; otherwise it is INVISIBLE
			// and keeps its space in the row.
			viewHolder.action.setText(R.string.receive_order_send);
			viewHolder.action.setVisibility(View.VISIBLE);
			viewHolder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.Send(String.valueOf(order.getOrder_id()));
					}
				}
			});
			if (MyApplication.user.getUserMsg().getType() == 12) {
				if (order.getTranspond_status() == 2) {
					viewHolder.shipment.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.shipment.setVisibility(View.VISIBLE);
					viewHolder.shipment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(order.getOrder_id()),
										order.getOrder_type());
							}
						}
					});
				} else {
					viewHolder.shipment.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.shipment.setVisibility(View.INVISIBLE);
			}
		} else if (order.getStatus() == 3) {
			// Status 3 follows the same pattern as status 2, except that the action button calls
			// Sign.
			viewHolder.action.setText(R.string.receive_order_sign);
			viewHolder.action.setVisibility(View.VISIBLE);
			viewHolder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.Sign(String.valueOf(order.getOrder_id()));
					}
				}
			});

			if (MyApplication.user.getUserMsg().getType() == 12) {
				if (order.getTranspond_status() == 2) {
					viewHolder.shipment.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.shipment.setVisibility(View.VISIBLE);
					viewHolder.shipment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(order.getOrder_id()),
										order.getOrder_type());
							}
						}
					});
				} else {
					viewHolder.shipment.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.shipment.setVisibility(View.INVISIBLE);
			}

		} else if (order.getStatus() == 4) {
			// For status 4, the only possible button is action acting as Shipment, when the user
			// type is 12 and transpond status is 2; in every other case both action and shipment
			// are GONE.
			if (MyApplication.user.getUserMsg().getType() == 12) {
				if (order.getTranspond_status() == 2) {
					viewHolder.action.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.action.setVisibility(View.VISIBLE);
					viewHolder.shipment.setVisibility(View.GONE);
					viewHolder.action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(order.getOrder_id()),
										order.getOrder_type());
							}
						}
					});
				} else {
					viewHolder.shipment.setVisibility(View.GONE);
					viewHolder.action.setVisibility(View.GONE);
				}
			} else {
				viewHolder.shipment.setVisibility(View.GONE);
				viewHolder.action.setVisibility(View.GONE);
			}

			// Pay type 7 also reveals order_sign, whose click calls Reciver, whatever the user
			// type.
			if (order.getPay_type() == 7) {
				viewHolder.order_sign.setVisibility(View.VISIBLE);
				viewHolder.order_sign.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.Reciver(String.valueOf(order.getOrder_id()));
						}
					}
				});
			}

		} else if (order.getStatus() == 6) {
			// Status 6 uses the same user type and transpond status test as status 4, but without
			// the order_sign button.
			if (MyApplication.user.getUserMsg().getType() == 12) {
				if (order.getTranspond_status() == 2) {
					viewHolder.action.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.action.setVisibility(View.VISIBLE);
					viewHolder.shipment.setVisibility(View.GONE);
					viewHolder.action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(order.getOrder_id()),
										order.getOrder_type());
							}
						}
					});
				} else {
					viewHolder.shipment.setVisibility(View.GONE);
					viewHolder.action.setVisibility(View.GONE);
				}
			} else {
				viewHolder.shipment.setVisibility(View.GONE);
				viewHolder.action.setVisibility(View.GONE);
			}

		} else if (order.getStatus() == 1) {
			// Status 1 branches on pay type first: pay types 1, 7 and 8 each have their own rules,
			// and any other pay type leaves action INVISIBLE and shipment GONE.
			if (order.getPay_type() == 1) {
				// Pay type 1 behaves like status 4 and 6: action acts as Shipment only for user
				// type 12 with transpond status 2.
				if (MyApplication.user.getUserMsg().getType() == 12) {
					if (order.getTranspond_status() == 2) {
						viewHolder.action.setText(R.string.orderreceiver_btn_fayun);
						viewHolder.action.setVisibility(View.VISIBLE);
						viewHolder.shipment.setVisibility(View.GONE);
						viewHolder.action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.Shipment(String.valueOf(order.getOrder_id()),
											order.getOrder_type());
								}
							}
						});
					} else {
						viewHolder.shipment.setVisibility(View.GONE);
						viewHolder.action.setVisibility(View.GONE);
					}
				} else {
					viewHolder.shipment.setVisibility(View.GONE);
					viewHolder.action.setVisibility(View.GONE);
				}
			} else if (order.getPay_type() == 7) {
				// Under pay type 7, every user gets the payment action, which calls Qrcode with
				// the order, its amounts and the fixed tag "5". Only user type 12 can also see
				// shipment, and only when transpond status is 2.
				if (MyApplication.user.getUserMsg().getType() == 12) {
					viewHolder.action.setText(R.string.usercenter_my_panyment);

					viewHolder.action.setVisibility(View.VISIBLE);
					viewHolder.action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								// Arguments must follow the Qrcode declaration order: the price
								// string fills the count parameter, and collection on delivery and
								// freight fill collect_money and freight.
								mListener.Qrcode(order, order.getOrder_id(), order.getOrder_no(),
										order.getPrice(), order.getCollection_on_delivery(),
										order.getCollect_freight(), "5", order.getUnloadingFee(),
										order.getOrder_type(), order.getPay_type(),order.getCarriage_type());
							}
						}
					});

					if (order.getTranspond_status() == 2) {

						viewHolder.shipment.setText(R.string.orderreceiver_btn_fayun);
						viewHolder.shipment.setVisibility(View.VISIBLE);
						viewHolder.shipment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.Shipment(String.valueOf(order.getOrder_id()),
											order.getOrder_type());
								}
							}
						});
					} else {
						viewHolder.shipment.setVisibility(View.GONE);
					}
				} else {
					viewHolder.shipment.setVisibility(View.GONE);
					viewHolder.action.setText(R.string.usercenter_my_panyment);
					viewHolder.action.setVisibility(View.VISIBLE);
					viewHolder.action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Qrcode(order, order.getOrder_id(), order.getOrder_no(),
										order.getPrice(), order.getCollection_on_delivery(),
										order.getCollect_freight(), "5", order.getUnloadingFee(),
										order.getOrder_type(), order.getPay_type(),order.getCarriage_type());
							}
						}
					});
				}
			} else if (order.getPay_type() == 8) {
				// Under pay type 8, user type 12 sees shipment calling Bargain when bargain status
				// is 1, and action calling Shipment when transpond status is 2. Both, one or
				// neither may appear.
				if (MyApplication.user.getUserMsg().getType() == 12) {
					if (order.getBargain_status() == 1) {
						viewHolder.shipment.setText(R.string.orderreceiver_btn_bargain);
						viewHolder.shipment.setVisibility(View.VISIBLE);
						viewHolder.shipment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.Bargain(order.getBargain_id(), order.getBargain_status());
								}
							}
						});
					} else {
						viewHolder.shipment.setVisibility(View.INVISIBLE);
					}

					if (order.getTranspond_status() == 2) {

						viewHolder.action.setText(R.string.orderreceiver_btn_fayun);
						viewHolder.action.setVisibility(View.VISIBLE);
						viewHolder.action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.Shipment(String.valueOf(order.getOrder_id()),
											order.getOrder_type());
								}
							}
						});
					} else {
						viewHolder.action.setVisibility(View.GONE);
					}
				} else {
					// Other users see at most one button: action calling Bargain when bargain
					// status is 1; otherwise action is INVISIBLE and shipment GONE.
					if (order.getBargain_status() == 1) {
						viewHolder.shipment.setVisibility(View.GONE);
						viewHolder.action.setText(R.string.orderreceiver_btn_bargain);
						viewHolder.action.setVisibility(View.VISIBLE);
						viewHolder.action.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.Bargain(order.getBargain_id(), order.getBargain_status());
								}
							}
						});
					} else {
						viewHolder.action.setVisibility(View.INVISIBLE);
						viewHolder.shipment.setVisibility(View.GONE);
					}

				}
			} else {
				viewHolder.action.setVisibility(View.INVISIBLE);
				viewHolder.shipment.setVisibility(View.GONE);
			}
		} else {
			// Any status not handled above hides both buttons, with action keeping its space.
			viewHolder.action.setVisibility(View.INVISIBLE);
			viewHolder.shipment.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Child views of one inflated row, looked up once and reused each time that row is recycled.
	 */
	private class ViewHolder {
		public TextView area;
		public TextView status;
		public TextView name;
		public TextView volume_weight;
		public TextView order_no;
		public TextView pay_type;
		public TextView from_name;
		public ImageView from_phone;
		public TextView price;
		public TextView to_name;
		public ImageView to_phone;
		public TextView shipment;
		public TextView order_sign;
		public TextView action;

	}

	/**
	 * Callbacks for the row controls; getView passes order ids as strings to most methods but as
	 * an int to CancelConfirm and Qrcode.
	 */
	public interface ReceiveOrderListener {
		void Cancelpublic(String orderid, String orderno, int status);

		void Bargain(int bargainid, int bargain_status);

		void Shipment(String key, int order_type);

		void Reciver(String key);

		void CancelConfirm(int key);

		void Qrcode(Order mOrder, int key, String order_no, String count,
				double collect_money, double freight, String remaktag,
				String unloading, int order_type, int pay_type,int carriage_type);

		void Sign(String key);

		void Send(String key);

		void Phone(String to_name, String to_telephone);

		void accept(String key, double insurance, String orderno, int order_type);

	}
}
