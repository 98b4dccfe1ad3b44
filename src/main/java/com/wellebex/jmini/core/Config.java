/*
 * Public static, non-final settings for descriptor suffixes, template locations and component
 * prefixes.
 */
package com.wellebex.jmini.core;

public class Config {
    //文件后缀配置
	public static String SERVICE_SUFFIX = ".service.xml";
	public static String PAGE_SUFFIX = ".page.xml";
	public static String PAGE_PREFIX = "/";
	//模版配置
	public static String TPL_PREFIX = "/tpl";
    /**
     * Derived paths are computed once, when the class initialises, so changing TPL_PREFIX later
     * leaves them unchanged; here TPL_PAGES_PREFIX is "/tpl/pages/".
     */
    public static String TPL_PAGES_PREFIX = TPL_PREFIX+"/pages/";
    public static String TPL_COMPONENTS_PREFIX = TPL_PREFIX+"/component";
    
    /**
     * Built from the component path, giving "/tpl/component/fields".
     */
    public static String TPL_FIELDS_PREFIX =  TPL_COMPONENTS_PREFIX+"/fields";
    public static String TPL_BUTTONS_PREFIX =  TPL_COMPONENTS_PREFIX+"/buttons";
	public static String TPL_SUFFIX = ".html";
	
	//前缀配置
	public static String PREFIX_FIELD = "f";//字段
	public static String PREFIX_BUTTON = "b";//按钮
	public static String PREFIX_COMPONENT = "c";//组件


	public static boolean debug = true;	
}
