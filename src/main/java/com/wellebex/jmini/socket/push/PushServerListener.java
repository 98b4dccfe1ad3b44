/*
 * Ties the push servers to the web application lifecycle: startup starts the push server, the
 * port-843 policy server and a thread that pushes a numbered message to every subscriber once a
 * second; shutdown interrupts that thread and closes both servers.
 */
package com.wellebex.jmini.socket.push;

import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class PushServerListener implements  ServletContextListener{

	class Push implements Runnable{
		PushServer pushServer;
		public Push(PushServer pushServer){
			this.pushServer=pushServer;
		}
		/**
		 * One counter for all subscribers, so with two orders the first round sends 0 and 1 and
		 * the next sends 2 and 3.
		 */
		int i=0;
		public void run(){
			while (true) {
	    		List<Order> orderList = pushServer.getOrders();
	    		if(orderList!=null){
	    			synchronized(orderList){
			    		for(Order o:orderList){
			    			o.getParam();
			    			o.push("我是推送的消息："+(i++));
			    		}
	    			}
	    		}
				// An interrupt that arrives during pushing sets the thread's flag, so this sleep
				// throws at once and the loop still ends.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// contextDestroyed停止推送
					return;
				}
	    	}
		}
	}
	private PushServer s;
	private Server843 s843;
	private Thread t;
	public void contextDestroyed(ServletContextEvent event) {
		// 停止推送线程并释放端口
		if(t!=null) t.interrupt();
		if(s!=null) s.close();
		if(s843!=null) s843.close();
	}
	public void contextInitialized(ServletContextEvent event) {
        try {
            s = new PushServer();
            s.start(8810);

            s843 = new Server843();
            s843.start(843);
            t=new Thread(new Push(s));
            t.start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } 
	}
}
