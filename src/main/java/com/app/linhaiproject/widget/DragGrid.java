/*
 * Grid whose items can be reordered by touch when its adapter is a DragAdapter. A long click
 * records the pressed position and puts the adapter into drag mode. Each move over another cell
 * asks the adapter to exchange the two items, and the dragged position follows the item to its new
 * cell. Up or cancel clears the position and ends drag mode. With any other adapter the grid
 * behaves as a plain GridView.
 */
package com.app.linhaiproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的GridView：长按一项后移动手指，经过的位置与其交换；抬起后结束拖动
 */
public class DragGrid extends GridView {

	/**
	 * Position of the dragged item, or INVALID_POSITION when no drag is running. onTouchEvent
	 * intercepts moves only while it is set.
	 */
	private int dragPosition = INVALID_POSITION;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DragAdapter<?> adapter = getDragAdapter();
				if (adapter == null) {
					return false;
				}
				dragPosition = position;
				adapter.setDraging(true);
				adapter.setShowDropItem(false);
				adapter.notifyDataSetChanged();
				// Returning true consumes the long click, so no item click follows it.
				return true;
			}
		});
	}

	private DragAdapter<?> getDragAdapter() {
		return getAdapter() instanceof DragAdapter ? (DragAdapter<?>) getAdapter() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		DragAdapter<?> adapter = getDragAdapter();
		if (adapter == null || dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != dragPosition) {
				adapter.exchange(dragPosition, position);
				// For example, dragging item 2 over cell 5 calls exchange(2, 5), and the next move
				// is measured from 5.
				dragPosition = position;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragPosition = INVALID_POSITION;
			adapter.setShowDropItem(true);
			adapter.setDraging(false);
			adapter.notifyDataSetChanged();
		}
		// The final up event still reaches GridView, so its own touch handling ends normally.
		return super.onTouchEvent(ev);
	}

	/**
	 * 可拖动排序的数据适配器
	 */
	public static abstract class DragAdapter<T> extends BaseAdapter {

		private Context context;
		private List<T> datas = new ArrayList<T>();

		public DragAdapter(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public List<T> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public T getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 将dragPostion的项移到dropPostion */
		public abstract void exchange(int dragPostion, int dropPostion);

		public abstract void setShowDropItem(boolean show);

		public abstract void setDraging(boolean draging);
	}
}
