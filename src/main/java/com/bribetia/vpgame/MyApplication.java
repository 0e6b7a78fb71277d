/*
 * Keeps process-wide state for the signed-in user and the chosen item filters, and sets up image
 * loading once at start. onCreate opens the private preferences file "vpgame" with one shared
 * editor. It then restores userid, uid, token and the eleven filter strings, using an empty string
 * when a key is absent. It also takes the language code from the device locale, records the screen
 * size and configures the ImageLoader singleton. The setters for userid, token, uid and the filter
 * strings commit to that file at once, so those values survive a restart. Address, language, the
 * goods list, isrefresh and isregistration live only in memory.
 */
package com.bribetia.vpgame;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.bribetia.vpgame.bean.SelectGoodsListBean;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
	/**
	 * SharedPreferences.Editor
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 共享参数
	 */
	private SharedPreferences preferences;
	/**
	 * 当前登入用户名称（昵称或其他）
	 */
	private String name = null;
	/**
	 * 当前登入用户地址
	 */
	private String address = null;
	/**
	 * 用户id
	 */
	private String userid = null;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getUserid() {
		return userid;
	}

	/**
	 * Writes the same value to memory and to the "userid" key. commit() writes synchronously on
	 * the calling thread, and onCreate reads the key back with "" as the default.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
		editor.putString("userid", userid); 
		editor.commit();
	}
	/**
	 * 屏幕宽度
	 */
	private int width;
	/**
	 * 屏幕高度
	 */
	private int height;
	public int getWidth() {
		return width;
	}

	/**
	 * Width in pixels, set from the display at start. Adapters use it in image crop URLs and as the full width of
	 * the odds bars.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * token用户验证token
	 */
	private String token;
	public String getToken() {
		return token;
	}

	/**
	 * Persisted under "token" the same way as userid, so a stored token is back in memory after a
	 * restart.
	 */
	public void setToken(String token) {
		this.token = token;
		editor.putString("token", token); 
		editor.commit();
	}
	/**
	 * 用户id
	 */
	private String uid;

	public String getUid() {
		return uid;
	}
	/**
	 * Persisted under its own "uid" key, apart from userid; onCreate restores the two
	 * independently.
	 */
	public void setUid(String uid) {
		this.uid = uid;
		editor.putString("uid", uid); 
		editor.commit();
	}
	/**
	 * 语言
	 */
	private String language;
	
	
	

	public String getLanguage() {
		return language;
	}

	/**
	 * Memory only: onCreate sets it from the locale on every start, so a value set here is lost on
	 * restart.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Held by reference and never persisted; it is null until a caller sets it.
	 */
	private List<SelectGoodsListBean> selectGoodsListBeans;

	public List<SelectGoodsListBean> getSelectGoodsListBeans() {
		return selectGoodsListBeans;
	}

	public void setSelectGoodsListBeans(
			List<SelectGoodsListBean> selectGoodsListBeans) {
		this.selectGoodsListBeans = selectGoodsListBeans;
	}
	private String isrefresh;
	public String getIsrefresh() {
		return isrefresh;
	}

	public void setIsrefresh(String isrefresh) {
		this.isrefresh = isrefresh;
	}
	 /**
	  * Each filter string is stored under a key equal to its field name, and each En field is a
	  * separate key beside its counterpart.
	  */
	 private String hero;
	 private String heroEn;
	 private String npc;
	 private String slot;
	 private String slotEn;
	 private String quality;
	 private String qualityEn;
	 private String rarity;
	 private String rarityEn;
	 private String kind;
	 private String kindEn;
	 
	 
	
	public String getHero() {
		return hero;
	}

	/**
	 * Every filter setter follows this pattern: assign, put, commit. A null argument removes the
	 * key, so after a restart the field reads back as "".
	 */
	public void setHero(String hero) {
		this.hero = hero;
		editor.putString("hero", hero);
		editor.commit();
	}

	public String getHeroEn() {
		return heroEn;
	}

	public void setHeroEn(String heroEn) {
		this.heroEn = heroEn;
		editor.putString("heroEn", heroEn);
		editor.commit();
	}

	public String getNpc() {
		return npc;
	}

	public void setNpc(String npc) {
		this.npc = npc;
		editor.putString("npc", npc);
		editor.commit();
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
		editor.putString("slot", slot);
		editor.commit();
	}

	public String getSlotEn() {
		return slotEn;
	}

	public void setSlotEn(String slotEn) {
		this.slotEn = slotEn;
		editor.putString("slotEn", slotEn);
		editor.commit();
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
		editor.putString("quality", quality);
		editor.commit();
	}

	public String getQualityEn() {
		return qualityEn;
	}

	public void setQualityEn(String qualityEn) {
		this.qualityEn = qualityEn;
		editor.putString("qualityEn", qualityEn);
		editor.commit();
	}

	public String getRarity() {
		return rarity;
	}

	public void setRarity(String rarity) {
		this.rarity = rarity;
		editor.putString("rarity", rarity);
		editor.commit();
	}

	public String getRarityEn() {
		return rarityEn;
	}

	public void setRarityEn(String rarityEn) {
		this.rarityEn = rarityEn;
		editor.putString("rarityEn", rarityEn);
		editor.commit();
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
		editor.putString("kind", kind);
		editor.commit();
	}

	public String getKindEn() {
		return kindEn;
	}

	public void setKindEn(String kindEn) {
		this.kindEn = kindEn;
		editor.putString("kindEn", kindEn);
		editor.commit();
	}
	/**
	 * Starts at "0" and is not persisted, so every process start brings it back to "0".
	 */
	private String isregistration = "0";
	
	

	public String getIsregistration() {
		return isregistration;
	}

	public void setIsregistration(String isregistration) {
		this.isregistration = isregistration;
	}

	/**
	 * Order matters here. The preferences and the editor must exist before anything calls a
	 * persisting setter. initImageLoad runs last so that ImageLoader is ready before any activity
	 * binds an adapter.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences("vpgame", Context.MODE_PRIVATE);
		editor = preferences.edit();
		userid =preferences.getString("userid","");
		uid = preferences.getString("uid","");
		token = preferences.getString("token","");
		// Only the language part is checked, so zh-CN and zh-TW both give "zh_cn"; any other
		// locale, for example fr-FR, gives "en_us".
		if(Locale.getDefault().getLanguage().equals("zh")){
			setLanguage("zh_cn");
		}else{
			setLanguage("en_us");
		}
		// Read once here, in pixels, in the orientation the process starts in.
		setWidth(getResources().getDisplayMetrics().widthPixels);
		setHeight(getResources().getDisplayMetrics().heightPixels);
		// Assigned straight to the fields rather than through the setters, so restoring commits
		// nothing back to the file.
		kind = preferences.getString("kind","");
		kindEn = preferences.getString("kindEn","");
		rarityEn = preferences.getString("rarityEn","");
		rarity = preferences.getString("rarity","");
		hero = preferences.getString("hero","");
		heroEn = preferences.getString("heroEn","");
		npc = preferences.getString("npc","");
		quality = preferences.getString("quality", "");
		qualityEn = preferences.getString("qualityEn", "");
		slot = preferences.getString("slot","");
		slotEn = preferences.getString("slotEn", "");
		initImageLoad();
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoad() {

		// 缓存文件的目录
		File cacheDir = new File(getCacheDir(), File.separator);

		// 获得应用程序的最大内存
		final long maxMemory = Runtime.getRuntime().maxMemory();
		// 用最大内存的1/5作为图片缓存
		final int mMemoryCacheSize = (int) (maxMemory / 5);
		// The budget is a fifth of the heap limit: with a 64 MB limit (67108864 bytes), that is
		// 13421772 bytes for decoded bitmaps.
		final MemoryCacheAware<String, Bitmap> memoryCache;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// 高版本使用 LruMemoryCache
			memoryCache = new LruMemoryCache(mMemoryCacheSize);
		} else {
			// 低版本使用 LRULimitedMemoryCache
			memoryCache = new LRULimitedMemoryCache(mMemoryCacheSize);
		}
		// RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha. resetViewBeforeLoading
		// clears the old picture from a recycled view, and RoundedBitmapDisplayer(5) rounds
		// corners with a 5 px radius. Every displayImage call that has no options of its own uses
		// these.
		DisplayImageOptions mNormalImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory. LIFO makes
		// the newest requests, such as rows just scrolled into view, load first. Three worker
		// threads run below normal priority so the UI thread stays responsive.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)

				// 设置默认的显示参数
				.defaultDisplayImageOptions(mNormalImageOptions)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))

				// 设置内存缓存的高速缓存类
				.memoryCache(memoryCache)

				// 设置磁盘缓存的最大文件数
				.discCacheFileCount(100)

				// 设置任务执行顺序
				.tasksProcessingOrder(QueueProcessingType.LIFO)

				.threadPriority(Thread.NORM_PRIORITY - 2)

				// 设置线程池大小
				.threadPoolSize(3).build();

		// Must run before any ImageLoader.getInstance().displayImage call, which the adapters make
		// when binding rows.
		ImageLoader.getInstance().init(config);

	}

}
