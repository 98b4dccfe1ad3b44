/*
 * Resolves resource paths against three roots derived from the classpath root at class load: the
 * classes directory, WEB-INF and the web root. getFile tries them in that order and, like
 * getWebFile, rejects any file that does not resolve inside its root. The stream, text and listing
 * readers all build on getFile, and JMini.properties is loaded once, falling back to defaults when
 * it is absent or unreadable.
 */
package com.wellebex.jmini.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ResourceLoader {
	
	private static String webpath;
	private static String classpath;
	private static String webinfopath;
	private static String charset = "UTF-8";
	private static Properties properties = new Properties();
	static{
		try {
			// With classpath "/srv/app/WEB-INF/classes/", webpath becomes "/srv/app/" and
			// webinfopath "/srv/app/WEB-INF/".
			classpath = URLDecoder.decode(ResourceLoader.class.getResource("/").getPath(),"UTF-8").replaceAll("\\\\", "/");
			webpath = classpath.replace("/WEB-INF/classes", "");
			webinfopath =classpath.replace("/WEB-INF/classes", "/WEB-INF");
			InputStream inputStream =
				    ResourceLoader.class.getClassLoader().getResourceAsStream("JMini.properties");
			if(inputStream != null)
				properties.load(inputStream);
			else
				fillDefaultProperties();
		} catch (UnsupportedEncodingException e) {
			fillDefaultProperties();
			e.printStackTrace();
		} catch (IOException e) {
			fillDefaultProperties();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 按文件路径获取文件
	 * @param path
	 * @return File
	 */
	private static File getFile(String path){
		// The last root tried is kept even when the file is not there, so the result may not exist
		// and callers check exists() themselves.
		File file = new File(classpath + path);
		String base = classpath;
        if(!file.exists()){
        	  file = new File(webinfopath + path);	
        	  base = webinfopath;
        }
        if(!file.exists()){
        	  file = new File(webpath + path);	
        	  base = webpath;
        }        
        // Comparing canonical paths rejects names that climb out of the root, such as "/../x".
        if(!isWithin(base, file)){
        	  return null;
        }
		return file;
	}
	
	/**
	 * 获取Web根目录下可公开访问的文件，WEB-INF下的配置与类文件除外
	 * @param path
	 * @return File 不存在或不可公开时返回null
	 */
	static File getWebFile(String path){
		File file = new File(webpath + path);
		// Only regular files under the web root qualify, and anything inside WEB-INF, such as
		// "/WEB-INF/web.xml", gives null.
		if(!file.isFile() || !isWithin(webpath, file) || isWithin(webpath + "/WEB-INF", file)){
			return null;
		}
		return file;
	}
	
	private static boolean isWithin(String base, File file){
		try {
			String b = new File(base).getCanonicalPath();
			String f = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as "/srv/app2" from matching the root
			// "/srv/app".
			String prefix = b.endsWith(File.separator) ? b : b + File.separator;
			return f.equals(b) || f.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the root.
			return false;
		}
	}
	
	
	/**
	 * 获取流
	 */
	public static InputStream getSourceStream(String path){
		InputStream is = null;
        File file = getFile(path);
        if(file == null){
        	return null;
        }
        // A path found under no root falls back to a classpath lookup; a path rejected by the root
        // check returns null, and the caller must close any stream returned.
        if(file.exists()){
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}        	
        }else{
        	is = ResourceLoader.class.getResourceAsStream(path);
        }
		return is;
	}
	
	/**
	 * 读取资源文件转换成文本
	 * @param path
	 * @return String
	 */
	public static String getSourceString(String path){
		InputStream is = ResourceLoader.getSourceStream(path);
		String v = null;
		if(is != null){
			StringBuilder sb = new StringBuilder();
			String temp = null;
			try {
				// readLine drops line breaks, so the lines are joined with no separator, decoded
				// as UTF-8.
				BufferedReader  reader = new BufferedReader(new InputStreamReader(is,charset));
				while((temp=reader.readLine())!=null){
					sb.append(temp);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Empty content returns null, the same as a missing resource.
			if(sb.length() != 0)
				v = sb.toString();
		}
		return v;
	}
	
	
	/**
	 * 获取文件夹下的文件
	 * @param dir
	 * @param suffix
	 * @return List<String> 返回文件路径
	 */
	public static List<String> getFiles(String dir,String suffix){
		List<String> paths = new ArrayList<String>();
		File file = getFile(dir);
		if(file == null){
			return paths;
		}
		// listFiles gives null when the path is not a readable directory, which returns an empty
		// list; matches are full file-system paths from the top level only.
		File[] files = file.listFiles();
		if(files == null){
			return paths;
		}
		for(File f:files){
			if(f.isFile() && f.getName().endsWith(suffix)){
				paths.add(f.getPath());
			}
		}
		return paths;
	}
	
	
		
	
	/**
	 * 获取配置文件属性
	 * @param key 属性Key
	 * @return
	 */
	public static String getPropertiesValue(String key){
		// Returns null for a key absent from the loaded or default properties.
		return properties.getProperty(key);
	}


	/**
	 * Used only when JMini.properties is absent or fails to load.
	 */
	private static void fillDefaultProperties() {
		properties.setProperty("serachName", "");
		properties.setProperty("sqlMaxCount", "0");
	}
	
	
}
