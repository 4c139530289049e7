// The start: runs the app under Robolectric (its host here) with the forum server stand-in in the same JVM.
package forumserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.app.linhaiproject.IndexTabActivity;
import com.app.linhaiproject.LHChannelNewActivity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.Entity.LHArticleListEntity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Launches the launcher activity and prints what its first screen shows once its data arrived: the tab labels, the
 * news columns and the rows of the first column. A new user has no columns yet, so it opens the channel editor
 * (the 编辑 button), waits for its columns and closes it, as such a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ForumServer server = ForumServer.start();
		try {
			IndexTabActivity activity = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
			settle(1000);
			System.out.println("tabs: " + label(activity, R.id.newsRadio) + " | " + label(activity, R.id.giftPackageRadio)
					+ " | " + label(activity, R.id.meRadio));
			ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			if (pager.getAdapter().getCount() == 0) {
				System.out.println("news: " + ShadowToast.getTextOfLatestToast() + " -> opening the channel editor");
				activity.findViewById(R.id.edit).performClick();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				Activity editor = Robolectric.buildActivity(LHChannelNewActivity.class, intent).setup().get();
				GridView grid = (GridView) editor.findViewById(R.id.userGridView);
				for (long end = System.currentTimeMillis() + 15000; grid.getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20))
					settle(50);
				editor.findViewById(R.id.finishBtn).performClick();
				shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
			}
			StringBuilder columns = new StringBuilder();
			for (int i = 0; i < pager.getAdapter().getCount(); i++)
				columns.append(i == 0 ? "" : " | ").append(pager.getAdapter().getPageTitle(i));
			System.out.println("columns: " + columns);
			ListView list = null;
			for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				settle(50);
				list = findList(pager);
				if (list != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount())
					break;
			}
			System.out.println("rows of " + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ":");
			for (int i = 0; list != null && i < list.getCount(); i++) {
				Object row = list.getItemAtPosition(i);
				if (row instanceof LHArticleListEntity)
					System.out.println("  " + ((LHArticleListEntity) row).getTitle());
			}
		} finally {
			server.stop();
		}
	}

	private static void settle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String label(Activity activity, int id) {
		return ((RadioButton) activity.findViewById(id)).getText().toString();
	}

	private static ListView findList(View view) {
		if (view instanceof ListView && view.isShown())
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
