/*
 * Hosts a bottom tab bar whose tabs each show an embedded child activity, using ActivityGroup and
 * its LocalActivityManager. Subclasses supply the layout, the per-tab view ids and the activity
 * classes. onCreate maps ids to classes, highlights the start tab named by the "shopTabTag" extra
 * and puts its activity's view into the container. Switching tabs in setTabItemBg stores the class
 * each tab was showing in currentClasses, so going back to a tab restores it, while tapping the
 * active tab sends it to a fixed start activity. Badge counts for the cart and order tabs flow
 * through the shared ShopCartObservable, which is fed by HttpConnect requests or the local cart
 * table and calls back into update().
 */
package com.belsanex.page;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsanex.page.activity.cart.CartActivity;
import com.belsanex.page.activity.home.ShopHomeActivity;
import com.belsanex.page.activity.more.ShopMoreMainActivity;
import com.belsanex.page.activity.order.OrderListActivity;
import com.belsanex.page.activity.shelf.ShelfActivity;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.cart.ShopCartNumPackage;
import com.belsanex.page.packages.order.OrderMsgCountPackage;
import com.belsanex.page.struct.ShopCartObservable;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Being abstract and implementing View.OnClickListener, it leaves onClick to subclasses, which
 * receive clicks from the five tab images. The arrays from getRadioButtonIds and getClasses must
 * line up by index.
 */
public abstract class AbsActivityGroup extends ActivityGroup implements View.OnClickListener, Observer {

	/**
	 * These indexes are also positions in radioButtonIds and the tab id carried by
	 * ShopCartObservable, so they must match the order of the arrays subclasses return.
	 */
	public static final int INDEX_TAB_TAG_HOME = 0x00;
	public static final int INDEX_TAB_TAG_SHELF = 0x01;
	public static final int INDEX_TAB_TAG_CART = 0x02;
	public static final int INDEX_TAB_TAG_PERSON = 0x03;
	public static final int INDEX_TAB_TAG_MORE = 0x04;
	
	/**
	 * Static, so it holds the root view of whichever group instance ran onCreate last and outlives
	 * that instance.
	 */
	public static ViewGroup viewGroup;
	
	protected Intent fromIntent;
	
	private int initialTabIndex;
	
	private static final String TAG = AbsActivityGroup.class.getSimpleName();
	
	/**
	 * One intent is reused for every launch; its class is overwritten each time, but flags added
	 * by the launch methods accumulate on it.
	 */
	protected Intent targetIntent = new Intent();
	
	private LinearLayout container = null;
	private RadioGroup radioGroup = null;
	private RadioButton[] radioButtons = null;
	
	/**
	 * Tab view ids by tab index; their values also key classes and currentClasses and end every
	 * LocalActivityManager id.
	 */
	private int[] radioButtonIds = null;
	
	/**
	 * Set by the radio group's change listener and cleared by the click that follows it, so that
	 * click doesn't relaunch the tab it just switched to.
	 */
	private boolean changedFlag;
	
	/**
	 * Radio id last handled by initWidgetStatic's listeners; inside onCheckedChanged it still
	 * names the outgoing tab.
	 */
	private int radioGroupCheckId;
	
	/**
	 * getCheckedRadioButtonId reads this, so every embedded activity id depends on it.
	 */
	private int currentTabIndex;
	
	/**
	 * Start activity of each tab, keyed by radio id; only setData or setTvData write it, both with
	 * the same values.
	 */
	private Map<Integer,Class<? extends Activity>> classes = new HashMap<Integer,Class<? extends Activity>>();
	/**
	 * Class each tab was last showing, keyed by radio id; it starts equal to classes and is
	 * rewritten when the user leaves a tab, so returning restores that activity.
	 */
	public Map<Integer,Class<? extends Activity>> currentClasses = new HashMap<Integer,Class<? extends Activity>>();
	
	/**
	 * Embedded decor views fill the container in both directions.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  
	/**
	 * Optional drawables for the radio buttons; initWidgetStatic skips them when null.
	 */
	private int[] radioButtonImageIds;

	private ImageView ivTabHome;

	private ImageView  ivTabShelf;

	private ImageView ivTabCart;

	private ImageView ivTabPersonal;

	private ImageView  ivTabMore;

