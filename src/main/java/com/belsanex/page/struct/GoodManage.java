/*
 * Keeps the shopping-cart edit page state in static lists shared by every caller. These hold the
 * registered row views, quantity EditTexts and CheckBoxes, each tagged with its goods id as a
 * Long, plus the checked ids and the ids deleted so far. Selection methods add or drop ids in
 * selectItems. delSelectGoodList turns the checked ids into deletions by hiding their rows,
 * trimming the box and view lists and emptying the matching Watch groups. The edited-list methods
 * read quantities back from the EditTexts, skip deleted ids and, for the local cart, keep only
 * those that differ from the database; clearMemory empties most of this state.
 */
package com.belsanex.page.struct;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.utils.AppLogger;

import java.util.ArrayList;

public class GoodManage {
	
	// 返回删除状态的码
	public static int TYPE_DELETE_NO_SELECTE_CODE = 0; // 没有选择任何东西，就进行了删除
	public static int TYPE_DELETE_SUCCEED_CODE = 1; 	// 删除成功
	public static int TYPE_DELETE_FAIL_CODE = 2;      // 删除失败
	
	/**
	 * Only cancleAllSelect assigns it in this class, resetting it to true.
	 */
	public static Boolean STATE_CHECK_STATE = true; // 全选状态
	// 用户点击的商品的id
	public static ArrayList<Long> selectItems = new ArrayList<Long>(); // 用户选择的待删除的GoodId
	public static ArrayList<ShopEditItem> allGoodList = new ArrayList<ShopEditItem>(); // 所有修改的商品集合
	public static ArrayList<Long> delGoodList = new ArrayList<Long>();// 所有需要删除商品的集合
	public static ArrayList<ShopEditItem>  editGoodList = new ArrayList<ShopEditItem> (); // 所有需要编辑商品的集合
	
	public static ArrayList<View> allViewList = new ArrayList<View>();// 所有的View集合
	public static ArrayList<EditText> allEditList = new ArrayList<EditText>();// 所有的EditText集合
	public static ArrayList<CheckBox> allBoxList = new ArrayList<CheckBox>();// 所有的CheckBox集合
	
	/**
	 * Collects every view hidden by delSelectGoodList and is emptied only by clearMemory, so each
	 * later removeAll repeats already removed views without effect.
	 */
	private static ArrayList<View> needDelViewList = new ArrayList<View>();   // 用来过滤数据
	private static ArrayList<Long> needDelSelectList = new ArrayList<Long>(); // 用来过滤数据
	
	/**
	 * Each Watch pairs a list of goods ids with a text view; updataView hides that view once its
	 * id list runs empty.
	 */
	public static ArrayList<Watch> watchManage = new ArrayList<Watch>(); // 组View 集合
	public static ArrayList<ShopItem> shopList = new ArrayList<ShopItem>(); // 服务器返回的商品
	
