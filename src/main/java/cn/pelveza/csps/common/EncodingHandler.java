/*
 * Renders a string as a square QR-code bitmap with ZXing, encoding the text as UTF-8 and drawing
 * set modules opaque black.
 */
package cn.pelveza.csps.common;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class EncodingHandler {
	
	 private static final int BLACK = 0xff000000; 

	    public static Bitmap createQRCode(String content,int widthAndHeight)throws WriterException {
	        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>(); 
	        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	    	// Both sides take widthAndHeight; an encoding failure is thrown to the caller as
	    	// WriterException.
	    	BitMatrix matrix = new MultiFormatWriter().encode(content,BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
	    	// Size is read back from the matrix rather than the argument, so pixel indexing
	    	// follows what ZXing returned.
	    	int width = matrix.getWidth();  
	    	int height = matrix.getHeight();  
	    	int[] pixels = new int[width * height];  
	    	for (int y = 0; y < height; y++)  
	    	{  
	    	    // Pixel (x, y) sits at y * width + x, the row layout setPixels expects with stride
	    	    // width.
	    	    int offset = y * width;  
	    	    for (int x = 0; x < width; x++)  
	    	    {  
	    	        // unset modules stay transparent
	    	        pixels[offset + x] = matrix.get(x, y) ? BLACK : 0;  
	    	    }  
	    	} 
	    	Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);  
	    	bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
	    	  return bitmap;  
	    }


}
