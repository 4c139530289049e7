/*
 * Drives the news ViewPager with one LHItemFragment per column, passing the column as the "COLUMN"
 * argument. Pages are identified by the catid hash rather than by position, so getItemPosition can
 * find columns that moved and return POSITION_NONE for removed ones. findFragment rebuilds the
 * pager's fragment tag from the container id that instantiateItem records. removeNotExists drops
 * the fragments of columns that are no longer listed.
 */
package com.app.linhaiproject.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.app.linhaiproject.domain.LHColumnsDomain;
import com.app.linhaiproject.fragment.LHItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻栏目ViewPager Adapter：每个栏目一页 LHItemFragment（参数 "COLUMN"）
 */
public class LHTabPageIndicatorAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private List<LHColumnsDomain> datas = new ArrayList<LHColumnsDomain>();
	/**
	 * Set by instantiateItem. Before the first page is created it is 0, so findFragment builds a
	 * tag that matches nothing.
	 */
	private int containerId;

	public LHTabPageIndicatorAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public void setDatas(List<LHColumnsDomain> datas) {
		// The list is replaced without notifying the pager; callers must call notifyDataSetChanged
		// afterwards.
		this.datas = datas;
	}

	public LHColumnsDomain getDataAtPos(int position) {
		return position >= 0 && position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new LHItemFragment();
		Bundle args = new Bundle();
		args.putSerializable("COLUMN", datas.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	// 以栏目 id 作为页面 id，栏目顺序变化后仍能找回对应的 fragment
	@Override
	public long getItemId(int position) {
		return datas.get(position).getCatid().hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
		// Matching is by catid, not by object. A fragment whose column moved gets its new index;
		// one whose column is gone, or that has no argument, gets POSITION_NONE, so the pager
		// destroys it.
		LHColumnsDomain column = columnOf((Fragment) object);
		for (int i = 0; column != null && i < datas.size(); i++) {
			if (datas.get(i).getCatid().equals(column.getCatid())) {
				return i;
			}
		}
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		containerId = container.getId();
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return datas.get(position).getCatname();
	}

	/** 该位置已创建的 fragment，尚未创建时返回 null */
	public Fragment findFragment(int position) {
		if (position < 0 || position >= datas.size()) {
			return null;
		}
		// FragmentPagerAdapter tags its fragments "android:switcher:<container id>:<item id>", so
		// the id from getItemId locates the fragment.
		return fm.findFragmentByTag("android:switcher:" + containerId + ":" + getItemId(position));
	}

	/** 移除已不在 columns 中的栏目页面 */
	public void removeNotExists(List<LHColumnsDomain> columns) {
		List<Fragment> fragments = fm.getFragments();
		if (fragments == null) {
			return;
		}
		List<String> catids = new ArrayList<String>();
		for (LHColumnsDomain column : columns) {
			catids.add(column.getCatid());
		}
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			LHColumnsDomain column = columnOf(fragment);
			if (column != null && !catids.contains(column.getCatid())) {
				ft.remove(fragment);
			}
		}
		// Allowing state loss lets this run after onSaveInstanceState without throwing, but the
		// removal may then be lost when the state is restored.
		ft.commitAllowingStateLoss();
	}

	private LHColumnsDomain columnOf(Fragment fragment) {
		if (fragment instanceof LHItemFragment && fragment.getArguments() != null) {
			return (LHColumnsDomain) fragment.getArguments().getSerializable("COLUMN");
		}
		return null;
	}
}
