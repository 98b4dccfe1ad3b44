package com.wellebex.jmini.core;

//当前配置
public class Info {

}
