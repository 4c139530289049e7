package com.app.linhaiproject.fragment;

import com.app.linhaiproject.base.BaseFragment;

/**
 * 测试Fragment
 */
public class TestFragment extends BaseFragment {

}
