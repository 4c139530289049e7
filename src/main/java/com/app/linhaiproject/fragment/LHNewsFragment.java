/*
 * Shows the user's added news columns as swipeable tabs and loads a column's content only after
 * the selected page settles. onInitView fills the tab adapter from LHColumnsDao and connects the
 * pager to the indicator. Each page change goes through loadCurrentTabNews, which uses a shared
 * Handler to delay a runnable that asks the visible ColumnFragment to load. The edit button opens
 * the column editor, and an OK result rebuilds the tabs while trying to keep the previously shown
 * column selected.
 */
package com.app.linhaiproject.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.linhaiproject.LHChannelNewActivity;
import com.app.linhaiproject.R;
import com.app.linhaiproject.adapter.LHTabPageIndicatorAdapter;
import com.app.linhaiproject.base.BaseRetainFragment;
import com.app.linhaiproject.common.ShUtil;
import com.app.linhaiproject.dao.LHColumnsDao;
import com.app.linhaiproject.domain.LHColumnsDomain;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class LHNewsFragment extends BaseRetainFragment implements View.OnClickListener{

	private Handler handler = new Handler();
	private TabPageIndicator indicator;
	private ViewPager pager;
	private LHTabPageIndicatorAdapter lhadapter;
	/**
	 * Column of the page last handled by the runnable; onActivityResult matches its catid to
	 * restore the selection after editing.
	 */
	private LHColumnsDomain currentColumn;
	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);
		
		// 编辑按钮
		view.findViewById(R.id.edit).setOnClickListener(this);
		
		lhadapter = new LHTabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
		List<LHColumnsDomain> columns = LHColumnsDao.getAddedColumns();
		// With no added columns the adapter gets no data and only a short toast is shown; the
		// pager and indicator are still set up below.
		if(columns != null && columns.size() > 0){
			lhadapter.setDatas(columns);
		}else{
			showError("没有栏目");
		}
		
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(lhadapter);
		
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
		// Registered on the indicator rather than the pager because setViewPager makes the
		// indicator the pager's page-change listener, and it forwards the events here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				loadCurrentTabNews();
				LogUtils.d("fragment="+arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Rebuilds the tabs from the data set given to the adapter above.
		indicator.notifyDataSetChanged();
		
		// Loads the first page at startup, since no page-selected event fires for the initial
		// item.
		loadCurrentTabNews();
		
		return view;
	}

	// 加载当前tab要显示的内容
	private void loadCurrentTabNews(){
		// Cancelling any pending run first means fast swipes across several tabs trigger one load,
		// for the page shown 500 ms after the last call.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 500);
	}
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			int position = pager.getCurrentItem();
			Fragment fragment = lhadapter.findFragment(position);
			// Pages that don't implement ColumnFragment are skipped, and currentColumn is updated
			// only for those that do.
			if(fragment != null && fragment instanceof ColumnFragment){
				ColumnFragment pageFragment = (ColumnFragment)fragment;
				currentColumn = lhadapter.getDataAtPos(position);
				// 判断是否需要要刷新（不同的栏目，刷新需求不一样）
				if(currentColumn != null && ShUtil.isColumnNeedUpdate(currentColumn.getCatname())){
					pageFragment.loadData();
				}
			}
		}
	};
	/**
	 * 加载栏目接口，需要此接口的fragment需要实现此接口
	 */
	public interface ColumnFragment{
		/**
		 * Called from the delayed runnable only when the page's column passes the ShUtil update
		 * check.
		 */
		public void loadData();
	}
	
	
	private void showError(String emsg){
		Toast.makeText(getActivity(), emsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the result code is checked, so any request that returns RESULT_OK rebuilds the
		// tabs.
		switch (resultCode) {
			case Activity.RESULT_OK:
				List<LHColumnsDomain> columns = LHColumnsDao.getAddedColumns();
				// Falls back to the first tab when nothing was selected yet or the previous catid
				// is gone; e.g. a column at old index 3 that moved to index 1 is reselected at 1.
				int selectedItem = 0;
				if(currentColumn != null){
					for (int i = 0; i < columns.size(); i++) {
						LHColumnsDomain entity = columns.get(i);
						if(currentColumn.getCatid().equals(entity.getCatid())){
							selectedItem = i;
							break;
						}
					}
				}
				lhadapter.setDatas(columns);
				// The new list is set before stale pages are dropped and both views are notified;
				// setCurrentItem comes after the notifies so the index refers to the new list.
				lhadapter.removeNotExists(columns);
				lhadapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
				pager.setCurrentItem(selectedItem);
				loadCurrentTabNews();
				
				// Prints the tag of every fragment this manager holds to standard output.
				FragmentManager fm = getFragmentManager();
				List<Fragment> fs = fm.getFragments();
				if(fs != null){
					for (Fragment fragment : fs) {
						if(fragment != null && fragment.getTag() != null){
							System.out.println(fragment.getTag());
						}
					}
				}
				
				
				break;
				
			default:
				break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit:
				Intent intent = new Intent(getActivity(), LHChannelNewActivity.class);
				// Request code 1; onActivityResult ignores it and looks only at the result code.
				startActivityForResult(intent, 1);
				break;

			default:
				break;
		}
	}
}
