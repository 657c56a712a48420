/*
 * Shows StoreOrderVO orders as item_shop_order_detail rows, each with a nested list of its goods,
 * item and money totals, and two action views whose text and visibility follow the order status. A
 * primary action opens payment (status 1), requests a refund by setting status 8 (status 2),
 * confirms receipt by setting status 4 and then offers the comment screen (status 3), or opens the
 * comment screen (status 4). The second action deletes the order after a confirmation dialog.
 * Successful refund, delete and confirm remove the order from the shared list, refresh the adapter
 * and call the host's updateList, so the context is cast to ActivityMyOrderList and, for messages
 * and progress, to Container.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityMyOrderList;
import cn.velnorex.mobile.owner.activity.ActivityOrderComment;
import cn.velnorex.mobile.owner.activity.ActivityPay;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderDetail;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.model.StoreOrderDetailVO;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单列表
 */
public class AdapterOrder extends BaseAdapter {
	private final String TAG = "AdapterOrder";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself; successful refund, delete and confirm remove entries from it
	 * directly.
	 */
	private List<StoreOrderVO> list;
	private String userId;

	public AdapterOrder(Context mContext, List<StoreOrderVO> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		// Read once from preferences at construction; only cancelOrder sends it.
		userId = UtilPreference.getStringValue(mContext, "userId");
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.item_shop_order_detail, null);
			holder.tv_order_start1 = (TextView) convertView.findViewById(R.id.tv_order_start1);
			holder.tv_order_start2 = (TextView) convertView.findViewById(R.id.tv_order_start2);			
			holder.tv_order_mid = (TextView) convertView.findViewById(R.id.tv_order_mid);
			holder.tv_buy_money = (TextView) convertView.findViewById(R.id.tv_buy_money);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_order_end1 = (TextView) convertView.findViewById(R.id.tv_order_end1);
			holder.tv_order_end2 = (TextView) convertView.findViewById(R.id.tv_order_end2);
			holder.lv = (MyListView) convertView.findViewById(R.id.lv_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		// No null check is needed here because getCount returns 0 for a null list, so getView is
		// not asked for rows then.
		final StoreOrderVO vo = list.get(position);
		// Stores the order id as the tag of the tv_code view.
		convertView.findViewById(R.id.tv_code).setTag(vo.getOrderId());
		holder.tv_order_start1.setText(vo.getOrg().getName());
		// A goods category type of 2 switches the labels to service wording (服务) instead of
		// shipping and receiving wording.
		int type = vo.getGoodsCategoryType();
		// Each status sets all four status views, so a recycled row never keeps the previous
		// order's buttons.
		if (vo.getOrderStatus() == 1) {
			holder.tv_order_end1.setText("付款");
			holder.tv_order_end1.setVisibility(View.VISIBLE);
			holder.tv_order_start2.setText("未付款");
			holder.tv_order_end2.setVisibility(View.VISIBLE);
		} else if (vo.getOrderStatus() == 2) {
			holder.tv_order_end1.setText("申请退款");
			holder.tv_order_end1.setVisibility(View.VISIBLE);
			holder.tv_order_start2.setText(type == 2 ? "待服务" : "待发货");
			holder.tv_order_end2.setVisibility(View.GONE);
		} else if (vo.getOrderStatus() == 3) {
			holder.tv_order_end1.setText(type == 2 ? "确认服务" : "确认收货");
			holder.tv_order_end1.setVisibility(View.VISIBLE);
			holder.tv_order_start2.setText(type == 2 ? "待确认服务" : "待确认收货");
			holder.tv_order_end2.setVisibility(View.GONE);
		} else if (vo.getOrderStatus() == 4) {
			holder.tv_order_end1.setText("评价");
			holder.tv_order_end1.setVisibility(View.VISIBLE);
			holder.tv_order_start2.setText("待评价");
			holder.tv_order_end2.setVisibility(View.VISIBLE);
		} else if (vo.getOrderStatus() == 5) {
			holder.tv_order_end1.setText("评价");
			holder.tv_order_end1.setVisibility(View.GONE);
			holder.tv_order_start2.setText("已评价");
			holder.tv_order_end2.setVisibility(View.VISIBLE);
		}else if (vo.getOrderStatus() == 8) { // 退款中
			holder.tv_order_end1.setText("");
			holder.tv_order_end1.setVisibility(View.GONE);
			holder.tv_order_start2.setText("退款审核中");
			holder.tv_order_end2.setVisibility(View.GONE);
		} else if (vo.getOrderStatus() == 9) {
			holder.tv_order_end1.setText("");
			holder.tv_order_end1.setVisibility(View.GONE);
			holder.tv_order_start2.setText("退款成功");
			holder.tv_order_end2.setVisibility(View.VISIBLE);
		} else if (vo.getOrderStatus() == 11) {
			holder.tv_order_end1.setText("");
			holder.tv_order_end1.setVisibility(View.GONE);
			holder.tv_order_start2.setText("拒绝退款");
			holder.tv_order_end2.setVisibility(View.VISIBLE);
		} else if (vo.getOrderStatus() == 10) { // 已退款
			holder.tv_order_end1.setText("");
			holder.tv_order_end1.setVisibility(View.GONE);
			holder.tv_order_start2.setText("已退款");
			holder.tv_order_end2.setVisibility(View.VISIBLE);
		}else {
			holder.tv_order_end1.setText("未知");
			holder.tv_order_end1.setVisibility(View.GONE);
			holder.tv_order_start2.setText("未知状态");
			holder.tv_order_end2.setVisibility(View.GONE);
		}
		List<StoreOrderDetailVO> goodslist = vo.getOrderDetailList();
		// A fresh nested adapter on every bind, built from this order's detail list.
		holder.lv.setAdapter(new AdapterOrderStore(goodslist, mContext));
		// Sums quantity and money over the details, e.g. details of (2, 30.0) and (1, 15.5) give 3
		// items and 45.5, shown as "共3件商品,合计" and a struck-through ¥ total with two fraction
		// digits.
		int i = 0;
		double count = 0;
		for(StoreOrderDetailVO v:goodslist){
			i+=v.getBuyNum();
			count+=v.getBuyMoney();
		}
		CharSequence memo = Html.fromHtml("共"+i+"件商品,合计");
		holder.tv_order_mid.setText(memo);
		CharSequence buyMoney = "¥"+ArithUtil.formatFractionDigits(count,2);
		holder.tv_buy_money.setText(buyMoney);
		// The summed goods price is drawn struck through, and the order's real payment is shown
		// beside it as the amount due.
		holder.tv_buy_money.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG	|Paint.ANTI_ALIAS_FLAG );//中间横线
		
