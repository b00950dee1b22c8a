/*
 * Static helpers for a shopping client: null-safe string and number conversion, cent-to-yuan price
 * formatting as a float and as a two-decimal string, toasts built from HTML text, a 180-degree
 * bitmap rotation, a relative "time since refresh" label, and simple character checks for phone
 * numbers, digits, letters and email. The methods keep no shared state and each works only on its
 * arguments. Only getRefreshTimeMsg writes to the log, under TAG.
 */
package com.belsanex.page.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.page.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公用小工具
 * @ClassName: ToolUtils
 *
 */
public class ToolUtils {
	/**
	 * Log tag for getRefreshTimeMsg, taken from the class's simple name.
	 */
	private static final String TAG = ToolUtils.class.getSimpleName();
	
	/**
	 * 格式化字符串
	 * @param strNum
	 * @return 成功返回正确的值，否则返回空字符串
	 */
	public static final String formatString(String strNum){
		// Null maps to the empty string; any other value, including an empty one, comes back
		// unchanged.
		return strNum == null ? "" : strNum;
	}
	
	/**
	 * 把字符串数值转换成整形数值
	 * @param strNum
	 * @return 成功返回正确的值，否则返回为0
	 */
	public static final int stringToInt(String strNum){
		// Null or empty yields 0; anything else goes to Integer.parseInt, so text like "12a" or a
		// value past the int range throws NumberFormatException rather than returning 0.
		return ((strNum == null || strNum.length() == 0) ? 0 : Integer.parseInt(strNum));
	}
	
	/**
	 * 把分转为元
	 * @param fen 分
	 * @return	元
	 */
	public static float changeRMB(String fen){
		float price = 0;
		// Null or empty input returns 0 without parsing.
		if(fen == null || fen.equals("")){
			return price;
		}
		// The cent string is parsed as a float, divided by 100 in double arithmetic, then narrowed
		// back to float; for example "1010" gives 10.1 and "5" gives 0.05.
		double yuan = (double)Float.parseFloat(fen)/100;
		price = (float)yuan;
		return price;
	}
	
	/**
	 * 转换成标准字符串
	 * @param strValue
	 * @return
	 */
	public static final String stringToString(String strValue){
		// Same null-to-empty rule as formatString.
		return strValue == null ? "" : strValue;
	}
	
	/**
	 * 检测字符串是否为空
	 * @param strValue
	 * @return
	 */
	public static final boolean isStringNull(String strValue){
		// True only for null or zero length; a string of spaces counts as non-empty.
		return (strValue == null || strValue.length() == 0);
	}
	
	/**
	 * 显示toast提示（使用资源Id的方式）
	 * @Title: showToast
	 * @param context
	 * @param resId
	 * @param isLong
	 * @return void
	 */
	public static void showToast(Context context, int resId, boolean isLong) {
		Toast toast;
		// The resource is looked up before anything else, so an unknown id throws
		// Resources.NotFoundException before any toast is built.
		String strMsg = context.getResources().getString(resId);
		if (isLong) {
			// The toast is created with null text because its own text is not used; the message
			// goes into the TextView added below.
			toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
		}
		
		// Casts the toast's default view to LinearLayout, then makes its background fully
		// transparent so only the bg_toast drawable of the added TextView shows.
		LinearLayout layout = (LinearLayout) toast.getView();
		layout.setBackgroundColor(Color.parseColor("#00000000"));

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// the TextView . Start
		TextView mTextView = new TextView(context);
		mTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mTextView
				.setTextColor(context.getResources().getColor(R.color.white_color));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTextView.setGravity(Gravity.CENTER);
		
		// Html.fromHtml lets the message carry simple markup such as bold tags; plain text shows
		// as is.
		mTextView.setText(Html.fromHtml(strMsg));

		mTextView.setBackgroundResource(R.drawable.bg_toast);
		layout.addView(mTextView);

		toast.show();
	}
	
