/*
 * Fills an adapter view of goods to choose from, one select_goods_item row per SelectGoodsList
 * bean. Each row shows the rarity name in the rarity's own color, the price over a
 * semi-transparent background, and an image fetched by URL through the shared ImageLoader. Views
 * are cached per row in a ListItemView tag and reused when a row is recycled.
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
import com.bribetia.vpgame.bean.SelectGoodsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *  挑选商品   
 * */
public class SelectGoodsListAdapter extends BaseAdapter  {

    Context context;
    private LayoutInflater mInflater;
    private List<SelectGoodsList> listItems;

    public SelectGoodsListAdapter(Context context, List<SelectGoodsList> SmsList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        listItems=SmsList;
        
    }

    public int getCount() {
        return listItems.size();
    }

	public Object getItem(int position) {  //每个item
        return listItems.get(position);  
    }


	public long getItemId(int position) {
        return position;
    }
    
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView  = null;
        if (convertView == null) {   
        	convertView = mInflater.inflate(R.layout.select_goods_item, null);   
        	
        	listItemView = new ListItemView();
        	
        	listItemView.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
        	listItemView.iv_logo=(ImageView)convertView.findViewById(R.id.iv_logo);
        	listItemView.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
        	
        	convertView.setTag(listItemView);
        }else {
			listItemView = (ListItemView) convertView.getTag();
		}
        
        SelectGoodsList bean=listItems.get(position);
        
        listItemView.tv_title.setText(bean.getRarity_name());//稀有度
        // Color.parseColor needs a string such as #AABBCC. A null or malformed value is caught and
        // logged, leaving the color from the row's last bind.
        try{
        	listItemView.tv_title.setTextColor(Color.parseColor(bean.getRarity_color()));
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        listItemView.tv_price.setText(bean.getPrice());//价格
        // Alpha 100 out of 255 makes the price background about 39 percent opaque, and it is
        // reapplied on every bind. tv_price must have a background, since getBackground returns
        // null otherwise.
        listItemView.tv_price.getBackground().setAlpha(100);
        // Loader errors are logged, and the row is still returned with its text set.
        try{
        	ImageLoader imageLoader = ImageLoader.getInstance();
        	imageLoader.displayImage(bean.getImage_url(), listItemView.iv_logo);
        }catch (Exception e) {
        	e.printStackTrace();
        } 
        
		return convertView;
	}
	/**
	 * 记录每个item中的控件
	 * */
	 static class ListItemView{
		TextView  tv_title, tv_price;
         ImageView iv_logo;
     }
}
