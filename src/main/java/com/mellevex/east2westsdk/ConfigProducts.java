/*
 * One product's order data held as public strings, all null until set; BaseWrapper.purchase reads
 * sProductIndex.
 */
package com.mellevex.east2westsdk;

public class ConfigProducts
{
	public static class Item
	{
		public String sUId;
		public String sCPOrderId;
		public String sProductIndex;
		public String sProductName;
		public String sProductPrice;
		public String sUserId;
		public String sServerId;
		public String sChannelId;
		public String sRequestOrderInfoURL;
		public String sQueryTradeStateURL;
	}
}