    /**
     * 获取用户在编辑页面，跟本地数据库相比，和修改过的数据集合
     * @param db
     * @return
     */
    public static ArrayList<ShopEditItem> getLocalEditedGoodList(ShopCartLocalData db) {

		// Stays null when no EditTexts are registered, which skips both later steps and yields an
		// empty result.
		ArrayList<ShopEditItem> allList = null; //所有的EditText集合
		
		ArrayList<ShopEditItem> editedGoodList = new ArrayList<ShopEditItem>(); // 最终修改过的集合
		
		// 获取所有的选择商品的ID和数量
		if (allEditList != null && allEditList.size() > 0) {
			allList = new ArrayList<ShopEditItem>(); // 对于每次调用都new 出一个新的对象
			
			for (EditText bean : allEditList) {
				// Each EditText's tag must hold a Long goods id, or the cast fails.
				long id = (Long) bean.getTag();
				String mEdit = bean.getText().toString().trim();
				// Example: a text of " 3 " trims to 3 and an empty text counts as 1; non-digit
				// text makes parseInt throw NumberFormatException.
				if (mEdit == null || mEdit.equals("") || mEdit.length() == 0) {
					mEdit = "1";
				}
				int num = Integer.parseInt(mEdit); // 获取到购物车里某一个商品的数量
				AppLogger.e("SHOP_CART", "获取到所有编辑框的id 和数量 goodId == " + id);
				AppLogger.e("SHOP_CART", "获取到所有编辑框的id 和数量 goodNum == " + num);

				allList.add(new ShopEditItem(id, num));
			}
		}
		// 去除已经删除了的商品
		ArrayList<ShopEditItem> templist = new ArrayList<ShopEditItem>();
		// Matches go into templist first and are removed afterwards, since removing from allList
		// while iterating it would throw ConcurrentModificationException.
		if (allList != null && delGoodList != null && delGoodList.size() > 0) {
			for (int m = 0, n = delGoodList.size(); m < n; m++) {
				Long delGoodId = delGoodList.get(m);
			
				for (ShopEditItem item : allList) {

					if(item.getPid() == delGoodId.longValue()){
						templist.add(item);
						AppLogger.e("SHOP_CART", "去除已经删除的货物   item== "+item.getPid());
					}
				}
			}
			
			allList.removeAll(templist); // 移除已经删除货物那些数据内容
		}
		
		// 和本地数据库进行比对，获取吧修改过的商品数量
		if (allList != null && allList.size() != 0) {
			for (int m = 0, n = allList.size(); m < n; m++) {
				Long goodId = allList.get(m).getPid();
				int goodCount = allList.get(m).getQt();
				// Example: a field showing 3 against a stored 2 is kept as edited; 2 against 2 is
				// left out.
				int num = db.getShopCartItemNum(goodId.longValue());
				if (num != goodCount) {// 说明在购物车页面修改了商品数量
					editedGoodList.add(allList.get(m));
					AppLogger.e("SHOP_CART", "和本地数据库比对修改：   goodId " + goodId);
				}
			}
		}
		
		return editedGoodList;
	}
    public static ArrayList<ShopEditItem> getLoginEditedGoodList() {

		// Unlike getLocalEditedGoodList, this returns null rather than an empty list when no
		// EditTexts are registered, and it does no database comparison.
		ArrayList<ShopEditItem> allList = null; //所有的EditText集合
		
		// 获取所有的选择商品的ID和数量
		if (allEditList != null && allEditList.size() > 0) {
			allList = new ArrayList<ShopEditItem>(); // 对于每次调用都new 出一个新的对象
			
			for (EditText bean : allEditList) {
				long id = (Long) bean.getTag();
				String mEdit = bean.getText().toString().trim();
				if (mEdit == null || mEdit.length() == 0) {
					mEdit = "1";
				}
				int num = Integer.parseInt(mEdit); // 获取到购物车里某一个商品的数量
				AppLogger.e("SHOP_CART", "获取到所有编辑框的id 和数量 goodId == " + id);
				AppLogger.e("SHOP_CART", "获取到所有编辑框的id 和数量 goodNum == " + num);

				allList.add(new ShopEditItem(id, num));
			}
		}
		// 去除已经删除了的商品
		ArrayList<ShopEditItem> templist = new ArrayList<ShopEditItem>();
		if (allList != null && delGoodList != null && delGoodList.size() > 0) {
			for (int m = 0, n = delGoodList.size(); m < n; m++) {
				Long delGoodId = delGoodList.get(m);
			
				for (ShopEditItem item : allList) {

					if(item.getPid() == delGoodId.longValue()){
						templist.add(item);
						AppLogger.e("SHOP_CART", "去除已经删除的货物   item== "+item.getPid());
					}
				}
			}
			
			allList.removeAll(templist); // 移除已经删除货物那些数据内容
		}

		return allList;
	}
    
    public static  void formatterData() {
	}
    
    /**
     * 从服务器返回的商品中获取某商品的数量
     */
    @SuppressWarnings("unused")
	private static int getShopCartItemNum(long goodId) {
		int num = 0;
		if (shopList != null) {
			for (ShopItem bean : shopList) {
				if (bean.pid == goodId) {
					num = bean.qt;
					break;
				}
			}
		}
		return num;
	}
	
	public static Boolean judgeEditPageDataIsChange(ArrayList<ShopEditItem> modityList, ShopCartLocalData localDB) {
		boolean isChange = false;// 是否修改过数量

		if (modityList != null) {
			modityList.size();
		}
		
		return isChange;
	}
	
	
	
	
	 
	// 点击全选
	public static void setAllSelect(){
		
		// Checks every box and adds its tag id to selectItems; isContain keeps repeated select-all
		// presses from adding duplicates.
		if(allBoxList != null && allBoxList.size() > 0){
			for(CheckBox mBox : allBoxList){
				mBox.setChecked(true);
				long goodId = (Long)mBox.getTag();
				
				boolean isContain = isContain(goodId); // 只是判断是否包含
				if(!isContain){ 
					selectItems.add(goodId); 
					AppLogger.e("GoodManage", "您点击的是全选：goodId == "+goodId);
					AppLogger.e("GoodManage", "选择的个数有：selectItems == "+selectItems);
					
				}		
			}
		}
	}
	
