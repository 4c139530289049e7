/*
 * Binds the channel tiles of a drag-sortable grid: non-editable channels get a fixed tile,
 * editable ones get a tile with a close icon, or a blank placeholder while dropped, hidden at the
 * end, or marked for removal. exchange, setDraging and setShowDropItem implement
 * DragGrid.DragAdapter hooks that move items and switch drag display state. Deleting takes two
 * steps: setRemove blanks the tile and remove takes it out of the list. isListChanged records
 * whether any add, move or removal happened.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.linhaiproject.R;
import com.app.linhaiproject.domain.LHColumnsDomain;
import com.app.linhaiproject.widget.DragGrid;
import com.lidroid.xutils.util.LogUtils;

public class MyDragAdapter extends DragGrid.DragAdapter<LHColumnsDomain> {

	private final int VIEW_TYPE_NOT_EDITABLE = 0; // 不允许编辑
	private final int VIEW_TYPE_CAN_EDIT = 1; // 允许编辑
	private boolean isItemShow = false;
	private boolean isChanged = false;
	private boolean isListChanged = false;// 数据是否发生改变
	boolean isVisible = true;// 为 false 时最后一项显示为空白
	/**
	 * Drop position of the last exchange; the tile there is drawn blank once after the move unless
	 * setShowDropItem(true) was called.
	 */
	private int holdPosition;
	public int remove_position = -1;// 要删除的position

	/**
	 * Views of the most recently inflated editable tile, overwritten on every editable getView
	 * rather than kept per row.
	 */
	private TextView tvNewsTitle = null;
	private ImageView closeImg = null;
	private boolean showDel = true;

	public MyDragAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		LHColumnsDomain channel = getItem(position);
		// Separate view types keep recycled rows apart, so a convertView reaching the non-editable
		// branch always carries the ViewHolder tag set there.
		return channel.getCanEdit() ? VIEW_TYPE_CAN_EDIT : VIEW_TYPE_NOT_EDITABLE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LHColumnsDomain channel = getItem(position);
		if (!channel.getCanEdit()) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_channel_not_edit, null);
				viewHolder = new ViewHolder();
				viewHolder.tvNewsTitle = (TextView) convertView
						.findViewById(R.id.text_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvNewsTitle.setText(channel.getCatname());
		} else {
			// Editable tiles are inflated afresh on every call and convertView is ignored, since
			// the same position can switch between the blank and normal layouts.
			boolean isEmpty = false;
			// isChanged is cleared here, so the dropped tile shows blank only on the first redraw
			// after exchange.
			if (isChanged && position == holdPosition && !isItemShow) {
				isEmpty = true;
				isChanged = false;
			}
			// With isVisible false the last tile, e.g. position 7 of 8, is drawn blank.
			int last = getCount() - 1;
			if (!isVisible && position == last) {
				isEmpty = true;
			}
			if (remove_position == position) {
				isEmpty = true;
			}
			if (isEmpty) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_channel_empty, null);
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_channel_user, null);
				tvNewsTitle = (TextView) convertView.findViewById(R.id.text_item);
				closeImg = (ImageView) convertView.findViewById(R.id.closeImg);
				if (showDel) {
					closeImg.setVisibility(View.VISIBLE);
				} else {
					closeImg.setVisibility(View.GONE);
				}
				tvNewsTitle.setText(channel.getCatname());
			}

		}

		return convertView;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
		notifyDataSetChanged();
	}

	public void addItem(LHColumnsDomain channel) {
		// Appends to the list DragAdapter keeps, so the new tile appears last on the redraw.
		getDatas().add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	public boolean isShowDel() {
		return showDel;
	}

	@Override
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		LHColumnsDomain dragItem = getItem(dragPostion);
		LogUtils.d("startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		// Inserts before removing, with indexes shifted to match: moving 1 to 3 in [A,B,C,D,E]
		// adds B at 4 giving [A,B,C,D,B,E], then removes index 1 giving [A,C,D,B,E]; moving 3 to 1
		// adds D at 1 giving [A,D,B,C,D,E], then removes the old D, now at 4, giving [A,D,B,C,E].
		if (dragPostion < dropPostion) {
			getDatas().add(dropPostion + 1, dragItem);
			getDatas().remove(dragPostion);
		} else {
			getDatas().add(dropPostion, dragItem);
			getDatas().remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// Requires setRemove first: with remove_position still -1, List.remove(-1) throws
		// IndexOutOfBoundsException.
		getDatas().remove(remove_position);
		// Resetting to -1 stops the tile that moves into the removed index from drawing blank.
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean isListChanged() {
		return isListChanged;
	}

	public void setVisible(boolean visible) {
		// No notifyDataSetChanged here, so the blank last tile appears only at the next redraw.
		isVisible = visible;
	}

	public static class ViewHolder {
		public TextView tvNewsTitle;
	}

	@Override
	public void setShowDropItem(boolean show) {
		isItemShow = show;

	}

	@Override
	public void setDraging(boolean draging) {
		// Hides close icons while dragging; unlike setShowDel it does not refresh the grid itself.
		showDel = !draging;
	}

}
