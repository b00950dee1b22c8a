package com.belsanex.page.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 简单的定时器转换类
 *
 */
public class ReMinder{
	private Timer mTimer;
	private ReMinderListener reMinderListener;
	/**
	 * Fires once after the given seconds, e.g. 3 gives 3000 ms; the timer thread then ends.
	 */
	public ReMinder(int seconds, ReMinderListener reMinderListener) {
		 this.reMinderListener = reMinderListener;
		 mTimer = new Timer();
		 mTimer.schedule(new RemindTask(), seconds * 1000);
	}
	
	public interface ReMinderListener {
		public void remind();
	}

	class RemindTask extends TimerTask {    
        public void run() {    
            reMinderListener.remind();
            // Cancelling the timer ends its background thread; reusing the timer would need a new
            // instance.
            mTimer.cancel(); //Terminate the timer thread   
        }    
    }     
}