	// 判断全选时这个ID 是否被包含了
	private static boolean isContain(long id){
		boolean isContain = false;
		
		if(selectItems == null || selectItems.size() == 0) isContain = false;
		// Scans the whole list without stopping early; any equal value makes the result true.
		for(Long bean: selectItems){
			if(bean.longValue() == id){
				isContain = true;
			}
		}
		
		return isContain;
	}
	
	// 取消全选
	public static  void cancleAllSelect(){
		
		if(allBoxList != null || allBoxList.size()!= 0){
			for(CheckBox box : allBoxList){
				box.setChecked(false);
				
			}
			
			if(selectItems != null && selectItems.size()>0){
				selectItems.clear();
				AppLogger.e("GoodManage", "selectItems.size == "+selectItems.size());
			}
		}
		STATE_CHECK_STATE = true;
		AppLogger.v("CHECK_BOX", "STATE_CHECK_STATE == true");
		
		
	}
	// 通过商品Id 获取商品数量  
	private static int getEditNumByGoodId(long goodId){
		int num = 1;
		if(allEditList != null && allEditList.size() > 0){
			for(int m = 0, n = allEditList.size(); m < n; m++){
				long id = allEditList.get(m).getId();
				if(id == goodId ){
					num = Integer.parseInt(allEditList.get(m).getText().toString().trim());
					break;
				}
			}
		}
		return num;
	}
	
	public static void allGoodList(ArrayList<ShopEditItem> list){
		
		// Replaces the contents with the given items; a null or empty argument leaves the old
		// contents in place.
		if(list != null && list .size() > 0){
			if(allGoodList != null && allGoodList.size()> 0){
				allGoodList.clear();
			}
			
			for(ShopEditItem bean : list){
				allGoodList.add(bean);
			}
		}
	}
	
	public static void delEditGoodListItem(int goodId){
		
		if(editGoodList != null && editGoodList.size() > 0){
			for(ShopEditItem bean : editGoodList){
				if(bean.getPid() == goodId){
					// The break right after remove is needed, because continuing the for-each on
					// the modified list would throw ConcurrentModificationException; only the
					// first item with that pid is removed.
					editGoodList.remove(bean);
					break;
				}
			}
			
		}
	}
	
	/**
	 * Fills editGoodList; a null or empty list leaves it unchanged.
	 */
	public static void setEditGoodList(ArrayList<ShopEditItem> list){
		
		if(list != null && list .size() > 0){
			if(editGoodList != null && editGoodList.size() > 0){
				editGoodList.clear();
			}
			
			for(ShopEditItem bean : list){
				editGoodList.add(bean);
			}
		}
	}
	
	
	
	// 通过商品ID 删除选择的列表
	public static int delSelectGoodListById(long goodId){
		// Example: with selectItems [5, 7], id 7 is removed and 1 returned, id 9 leaves the list
		// as is and returns 2, and an empty selection returns 0.
		int delState = TYPE_DELETE_FAIL_CODE;
		if(selectItems != null && selectItems.size() != 0){
			for(Long mBean: selectItems){
				if(mBean.longValue() == goodId){
					selectItems.remove(mBean);
					delState = TYPE_DELETE_SUCCEED_CODE;
					break;
				}
			}
		}else{
			delState = TYPE_DELETE_NO_SELECTE_CODE;
		}
		
		return delState;
	}
	
	
	/**
	 * 通过商品ID，删除多个选择列表中元素
	 */
	
