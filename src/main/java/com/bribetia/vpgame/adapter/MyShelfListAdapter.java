/*
 * Fills a shelf list of items put up for sale, one my_shelf_item row per MyShelfBean. getView
 * reuses a recycled row through the ListItemView stored in its tag. It writes name, rarity, price,
 * quantity and creation time, colors a sale-status label, and loads the item image through the
 * shared ImageLoader. Relative image paths become cropped-image URLs built from size values held
 * by MyApplication, which the constructor reaches by casting the context to an Activity. addItem
 * and clear change the backing list but do not refresh the view themselves.
 */
package com.bribetia.vpgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;
import com.bribetia.vpgame.bean.MyShelfBean;
import com.bribetia.vpgame.common.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的货架
 * */
public class MyShelfListAdapter extends BaseAdapter  {

    Context context;
    private LayoutInflater mInflater;
    private List<MyShelfBean> listItems;
    private ListView listView;
	MyApplication application;

    public MyShelfListAdapter(Context context, List<MyShelfBean> SmsList,ListView SmsListview) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listView = SmsListview;
        listItems=SmsList;
        
		// The context must be an Activity, or this cast throws ClassCastException; the application
		// supplies the width and height used in crop URLs.
		application=((MyApplication) ((Activity) context).getApplication());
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
     * Reports two view types; every row here is still inflated from the one my_shelf_item layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    

   public void addItem(MyShelfBean dbf){
	   listItems.add(dbf);
   }
   public void clear(){
		listItems.clear();
		   }

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView  = null;
        if (convertView == null) {   
        	convertView = mInflater.inflate(R.layout.my_shelf_item, null);   
        	
        	listItemView = new ListItemView();
        	listItemView.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
        	listItemView.tv_style=(TextView)convertView.findViewById(R.id.tv_style);
        	listItemView.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
        	listItemView.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
        	listItemView.iv_logo=(ImageView)convertView.findViewById(R.id.iv_logo);
        	
        	listItemView.tv_sell_status=(TextView)convertView.findViewById(R.id.tv_sell_status);
        	listItemView.tv_sell_time=(TextView)convertView.findViewById(R.id.tv_sell_time);
        	
        	convertView.setTag(listItemView);
        }else {
			listItemView = (ListItemView) convertView.getTag();
		}
        
        MyShelfBean bean=listItems.get(position);
        
        listItemView.tv_name.setText(bean.getName());//名字
        listItemView.tv_style.setText(bean.getRarity());//等级
        listItemView.tv_price.setText(bean.getPrice());//价格
        listItemView.tv_num.setText(bean.getNum());//数量
        
        listItemView.tv_sell_time.setText( bean.getCreate_time());
        
        // Only the exact string 已结束 is shown as ended, in the title color; any other status,
        // including an empty one, shows 出售中 in the zhibao color. equals is called on the status,
        // so beans must not carry a null status.
        if(bean.getStatus().equals("已结束")){
        	listItemView.tv_sell_status.setText("已结束");
        	listItemView.tv_sell_status.setTextColor(context.getResources().getColor(R.color.title));
        }else{
        	listItemView.tv_sell_status.setText("出售中");
        	listItemView.tv_sell_status.setTextColor(context.getResources().getColor(R.color.zhibao));
        	
        }
        
        
        String img_url=bean.getImage_url();
        
        // A null or empty URL skips loading, so a recycled row keeps the image it showed before.
        if(img_url!=null&&!img_url.equals("")){
        	if(!img_url.contains("http")){
        		// A path without http gets a crop prefix; for example, a.png with width 200 and
        		// height 100 becomes ImaUrl + crop/200x100/a.png.
        		img_url=HttpUtil.ImaUrl+"crop/"+application.getWidth()+"x"+application.getHeight()+"/"+img_url;
        	}
        	
        	// Errors from the image loader are logged, and the row is still returned with its text
        	// set.
        	try{
        		ImageLoader imageLoader = ImageLoader.getInstance();
        		imageLoader.displayImage(img_url, listItemView.iv_logo);
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        
		return convertView;
	}
	
	/**
	 * 记录每个item中的控件
	 * */
	
	static class ListItemView{
		TextView tv_name, tv_style,tv_price,
		tv_num,tv_sell_status,tv_sell_time;
         ImageView iv_logo;
     }
}
