/*
 * Single shared Observable announcing a cart count change for one shop tab; observers read the tab
 * and the count back through the getters.
 */
package com.belsanex.page.struct;

import java.util.Observable;

/**
 * 观察者模式M层
 * 注册Observer方法:
 * ShopCartObservable.getInstance().addObserver((Observer) observer);
 * 
 */
public class ShopCartObservable extends Observable
{
    private static ShopCartObservable mShopCartObservable = null;
    //要修改购物车的店铺Tab
    private int tabId = -1;
    //修改后 购物车数量
    private int num;
    
    private ShopCartObservable()
    {
    	
    }
    
	public synchronized static ShopCartObservable getInstance()
	{
		if (null == mShopCartObservable)
		{
			mShopCartObservable = new ShopCartObservable();
		}
		return mShopCartObservable;
	}
	
	/**
	 * Stores both values before setChanged and notifyObservers, and notifyObservers does nothing
	 * without setChanged, so observers see the pair from this call.
	 */
	public synchronized void setShopTabNum(int tabId , int num){
		this.tabId = tabId;
		this.num = num;
		notifyChanged();
	}
	
	public int getCount()
	{
		return num;
	}
	public int getTabId(){
		return tabId;
	}
	/**
	 * 通知修改
	 */
	private void notifyChanged()
	{
		this.setChanged();
		this.notifyObservers();
	}

}
