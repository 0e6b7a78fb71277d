/*
 * Binds home items to rows showing a name, a rarity name in its rarity color, a price with a "V"
 * suffix, a sold count and an image loaded from a URL. Row views are inflated once from the home
 * item layout, and their child views are cached in a holder stored as the tag, so reused rows are
 * only rebound. Image loading and color parsing are each wrapped so that a failure only prints a
 * stack trace and the row still shows its text.
 */
package com.bribetia.vpgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.HomeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeListAdapter extends BaseAdapter
{
	Context context;
	private List<HomeBean> listItems;
	private LayoutInflater mInflater;
	public HomeListAdapter(Context context,List<HomeBean> SmsList) { 
		this.context=context;
		mInflater = LayoutInflater.from(context);
		listItems=SmsList;
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ListItemView listItemView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_item, null);
            listItemView = new ListItemView();
            listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            listItemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            listItemView.tv_Sold = (TextView) convertView.findViewById(R.id.tv_Sold);
            listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);

            convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag(); 
		}
		HomeBean bean=listItems.get(position); 
		
		// The image is requested only for a non-null, non-empty URL; otherwise the image view is
		// left as it was.
		if(bean.getImage_url()!=null&&!bean.getImage_url().equals("")){
			try {
				ImageLoader.getInstance().displayImage(bean.getImage_url(), listItemView.iv_logo);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	  listItemView.tv_name.setText(bean.getName());
	  // A price of 12 shows as "12V"; the sold text is a fixed prefix followed by the count.
	  listItemView.tv_price.setText(bean.getPrice()+"V");
	  listItemView.tv_Sold.setText("已出售"+bean.getNum());
	  listItemView.tv_title.setText(bean.getRarity_name());
	  try {
		  // Color.parseColor throws on a null or unparseable string, and the catch then leaves the
		  // text color unchanged.
		  listItemView.tv_title.setTextColor(Color.parseColor(bean.getRarity_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	  
		return convertView;
	}

	static class ListItemView { 
		ImageView iv_logo;
		TextView tv_price,tv_name,tv_Sold,tv_title;
	}
 
}