	/**
	 * 显示toast提示
	 * @Title: showToast
	 * @param context
	 * @param strMsg
	 * @param isLong
	 * @return void
	 */
	public static void showToast(Context context, String strMsg, boolean isLong) {
		// Unlike the resource-id variant, a null or empty message shows nothing.
		if(strMsg == null || strMsg.length() == 0){
			return;
		}
		
		Toast toast;
		if (isLong) {
			toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
		}
		// Same layout steps as the resource-id variant: transparent container, centered white
		// 16dip text on bg_toast.
		LinearLayout layout = (LinearLayout) toast.getView();
		layout.setBackgroundColor(Color.parseColor("#00000000"));

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// the TextView . Start
		TextView mTextView = new TextView(context);
		mTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mTextView.setTextColor(context.getResources()
				.getColor(R.color.white_color));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTextView.setGravity(Gravity.CENTER);

		mTextView.setText(Html.fromHtml(strMsg));

		mTextView.setBackgroundResource(R.drawable.bg_toast);
		layout.addView(mTextView);

		toast.show();
	}
	
	/**
	 * 由int类型价格转换为String类型
	 * @param iPrice	由分组成的价格，如返回1010，实际价格为：10.10
	 * @return			10.10
	 */
	public static String getStringGoodPriceByInt(int iPrice){
		// Zero and negative amounts keep the "0.00" default.
		String strPrice = "0.00";
		if(iPrice > 0){
			strPrice = String.valueOf(iPrice);
			// The last two digits become the cents: 1010 becomes "10.10", 45 becomes "0.45" and 5
			// becomes "0.05".
			if(strPrice.length() > 2){
				strPrice = strPrice.substring(0, strPrice.length()-2) + "." + strPrice.substring(strPrice.length()-2);
			}else if(strPrice.length() == 2){
				strPrice = "0." + strPrice;
			}else if(strPrice.length() == 1){
				strPrice = "0.0" + strPrice;
			}
		}
		
		return strPrice;
	}
	
	/**
	 * 由String类型价格转换为String类型
	 * @param strPrice		由分组成的价格，如返回：1010，实际价格为：10.10
	 * @return
	 */
	public static String getStringGoodPrice(String strPrice){
		// Null or empty gives "0.00"; other strings are split by length alone, so "1010" gives
		// "10.10" and "7" gives "0.07".
		if(null != strPrice && strPrice.length()>0){
			if(strPrice.length() > 2){
				strPrice = strPrice.substring(0, strPrice.length()-2) + "." + strPrice.substring(strPrice.length()-2);
			}else if(strPrice.length() == 2){
				strPrice = "0." + strPrice;
			}else if(strPrice.length() == 1){
				strPrice = "0.0" + strPrice;
			}
		}else{
			strPrice = "0.00";
		}
		
		return strPrice;
	}
	
	/**
	 * Returns a new bitmap turned 180 degrees; when origBitmap is null, the drawable resource
	 * resources_id is decoded and rotated instead.
	 */
	public static Bitmap getRotateBitmap(Context context, Bitmap origBitmap, int resources_id){
		Bitmap bitmapOrg = null;
		if(origBitmap == null){
			bitmapOrg = BitmapFactory.decodeResource(context.getResources(), resources_id);
		}else{
			bitmapOrg = origBitmap;
		}
        Matrix matrix = new Matrix();  
        matrix.postRotate(180);  
        // createBitmap applies the matrix over the full width and height with filtering on,
        // producing a separate bitmap from the source.
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
        
        return rotateBitmap;
	}
	
