/*
 * Records where generated .jsp files and page sources live so a caller can ask whether a page must
 * be regenerated. init must be called first; until then both directories are null.
 */
package com.wellebex.jmini.framework.ui.core;

import com.wellebex.jmini.core.Config;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SourceManager {
	
	private static String jspDir;
	private static String tplDir;
	
	public static void init(String path){
		jspDir = path;
		try {
			tplDir = URLDecoder.decode(SourceManager.class.getResource("/").getPath(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isNew(String path){
		File jsp = new File(jspDir+"/"+path+".jsp");
		if(jsp.exists()){
			File tpl = new File(tplDir+Config.PAGE_PREFIX+"/"+path+Config.PAGE_SUFFIX);
			// The .jsp counts as stale only when its source is strictly newer. A missing source
			// has lastModified 0, so an existing .jsp is then kept.
			if(tpl.lastModified()>jsp.lastModified()){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
	
	

}
