/*
 * Lists downloaded offline map packages (Baidu MKOLUpdateElement records) and asks for
 * confirmation before one is deleted. A single adapter is bound once to the field list. loadDatas
 * refills that same list in place and calls notifyDataSetChanged, so the adapter and the click
 * handler always read the same contents. Confirming the alert passes the city id to the supplied
 * listener's onDelete. This view does not remove the row itself; the list changes only on the next
 * loadDatas call.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterProvinceCityDownload;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;
import cn.velnorex.mobile.owner.util.AlertUtils;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市列表
 *
 */
public class ViewProvinceCityDownloadList extends LinearLayout {

    private static final String TAG = "ViewProvinceCityDownloadList";
    private Context mContext;
    private ListView listview;
    private TextView tv_not_data;
    private AdapterProvinceCityDownload adapter;
    /**
     * The adapter holds this same instance, so the list must be changed in place and never
     * reassigned. Otherwise the adapter would keep showing the old records.
     */
    private List<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();

    public ViewProvinceCityDownloadList(Context context,
            final MyDownloadOnClickListener downloadOnClickListener) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.view_listview, null);
        // The shared view_listview layout includes a loading indicator, which is hidden here
        // because loadDatas supplies the data directly.
        view.findViewById(R.id.view_loading).setVisibility(View.GONE);
        tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);

        listview = (ListView) view.findViewById(R.id.lv_new);
        adapter = new AdapterProvinceCityDownload(mContext, list,
                downloadOnClickListener);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {

                // No header views are added, so position is the index into list.
                final MKOLUpdateElement vo = list.get(position);
                // Only confirmation triggers the delete; no action is given for the other button.
                AlertUtils.alert("提示", "确定删除（" + vo.cityName + "）地图包？", mContext,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                downloadOnClickListener.onDelete(vo.cityID);
                            }

                        }, null);

            }
        });

        addView(view);

    }

    /**
     * The list is cleared first, so a null or empty argument removes old rows and shows the
     * empty-data label.
     */
    public void loadDatas(List<MKOLUpdateElement> records) {
        list.clear();
        if (records != null && records.size() > 0) {
            list.addAll(records);
            tv_not_data.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            tv_not_data.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
        // Without this call the adapter would not redraw after the shared list changes.
        adapter.notifyDataSetChanged();
    }

}
