/*
 * Shows a list of image paths as a horizontally swipeable pager that fills this layout, one page
 * per path. The adapter builds a fresh center-cropped ImageView for a page when the pager asks for
 * it, lets the shared image loader fill it, and removes it when the pager drops the page. The page
 * object is the view itself, which is why isViewFromObject compares by identity.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片轮播：左右滑动查看各张图片
 */
public class ADCommonView extends LinearLayout {

	public ADCommonView(Context context, final List<String> imgPaths) {
		super(context);
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgPaths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The image loader fills the view asynchronously, so a page can appear empty until
				// its image arrives.
				ImageLoader.getInstance().displayImage(imgPaths.get(position), iv);
				container.addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
