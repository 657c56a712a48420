/*
 * Shows certificate photos in a list, loading each image from the server base address plus the
 * item's path. Tapping a photo opens ActivityPhotoview with the full image address. Tapping the
 * remove icon asks for confirmation, then sends a GET with the item's image id. Only a reply whose
 * status reads success, in any letter case, removes the item from mData and refreshes the list.
 * Data, inflater and context come from AdapterBase.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityPhotoview;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderCertificateVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class AdapterCertificate extends AdapterBase<OrderCertificateVO> implements View.OnClickListener{
	
	public AdapterCertificate(Context context, List<OrderCertificateVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_certificate, null);
			holder.iv_remove =(ImageView)convertView.findViewById(R.id.iv_remove);
			// Listeners are attached once per inflated view; the position reaches onClick through
			// the tags set on every bind below.
			holder.iv_remove.setOnClickListener(this);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.image.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderCertificateVO vo = mData.get(position);
		holder.iv_remove.setTag(position);
		holder.image.setTag(position);
		String imgPath = vo.getPath();
		// A blank path skips image loading; any other path is prefixed with the server base
		// address.
		if (!StringUtil.isBlank(imgPath)) {
			imgPath ="https://app.carservice.example"+imgPath;
			ImageLoader.getInstance().displayImage(imgPath, holder.image);
		}
		return convertView;
	}

	private static final class ViewHolder {
		ImageView image,iv_remove;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			int p = (Integer) v.getTag();
			String imgPath ="https://app.carservice.example"+ mData.get(p).getPath();
			// The viewer receives the full image address under the url extra.
			mContext.startActivity(new Intent(mContext, ActivityPhotoview.class)
			  .putExtra("url", imgPath));
			 break;
		case R.id.iv_remove:
			// The item is captured at click time, so the dialog deletes the row that was tapped.
			final int position = (Integer) v.getTag();
			final OrderCertificateVO item = mData.get(position);
			AlertUtils.alert("提示", "确认删除吗？", mContext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delete(item);
				}
			},null);
			break;
		}
	}
	/**
	 * 保险照片删除
	 */
	private void delete(final OrderCertificateVO vo) {
		String url = "https://app.carservice.example/insureapp/carInfImg/delete";
		RequestParams params = new RequestParams();
		// The server deletes by the item's image id, sent as ids.
		params.add("ids", vo.getCarimg_id());
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					if("success".equalsIgnoreCase(new JSONObject(response).getString("status"))){
						// Removing by object rather than by index stays correct even if the list
						// shifted while the request was pending.
						mData.remove(vo);
						notifyDataSetChanged();
					}else{
						// A reply with any other status keeps the item and tells the user the
						// delete failed.
						ToastUtil.showL(mContext, "抱歉，删除失败了");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse error, including a missing status field, ends here with a toast.
					ToastUtil.showL(mContext, "数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				ToastUtil.showL(mContext, "网络连接失败，请重试");
			}

		});
	}
	
}
