/*
 * One subscription: a session id paired with the parameter the client registered, and push writes
 * a text frame to whatever session the server holds under that id at call time.
 */
package com.wellebex.jmini.socket.push;

public class Order {
	// 会话id
	private long id;
	private String param;
	private PushServer pushServer;
	public  Order(long id,String param,PushServer pushServer){
		this.id=id;
		this.param=param;
		this.pushServer=pushServer;
	}
	/**
	 * 前台注册时传入的参数
	 */
	public String getParam(){
		return param;
	}
	public void setParam(String param){
		this.param=param;
	}
	public void push(String message){
		pushServer.getIoSession(id).write(new PushMessage(message));
	}
	public long getId() {
		return id;
	}
}
