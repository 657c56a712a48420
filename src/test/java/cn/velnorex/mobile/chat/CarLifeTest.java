/*
 * Opens the 车生活 screen and checks that the first item on each news tab opens ActivityNewDetail
 * with the matching type, date and title. openFirst finds the tab's fragment by tag, waits for
 * rows, clicks the first one and starts the detail screen with the intent that click produced.
 */
package cn.velnorex.mobile.chat;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.chat.activity.ActivityCarLife;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 车生活: car-market news and used-car posts, each opening its detail page. */
public class CarLifeTest extends AppTest {

	@Test
	public void marketNewsOpensDetail() throws Exception {
		ActivityCarLife life = start(ActivityCarLife.class);
		assertEquals("新款SUV本月上市", openFirst(life, "market", 0));
	}

	@Test
	public void usedCarPostOpensDetail() throws Exception {
		ActivityCarLife life = start(ActivityCarLife.class);
		// The used-car tab must be selected before its fragment, tagged usedcar, can be found.
		click(life, R.id.tv_used_car);
		assertEquals("转让2012年款轿车", openFirst(life, "usedcar", 1));
	}

	/** Taps the first row of the tab's list and returns the title its detail page shows. */
	private static String openFirst(ActivityCarLife life, String tab, int type) throws Exception {
		ListView lv = (ListView) life.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.lv_new);
		// The wait is on laid-out child rows, because the shadow's item click acts on position 0
		// of the list.
		waitFor(() -> lv.getChildCount() > 0);
		shadowOf(lv).performItemClick(0);
		Intent intent = next(life);
		// new_type is 0 for market news and 1 for used cars, and the expected date is chosen by
		// it.
		assertEquals(type, intent.getIntExtra("new_type", -1));
		ActivityNewDetail detail = start(ActivityNewDetail.class, intent);
		assertEquals(type == 0 ? "2015-11-04" : "2015-11-05", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
		return ((TextView) detail.findViewById(R.id.tv_title)).getText().toString();
	}
}
