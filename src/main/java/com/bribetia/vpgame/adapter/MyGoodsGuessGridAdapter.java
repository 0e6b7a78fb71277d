/*
 * Fills the grid inside a guess record with one cell per picture item, showing an image, a rarity
 * name in its rarity color and a price. Cells are inflated from the grid item layout and reused
 * through a holder kept as the view tag. Relative image paths are turned into cropped-image URLs
 * using the application's width and height. MyGoodsGuessListAdapter creates a new instance of this
 * adapter each time it binds a row.
 */
package com.bribetia.vpgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.GoodsGuessPiclist;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGoodsGuessGridAdapter extends BaseAdapter
{
	Context context;
	private List<GoodsGuessPiclist> listItems;
	private LayoutInflater mInflater;
	/**
	 * Supplies the width and height for crop URLs; it is cast from the activity, so the context
	 * must be an Activity.
	 */
	MyApplication application;
	public MyGoodsGuessGridAdapter(Context context,List<GoodsGuessPiclist> list) { 
		this.context=context;
		mInflater = LayoutInflater.from(context);
		listItems=list;
		application=(MyApplication) ((Activity)context).getApplication();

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
			convertView = mInflater.inflate(R.layout.my_goods_guess_gridview_item, null);
            listItemView = new ListItemView();
            listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            listItemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag(); 
		}
	  GoodsGuessPiclist bean=listItems.get(position); 
		
		// Null or empty URLs skip loading, and the image view keeps whatever it last showed.
		if(bean.getImage_url()!=null&&!bean.getImage_url().equals("")){
			String ima=bean.getImage_url();
			// With width 100 and height 100, "x.jpg" becomes ImaUrl + "crop/100x100/x.jpg"; a
			// string containing "http" is used as given.
			if(!ima.contains("http")){
				ima=	HttpUtil.ImaUrl + "crop/"+
						 application.getWidth()+"x"+
						 application.getHeight()+"/"+ima;
			}
			try {	
				ImageLoader.getInstance().displayImage(ima, listItemView.iv_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	  listItemView.tv_title.setText(bean.getRarity_name());
	  try {
		  // A null or malformed rarity color is caught here, and the title keeps its previous
		  // color.
		  listItemView.tv_title.setTextColor(Color.parseColor(bean.getRarity_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	  listItemView.tv_price.setText(bean.getPrice());
	  // Sets the price background to alpha 100 out of 255, so it is partly see-through; the layout
	  // must give tv_price a background, or getBackground returns null.
	  listItemView.tv_price.getBackground().setAlpha(100);  
	  
	  
		return convertView;
	}

	static class ListItemView { 
		ImageView iv_logo;
		TextView tv_price,tv_title;
	
	}
 
}
