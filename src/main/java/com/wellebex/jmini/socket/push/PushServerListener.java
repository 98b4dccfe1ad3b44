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
		int i=0;
		public void run(){
			while (true) {
	    		List<Order> orderList = pushServer.getOrders();
	    		if(orderList!=null){
		    		for(Order o:orderList){
		    			o.getParam();
		    			o.push("我是推送的消息："+(i++));
		    		}
	    		}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
		}
	}
	public void contextDestroyed(ServletContextEvent arg0) {
		
	}
	public void contextInitialized(ServletContextEvent arg0) {
        try {
            PushServer s = new PushServer();
            s.start(8810);

            Server843 s843 = new Server843();
            s843.start(843);
            Thread t=new Thread(new Push(s));
            t.start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } 
	}
}
