/*
 * Runs the push socket server: inbound frames go through Protocol to DataHandler, which turns
 * "regist:::param" and "unregist" commands into Order entries, and closing a session drops its
 * entries. The orders list is shared with pushing loops, and every reader and writer locks the
 * list object itself. main is a loop that echoes each subscriber's parameter back once a second.
 */
package com.wellebex.jmini.socket.push;

import com.wellebex.jmini.socket.core.Configure;
import com.wellebex.jmini.socket.core.IoHandlerAdapter;
import com.wellebex.jmini.socket.core.IoSession;
import com.wellebex.jmini.socket.core.Message;
import com.wellebex.jmini.socket.impl.IoServerImpl;
import com.wellebex.jmini.socket.impl.IoSessionImpl;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class PushServer extends IoServerImpl {

	/**
	 * Guarded by synchronizing on this list; the same id may appear more than once if a session
	 * registers again.
	 */
	private List<Order> orders = new ArrayList<Order>();

	/**
	 * session关闭时会调用，需要在此时删除注册记录
	 */
	@Override
	public void onRemoveSession(IoSessionImpl session) {
		super.onRemoveSession(session);
		// Runs after the base class has removed the session, so stale orders cannot outlive their
		// connection.
		unregist(session.getId());
	}

	/**
	 * 启动服务器 
	 */
	public void start(int port) {
		try {
			Configure configure = new Configure();
			// Binds to localhost only; a failure here is printed, not rethrown, so callers cannot
			// tell whether the server started.
			configure.setAddress(new InetSocketAddress("localhost", port));
			configure.setProtocolHandler(new Protocol());
			configure.setIoHandler(new DataHandler());
			configure.start(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册消息
	 * @param id
	 * @param param
	 */
	public void regist(long id,String param) {
		synchronized(orders){
			orders.add(new Order(id,param,this));
		}
	}

	/**
	 * 取消订阅消息
	 * @param id
	 */
	public void unregist(long id) {
		synchronized(orders){
			if(orders!=null){
				for(int i=0;i<orders.size();i++){
					if(orders.get(i).getId()==id){
						orders.remove(i);
						// Stepping back rechecks the element that shifted into index i, so every
						// entry with this id is removed, not just the first.
						i--;
					}
				}
			}
		}
	}
	
	/**
	 * @return the orders
	 */
	public List<Order> getOrders() {
		// Returns the live list; iterate it only while holding its lock, as main and
		// PushServerListener do.
		return orders;
	}

	public PushServer()throws Exception{
		super();
	}
	
	class DataHandler extends IoHandlerAdapter{
		public void messageReceived(IoSession session, Message msg) {
			// Decoded with the platform default charset. Example: "regist:::abc" splits to
			// ["regist","abc"]; plain "regist" gives an empty parameter. Any other command,
			// including empty content, is ignored.
			String[] commands = new String(msg.getContent()).split(":::");
			long id = session.getId();
			if (commands[0].equals("regist")) {
				 regist(id,commands.length > 1 ? commands[1] : "");
			} else if (commands[0].equals("unregist")) {
				 unregist(id);
			} 
			
		}
		
	}
	
	public static void main(String[] args) {
	    try{
	    	PushServer s = new PushServer();
	    	s.start(8810);
	    	while (true) {
	    		List<Order> list = s.getOrders();
	    		if(list!=null){
	    			synchronized(list){
			    		for(Order o:list){
			    			String param =o.getParam();
			    			o.push("客户给我发的是："+param);
			    		}
	    			}
	    		}
				// Sleeping outside the lock lets regist and unregist run between rounds.
				Thread.sleep(1000);
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
}
