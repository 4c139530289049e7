/*
 * Hands one object between Activities through a single static slot. getParameter returns it once
 * and clears it, so a second read gives null until setParameter is called again.
 */
package com.app.linhaiproject.util;

/**
 * Activity传递参数工具类
 */
public class PassParameterUtil {
	public static Object object = null;
	/**
	 * 设置参数
	 * @param parameter
	 */
	public static void setParameter(Object parameter){
		// Overwrites any value not yet read.
		PassParameterUtil.object = parameter;
	}
	/**
	 * 获取参数（取出后清空）
	 */
	public static Object getParameter(){
		Object object = PassParameterUtil.object;
		PassParameterUtil.object = null;
		return object;
	}

}