	/**
	 * 获取刷新时间距离当前时间的描述
	 * @param context
	 * @param strOldTime		原时间
	 * @param strNewTime		新时间
	 * @return	返回相对的时间差
	 */
	public static String getRefreshTimeMsg(Context context, String strOldTime, String strNewTime){
		String refreshMsg = "";
		// A null or empty old time returns the empty string, so callers get no label.
		if(strOldTime != null && strOldTime.length() != 0){
			// Both strings must match the pattern yyyy-MM-dd HH:mm:ss.
			SimpleDateFormat sDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dateOld = new Date();
			Date dateNew = new Date();
			// On ParseException the stack trace is printed, and a date that failed to parse keeps
			// the current time set just above.
			try {
				dateOld=sDate.parse(strOldTime);
				dateNew = sDate.parse(strNewTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			long oldTime = dateOld.getTime();
			long newTime = dateNew.getTime();
			// The millisecond difference is cut to whole seconds and the largest fitting unit is
			// chosen: 7500 seconds falls in the hour band and shows 2 followed by the hour string.
			long timeError = (newTime - oldTime);
			
			if(strOldTime != null && strOldTime.length() != 0){
				/**第一步：计算时间差（秒）*/
				timeError = timeError/1000;
				if(timeError < 60){		//小于一分钟显示多少秒前更新
					refreshMsg = String.valueOf(timeError) + context.getResources().getString(R.string.data_refresh_msg_second);
				}else if(timeError >= 60 && timeError < 60*60){	//大于一分钟小于一小时
					refreshMsg = String.valueOf(timeError/60) + context.getResources().getString(R.string.data_refresh_msg_minute);
				}else if(timeError >= 60*60 && timeError < 60*60*24){
					refreshMsg = String.valueOf(timeError/3600) + context.getResources().getString(R.string.data_refresh_msg_hour);
				}else{
					// Past a day the value becomes whole days: up to 30 shows days, 31 to 364
					// shows days/30 as months (45 days gives 1), and 365 or more shows days/365 as
					// years.
					timeError = timeError/(3600*24);
					if(timeError <= 30){
						refreshMsg = String.valueOf(timeError) + context.getResources().getString(R.string.data_refresh_msg_day);
					}else if(timeError > 30 && timeError < 365){
						refreshMsg = String.valueOf(timeError/30) + context.getResources().getString(R.string.data_refresh_msg_month);
					}else{
						refreshMsg = String.valueOf(timeError/365) + context.getResources().getString(R.string.data_refresh_msg_year);
					}
				}
				AppLogger.d(TAG, "refreshMsg = " + refreshMsg);
			}else{
				refreshMsg = context.getResources().getString(R.string.data_refresh_msg_just_now);
			}
		}
		
		return refreshMsg;
	}
	
	/**
	 * 检测是否为手机号码
	 * @param str	输入的手机号码
	 * @return boolean true: 为手机号码，
	 */
	public static boolean isMobileNumber(String str){
		// Checks only a length of 11 and a leading "13", "15" or "18"; the remaining characters
		// are not examined.
		if(str == null || str.length() != 11){
			return false;
		}
		if(str.startsWith("13") || str.startsWith("15") || str.startsWith("18")){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 检测数字输入合法性
	 * @param str
	 * @return
	 */
	public static boolean isAllNum(String str){ 
        // Null and empty strings both return false.
        int nLength = 0;
		if(str != null){
        	nLength = str.length(); 
        }
        if(nLength == 0){ 
            return false; 
        } 
        char   charAt   =   ' ';
        if(str != null){
        	for(int i = 0; i < nLength; i++){
                charAt = str.charAt(i);
                // Only ASCII '0' to '9' pass; a sign, decimal point or space makes the result
                // false.
                if(charAt < '0' || charAt > '9'){
                    return false;
                }
            }
        }

        return true;
    } 
	
	/**
	 * 检测是否全为英文字母
	 * @name isAllText
	 */
	public static boolean isAllText(String str){ 
        int nLength = 0;
		if(str != null){
        	nLength = str.length(); 
        }
        if(nLength == 0){ 
            return false; 
        } 
        char charAt = ' ';
        if(str != null){
        	for (int i = 0; i < nLength; i++)
            {
                charAt = str.charAt(i);
                // Only ASCII a to z and A to Z pass; digits, spaces and any other letters make the
                // result false.
                if (!((charAt >= 'a' && charAt <= 'z' ) || (charAt >= 'A' && charAt <= 'Z' )))
                {
                    return false;
                }
            }
        }

        return true;
	}
	
	/**
	 * 
	 * 是否为手机号段前缀（13、15、18）
	 * @name isTelNum
	 * @param str	输入的号段
	 * @return boolean true: 为手机号段，
	 */
	public static boolean isTelNum(String str){  
	    // Compares the whole string, so only exactly "13", "15" or "18" match; "130" does not.
	    return str.compareTo("13") == 0 ||  
	           str.compareTo("15") == 0 || str.compareTo("18") == 0 ;           
	}
	
	/**
	 * 验证邮箱合法性
	 * @param email
	 * @return
	 */
	public static boolean isValidEmail(String email) {
		// Accepts any string of five or more characters whose first and last characters are not
		// '@'.
		int len = email.length();
	    return len >= 5 &&  email.charAt(0) != '@' &&  email.charAt(len- 1) != '@';
	}
}
