/*
 * Shows the goods lines of one order as item_item_shop rows, reading each StoreOrderDetailVO from
 * the inherited mData. Each row shows image, name, price, category and quantity.
 * AdapterOrderPublish builds one of these for the nested list in each order row.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.StoreOrderDetailVO;
import cn.velnorex.mobile.owner.util.ArithUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterOrderShop extends AdapterBase<StoreOrderDetailVO> {
    private static final String TAG = "AdapterOrderShop";


    /**
     * 订单商品列表的构造函数
     *
     * @param data    订单商品列表数据源
     * @param context 订单商品列表所在页面的Context
     */
    public AdapterOrderShop(List<StoreOrderDetailVO> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // The row is inflated with the inherited mInflater. The holder then goes into the view
            // tag so recycled rows skip the lookups.
            convertView = mInflater.inflate(R.layout.item_item_shop, null);

            holder.img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
            holder.top1 = (TextView) convertView.findViewById(R.id.tv_shop_top1);
            holder.top2 = (TextView) convertView.findViewById(R.id.tv_shop_top2);
            holder.bom1 = (TextView) convertView.findViewById(R.id.tv_shop_bom1);
            holder.bom2 = (TextView) convertView.findViewById(R.id.tv_shop_bom2);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // An entry may have a null getGoodsSell(), and its category may also be null.
        StoreOrderDetailVO vo = mData.get(position);


        // With no goods data, the image is loaded with a null URL and the name is blanked, so a
        // recycled row does not keep the previous product's picture or name.
        if (vo.getGoodsSell() != null) {
            String url ="https://mall.example"+vo.getGoodsSell().getImage();
            ImageLoader.getInstance().displayImage(url, holder.img);
            holder.top1.setText(vo.getGoodsSell().getName());
        } else {
            ImageLoader.getInstance().displayImage(null, holder.img);
            holder.top1.setText("");
        }
        // The price is prefixed with ¥ and formatted with two fraction digits.
        holder.top2.setText("¥"+ ArithUtil.formatFractionDigits(vo.getPrice(), 2));
        // The category name needs both the goods data and its category; if either is missing, the
        // label is cleared.
        if (vo.getGoodsSell() != null && vo.getGoodsSell().getCategory() !=null){
            holder.bom1.setText(vo.getGoodsSell().getCategory().getCatName());
        }else {holder.bom1.setText("");}
        // The quantity is shown as "x" plus buyNum, so 2 becomes "x2".
        holder.bom2.setText("x"+vo.getBuyNum());
        return convertView;
    }

    private static final class ViewHolder {
        ImageView img;
        TextView top1,top2,bom1,bom2;

    }

}