	private String[] radioButtonTexts;
	
	//数据库操作
	private ShopCartLocalData mShopCartLocalData;
	/**
	 * Held so that update() and cancleObserver work on the same singleton that doRegisterObserver
	 * subscribed to.
	 */
	private ShopCartObservable mShopCartObservable;

	//请求总数据
	private OrderMsgCountPackage msgCountPackage;
	/**购物车的角标数**/
	private TextView tvGoodsCount;
	/**
	 * Badge on the order tab, driven by updates whose tab id is INDEX_TAB_TAG_PERSON.
	 */
	private TextView tvOrderMsgCount;

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain activity_group_container, the five tab images and the two badge
		// TextViews that initTabWidget looks up.
		viewGroup = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(getLayoutResourceId(), null);
		setContentView(viewGroup);
		
		this.fromIntent = getIntent();
		
		// The value must be a valid index into getRadioButtonIds(), since initTabWidget indexes
		// that array with it.
		initialTabIndex = fromIntent.getIntExtra("shopTabTag", INDEX_TAB_TAG_HOME);
		
		// setData must come first: initTabWidget reads radioButtonIds and currentClasses to choose
		// and launch the start activity.
		setData();
		initTabWidget();
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		DataPreference.setScreenWidth(this, dm.widthPixels);
		DataPreference.setScreenHeight(this, dm.heightPixels);
		
		// Closed again in onDestroy.
		mShopCartLocalData=ShopCartLocalData.getInstance(this);
		//注册被观察者
		doRegisterObserver();
		
