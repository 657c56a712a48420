/*
 * Binds a list of OrderProductVO entries into order-detail rows, one item_order_detail view per
 * product, and reuses recycled views through a tagged ViewHolder. Each row shows the product's
 * name, image, model, color, unit price and quantity, plus a two-decimal subtotal worked out from
 * price and quantity. A null list counts as empty.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.OrderProductVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterOrderDetail extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself is kept, not a copy, and it is read again on every bind.
     */
    List<OrderProductVO> products;

    public AdapterOrderDetail(Context context,List<OrderProductVO> products) {
        mContext = context;
        this.products=products;
    }

    @Override
    public int getCount() {
        // 返回List列表中数据条数
        return null == products ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // 返回List列表中对应的Item
        return null == products ? null : products.get(position);
    }

    /**
     * The id is just the position, or 0 when there is no list.
     */
    @Override
    public long getItemId(int position) {
        // 返回Item ID,这里为列表的Position
        return null == products ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;

        // A fresh view gets a new holder stored as its tag, so findViewById runs only once per
        // inflated view. A recycled view brings its holder back through getTag.
        if(null == convertView){
            holder = new ViewHolder();
            // 导入列表项视图
            convertView = View.inflate(mContext, R.layout.item_order_detail, null);
            // 返回ID的方式获取TextView实例，字段-保存型
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.img =(ImageView) convertView.findViewById(R.id.iv_list_img);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.color = (TextView) convertView.findViewById(R.id.tv_color);
            holder.tv_buynum = (TextView)convertView.findViewById(R.id.tv_buynum);
            holder.tv_subtotal = (TextView)convertView.findViewById(R.id.tv_subtotal);
            holder.price =(TextView)convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }else{
            // 通过字段-保存型，直接获取已保存好的TextView实例
            holder = (ViewHolder) convertView.getTag();
        }


        if(null != products && products.get(position) != null){
            OrderProductVO vo = products.get(position);
            holder.title.setText(vo.getPRODUCT_NAME());
            // The image path from the VO is appended to a fixed host prefix, and the result is the
            // URL handed to ImageLoader.
            String imgUrl = "http://mall.example" +vo.getTITLE_IMG();
            ImageLoader.getInstance().displayImage(imgUrl,holder.img);
            holder.content.setText(vo.getPRODUCT_MODEL());
            holder.color.setText("颜色："+vo.getPRODUCT_COLOR());
            // A blank price is shown as "0" rather than empty text.
            holder.price.setText(StringUtil.isBlank(vo.getPRICE())?"0":vo.getPRICE());
            holder.tv_buynum.setText(String.valueOf(vo.getBUY_NUM()));
            // The price string and the quantity, turned into a string by String.valueOf, go to
            // ArithUtil.mul. For price "12.5" and quantity 3, mul receives "12.5" and "3". Its
            // result is passed through round(...,2) and then formatFractionDigits(...,2) before
            // display.
            double subtotal = ArithUtil.mul(vo.getPRICE(),String.valueOf(vo.getBUY_NUM()));
            holder.tv_subtotal.setText( ArithUtil.formatFractionDigits(ArithUtil.round(subtotal,2),2));
        }

        return convertView;
    }

    private void showMsg(final String strMsg){
        ToastUtil.showS(mContext, strMsg);
    }

    /**
     * Caches the seven child views of one row, so rebinding a recycled view skips the lookups.
     */
    private static final class ViewHolder{
        TextView title,content,color,price,tv_buynum,tv_subtotal;
        ImageView img;
    }
}
