/*
 * Shows one news item passed as JSON in the dataStr extra. The new_type extra decides whether the
 * item is parsed as a used-car sale or a car-market item. The title, time and optional picture are
 * then filled in the same way for both.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.util.GsonUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 资讯详情：dataStr为该条资讯（new_type 0 车市资讯，1 二手车）
 */
public class ActivityNewDetail extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail);
		String data = getIntent().getStringExtra("dataStr");
		String title, time, path;
		// Any new_type other than 1 takes the market branch, including a missing extra, which
		// reads as 0. The two models name their time field differently.
		if (getIntent().getIntExtra("new_type", 0) == 1) {
			initTitle("二手车");
			NewSaleVO vo = GsonUtil.getInstance().convertJsonStringToObject(data, NewSaleVO.class);
			title = vo.getTITLE();
			time = vo.getHANDLETIME();
			path = vo.getFILEPATH();
		} else {
			initTitle("车市资讯");
			NewMarketVO vo = GsonUtil.getInstance().convertJsonStringToObject(data, NewMarketVO.class);
			title = vo.getTITLE();
			time = vo.getCREATEDATE();
			path = vo.getFILEPATH();
		}
		textView(R.id.tv_title).setText(title);
		textView(R.id.tv_time).setText(time);
		// Without a file path no image load is started, so the image view stays as laid out.
		if (path != null) {
			ImageLoader.getInstance().displayImage("http://app.carservice.example" + path, imageView(R.id.iv_pic));
		}
	}
}