		// Logged-in users get both badges from the server. Otherwise only the cart badge is
		// filled, from the local cart table, and the order badge stays as the layout set it.
		if (DataPreference.isLogin(this)) {
			getShopCartNum();
			getOrderMsgCount();
		}else {
			getShopCartLocalNum();
		}

    }
	
	//获取订单页角标数据
	private void getOrderMsgCount() {
		// Runs when the request finishes. r == 0 counts as success, and sys is then sent as the
		// person tab's count, which reaches update() through the observable.
		IOReceive mIOReceive = new  IOReceive() {

			@Override
			public void OnReceived(int dataId) {
				if (msgCountPackage != null && msgCountPackage.r == 0) {
					mShopCartObservable.setShopTabNum(INDEX_TAB_TAG_PERSON,msgCountPackage.sys);
				}
			}
		};
		// Kept in a field so the callback reads the parsed reply from this same package object.
		msgCountPackage = new OrderMsgCountPackage(mIOReceive,this);
		startConnet(msgCountPackage, false);
		
	}
	/**
	 * Logged in: asks the server, and the badge and stored good count change only on success with
	 * a non-zero count, so a zero reply leaves the old badge. Logged out: reads the local cart
	 * table and also skips a zero.
	 */
	private void getShopCartNum() {
		if (DataPreference.isLogin(this)) {
			IOReceive mIOReceive=new IOReceive() {
				
				@Override
				public void OnReceived(int dataId) {
					if (mShopCartNumPackage!=null&&mShopCartNumPackage.r==0
							&& mShopCartNumPackage.ic!=0) {
						ShopCartObservable.getInstance().setShopTabNum(INDEX_TAB_TAG_CART,mShopCartNumPackage.ic);
						DataPreference.setShopCartGoodNum(AbsActivityGroup.this,mShopCartNumPackage.ic);
					}
				}
			};

			mShopCartNumPackage=new ShopCartNumPackage(mIOReceive, this);
			startConnet(mShopCartNumPackage, false);
		}else{
			int goodNum=mShopCartLocalData.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
			if(goodNum!=0){
				ShopCartObservable.getInstance().setShopTabNum(INDEX_TAB_TAG_CART,goodNum);
			}
		}
			
	}

	//获取本地购物车商品数量
	private void getShopCartLocalNum() {
		// Unlike the fallback in getShopCartNum, a zero count is sent too, so update() hides the
		// badge.
		int shopCartNum =mShopCartLocalData.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		ShopCartObservable.getInstance().setShopTabNum(INDEX_TAB_TAG_CART,shopCartNum);
	}
	
	/**
	 * Assigned before startConnet and read by the callback above only when the reply arrives.
	 */
	private ShopCartNumPackage mShopCartNumPackage;

	@Override
	public void update(Observable observable, Object data) {
		// Count and tab id come from the observable itself, not from data. Any tab id other than
		// INDEX_TAB_TAG_PERSON updates the cart badge.
		if (observable instanceof ShopCartObservable) {
			int count=mShopCartObservable.getCount();
			if (mShopCartObservable.getTabId()==INDEX_TAB_TAG_PERSON) {
				setTabOrderMsgNum(count);
			}else {
				setTabShopCartNum(count);
			}
		}
	}
	
	/**
	 * Zero hides the badge; any other value, negative included, is shown as decimal text. For
	 * example, 3 shows a visible "3".
	 */
	private void setTabShopCartNum(int count){
		if(count==0){
			tvGoodsCount.setVisibility(View.GONE);
		}else{
			tvGoodsCount.setText(""+count);
			tvGoodsCount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same hide-on-zero rule as setTabShopCartNum, applied to the order badge.
	 */
	private void setTabOrderMsgNum(int count){
		if(count==0){
			tvOrderMsgCount.setVisibility(View.GONE);
		}else{
			tvOrderMsgCount.setText(""+count);
			tvOrderMsgCount.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Subscribes this group to the shared badge singleton, which keeps a reference to it until
	 * cancleObserver runs.
	 */
	public void doRegisterObserver(){		
		mShopCartObservable = ShopCartObservable.getInstance();
		mShopCartObservable.addObserver(this);
	}
	
	public void cancleObserver(){
		if(mShopCartObservable != null)
			mShopCartObservable.deleteObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unsubscribes before teardown so the singleton stops calling update() on this destroyed
		// activity and drops its reference.
		cancleObserver();
		if (mShopCartLocalData!=null) {
			mShopCartLocalData.closeDataBase();
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * Each call starts a new HttpConnect thread for the package, and the package's IOReceive
	 * callback handles the reply. isprogress chooses whether a progress dialog is shown, and
	 * m_bExit is cleared before start.
	 */
	public final void startConnet(final IOParser dataPackage, boolean isprogress) {
		HttpConnect threadConnect = new HttpConnect(dataPackage, this);
		threadConnect.setShowProgressDialog(isprogress);
		threadConnect.m_bExit = false;
		AppLogger.v("BaseActivity","threadConnect.m_bExit---"+threadConnect.m_bExit);
		threadConnect.start();
	}
	
	/**
	 * Same mapping as setData. getClasses() is called twice per id, so it must have an entry at
	 * every index of the id array.
	 */
	protected void setTvData(){
		radioButtonIds=getRadioButtonIds();
		radioButtonImageIds = getRadioButtonImageIds();
		radioButtonTexts = getRadioButtonTexts();
        for (int i = 0; i < radioButtonIds.length; i++) {
        	classes.put(radioButtonIds[i], getClasses()[i]);
        	currentClasses.put(radioButtonIds[i], getClasses()[i]); 
		}
	}
	
	/**
	 * Looks up the tab views, marks only the start tab's background as pressed and embeds that
	 * tab's activity; an index outside 0 to 4 highlights nothing.
	 */
	protected void initTabWidget(){
		container = (LinearLayout) findViewById(R.id.activity_group_container);
		
		ivTabHome=(ImageView) findViewById(R.id.tv_tab_item_home);
		ivTabShelf=(ImageView) findViewById(R.id.tv_tab_item_shelf);
		ivTabCart=(ImageView) findViewById(R.id.tv_tab_item_cart);
		ivTabPersonal=(ImageView) findViewById(R.id.tv_tab_item_order);
		ivTabMore=(ImageView) findViewById(R.id.tv_tab_item_more);
		tvGoodsCount=(TextView) findViewById(R.id.tv_tab_msg_count);
		tvOrderMsgCount=(TextView) findViewById(R.id.tv_tab_order_msg_count);
		
		ivTabHome.setOnClickListener(this);
		ivTabShelf.setOnClickListener(this);
		ivTabCart.setOnClickListener(this);
		ivTabPersonal.setOnClickListener(this);
		ivTabMore.setOnClickListener(this);
		
		// Must be set before launchNewActivity, because getCheckedRadioButtonId reads it to build
		// the embedded id.
		currentTabIndex=initialTabIndex;
		
		switch (currentTabIndex) {
		case INDEX_TAB_TAG_HOME:
			ivTabHome.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			break;
		case INDEX_TAB_TAG_SHELF:
			ivTabShelf.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			break;
		case INDEX_TAB_TAG_CART:
			ivTabCart.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			break;
		case INDEX_TAB_TAG_PERSON:
			ivTabPersonal.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			break;
		case INDEX_TAB_TAG_MORE:
			ivTabMore.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			break;
		default:
			break;
		}
		// currentClasses still equals classes here, so the start tab opens its root activity.
		setTargetIntent(radioButtonIds[currentTabIndex]);
		launchNewActivity(targetIntent);
	}

	/**
	 * Layout inflated by onCreate; it must hold the container and tab views that initTabWidget
	 * looks up.
	 */
	protected abstract int getLayoutResourceId();

	/**
	 * The id array sets the count. For example, ids {a,b,c,d,e} with classes
	 * {Home,Shelf,Cart,Order,More} gives classes.get(c) = Cart, and currentClasses starts the
	 * same.
	 */
	protected void setData(){
		radioButtonIds=getRadioButtonIds();
		radioButtonImageIds = getRadioButtonImageIds();
		radioButtonTexts = getRadioButtonTexts();
        for (int i = 0; i < radioButtonIds.length; i++) {
        	classes.put(radioButtonIds[i], getClasses()[i]);
        	currentClasses.put(radioButtonIds[i], getClasses()[i]); 
		}
	}
	
	/**
	 * Radio-group variant of initTabWidget: it needs setData first and a layout with
	 * activity_group_radioGroup and one RadioButton per id.
	 */
	protected void initWidgetStatic(){
		container = (LinearLayout) findViewById(R.id.activity_group_container);
		radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
		radioButtons = new RadioButton[radioButtonIds.length];
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i] = (RadioButton)findViewById(radioButtonIds[i]);
			if(radioButtonImageIds != null){
				Drawable drawable = getResources().getDrawable(radioButtonImageIds[i]);
				radioButtons[i].setButtonDrawable(drawable);
			}
			
			// A new selection fires onCheckedChanged first, which sets changedFlag, so this click
			// skips and clears it. Tapping the button already checked changes nothing, so the flag
			// is false and that tab's root class from classes is launched again.
			radioButtons[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!changedFlag){
						targetIntent.setClass(AbsActivityGroup.this, classes.get(radioGroupCheckId));
						launchActivity(targetIntent);
					}
					changedFlag = false;
				}
			});
		}

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Stores the class now showing under the outgoing tab id before switching,
						// so that tab resumes there later.
						currentClasses.put(radioGroupCheckId, getCurrentActivity().getClass());
						setTargetIntent(checkedId);
						launchActivity(targetIntent);
						
						radioGroupCheckId = checkedId;
						changedFlag = true;
						
						
					}
				});

		// The starting selection follows currentTabIndex, not the radio group's own checked state.
		radioGroupCheckId = getCheckedRadioButtonId();
		setTargetIntent(radioGroupCheckId);
		launchNewActivity(targetIntent);
	}
	
	/**
	 * The target is the tab's remembered class from currentClasses, not its root one.
	 */
	protected void setTargetIntent(int checkedId) {
		targetIntent.setClass(AbsActivityGroup.this, currentClasses.get(checkedId));
	}

	/**
	 * One class per tab, at the same indexes as getRadioButtonIds.
	 */
	public abstract Class<? extends Activity>[] getClasses();

	protected abstract int[] getRadioButtonIds();
	
	/**
	 * May return null, in which case initWidgetStatic keeps the buttons' default drawables.
	 */
	protected abstract int[] getRadioButtonImageIds();
	
	protected abstract String[] getRadioButtonTexts();

	/**
	 * Replaces the container content with the decor view of the activity started under the short
	 * class name plus the checked radio id, so one class used in two tabs gets separate instances.
	 * CLEAR_TOP makes LocalActivityManager restart an activity already running under that id. The
	 * intent must have a component set, since getComponent() is dereferenced.
	 */
	public void launchNewActivity(Intent intent) {
		container.removeAllViews();

		container
				.addView(getLocalActivityManager()
						.startActivity(
								intent.getComponent().getShortClassName()
										+ getCheckedRadioButtonId(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView(), params);
	}

    /**
     * Launch a new activity.
     * @param requestSubActivity 发起请求的Activity
     * @param intent  所要传递的值
     * @param requestCode  请求码，由目标Activity返回后设置,实现前传后的功能.
     */
	public void launchNewActivityForResult(AbsSubActivity requestSubActivity, Intent intent, int requestCode) {
		intent.putExtra("requestCode", requestCode);  //目标Activity通过intent获取,返回可用Intent携带
		container.removeAllViews();

		container
				.addView(getLocalActivityManager()
						.startActivity(
								intent.getComponent().getShortClassName()
										+ getCheckedRadioButtonId(),
								intent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView(), params);

		((AbsSubActivity)getCurrentActivity()).setRequestSubActivity(requestSubActivity);
	}
	
	/**
	 * Same embedding as launchNewActivity, but SINGLE_TOP lets an activity already running under
	 * that id with the same class be kept and handed the intent. Because addFlags works in place,
	 * the shared targetIntent also carries CLEAR_TOP once initTabWidget has launched.
	 */
	public void launchActivity(Intent intent) {
		container.removeAllViews();
 
		container
				.addView(getLocalActivityManager()
						.startActivity(
								intent.getComponent().getShortClassName()+
										getCheckedRadioButtonId(),
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView(), params);
	}

	/**
	 * Reads the tab index, not the radio group, so callers must update currentTabIndex first if
	 * the id should name the new tab.
	 */
	public int getCheckedRadioButtonId() {
		return radioButtonIds[currentTabIndex];
	}
	
	/**
	 * Shows tabId pressed, resets the previous tab's images to normal, stores what the previous
	 * tab was showing and launches the activity for tabId. It must run while currentTabIndex still
	 * names the old tab, because the reset branches read it.
	 */
	protected void setTabItemBg(int tabId){
		if (tabId==INDEX_TAB_TAG_HOME) {
			ivTabHome.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			ivTabHome.setImageResource(R.drawable.bg_shop_home_pressed);
			if (currentTabIndex==INDEX_TAB_TAG_SHELF) {
				ivTabShelf.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabShelf.setImageResource(R.drawable.bg_shop_shelf_normal);
			}else if(currentTabIndex==INDEX_TAB_TAG_CART){
				ivTabCart.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabCart.setImageResource(R.drawable.bg_shop_cart_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_PERSON) {
				ivTabPersonal.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabPersonal.setImageResource(R.drawable.bg_shop_person_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_MORE) {
				ivTabMore.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabMore.setImageResource(R.drawable.bg_shop_more_normal);
			}
		}
		else if(tabId==INDEX_TAB_TAG_SHELF){
			ivTabShelf.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			ivTabShelf.setImageResource(R.drawable.bg_shop_shelf_pressed);
			if (currentTabIndex==INDEX_TAB_TAG_HOME) {
				ivTabHome.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabHome.setImageResource(R.drawable.bg_shop_home_normal);
			}else if(currentTabIndex==INDEX_TAB_TAG_CART){
				ivTabCart.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabCart.setImageResource(R.drawable.bg_shop_cart_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_PERSON) {
				ivTabPersonal.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabPersonal.setImageResource(R.drawable.bg_shop_person_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_MORE) {
				ivTabMore.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabMore.setImageResource(R.drawable.bg_shop_more_normal);
			}
		}
		else if(tabId==INDEX_TAB_TAG_CART){
			ivTabCart.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			ivTabCart.setImageResource(R.drawable.bg_shop_cart_pressed);

			if (currentTabIndex==INDEX_TAB_TAG_HOME) {
				ivTabHome.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabHome.setImageResource(R.drawable.bg_shop_home_normal);
			}else if(currentTabIndex==INDEX_TAB_TAG_SHELF){
				ivTabShelf.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabShelf.setImageResource(R.drawable.bg_shop_shelf_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_PERSON) {
				ivTabPersonal.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabPersonal.setImageResource(R.drawable.bg_shop_person_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_MORE) {
				ivTabMore.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabMore.setImageResource(R.drawable.bg_shop_more_normal);
			}
		}
		else if(tabId==INDEX_TAB_TAG_PERSON){
			ivTabPersonal.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			ivTabPersonal.setImageResource(R.drawable.bg_shop_person_pressed);

			if (currentTabIndex==INDEX_TAB_TAG_HOME) {
				ivTabHome.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabHome.setImageResource(R.drawable.bg_shop_home_normal);
			}else if(currentTabIndex==INDEX_TAB_TAG_SHELF){
				ivTabShelf.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabShelf.setImageResource(R.drawable.bg_shop_shelf_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_CART) {
				ivTabCart.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabCart.setImageResource(R.drawable.bg_shop_cart_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_MORE) {
				ivTabMore.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabMore.setImageResource(R.drawable.bg_shop_more_normal);
			}
		}
		else if(tabId==INDEX_TAB_TAG_MORE){
			ivTabMore.setBackgroundResource(R.drawable.bg_shop_table_item_pressed);
			ivTabMore.setImageResource(R.drawable.bg_shop_more_pressed);
			
			if (currentTabIndex==INDEX_TAB_TAG_HOME) {
				ivTabHome.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabHome.setImageResource(R.drawable.bg_shop_home_normal);
			}else if(currentTabIndex==INDEX_TAB_TAG_SHELF){
				ivTabShelf.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabShelf.setImageResource(R.drawable.bg_shop_shelf_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_CART) {
				ivTabCart.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabCart.setImageResource(R.drawable.bg_shop_cart_normal);
			}else if (currentTabIndex==INDEX_TAB_TAG_PERSON) {
				ivTabPersonal.setBackgroundResource(R.drawable.bg_shop_table_item_normal);
				ivTabPersonal.setImageResource(R.drawable.bg_shop_person_normal);
			}
		}
		
		// Tapping the active tab resets it: its remembered class goes back to its root, and a
		// fixed start class is launched. For example, pressing CART while on CART resets the cart
		// entry and opens CartActivity.
		if(currentTabIndex == tabId){
			currentClasses.put(radioButtonIds[currentTabIndex], classes.get(radioButtonIds[currentTabIndex]));
			currentTabIndex = tabId;
			// The person tab opens OrderListActivity only when logged in and LoginActivity
			// otherwise, on both branches, ignoring currentClasses.
			if (currentTabIndex==INDEX_TAB_TAG_PERSON) {
				if (DataPreference.isLogin(AbsActivityGroup.this)) {
					targetIntent.setClass(AbsActivityGroup.this, OrderListActivity.class);
				}else {
					targetIntent.setClass(AbsActivityGroup.this, LoginActivity.class);
				}
			}else {
				switch (currentTabIndex) {
				case INDEX_TAB_TAG_HOME:
					targetIntent.setClass(AbsActivityGroup.this, ShopHomeActivity.class);
					break;
				case INDEX_TAB_TAG_SHELF:
					targetIntent.setClass(AbsActivityGroup.this, ShelfActivity.class);
					break;
				case INDEX_TAB_TAG_CART:
					targetIntent.setClass(AbsActivityGroup.this, CartActivity.class);
					break;
				case INDEX_TAB_TAG_MORE:
					targetIntent.setClass(AbsActivityGroup.this, ShopMoreMainActivity.class);
					break;
				default:
					break;
				}
			}
		}else{
			// For example, on SHELF (1) tapping CART (2) sets the shelf images to normal, stores
			// the shown activity's class under ids[1], moves currentTabIndex to 2 and targets
			// currentClasses for ids[2].
			currentClasses.put(radioButtonIds[currentTabIndex], getCurrentActivity().getClass());
			currentTabIndex = tabId;
			if (currentTabIndex==INDEX_TAB_TAG_PERSON) {
				if (DataPreference.isLogin(AbsActivityGroup.this)) {
					targetIntent.setClass(AbsActivityGroup.this, OrderListActivity.class);
				}else {
					targetIntent.setClass(AbsActivityGroup.this, LoginActivity.class);
				}
			}else {
				AppLogger.d(TAG, "islogin inninii = "+DataPreference.isLogin(AbsActivityGroup.this));
				setTargetIntent(radioButtonIds[currentTabIndex]);
			}
		}
		// currentTabIndex is already updated, so the embedded id ends with the new tab's radio id.
		launchActivity(targetIntent);
	}
}
