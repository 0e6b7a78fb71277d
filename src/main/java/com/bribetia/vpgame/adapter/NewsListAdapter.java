/*
 * Fills a news list, one new_list_item row per NewsListBean, showing title, description and an
 * image loaded by URL through the shared ImageLoader. Rows are recycled through the ListItemView
 * stored in each view's tag. addItem and clear edit the backing list without refreshing the view.
 */
package com.bribetia.vpgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.NewsListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *新闻咨询
 * */
public class NewsListAdapter extends BaseAdapter  {

    Context context;
    private LayoutInflater mInflater;
    List<NewsListBean> listItems;

    public NewsListAdapter(Context context, List<NewsListBean> SmsList) {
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
    


   /**
    * Appends to the same list object given to the constructor, so the caller's list changes too;
    * call notifyDataSetChanged afterwards to show the change.
    */
   public void addItem(NewsListBean dbf){
	   listItems.add(dbf);
   }
   public void clear(){
		listItems.clear();
		   }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView  = null;
        // Views are looked up once per inflated row and cached in the tag, so later binds skip
        // findViewById.
        if (convertView == null) {   
        	convertView = mInflater.inflate(R.layout.new_list_item, null);   
        	
        	listItemView = new ListItemView();
        	listItemView.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
        	listItemView.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
        	listItemView.iv_logo=(ImageView)convertView.findViewById(R.id.iv_logo);
        	convertView.setTag(listItemView);
        }else {
			listItemView = (ListItemView) convertView.getTag();
		}
        
        listItemView.tv_title.setText(listItems.get(position).getTitle());//标题
        listItemView.tv_content.setText(listItems.get(position).getDesc());//简介
        
        // The image string goes to the loader with no prefix. Any loader exception is logged, and
        // the row is still returned with its text set.
        try{
        	ImageLoader imageLoader = ImageLoader.getInstance();
        	imageLoader.displayImage(listItems.get(position).getImg(), listItemView.iv_logo);
        }catch (Exception e) {
        	e.printStackTrace();
        } 
        
		return convertView;
	}
	
	/**
	 * 记录每个item中的控件
	 * */
	
	static class ListItemView{
		TextView tv_title, tv_content;
        ImageView iv_logo;
     }
}
