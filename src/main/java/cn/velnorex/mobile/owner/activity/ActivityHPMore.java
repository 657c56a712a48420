/*
 * Shows, in a grid, the function modules that are not yet on the user's home page and lets the
 * user move one there. The home page layout is a colon-separated list of module ids stored in
 * preferences under "homepage_layout_" plus the stored user name; initList compares it with the
 * ids in R.array.homepage_number and keeps the missing ones, looked up in map. A long press marks
 * one cell through setadd, which shows its add icon, and confirming the dialog behind that icon
 * inserts the id into the stored layout and drops the cell. A plain tap opens the module's screen,
 * or only clears the mark when one is set.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.activity.ActivityCarLife;
import cn.velnorex.mobile.owner.model.FunctionModuleVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页更多
 * 
 */
public class ActivityHPMore extends Container {
	private GridView gridView;
	// 数据
	private List<FunctionModuleVO> lists = new ArrayList<FunctionModuleVO>();
	// 保存所有功能数据
	private Map<String, FunctionModuleVO> map = new HashMap<String, FunctionModuleVO>();
	private MyAdapter myadapter;
	private String isBandObd;
	// -1表示不在添加状态，否则为选中项的位置
	private int add = -1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_homepage_more);
        
		// initMap must run before initData because initList looks modules up in map, and initView
		// must run before initData and initListener because both use gridView.
		initMap();
		initView();
		initData();
		initListener();
		}


/**
 * Keys are the module ids as strings, matching the pieces of the stored layout and the entries of
 * R.array.homepage_number.
 */
