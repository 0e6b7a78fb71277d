/*
 * Builds a market filter from five criteria: hero, slot, quality, rarity and type. Tapping a row
 * opens a picker screen for a result, and onActivityResult stores the picked English name in a
 * field and shows the Chinese name in the matching TextView. A TextWatcher on each TextView shows
 * that row's delete icon only while the text is non-empty. On confirm, both display text and
 * English names are copied into the shared MyApplication and returned in a result intent with code
 * 2. When the screen reopens, initView restores the earlier selection from that application
 * object.
 */
package com.bribetia.vpgame.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.vpgame.MyApplication;
import com.bribetia.vpgame.R;

/**
 * The activity is the click listener for the five selection rows, which are dispatched in onClick
 * by view id. The back row, buttons and delete icons use their own anonymous listeners.
 */
public class SelectActivty extends Activity implements OnClickListener{
    /**
     * These views hold the human-readable names, and their current text is what confirm saves as
     * the display value.
     */
    TextView heroname,slotname,qualityname,rarityname,typename;

    RelativeLayout rel_hero,rel_slot,rel_quality,rel_rarity,rel_type,rel_fanhui;
    Button btn_ok,btn_Reset;
    ImageView hero_dele,slot_dele,quality_dele,rarity_dele,type_dele;
    private Context context=this;
    
    /**
     * English names default to "" rather than null, so confirming without picking anything saves
     * and returns empty strings. Npc is set only together with the hero.
     */
    String Heroen_name="";
	/**
	 * The zh fields only stage picker results before they are shown. After that, the TextView text
	 * is the value that gets saved.
	 */
	String Herozh_name="";
	String Npc="";
	String Sloten_name="";
	String Slotzh_name="";
	String Qualityen_name="";
	String Qualityzh_name="";
	String Rarityen_name="";
	String Rarityzh_name="";
	String Typeen_name="";
	String Typezh_name="";
	
