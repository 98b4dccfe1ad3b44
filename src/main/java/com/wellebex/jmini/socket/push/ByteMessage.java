/*
 * Holds a payload copied from a buffer: the constructor takes exactly len bytes from the buffer's
 * position and advances it, and getContent returns that array.
 */
package com.wellebex.jmini.socket.push;

import com.wellebex.jmini.socket.core.Message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteMessage implements Message{
	private byte[] content;
	public ByteMessage(ByteBuffer b,int len){
		if(len<0){
			throw new IllegalArgumentException("negative length: "+len);
		}
		// Both checks run before anything is read, so a rejected length leaves the buffer position
		// unchanged.
		if(len>b.remaining()){
			throw new BufferUnderflowException();
		}
		content=new byte[len];
		b.get(content);
	}
	public byte[] getContent() {
		return content;
	}
}
