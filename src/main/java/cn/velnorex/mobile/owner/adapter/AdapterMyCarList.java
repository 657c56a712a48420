/*
 * Lists the user's cars with an icon, the plate text and one of two action buttons, and forwards
 * taps on those buttons to an OnMyViewClickListener. Edit mode, which changeEditStatus sets for
 * every car at once, swaps the select mark for a delete button, and a status of "1" shows the
 * green mark. Each button carries its row position as its tag, so the listener can tell which car
 * was tapped from the view it receives.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.CarVO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterMyCarList extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater mInflater;
    private List<CarVO> list;
    private OnMyViewClickListener myListener;

    public AdapterMyCarList(Context context, List<CarVO> list, OnMyViewClickListener myListener) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.myListener = myListener;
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
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mycar, null);

            holder.item_delete = (ImageView) convertView.findViewById(R.id.item_delete);
            // The adapter itself handles these clicks, and the listeners are set only once per
            // inflated view; the position tag set on every bind is what tells reused views apart.
            holder.item_delete.setOnClickListener(this);
            holder.item_checked = (ImageView) convertView.findViewById(R.id.item_checked);
            holder.item_checked.setOnClickListener(this);
            holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.item_content = (TextView) convertView.findViewById(R.id.item_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarVO vo = list.get(position);
        if ("1".equals(vo.getStatus())) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.checked_green, holder.item_checked);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.checked_not_green, holder.item_checked);
        }
        // Re-tagged on every bind because a recycled view may have shown another row; a view first
        // used for row 0 and later reused for row 7 reports 7 to the listener.
        holder.item_delete.setTag(position);
        holder.item_checked.setTag(position);
        if (vo.isEdit()) {
            holder.item_delete.setVisibility(View.VISIBLE);
            holder.item_checked.setVisibility(View.GONE);
        } else {
            holder.item_delete.setVisibility(View.GONE);
            holder.item_checked.setVisibility(View.VISIBLE);
        }
        // The icon URL is the fixed host followed directly by getIconurl, with no separator added
        // between them.
        String imgPath="http://app.carservice.example"+vo.getIconurl();
        ImageLoader.getInstance().displayImage(imgPath, holder.item_icon);
        holder.item_content.setText(vo.getChepai());

        return convertView;
    }

    public void changeEditStatus(boolean isEdit) {
        // Changes only the edit flag on the existing objects, then redraws so getView swaps the
        // buttons.
        for (CarVO car : list) {
            car.setEdit(isEdit);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.item_delete:
                myListener.onDelete(v);
                break;
            case R.id.item_checked:
                myListener.onSelect(v);
                break;
        }
    }

    private static final class ViewHolder {
        ImageView item_delete;
        ImageView item_checked;
        ImageView item_icon;
        TextView item_content;
    }

    /**
     * Both callbacks receive the tapped image view, whose tag is the Integer position of its row.
     */
    public interface OnMyViewClickListener {
        void onDelete(View v);

        void onSelect(View v);
    }
}