		CharSequence money = "¥"+ArithUtil.formatFractionDigits(vo.getRealPay(),2);
		holder.tv_money.setText(money);
		// Reads the status at click time; statuses other than 1 to 4 do nothing here, and this
		// view is hidden for them anyway.
		holder.tv_order_end1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vo.getOrderStatus() == 1) {//去付款
					mContext.startActivity(new Intent(mContext, ActivityPay.class).putExtra("StoreOrderVO", vo));
				} else if (vo.getOrderStatus() == 2) {//申请退款
					refund("8", vo);
				} else if (vo.getOrderStatus() == 3) {//确认收货
					confirmTake(vo);
				} else if (vo.getOrderStatus() == 4) {//去评价
					mContext.startActivity(new Intent(mContext, ActivityOrderComment.class).putExtra("OrderVO", vo));
				}
			}
		});
		holder.tv_order_end2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOrder(vo);
			}
		});
		// Any goods row opens the detail screen for the whole order, not for the tapped item.
		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mContext.startActivity(new Intent(mContext, ActivityPublishOrderDetail.class).putExtra("StoreOrderVO", vo));
			}
		});
		return convertView;
	}
	
	/**
	 * 申请退款
	 * @param status
	 * @param vo
	 */
	protected void refund(String status, final StoreOrderVO vo) {
		// Progress is shown before the request and dismissed in both the success and failure
		// callbacks.
		showProgress("请稍候...");
		String url = "https://shop.example/shopapp/appOrder/update";
		RequestParams param = new RequestParams();
		param.add("orderId", vo.getOrderId());
		// The new status comes from the caller; the status 2 button passes "8".
		param.add("orderStatus", status);
		HttpUtil.post(url, param, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					String status = result.getString("status");
					// Case-insensitive here, while delete and confirm compare "success" exactly.
					if("success".equalsIgnoreCase(status)){
						// The order leaves this list instead of being updated to the refund
						// status.
						list.remove(vo);
						notifyDataSetChanged();
						((ActivityMyOrderList)mContext).updateList();
					}else{
						// A response without a message throws JSONException, which the catch below
						// turns into the generic busy toast.
						String message = result.getString("message");
						ToastUtil.showL(mContext, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showL(mContext, "系统繁忙，请稍后再试");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				ToastUtil.showL(mContext, "网络连接失败");
			}
		});
	}

	/**
	 * 取消订单
	 * @param vo
	 */
	private void cancelOrder(final OrderVO vo) {
		// The reason at the chosen index is sent as the note.
		final String[] items = new String[] {"我不想买了", "信息填写错误，重新拍","卖家缺货","其他原因"};
		DialogUtil.showDialogList(mContext, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams param = new RequestParams();
				param.add("userId", userId); // 用户ID
				param.add("note", items[which]); // 取消订单说明
				HttpUtil.post("", param, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject result = new JSONObject(response);
							// Success is read from header.code, where "0" means cancelled.
							String code = result.getJSONObject("header").getString("code");
							if ("0".equals(code)) { // 取消成功
								showErrorMsg("订单已取消");
								int position = list.indexOf(vo);
								if (position > 0) {
									AdapterOrder.this.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorMsg("系统繁忙，请稍后再试");
						}
					}
					@Override
					public void failed(Throwable error) {
						error.printStackTrace();
						showErrorMsg("系统繁忙，请稍后再试");
					}
				});
			}
		}, "请选择取消订单的理由", null);
	}

	/**
	 * 删除订单
	 * @param vo
	 */
	private void deleteOrder(final StoreOrderVO vo) {
		// The delete request runs only when the confirmation dialog's listener fires.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams param = new RequestParams();
				param.add("orderId", vo.getOrderId());
				HttpUtil.get("https://shop.example/shopapp/appOrder/delete", param, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject result = new JSONObject(response);
							String status = result.getString("status");
							if ("success".equals(status)) { // 删除成功
								showErrorMsg("订单已删除");
								// indexOf uses equals; the guard skips removal when the order is
								// already gone, but updateList is still called.
								int position = list.indexOf(vo);
								if (position >= 0) {
									list.remove(position);
									AdapterOrder.this.notifyDataSetChanged();
								}
								((ActivityMyOrderList)mContext).updateList();
							} else {
								showErrorMsg("订单失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorMsg("系统繁忙，请稍后再试");
						}
					}
					@Override
					public void failed(Throwable error) {
						error.printStackTrace();
						showErrorMsg("系统繁忙，请稍后再试");
					}
				});
			}
		};
		DialogUtil.showDialog(mContext, listener, "提示", "您确认要删除这个订单吗?");
	}
	
	/**
	 * 确认收货(或确认服务完成)
	 * @param vo
	 */
	private void confirmTake(final StoreOrderVO vo) {
		String msg = "您确认收到宝贝了吗?";
		// The same type-2 check as in getView picks service wording for the question.
		if(vo.getGoodsCategoryType() == 2){
			msg = "您确认已服务完成了吗?";
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams param = new RequestParams();
				param.add("orderId", vo.getOrderId()); 
				// Status 4 is the state the comment action uses.
				param.add("orderStatus", "4"); 
				HttpUtil.get("https://shop.example/shopapp/appOrder/update", param, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject result = new JSONObject(response);
							String status = result.getString("status");
							String message = result.getString("message");
							if ("success".equals(status)) { // 确认收货成功
								int position = list.indexOf(vo);
								if(position >= 0){
									// The status is set on the shared object before removal, so
									// the vo passed to evaluateNow below already carries status 4.
									list.get(position).setOrderStatus(4);// 待评价
									list.remove(position);
									AdapterOrder.this.notifyDataSetChanged();	
									((ActivityMyOrderList)mContext).updateList();
								}
								// Offered even when the order was no longer in the list.
								evaluateNow(vo);
							} else {
								showErrorMsg(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorMsg("系统繁忙，请稍后再试");
						}
					}
					@Override
					public void failed(Throwable error) {
						error.printStackTrace();
						showErrorMsg("系统繁忙，请稍后再试");
					}
				});
			}
		};
		// Labels the positive button "确认" and the other "还没有".
		DialogUtil.showDialog(mContext, listener, "提示", msg, "确认", "还没有");
	}

	/**
	 * 立即评价
	 * @param vo
	 */
	private void evaluateNow(final StoreOrderVO vo) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(mContext, ActivityOrderComment.class).putExtra("OrderVO", vo));
			}
		};
		DialogUtil.showDialog(mContext, listener, "提示", "确认成功啦，马上前往评价?", "好", "下次吧");
	}
	/**
	 * These helpers cast mContext to Container on every call, so any host without that type fails
	 * at the first message or progress call.
	 */
	private void showErrorMsg(String message) {
		((Container)mContext).showErrorMsg(message);
	}
	private void showMsgAndDisProgress(String message) {
		((Container)mContext).showMsgAndDisProgress(message);
	}
	private void showProgress(String message) {
		((Container)mContext).showProgress(message);
	}
	private void disShowProgress() {
		((Container)mContext).disShowProgress();
	}
	private static final class ViewHolder {
		TextView orderCode;
		TextView orderTime;
		TextView orderStatus;
		TextView orderMoney;
		TextView orderRealPay;
		Button btn_cancel_order;
		Button btn_delay_receive;
		Button btn_delete_order;
		Button btn_pay;
		Button btn_friend_pay;
		Button btn_confirm_take;
		Button btn_eval_order;
		Button btn_contact_seller;
		Button btn_check_express;
	}
	/**
	 * Holds one row's views, kept as the row's tag so recycled rows skip the findViewById lookups.
	 */
	private static final class ViewHolder2 {
		TextView tv_buy_money;
		TextView tv_money;
		TextView tv_order_start1;
		TextView tv_order_start2;
		TextView tv_order_mid;
		TextView tv_order_end1;
		TextView tv_order_end2;
		MyListView lv;
	}
}
