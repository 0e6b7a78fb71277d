/*
 * Fills a list of purchase requests, one my_want_item row per MyWantBean. getView reuses a
 * recycled row through its tag-stored ListItemView. It binds name, rarity with its color, offer
 * count, price with a V suffix and publish time. The image URL goes straight to the shared
 * ImageLoader.
 */
package com.bribetia.vpgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.MyWantBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的要货
 * */
public class MyWantListAdapter extends BaseAdapter  {

    Context context;
    private LayoutInflater mInflater;
    private List<MyWantBean> listItems;
    private ListView listView;

    public MyWantListAdapter(Context context, List<MyWantBean> SmsList,ListView SmsListview) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listView = SmsListview;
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
    

    

   public void addItem(MyWantBean dbf){
	   listItems.add(dbf);
   }
   public void clear(){
		listItems.clear();
		   }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView  = null;
        if (convertView == null) {   
        	convertView = mInflater.inflate(R.layout.my_want_item, null);   
        	
        	listItemView = new ListItemView();
        	listItemView.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
        	listItemView.tv_style=(TextView)convertView.findViewById(R.id.tv_style);
        	listItemView.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
        	listItemView.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
        	
        	listItemView.iv_logo=(ImageView)convertView.findViewById(R.id.iv_logo);
        	listItemView.tv_quotednum=(TextView)convertView.findViewById(R.id.tv_quotednum);
        	listItemView.tv_publish_time=(TextView)convertView.findViewById(R.id.tv_publish_time);
        	
        	convertView.setTag(listItemView);
        }else {
			listItemView = (ListItemView) convertView.getTag();
		}
        
        MyWantBean bean=listItems.get(position);
        
        listItemView.tv_name.setText(bean.getName());//名字
        listItemView.tv_style.setText(bean.getRarity_name());//等级
        // The rarity color string goes through Color.parseColor, so #FF0000 gives red. A null or
        // unparsable value is caught and logged, and the label keeps whatever color a recycled row
        // last had.
        try{
        	listItemView.tv_style.setTextColor(Color.parseColor(bean.getRarity_color()));
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        // Zero offers reads 还没有人报价; any other count gets a suffix, so 3 becomes 3个报价. equals is
        // called on the offers string, so it must not be null.
        if(bean.getOffers().equals("0")){
        	listItemView.tv_quotednum.setText("还没有人报价");
        }else{
        	listItemView.tv_quotednum.setText(bean.getOffers()+"个报价");
        }
        
        // The price is shown with a V suffix, so 150 becomes 150V.
        listItemView.tv_price.setText(bean.getPrice()+"V");
        listItemView.tv_publish_time.setText(bean.getPublishTime());
        
        // The URL is passed without a crop prefix, so it must already be a full address the loader
        // can fetch. Loader errors are logged and the row is still returned.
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
		TextView tv_name, tv_style,tv_price,
		tv_num,tv_quotednum,tv_publish_time;
         ImageView iv_logo;
     }
}