	/**
	 * This object keeps the selection between openings of this screen and is only written when
	 * confirm is pressed.
	 */
	MyApplication application;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);
        // This must be assigned before initView runs, because initView reads the saved selection
        // from it.
        application=(MyApplication)getApplication();
        rel_fanhui=(RelativeLayout) findViewById(R.id.rel_fanhui);
        rel_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        
        btn_ok=(Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent has no target and serves only as result data for the caller.
				Intent mIntent=new Intent();
				// Both the display text and the English name are saved for each criterion, so
				// initView can restore the label and the value together on the next visit.
				application.setKind(typename.getText().toString());
				application.setKindEn(Typeen_name);
				application.setRarity(rarityname.getText().toString());
				application.setRarityEn(Rarityen_name);
				application.setQuality(qualityname.getText().toString());
				application.setQualityEn(Qualityen_name);
				application.setHero(heroname.getText().toString());
				application.setHeroEn(Heroen_name);
				application.setNpc(Npc);
				application.setSlot(slotname.getText().toString());
				application.setSlotEn(Sloten_name);
				
				// Only English names and npc go back to the caller; the display names stay in the
				// application object.
				mIntent.putExtra("npc", Npc);
				mIntent.putExtra("heroname", Heroen_name);
				mIntent.putExtra("slotname", Sloten_name);
				mIntent.putExtra("qualityname", Qualityen_name);
				mIntent.putExtra("rarityname", Rarityen_name);
				mIntent.putExtra("typename", Typeen_name);
				// This uses result code 2, the same code this screen accepts from its own pickers.
				SelectActivty.this.setResult(2, mIntent);
				SelectActivty.this.finish();
			}
		});
        
        
        btn_Reset=(Button) findViewById(R.id.btn_Reset);
        btn_Reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset clears the fields and texts, and each emptied text makes its watcher hide
				// the delete icon. The application object is untouched, so leaving by the back row
				// after a reset keeps the previously confirmed filter.
				Npc="";
				heroname.setText("");
				Heroen_name="";
				slotname.setText("");
				Sloten_name="";
				qualityname.setText("");
				Qualityen_name="";
				typename.setText("");
				Typeen_name="";
				rarityname.setText("");
				Rarityen_name="";
			}
		});
        
        
        
        hero_dele=(ImageView) findViewById(R.id.hero_dele);
        hero_dele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Npc is cleared with the hero because it arrives only in the hero picker result.
				hero_dele.setVisibility(View.INVISIBLE);
				heroname.setText("");
				Heroen_name="";
				Npc="";
				
			}
		});
        
        slot_dele=(ImageView) findViewById(R.id.slot_dele);
        slot_dele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slot_dele.setVisibility(View.INVISIBLE);
				slotname.setText("");
				Sloten_name="";
			}
		});
        
        quality_dele=(ImageView) findViewById(R.id.quality_dele);
        quality_dele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quality_dele.setVisibility(View.INVISIBLE);
				qualityname.setText("");
				Qualityen_name="";
			}
		});
        
        rarity_dele=(ImageView) findViewById(R.id.rarity_dele);
        rarity_dele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rarity_dele.setVisibility(View.INVISIBLE);
				rarityname.setText("");
				Rarityen_name="";
			}
		});
        
        type_dele=(ImageView) findViewById(R.id.type_dele);
        type_dele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type_dele.setVisibility(View.INVISIBLE);
				typename.setText("");
				Typeen_name="";
			}
		});
        
        

    	// This has to run after the delete icons are looked up. Restoring text in initView fires
    	// the TextWatchers, which change those icons' visibility.
    	initView();
    }
    
    private void initView()
    {
    	// Every row registers the activity itself, so a new row also needs a case in onClick and a
    	// request code in onActivityResult.
    	rel_hero=(RelativeLayout) findViewById(R.id.rel_hero);
    	rel_hero.setOnClickListener(this);
    	rel_slot=(RelativeLayout) findViewById(R.id.rel_slot);
    	rel_slot.setOnClickListener(this);
    	rel_quality=(RelativeLayout) findViewById(R.id.rel_quality);
    	rel_quality.setOnClickListener(this);
    	rel_rarity=(RelativeLayout) findViewById(R.id.rel_rarity);
    	rel_rarity.setOnClickListener(this);
    	rel_type=(RelativeLayout) findViewById(R.id.rel_type);
    	rel_type.setOnClickListener(this);
    	
    	heroname=(TextView) findViewById(R.id.heroname);
    	heroname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// After a restore sets a hero name, the length is above 0, so the icon appears.
				// After the delete icon sets "", the length is 0, so it hides again.
				if (heroname.getText().toString().length()>0){
					hero_dele.setVisibility(View.VISIBLE);
				}else {
					hero_dele.setVisibility(View.INVISIBLE);
				}
			}
		});
    	slotname=(TextView) findViewById(R.id.slotname);
    	slotname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This follows the same rule as the hero row: the icon is visible exactly while
				// the slot text is non-empty.
				if (slotname.getText().toString().length()>0){
					slot_dele.setVisibility(View.VISIBLE);
				}else {
					slot_dele.setVisibility(View.INVISIBLE);
				}
			}
		});
    	qualityname=(TextView) findViewById(R.id.qualityname);
    	qualityname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This follows the same rule: the icon is visible exactly while the quality text
				// is non-empty.
				if (qualityname.getText().toString().length()>0){
					quality_dele.setVisibility(View.VISIBLE);
				}else {
					quality_dele.setVisibility(View.INVISIBLE);
				}
			}
		});
    	rarityname=(TextView) findViewById(R.id.rarityname);
    	rarityname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This follows the same rule: the icon is visible exactly while the rarity text is
				// non-empty.
				if (rarityname.getText().toString().length()>0){
					rarity_dele.setVisibility(View.VISIBLE);
				}else {
					rarity_dele.setVisibility(View.INVISIBLE);
				}
			}
		});
    	typename=(TextView) findViewById(R.id.typename);
    	typename.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This follows the same rule: the icon is visible exactly while the type text is
				// non-empty.
				if (typename.getText().toString().length()>0){
					type_dele.setVisibility(View.VISIBLE);
				}else {
					type_dele.setVisibility(View.INVISIBLE);
				}
			}
		});
    	//将application中保存的已选择的数据显示出来
    	if(!application.getHero().equals("")){
    		// Only criteria with a non-empty saved display value are restored. For example, a
    		// saved hero sets the text, which shows the icon through the watcher. It also reloads
    		// Npc and Heroen_name, so confirming again unchanged returns the same values.
    		heroname.setText(application.getHero());
    		Npc=application.getNpc();
    		Heroen_name=application.getHeroEn();
    	}
    	if(!application.getSlot().equals("")){
    		slotname.setText(application.getSlot());
    		Sloten_name=application.getSlotEn();
    	}
    	if(!application.getQuality().equals("")){
    		qualityname.setText(application.getQuality());
    		Qualityen_name=application.getQualityEn();
    	}
    	if(!application.getRarity().equals("")){
			rarityname.setText(application.getRarity());
			Rarityen_name=application.getRarityEn();
		}
    	if(!application.getKind().equals("")){
    		typename.setText(application.getKind());
    		Typeen_name=application.getKindEn();
    	}
    }
    
    @Override
    public void onClick(View v) {
    	// Each picker gets "from" = "1" and its own request code: hero 1, slot 2, quality 3,
    	// rarity 4, type 5. onActivityResult uses that code to decide which field a result fills.
    	switch (v.getId()) {
		case R.id.rel_hero:
			Intent intent1 = new Intent(context, HeroSelectActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("from", "1");
			intent1.putExtras(bundle1);
			startActivityForResult(intent1,1);
			break;
		case R.id.rel_slot:
			Intent intent2 = new Intent(context, SlotSelectActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("from", "1");
			intent2.putExtras(bundle2);
			startActivityForResult(intent2,2);
			break;
		case R.id.rel_quality:
			Intent intent3 = new Intent(context, QualitySelectActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("from", "1");
			intent3.putExtras(bundle3);
			startActivityForResult(intent3,3);
			break;
		case R.id.rel_rarity:
			Intent intent4 = new Intent(context, RaritySelectActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString("from", "1");
			intent4.putExtras(bundle4);
			startActivityForResult(intent4,4);
			break;
		case R.id.rel_type:
			Intent intent5 = new Intent(context, TypeSelectActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putString("from", "1");
			intent5.putExtras(bundle5);
			startActivityForResult(intent5,5);
			break;


		default:
			break;
		}

	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// A result is applied only when the picker returns code 2, and data is then expected to
		// carry extras. Any other code, such as RESULT_CANCELED (0) after pressing back, leaves
		// the current selection as it was.
		if (requestCode == 1 && resultCode == 2) {
				Heroen_name=data.getExtras().getString("en_name");
				Herozh_name=data.getExtras().getString("zh_name");
				// Only the hero result carries npc, which is kept alongside the hero's English
				// name.
				Npc=data.getExtras().getString("npc");
				// Setting the text fires the hero watcher, so the delete icon appears as soon as a
				// picked name is shown.
				heroname.setText(Herozh_name);
				
			}

		// Slot, quality, rarity and type results follow the hero pattern but without npc: the
		// English name goes to the field and the Chinese name to the TextView.
		if (requestCode == 2 && resultCode == 2) {
			Slotzh_name=data.getExtras().getString("zh_name");
			Sloten_name=data.getExtras().getString("en_name");
			slotname.setText(Slotzh_name);
		}

		if (requestCode == 3 && resultCode == 2) {
			Qualityzh_name=data.getExtras().getString("zh_name");
			Qualityen_name=data.getExtras().getString("en_name");
			qualityname.setText(Qualityzh_name);
		}

		if (requestCode == 4 && resultCode == 2) {
			Rarityen_name=data.getExtras().getString("en_name");
			Rarityzh_name=data.getExtras().getString("zh_name");
			rarityname.setText(Rarityzh_name);
		}
		
		if (requestCode == 5 && resultCode == 2) {
			Typezh_name=data.getExtras().getString("zh_name");
			Typeen_name=data.getExtras().getString("en_name");
			typename.setText(Typezh_name);
		}

		// The superclass call comes after this activity's own handling, and the result is not
		// consumed here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
