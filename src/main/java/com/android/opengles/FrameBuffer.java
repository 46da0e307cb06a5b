/*
 * Holds a byte buffer sized at one and a half bytes per pixel for a given width and height, and
 * can make a same-sized copy of another buffer.
 */
package com.android.opengles;

import android.util.Log;

public class FrameBuffer {
    public byte[] fData;  //turn out to be yuv data
    public int    size;
    public int    width;
    public int    height;

     public FrameBuffer(int w, int h){
    	 try{
    		 width  = w;
    		 height = h;
    		 // Example: 4 by 2 gives 8 / 2 * 3 = 12 bytes; a size of zero or less leaves fData
    		 // null.
    		 size   = w * h / 2 * 3;
    		 if (size > 0) fData = new byte[size];
        
    	 } catch( OutOfMemoryError E ){
             Log.e("MSG", "FrameBuffer.buf is OutOfMemoryError...");
             fData = null;
             System.gc();                
         }    	 
     }
     static public FrameBuffer copy(FrameBuffer b){
    	 FrameBuffer nb = null;
    	 if(b == null) return nb;
    	 nb = new FrameBuffer(b.width, b.height);
    	 System.arraycopy( b.fData, 0, nb.fData, 0, nb.size);
    	 return nb;
     }
}
