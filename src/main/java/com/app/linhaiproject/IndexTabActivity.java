/*
 * Builds a three-tab home screen in which a radio group's checked change swaps one lazily created
 * fragment into the content container and recolours the three labels, with the selected one in
 * blue. The views and both colours are looked up in onCreate before init runs, because the
 * listener reads them and the initial check in init fires it at once. The back key is taken over
 * by a press-twice-to-exit flow timed against exitTime.
 */
package com.app.linhaiproject;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.app.linhaiproject.base.BaseActivity;
import com.app.linhaiproject.fragment.LHForumIndexFragment;
import com.app.linhaiproject.fragment.LHMeFragment;
import com.app.linhaiproject.fragment.LHNewsFragment;

public class IndexTabActivity extends BaseActivity {

	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
	 * press always shows it, since now minus 0 is far above 2000.
	 */
	private long exitTime = 0;

	private RadioGroup radioGroup;
	private RadioButton newsRadio;
	private RadioButton giftPackageRadio;
	private RadioButton meRadio;

	private LHNewsFragment newsFragment = null;
	private LHForumIndexFragment lhForumIndexFragment = null;
	private LHMeFragment meFragment = null;

	/**
	 * Selected and unselected label colours, resolved once in onCreate so the tab listener can
	 * apply them on every switch.
	 */
	private int blue;
	private int white;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_tab);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		newsRadio = (RadioButton) findViewById(R.id.newsRadio);
		giftPackageRadio = (RadioButton) findViewById(R.id.giftPackageRadio);
		meRadio = (RadioButton) findViewById(R.id.meRadio);

		blue = getResources().getColor(R.color.lh_base_blue);
		white = getResources().getColor(R.color.lh_Tab_text_color);

		init();
	}

	public void init() {
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.newsRadio:
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.realtabcontent,
												getNewsFragment()).commit();
								newsRadio.setTextColor(blue);
								giftPackageRadio.setTextColor(white);
								meRadio.setTextColor(white);
								break;
							case R.id.giftPackageRadio:
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.realtabcontent,
												getLHForumIndexFragment()).commit();
								newsRadio.setTextColor(white);
								giftPackageRadio.setTextColor(blue);
								meRadio.setTextColor(white);
								break;
							case R.id.meRadio:
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.realtabcontent,
												getMeFragment()).commit();
								newsRadio.setTextColor(white);
								giftPackageRadio.setTextColor(white);
								meRadio.setTextColor(blue);
								break;
						}
					}
				});
		// Checking the news tab here fires the listener just set, so the first fragment appears on
		// start; setting the listener after this line would leave the container empty.
		radioGroup.check(R.id.newsRadio);
	}

	/**
	 * Creates the fragment on first use and keeps it, so later switches to this tab pass the same
	 * instance to replace; the other two getters follow the same pattern.
	 */
	public LHNewsFragment getNewsFragment() {
		if (newsFragment == null) {
			newsFragment = new LHNewsFragment();
		}
		return newsFragment;
	}

	public LHForumIndexFragment getLHForumIndexFragment() {
		if (lhForumIndexFragment == null) {
			lhForumIndexFragment = new LHForumIndexFragment();
		}
		return lhForumIndexFragment;
	}

	public LHMeFragment getMeFragment() {
		if (meFragment == null) {
			meFragment = new LHMeFragment();
		}
		return meFragment;
	}

	/**
	 * Back never reaches super, so it does not close the activity by itself; exit decides, and the
	 * method returns false for it, while other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isback = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			isback = super.onKeyDown(keyCode, event);
		}
		return isback;
	}

	public void exit() {
		// Example: presses at t=10000 and t=11500 are 1500 ms apart, so the second one quits; a
		// press at t=13000 instead is 3000 ms later, shows the toast again and resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();

		} else {
			// Second press within 2000 ms: asks the system to kill this package's background
			// processes, finishes the activity, then ends the process.
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(getPackageName());
			finish();
			System.exit(0);
		}
	}
}
