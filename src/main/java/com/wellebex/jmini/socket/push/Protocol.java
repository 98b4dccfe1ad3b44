/*
 * Splits incoming bytes into frames made of a 4-byte big-endian length and that many payload
 * bytes, and keeps the session attribute "len" set while a header has been read but its payload
 * has not.
 */
package com.wellebex.jmini.socket.push;

import com.wellebex.jmini.socket.core.IoSession;
import com.wellebex.jmini.socket.core.Message;
import com.wellebex.jmini.socket.core.ProtocolHandler;

import java.nio.ByteBuffer;

/**
 * 
 * 协议格式 4字节(整型值)+数据
 *
 */
public class Protocol implements ProtocolHandler{
	public Message onData(ByteBuffer data, IoSession session) {
		Object len=session.getAttribute("len");
		if(len==null){
			int dataLen=data.remaining();
			// With fewer than four bytes nothing is consumed, and null asks for more data.
			if(dataLen>=4){
				//数据长度，4个字节
				byte[] datalength=new byte[4];
				data.get(datalength);
				//获去数据长度
				int length=IntByte.byte2Int(datalength, true);
				
				//剩余长度足够的话直接返回,否则把长度放到session中
				if((dataLen-4)>=length){
					return new ByteMessage(data,length);
				}else{
					session.addAttribute("len", length);
					return null;
				}
			}else{
				return null;
			}
			
		}else{
			ByteMessage message = new ByteMessage(data,(Integer)len);
			// Reset only after the payload was read, so the next call expects a header again.
			session.addAttribute("len", null);
			return message;
		}
	}
}
