package cn.velnorex.mobile.agent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The agent's "mine" tab and feedback. */
public class MineTest extends AppTest {

	@Test
	public void feedbackIsRequiredAndSent() throws Exception {
		ActivityComment a = start(ActivityComment.class);
		click(a, R.id.btn_submit);
		assertFalse(a.isFinishing());
		type(a, R.id.et_content, "希望增加夜间模式");
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
