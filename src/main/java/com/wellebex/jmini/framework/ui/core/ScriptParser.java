/*
 * Rewrites @name references in script text into $I('name') calls and copies all other characters
 * unchanged; null content yields an empty string.
 */
package com.wellebex.jmini.framework.ui.core;

public class ScriptParser {
	public static String Parse(String content){
		StringBuilder script = new StringBuilder();
		if(content!=null){
			boolean startflag = false;
			StringBuilder temp = new StringBuilder();
			for(int i = 0;i<content.length();i++){
				char c = content.charAt(i);
				
				if(c=='@'&&!startflag){
					startflag = true;
				}else if (startflag&&(c==' '||c=='.'||c==')'||c=='}'||c=='+'||c=='-'||c=='|'||c=='&')){
					startflag = false;
					script.append("$I('");
					script.append(temp);
					script.append("')");
					script.append(c);
					temp.setLength(0);
				}else if(startflag){
					temp.append(c);
				}else{
					script.append(c);
				}
				
			}
			// A name still open at the end of the text is closed the same way, e.g. "a+@b" gives
			// "a+$I('b')".
			if(startflag){
				script.append("$I('");
				script.append(temp);
				script.append("')");
			}
		}
		return script.toString();
	}
	
	
	
	public static void main(String[] args){
		System.out.println(ScriptParser.Parse("      @id.val(\"1111\");"));
	}
	
	
}
