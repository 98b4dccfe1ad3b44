/*
 * main does nothing, and test only rebinds its own parameter, so callers see no change.
 */
package com.wellebex.jmini.tl.util;

/**
 * 写一些临时的探究代码的类
 * 
 */
public class TempResearch
{
    int age = 12;
    public static void main(String[] args) throws Exception
    {
        
        
        
        
    }
    
    public static void test(Object s) {
        s = new Object();
    }
}
