/*
 * Encodes outgoing text in the frame format Protocol parses: a 4-byte big-endian count of the
 * UTF-8 bytes, then those bytes.
 */
package com.wellebex.jmini.socket.push;

import com.wellebex.jmini.socket.core.Message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PushMessage implements Message{
	private String text;
	public PushMessage(String text){
		this.text=text;
	}
	public byte[] getContent() {
		// Null text gives an empty array with no length header.
		if(text==null){
			return new byte[0];
		}else{
			byte[] bs;
			try {
				bs = text.getBytes("UTF-8");
				ByteBuffer b=ByteBuffer.allocate(4+bs.length);
				// Example: "hi" becomes {0,0,0,2,'h','i'}.
				b.put(IntByte.int2Byte(bs.length,true));
				b.put(bs);
				return b.array();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
