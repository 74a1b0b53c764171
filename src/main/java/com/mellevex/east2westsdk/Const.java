package com.mellevex.east2westsdk;

public class Const
{
	// loginByType picks a constant by its ordinal
	public enum LoginType
	{
		LOGIN_HUAWEI_REQUIRED
	}

	// Gson turns it into the purchase events' payload
	public static class GameItem
	{
		public String cpOrderID;
		public String index;
	}

	public static class GameUser
	{
	}

	public static class PackageGameItem
	{
	}
}