	public static void delSelectGoodList(){
		if(selectItems != null && selectItems.size() > 0){
			// Each selected id hides every view tagged with it, and the id enters delGoodList at
			// most once.
			for(Long mBean: selectItems){
 
				for(int m = 0, n = allViewList.size(); m < n; m++){ // 整个View的集合
					
					View view = allViewList.get(m);
					long goodId = (Long)view.getTag();
			
					if(mBean.longValue() == goodId ){
						
						AppLogger.e("GoodManage", "删除的GoodId有 == "+ mBean);
						view.setVisibility(View.GONE);
						needDelViewList .add(view);
						needDelSelectList.add(mBean);
						
						if(!delGoodList.contains(mBean)){
							delGoodList.add(mBean); // 添加需要删除的商品id集合
							AppLogger.e("GoodManage", "添加 ====="+mBean);
						}
						
					}
				}
				
			}
			
			if(allBoxList != null && allBoxList.size() > 0){
				ArrayList<CheckBox> tempList = new ArrayList<CheckBox>();
				for(CheckBox box: allBoxList){
					long goodId = (Long)box.getTag();
					// Compared against all of delGoodList, so boxes of ids deleted in earlier
					// calls are dropped too; removal waits until the loop ends to avoid
					// ConcurrentModificationException.
					for(long del: delGoodList){
						if(goodId == del ){
							tempList.add(box);
						}
					}	
				}
				for(CheckBox b : tempList){
					allBoxList.remove(b);
				}
				 AppLogger.e("GoodManage", "allBoxList 剩余个数："+allBoxList.size());
			}
			 
			// 删除个数集合
			allViewList.removeAll(needDelViewList);
			
			// Clearing the selection after the loops means the next deletion starts from an empty
			// set.
			if(selectItems != null ) selectItems.clear();
			
			updataView();
		}
		
	}
	
	private static void updataView(){
		if(watchManage != null && watchManage.size()>0){
			for(Watch item: watchManage){
				for(Long bean : delGoodList){
					ArrayList<Long> idList = item.getList(); // 获取每一组的 商品id 集合
					// bean is a Long, so this calls remove(Object) and deletes the id value rather
					// than treating it as an index.
					idList.remove(bean);
					if(idList == null || idList.size() == 0){
						item.getTv().setVisibility(View.GONE);
					}
					
				}
			}
			
		}
	}
	
	/**
	 * 获取编辑页面的数据
	 * @return
	 */
	public static ArrayList<ShopEditItem> getEditpageData(){
		// Unlike the edited-list methods, an empty field counts as 0 here and deleted ids are not
		// filtered out; for example, fields "2" and "" give quantities 2 and 0.
		ArrayList<ShopEditItem> list = new ArrayList<ShopEditItem>();
		
		int qt = 0;
		long tag ;
		for(EditText et: allEditList)
		{
			tag = (Long)et.getTag();
			String numText = et.getText().toString().trim();
			if(numText == null || numText.equals("") ){
				qt = 0;
			}else{
				qt = Integer.parseInt(numText);
			}
			
			
			list.add(new ShopEditItem(tag, qt));
		}
		
		
		return list;
	}
	
	
	// 点击CheckBox,保存商品ID
	public static void addSelectGoodList(long goodId){
		// contains autoboxes goodId to a Long and compares by value, so an id already selected is
		// not added twice.
		if(!selectItems.contains(goodId)){
			selectItems.add(goodId);
			AppLogger.e("GoodManage", "选择的货物个数为： == "+selectItems.size());
		}
	}
	
	// 点击CheckBox，去除相应goodId 的商品
	public static void cancleSelectGoodList(long goodId){
		 // i stays 0 when goodId is absent; since 0 doubles as the not-found marker, a goodId of 0
		 // is never removed.
		 long i = 0;
		if(selectItems != null && selectItems.size() > 0){
			for(Long l : selectItems){
				if(l.longValue() == goodId){
					i = goodId;
					break;
					
				}
			}
		}
		if(i != 0){
			// Long.valueOf forces remove(Object), so the id value is removed rather than the
			// element at index i.
			selectItems.remove(Long.valueOf(i));
			AppLogger.e("GoodManage", "取消选择的货物ID为： == "+i);
			AppLogger.e("GoodManage", "取消后 selectItems的长度  == "+selectItems.size());
			
		}
		
		
	}
	
	/**
	 * Empties the shared lists; watchManage and needDelSelectList are not touched here.
	 */
	public static void clearMemory(){
		if(selectItems != null || selectItems.size() > 0){
			selectItems.clear();
		}
		
		if(allGoodList != null || allGoodList.size() > 0){
			allGoodList.clear();
		}
		if(editGoodList != null || editGoodList.size() > 0){
			editGoodList.clear();
		}
		if(allViewList != null || allViewList.size() > 0 ){
			allViewList.clear();
		}
		if(allEditList != null || allEditList.size() > 0){
			allEditList.clear();
		}
		if(allBoxList != null || allBoxList.size() > 0 ){
			allBoxList.clear();
		}
		if(delGoodList != null || delGoodList.size() > 0 ){
			delGoodList.clear();
		}
		if(needDelViewList != null || needDelViewList.size() > 0){
			needDelViewList.clear();
		}
		if(shopList != null || shopList.size() > 0 ){
			shopList.clear();
		}
	}
}
