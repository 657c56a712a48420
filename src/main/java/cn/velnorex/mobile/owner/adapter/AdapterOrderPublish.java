/*
 * Renders a store's orders as rows, each holding a nested goods list, item and money totals, a
 * status label and up to two action buttons. The button labels and visibility depend on the order
 * status and the goods category type. Button taps either open another screen with the order
 * attached as an extra, or call refund. refund posts the order id and a status code to the server
 * and, on a success reply, removes the order from the shared list and refreshes. refund wraps the
 * request in showProgress and disShowProgress, which share the progress field.
 */
package cn.velnorex.mobile.owner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityMailPost;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderDetail;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.StoreOrderDetailVO;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class AdapterOrderPublish extends BaseAdapter {
    /**
     * This is the same list object the caller passed in, and refund removes entries from it
     * directly.
     */
    private List<StoreOrderVO> list;
    private Context mContext;
    /**
     * Holds the latest dialog, so showProgress can dismiss it before replacing it and
     * disShowProgress can close it when a request ends.
     */
    public ProgressDialog progress;
    public AdapterOrderPublish(Context mContext,List<StoreOrderVO> list) {
        this.list = list;
        this.mContext = mContext;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shop_order_detail, null);
            holder.tv_order_start1 = (TextView)convertView.findViewById(R.id.tv_order_start1);
            holder.tv_order_start2 = (TextView)convertView.findViewById(R.id.tv_order_start2);
            holder.tv_order_mid = (TextView)convertView.findViewById(R.id.tv_order_mid);
            holder.tv_buy_money = (TextView)convertView.findViewById(R.id.tv_buy_money);
            holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
            holder.tv_order_end1 = (TextView)convertView.findViewById(R.id.tv_order_end1);
            holder.tv_order_end2 = (TextView)convertView.findViewById(R.id.tv_order_end2);
            holder.lv = (MyListView) convertView.findViewById(R.id.lv_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // vo is final so the listeners below capture this row's order. Because views are recycled,
        // the listeners are reassigned on every bind, so a reused row acts on its current order.
        final StoreOrderVO vo =list.get(position);
        holder.tv_order_start1.setText(vo.getMember().getName()+"用户");
        List<StoreOrderDetailVO> goodslist = vo.getOrderDetailList();
        // A new AdapterOrderShop is built on each bind, so the nested list always shows the
        // current order's goods.
        holder.lv.setAdapter(new AdapterOrderShop(goodslist,mContext));
        // i counts units and count sums buyMoney across the goods. For two lines with buyNum 1 and
        // 2 and buyMoney 10.0 and 30.0, i is 3 and count is 40.0, shown as "共3件商品,合计" and "¥" plus
        // 40.0 formatted with two fraction digits.
        int i = 0; double count = 0f;
        // Category type 2 switches the status-2 and status-3 labels from shipping wording to
        // service wording, and changes what the second button does for status 2.
        int type = vo.getGoodsCategoryType();
        for (StoreOrderDetailVO v:goodslist)
            { i = i+v.getBuyNum(); count=count+v.getBuyMoney();
            }

        // Every branch sets both buttons' visibility because a recycled row keeps whatever
        // visibility it had before. Going by the labels, status 1 is awaiting payment, 2 awaiting
        // shipment or service, 3 shipped or served, 8 refund in progress, 4 completed and 9
        // refunded. Any other value shows "未知" (unknown) with no buttons.
        if(vo.getOrderStatus() == 1){
            holder.tv_order_start2.setText("等待买家付款");
            holder.tv_order_end2.setVisibility(View.GONE);
            holder.tv_order_end1.setVisibility(View.GONE);
        }else if(vo.getOrderStatus() == 2){
            if (type==2) {holder.tv_order_end2.setText("确认服务");
                holder.tv_order_start2.setText("待" + "服务");
            } else  {holder.tv_order_end2.setText("确认发货");
                holder.tv_order_start2.setText("待" + "发货");
            }holder.tv_order_end2.setVisibility(View.VISIBLE);
            holder.tv_order_end1.setVisibility(View.GONE);
            }else if(vo.getOrderStatus() == 3){
            if (type==2) {  holder.tv_order_start2.setText("已服务");
            }else   {  holder.tv_order_start2.setText("已发货");
            }holder.tv_order_end2.setVisibility(View.GONE);
            holder.tv_order_end1.setVisibility(View.GONE);
        }else if(vo.getOrderStatus() == 8){
            holder.tv_order_start2.setText("退款中");
            holder.tv_order_end1.setText("拒绝退款");
            holder.tv_order_end2.setText("确认退款");
            holder.tv_order_end1.setVisibility(View.VISIBLE);
            holder.tv_order_end2.setVisibility(View.VISIBLE);
        }else if(vo.getOrderStatus() == 4){
            holder.tv_order_start2.setText("交易成功");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_end2.setVisibility(View.GONE);
        }else if(vo.getOrderStatus()==9) {
            holder.tv_order_start2.setText("退款成功");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_end2.setVisibility(View.GONE);
        } else {
            holder.tv_order_start2.setText("未知");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_end2.setVisibility(View.GONE);
        }




        // Tapping any goods line opens ActivityPublishOrderDetail with the whole order under the
        // "StoreOrderVO" key. For putExtra to accept it, StoreOrderVO must be Serializable or
        // Parcelable.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContext.startActivity(new Intent(mContext, ActivityPublishOrderDetail.class)
                                .putExtra("StoreOrderVO",vo)
                );
            }
        });
        CharSequence memo = Html.fromHtml("共"+i+"件商品,合计");
        holder.tv_order_mid.setText(memo);
        CharSequence buyMoney = "¥"+ ArithUtil.formatFractionDigits(count, 2);
        holder.tv_buy_money.setText(buyMoney);
        // The goods total is drawn struck through next to the real paid amount in tv_money.
        // setPaintFlags replaces any flags the view already had.
        holder.tv_buy_money.setPaintFlags( Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        CharSequence money ="¥"+ ArithUtil.formatFractionDigits(vo.getRealPay(), 2);
        holder.tv_money.setText(money);

        // The status is read again at click time. Only a status-8 order reacts, and it posts
        // status code "11" from the reject-refund button.
        holder.tv_order_end1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo.getOrderStatus() == 8)
                {refund("11",vo);

                }
            }
        });

        // For status 8 this posts code "10". For status 2 it checks the first goods line. If that
        // line has goods data, type 2 posts code "3" and other types open ActivityMailPost with
        // the order under "PublishOrderVO". If the line has no goods data, ActivityMailPost opens
        // whatever the type.
        holder.tv_order_end2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   if (vo.getOrderStatus() == 8){
                       refund("10",vo);}
                if (vo.getOrderStatus() == 2) {
                    if (vo.getOrderDetailList().get(0).getGoodsSell() != null ) {
                          if (type!=2) { mContext.startActivity(new Intent(mContext, ActivityMailPost.class)
                                    .putExtra("PublishOrderVO", vo));
                        }
                        else if (type==2){refund("3",vo);
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, ActivityMailPost.class)
                                .putExtra("PublishOrderVO", vo));
                    }
                }
                }});



        return convertView;
    }

    /**
     * Here type is the orderStatus value sent to the server, not the goods category type. The
     * dialog appears before the request and is dismissed first in both callbacks.
     */
    protected void refund(String type, StoreOrderVO vo) {
        this.showProgress("请稍候...");
        String url = "https://mall.example/shopapp/appOrder/update";
        RequestParams params = new RequestParams();
        params.add("orderId",vo.getOrderId());
        params.add("orderStatus",type);

        HttpUtil.post(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String result) {
                disShowProgress();
                    try {
                        JSONObject jb = new JSONObject(result);
                        String state = jb.getString("status");
                        // A reply whose status is not "success" (in any letter case) shows the
                        // server's message and leaves the list as it is. A missing key or an
                        // unparsable body falls into the catch and shows the generic
                        // operation-failed toast.
                        if (!"success".equalsIgnoreCase(state)) {
                            ToastUtil.showL(mContext, jb.getString("message"));
                        } else {
                            // Removing by object and then notifying drops this order's row at
                            // once, without reloading from the server.
                            list.remove(vo);
                            notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showL(mContext, "操作失败");
                    }
            }

            @Override
            public void failed(Throwable error) {
                // A network-level failure shows a connection-failed toast and keeps the row.
                disShowProgress();
                ToastUtil.showL(mContext, "网络连接失败");
            }
        });
    }

    /**
     * Any dialog still held is dismissed before a new one replaces it, so repeated calls never
     * stack spinners. The dialog cannot be cancelled, so it stays until disShowProgress runs.
     */
    public void showProgress(String msg) {
        if (progress != null) {
            progress.dismiss();
        }
        progress = new ProgressDialog(mContext);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(msg);
        progress.setCancelable(false);
        progress.show();
    }

    public void disShowProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Caches the row's labels, buttons and nested goods list between binds.
     */
    class ViewHolder {
            TextView tv_order_start1,tv_order_start2,tv_order_mid,tv_buy_money,tv_money,tv_order_end1,tv_order_end2;
            MyListView lv;
    }
}
