/*
 * Shows the offline-map city catalogue as an expandable list, with a search bar added as its
 * header. loadDatas fills the field list shared with AdapterProvinceCity and skips records whose
 * cityType is 0. Each edit to the search text runs the adapter's filter. When filtering completes,
 * every group is expanded so the matches are visible. The clear button hides the soft keyboard and
 * empties the query, which fires the text watcher again: the list is filtered with an empty string
 * and the clear button is hidden.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterProvinceCity;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市列表
 *
 */
public class ViewProvinceCityList extends LinearLayout {

    private static final String TAG = "ViewProvinceCityList";

    private Context mContext;
    private ExpandableListView listview;

    private AdapterProvinceCity adapter;

    /**
     * The adapter holds this same instance, so loadDatas changes it in place rather than assigning
     * a new list.
     */
    private List<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
    
    public ViewProvinceCityList(Context context,
            MyDownloadOnClickListener downloadOnClickListener) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.view_provincecity_list, null);

        listview = (ExpandableListView) view.findViewById(R.id.listview);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listview.addHeaderView(getSearchView());
        adapter = new AdapterProvinceCity(mContext, list, downloadOnClickListener);
        listview.setAdapter(adapter);

        addView(view);

    }
    
    private View getSearchView()
    {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_owner_search_bar, null);
        
        final EditText query = (EditText) convertView.findViewById(R.id.query);
        
        final ImageButton clearSearch = (ImageButton) convertView.findViewById(R.id.search_clear);
        
        query.setHint("请输入城市名称");
        
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                // Filtering runs asynchronously. The group count is read in the completion
                // callback so that it reflects the filtered result.
                adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        int groupSize = adapter.getGroupCount();
                        
                        // Every group is expanded, including ones already open; with 3 groups,
                        // groups 0, 1 and 2 are expanded.
                        for(int i=0;i<groupSize;i++) {
                            listview.expandGroup(i);
                        }
                    }
                });
                
                // The clear button is shown only while the query has text. INVISIBLE keeps its
                // space in the layout.
                if (s.length() > 0) {
                    clearSearch.setVisibility(VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        clearSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // mContext must be an Activity, because it is cast to one here. The keyboard is
                // hidden, using the window token of the currently focused view, unless the
                // window's soft input mode is STATE_HIDDEN.
                if (((Activity)mContext).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    manager.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    
                }
                // Clearing the text triggers onTextChanged, which refilters with an empty string
                // and hides this button.
                query.getText().clear();
            }
        });
        
        return convertView;
    }
    
    public void loadDatas(List<MKOLSearchRecord> records) {
        list.clear();
        if (records!=null) {
            for (MKOLSearchRecord mkolSearchRecord : records) {
                // Records with cityType 0 are left out of the list.
                if(mkolSearchRecord.cityType!=0){
                    list.add(mkolSearchRecord);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

}