private void initMap() {
		map.put("1", new FunctionModuleVO(1, "我的汽车",R.drawable.mine_about_car));
		map.put("2", new FunctionModuleVO(2, "驾驶数据",  R.drawable.icon_behavior));
		map.put("3", new FunctionModuleVO(3, "我的好友",  R.drawable.ic_font));
		map.put("4", new FunctionModuleVO(4, "行车记录", R.drawable.icon_car_locus));
		map.put("5", new FunctionModuleVO(5, "违章查询",  R.drawable.ic_font_cwz));
		map.put("6", new FunctionModuleVO(6, "导航服务",  R.drawable.navigation2));
		map.put("7", new FunctionModuleVO(7, "费用管理",  R.drawable.my_money_manager));
		map.put("8", new FunctionModuleVO(8, "到期提醒",  R.drawable.icon_reminder));
		map.put("9", new FunctionModuleVO(9, "更多...",  R.drawable.gridview_more));
	}

	// 初始化视图
	private void initView() {
		((TextView) findViewById(R.id.tv_header)).setText("更多功能");
		((Button) findViewById(R.id.backBtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		gridView = (GridView) findViewById(R.id.gridview_more);
	}

	// 初始化数据
	private void initData() {
		// The key joins a fixed prefix with the stored user name, so each user keeps a separate
		// layout; the add dialog rewrites the same key.
		String str = UtilPreference.getStringValue(mContext,"homepage_layout_" + UtilPreference.getStringValue(mContext,"userName"));
		lists = initList(str);
		myadapter = new MyAdapter();
		gridView.setAdapter(myadapter);
		
	}
	/*
	 * 获取除首页中以外的功能
	 */
	private List<FunctionModuleVO> initList(String content) {
		List<FunctionModuleVO> lists = new ArrayList<FunctionModuleVO>();
		// Every piece of content must parse as an integer; ids are compared as numbers, so their
		// order in the stored string does not matter here.
		String[] order = content.split(":");
		String[] allnum = getResources().getStringArray(R.array.homepage_number);
		// 先获取全部的功能item
		for(int i=0;i<allnum.length;i++){
			int index = Integer.parseInt(allnum[i]); 
			boolean b = false;
			for(int j=0;j<order.length;j++){
				int allindex = Integer.parseInt(order[j]);
				if(allindex==index){
					b = true;
					break;
				}
			}
			if(!b){
				lists.add(map.get(index+""));
			}
		}
		return lists;
	}

	// 监听
	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While a cell is marked, a tap only clears the mark: i stays -1 and the switch
				// falls to default, so no screen opens.
				Integer i = -1;
				if(add==-1){
					i = lists.get(position).getId();
				}else{
					setadd(-1);
				}
				switch (i) {
				// 我的汽车
				case 1:
					doIsBindOBD();
					break;
				// 驾驶数据
				case 2:
					// 跳转页面
					mContext.startActivity(new Intent(mContext,
							ActivityBehavior.class));
					break;
				// 我的好友
				case 3:
					// 跳转页面
					mContext.startActivity(new Intent(mContext,
							ActivityCarLife.class));
					break;
				// 行车记录
				case 4:
					// 跳转页面
					mContext.startActivity(new Intent(mContext,
							ActivityCarTrace.class));
					break;
				// 违章查询
				case 5:
					mContext.startActivity(new Intent(mContext,
							ActivityRegulation.class));
					break;
				// 导航服务
				case 6:
					// 跳转页面
					mContext.startActivity(new Intent(mContext,
							ActivityNavigator.class));
					break;
				case 7:
					// 跳转页面
					mContext.startActivity(new Intent(mContext,
							ActivityRefuel.class));
					break;
				// 到期提醒
				case 8:
					// 跳转页面
					mContext.startActivity(new Intent(mContext,
							ActivityNotice.class));
					break;
				default:
					break;
				}
				
			}
		});
		
		// Returning true consumes the long press so it is not also handled as a tap.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				setadd(position);
				return true;
			}
		});
	}

	
	/**
	 * Keeps at most one module marked: all states are reset to "0" first, then the given position,
	 * unless it is -1, gets "1"; add records that position for the dialog.
	 */
	private void setadd(int position) {
		for(FunctionModuleVO vo:lists){
			 vo.setState("0");
		}
		if(position!=-1&&lists.get(position)!=null){
			lists.get(position).setState("1");
		}
		
		add = position;
		myadapter.notifyDataSetChanged();
	}



	// 是否绑定OBD设备提示
	private void doIsBindOBD() {
		// Only the stored value "1" counts as bound; any other value shows the confirm dialog
		// first.
		isBandObd = UtilPreference.getStringValue(mContext, "isBandObd");
		if(!"1".equals(isBandObd)){//没有绑定OBD设备
			// The first listener does nothing; only the second opens ActivityCarManager.
			AlertUtils.confirm("提示", "没有绑定OBD设备，请确认你是否已购买OBD设备？", mContext, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mContext.startActivity(new Intent(mContext,ActivityCarManager.class));
							}
						});
		}else{
			mContext.startActivity(new Intent(mContext,ActivityCarManager.class));
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Item item = null;
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_gridview, null);
				item.tv_title = (TextView) convertView.findViewById(R.id.tv_item_more_title);
				item.iv_add_del = (ImageView) convertView.findViewById(R.id.iv_item_more);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}

			FunctionModuleVO vo = lists.get(position);
			item.tv_title.setText(vo.getName());
			item.tv_title.setCompoundDrawablesWithIntrinsicBounds(0, vo.getPicture(), 0, 0);
			if("1".equals(vo.getState())){
				item.iv_add_del.setVisibility(View.VISIBLE);
			}else{
				item.iv_add_del.setVisibility(View.GONE);
			}
			// The icon is visible only on the marked cell, so the handler finds the module through
			// add rather than position.
			item.iv_add_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertUtils.alert("提示", "您确定添加该模块至首页吗？", mContext, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(add!=-1){
								// The id is read before lists.remove(add) shifts the positions of
								// the later modules.
								int ii = lists.get(add).getId();
								// 先获取本地的首页数据
								String s = UtilPreference.getStringValue(mContext,"homepage_layout_" + UtilPreference.getStringValue(mContext,"userName"));
								// Adding goes ahead only while the stored layout has fewer than 9
								// ids, so it holds at most 9 after the insert.
								if(s.split(":").length<9){
									lists.remove(add);
									// 再设置数据添加进去
									StringBuilder sb = new StringBuilder();
									String[] newstr = s.split(":");// "1:2:3:4:5:6:7:8"
									List<String> liststr = new ArrayList<String>();
									for(int j=0;j<newstr.length;j++){
										liststr.add(newstr[j]);
									}
									//添加至倒数第二位
									liststr.add(liststr.size()-1, ii+"");
									// Joins with a trailing colon that substring then drops;
									// example: stored "1:2:3:4:9" with id 6 inserted before the
									// last entry gives "1:2:3:4:6:9".
									for (int i = 0; i < liststr.size(); i++) {
										String num = liststr.get(i);
										sb.append(num+":");
									}
									String order = sb.substring(0,sb.length()-1);
									String username = UtilPreference.getStringValue(mContext,"userName");
									UtilPreference.saveString(mContext,"homepage_layout_" + username, order);
									// Clearing the mark also refreshes the grid, so the removed
									// module disappears from it.
									setadd(-1);
									return;
								}else{
									ToastUtil.showL(mContext,"添加功能模块不能超过9个，请到首页删除多余模块！");
								}
							}else{
								setadd(-1);
							}
							
						}
					},
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling only clears the mark; nothing is saved.
							setadd(-1);
						}
					});
				}
			});
			return convertView;
		}

		class Item {
			TextView tv_title;
			ImageView iv_add_del;
		}

	}

   
	
}
