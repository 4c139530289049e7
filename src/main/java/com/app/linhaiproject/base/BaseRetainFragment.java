/*
 * Keeps the first view built by onInitView and returns that same view on every later onCreateView,
 * so a page that is shown again keeps its state. Subclasses build the view once, in onInitView.
 */
package com.app.linhaiproject.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 切换tab时保留已创建的页面，不重新创建View
 */
public abstract class BaseRetainFragment extends BaseFragment {

	private View rootView;

	public abstract View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = onInitView(inflater, container, savedInstanceState);
		} else if (rootView.getParent() != null) {
			// 从旧的父容器中移除，才能再次加入
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}
}
