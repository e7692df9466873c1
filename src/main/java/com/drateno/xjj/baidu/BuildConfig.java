package com.drateno.xjj.baidu;

public final class BuildConfig
{
	public static final boolean DEBUG = Boolean.parseBoolean(null);
}
