/*
 * Backs a grid of channels from a list given through setDatas or setListDate, drawing each as a
 * tile or, for the last tile when isVisible is false or the tile marked by setRemove, as a blank
 * placeholder. A null list counts as empty for getCount and getItem, but addItem and remove need a
 * list set first. Removal takes two steps: setRemove blanks the tile and remove takes it out of
 * the list.
 */
package com.app.linhaiproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.linhaiproject.R;
import com.app.linhaiproject.domain.LHColumnsDomain;

import java.util.List;

public class OtherAdapter extends BaseAdapter{

	private final int VIEW_TYPE_NORMAL = 0; //正常显示
	private final int VIEW_TYPE_EMPTY = 1; //空白占位
	private List<LHColumnsDomain> datas;
	private boolean isVisible = true;
	private Context context;
	/**
	 * -1 means no tile is marked; any other value blanks that position until remove runs.
	 */
	private int remove_position=-1;
	
	public OtherAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas!=null?datas.size():0;
	}

	@Override
	public LHColumnsDomain getItem(int position) {
		// Returns null when no list is set or the index is at or past its end.
		return datas!=null && position < datas.size()?datas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int last = getCount() - 1;
		// && binds before ||, so a tile is blank when it is (hidden and last) or marked for
		// removal; with 5 items and isVisible false, position 4 is blank.
		return !isVisible && position == last || remove_position==position ? VIEW_TYPE_EMPTY : VIEW_TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LHColumnsDomain entity=null;
		ViewHolder holder = null;
		int type = getItemViewType(position);
		switch(type){
			case VIEW_TYPE_NORMAL:
				// getViewTypeCount is 2, so a recycled convertView here always came from this same
				// type and carries the holder tag.
				if(convertView==null){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_channel_service, null);
					holder = new ViewHolder();
					holder.tvNewsTitle = (TextView) convertView.findViewById(R.id.text_item);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				entity = getItem(position);
				holder.tvNewsTitle.setText(entity.getCatname());
				break;
			case VIEW_TYPE_EMPTY:
				// The placeholder holds no data, so a recycled one is returned unchanged.
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_channel_empty, null);
				}
				break;
		}
		return convertView;
	}

	 
	public List<LHColumnsDomain> getChannnelLst() {
		return datas;
	}

	public static class ViewHolder {
		public TextView tvNewsTitle;
	}
	
	/**
	 * 添加数据
	 * @param channel
	 */
	public void addItem(LHColumnsDomain channel){
		datas.add(channel);
		notifyDataSetChanged();
	}
	
	/**
	 * 设置数据
	 * @param datas
	 */
	public void setDatas(List<LHColumnsDomain> datas){
		// Only swaps the reference; the grid redraws on a later notifyDataSetChanged.
		this.datas = datas;
	}
	
	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}
	
	/**
	 * 删除指定position的数据
	 */
	public void remove(){
		// With remove_position still -1, List.remove(-1) throws, so setRemove must come first.
		datas.remove(remove_position);
		remove_position=-1;
		notifyDataSetChanged();
	}
	
	/**
	 * Same effect as setDatas.
	 */
	public void setListDate(List<LHColumnsDomain> list){
		datas = list;
	}
	
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

}
