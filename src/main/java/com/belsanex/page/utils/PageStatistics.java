/*
 * Holds only integer page identifiers, as public static final constants named after screens, with
 * no methods or state. Values start at 1001 and rise in declaration order, skipping 1036, 1051 and
 * 1054, and no two constants share a value, so each identifier maps back to exactly one name. As
 * compile-time constants they are copied into the code that reads them, so changing a value means
 * rebuilding those callers too.
 */
package com.belsanex.page.utils;

/**
 * 页面统计id
 *
 */
public class PageStatistics {

	/**
	 * This first block runs without gaps from 1001 to 1035. Any new identifier must use a value
	 * not already taken anywhere in the class to keep the mapping one-to-one.
	 */
	public static final int ADDCONTACTACTIVITY = 1001;
	public static final int AREAGROUPACTIVITY = 1002;
	public static final int AREAINFOLISTACTIVITY = 1003;
	public static final int AREANEARLISTACTIVITY = 1004;
	public static final int AUTOSEARCHAREAACTIVITY = 1005;
	public static final int CREATAREAACTIVITY = 1006;
	public static final int EDITUSERINFOACTIVITY = 1007;
	public static final int FEEDBACKACTIVITY = 1008;
	public static final int FIPPERIMAGEACTIVITY = 1009;
	public static final int INPUTPASSACTIVITY = 1010;
	public static final int KEYWORDSEARCHACTIVITY = 1011;
	public static final int LEVELINTROACTIVITY = 1012;
	public static final int LOGINACTIVITY = 1013;
	public static final int LOTTERYACTIVITY = 1014;
	public static final int MANUALSEARCHACTIVITY = 1015;
	public static final int MANYTYPECOMMENTACTIVITY = 1016;
	public static final int MSGGROUPACTIVITY = 1017;
	public static final int MYCOMMENTACTIVITY = 1018;
	public static final int MYNEIGHBORACTIVITY = 1019;
	public static final int MYSHAREACTIVITY = 1020;
	public static final int NEIGHBORINFOACTIVITY = 1021;
	public static final int NOTICEDTAILACTIVITY = 1022;
	public static final int PHONEBINDACTIVITY = 1023;
	public static final int REGISTACTIVITY = 1024;
	public static final int SENDSHAREACTIVITY = 1025;
	public static final int SENDSIGNATUREACTIVITY = 1026;
	public static final int SETTINGACTIVITY = 1027;
	public static final int SHAREDTAILACTIVITY = 1028;
	public static final int SHARELISTACTIVITY = 1029;
	public static final int SNOWFISHSNSACTIVITY = 1030;
	public static final int TOPICSPECIALDETAILACTIVITY = 1031;
	public static final int TOPICVOTEDETAILACTIVITY = 1032;
	public static final int USEPHONERSETPASWDACTIVITY = 1033;
	public static final int USERCENTERACTIVITY = 1034;
	public static final int USERPOINTACTIVITY = 1035;
	
	/**
	 * Numbering picks up at 1037 after the blank line, so 1036 is unassigned.
	 */
	public static final int CHOOSEAREAACTIVITY = 1037;
	public static final int CHOOSEHISTORYAREAACTIVITY = 1038;
	public static final int CLASSIFYMOREACTIVITY = 1039;
	/**
	 * EDITCONTACTACTIVITY holds 1040, while the similarly named EDITCONTACTACTIVIY further down
	 * holds 1049. They are separate identifiers, so code must use the exact name it means.
	 */
	public static final int EDITCONTACTACTIVITY = 1040;
	public static final int SHOPHOMEACTIVITY = 1041;
	public static final int ROUNDSHOPACTIVITY = 1042;
	public static final int SHELFACTIVITY = 1043;
	public static final int SHELFTYPESHOWACTIVITY = 1044;
	
	public static final int SHOPSHOWACTIVITY = 1045;
	public static final int CARTACTIVITY = 1046;
	public static final int CARTEDITACTIVITY = 1047;
	public static final int CHECKCONTACTACTIVITY = 1048;
	public static final int EDITCONTACTACTIVIY = 1049;
	public static final int SENDORDERACTIVITY = 1050;
	
	/**
	 * 1051 is skipped just before this value, and 1054 just after the next one.
	 */
	public static final int GOODSDETAILACTIVITY = 1052;
	public static final int SHOPSEARCHACTIVITY = 1053;
	
	public static final int ORDERDETAILACTIVITY = 1055;
	public static final int ORDERLISTACTIVITY = 1056;
	public static final int ORDERPROGRESSMSGACTIVITY = 1057;
	
	/**
	 * From here to the end the values are consecutive, up to 1073, the highest one in use.
	 */
	public static final int HOMEPAGEACTIVITY = 1058;
	public static final int LOADINGACTIVITY = 1059;
	public static final int SHOPHISTORYAREAACTIVITY = 1060;
	public static final int BINDPHONENUMACTIVITY = 1061;	
	public static final int CARTADDRESSADDACTIVITY = 1062;
	public static final int CARTHISTROYADDRESSACTIVITY = 1063;
	public static final int ADDRESSADDACTIVITY = 1064;
	public static final int ADDRESSLISTACTIVITY = 1065;
	public static final int AREASEARCHACTIVITY = 1066;
	public static final int AREASELECTACTIVITY = 1067;
	public static final int CHECKBINDMOBILEACTIVITY = 1068;	
	public static final int RESETPASWDACTIVITY = 1069;
	public static final int SHOPMOREMAINACTIVITY = 1070;
	public static final int UPDATEPASSWORDACTIVITY = 1071;
	public static final int USERINFOMANGEACTIVITY = 1072;
	public static final int MESSAGELISTACTIVITY = 1073;
	
}
