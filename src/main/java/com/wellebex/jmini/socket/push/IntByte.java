/*
 * Converts between an int and four bytes, where reverse=true puts the most significant byte first
 * and false puts it last; byte2Int must get the same flag int2Byte used.
 */
package com.wellebex.jmini.socket.push;

public class IntByte {

	 public static byte[] int2Byte(int value,boolean reverse)
	 {
	    byte[] bt = new byte[4];
	    // Example: 258 becomes {0,0,1,2} here and {2,1,0,0} in the else branch.
	    if(reverse){
	    	
	    	
	    	bt[0] = (byte) ((value >> 24) & 0xff);
		    bt[1] = (byte) ((value >> 16) & 0xff);
		    bt[2] = (byte) ((value >> 8) & 0xff);
		    bt[3] = (byte) (value & 0xff);	 
	    	
	    }else{
	    	
		    bt[0] = (byte) (value & 0xff);
		    bt[1] = (byte) ((value >> 8) & 0xff);
		    bt[2] = (byte) ((value >> 16) & 0xff);
		    bt[3] = (byte) ((value >> 24) & 0xff);	    	
	    	
	    }
	    return bt;
	  }
	  
	 public static int byte2Int(byte[] bt,boolean reverse)
	 {
		 // Masking with 0xff stops negative bytes sign-extending; a top byte of 0x80 or more
		 // overflows the sum to a negative int, which restores the original value. bt needs at
		 // least four elements.
		 int b1=0xff;
		 int b2=0xff;
		 int b3=0xff;
		 int b4=0xff;
		 if(reverse){
		 
			 b1=(b1&bt[0])*0x1000000;
			 b2=(b2&bt[1])*0x10000;
			 b3=(b3&bt[2])*0x100;
			 b4=b4&bt[3];
		 }else{
			 b1=(b1&bt[3])*0x1000000;
			 b2=(b2&bt[2])*0x10000;
			 b3=(b3&bt[1])*0x100;
			 b4=b4&bt[0];
		 }
		 
		 return (b1+b2+b3+b4);
		 
		    
	  }
	 
}
