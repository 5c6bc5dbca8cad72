/*
 * Identifies file and byte-array content by comparing its leading bytes with fixed magic-byte
 * signatures. Byte data goes to matchSignature, which tests each signature in array order and
 * returns the index of the first match. detectType maps that index to a name through typeNames,
 * which must stay parallel to signatures. File checks first read five bytes through
 * matchFileSignature and then match them. The PNG and PDF helpers decide a .p7m name without
 * opening the file.
 */
package appmain;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

/**
 * Utilities for file signature reading
 */
public final class SignatureUtils {
	
	private static byte[] pdfSignature = new byte[] { '%', 'P', 'D', 'F'};
	private static byte[] rtfSignature = new byte[] { '{', '\\' ,'r', 't' };
	private static byte[] jpegSignature = new byte[] { (byte)0xFF , (byte)0xD8, (byte)0xFF };
	private static byte[] gifSignature = new byte[] { 'G', 'I', 'F', '8' };
	private static byte[] tiffSignature = new byte[] { 'I', 'I' };
	private static byte[] mmSignature = new byte[] { 'M','M' };
	private static byte[] zipSignature = new byte[] { 'P','K', 3, 4 };
	private static byte[] rarSignature = new byte[] { 'R','a', 'r', '!' };
	private static byte[] arjSignature = new byte[] { 0x60,(byte)0xEA };
	private static byte[] pngSignature = new byte[] { (byte)0x89,'P','N','G' };
	
	// supported signatures
	public final static byte[][] signatures = { pdfSignature, jpegSignature, gifSignature, tiffSignature, 
		rtfSignature, zipSignature, rarSignature, arjSignature }; 
	
	/**
	 * Parallel to signatures: entry i names signature i, so both arrays must be reordered
	 * together.
	 */
	private static String[] typeNames = { "PDF", "JPEG", "GIF", "TIFF", "RTF", "ZIP", "RAR", "ARJ" };
	
	// check if data matches one of given signatures
	private static int matchSignature(byte[] data,byte[][] signatures) 
		throws IOException {
		
		// no data
		if ((data==null) || (data.length<=0))
			return -1;
		
		BufferedInputStream bis = null;
		int result = -1;
		
		try {
			bis = new BufferedInputStream(new ByteArrayInputStream(data));
			
			// get maximum signature length
			int maxLen = 0;			
			for (int i=0; i<signatures.length; i++) {
				byte[] signature = signatures[i];
				if (maxLen<signature.length)
					maxLen = signature.length;				
			}
			
			// Sized to the longest signature so every buffer read below can be pushed back whole,
			// letting each signature be compared from the first byte.
			PushbackInputStream pbs = new PushbackInputStream(bis,maxLen);
			
			// check signatures
			for (int i=0; i<signatures.length; i++) {
				
				byte[] signature = signatures[i];
				byte[] buff = new byte[signature.length];
								
				// read first bytes
				int nread = pbs.read(buff);

				// unread
				if (nread!=-1)
					pbs.unread(buff, 0, nread);
								
				// compare signatures
				if (Arrays.equals(buff, signature)) {					
					// The first match wins, so order matters; data starting with %PDF- yields 0,
					// which detectType turns into PDF.
					result = i;
					break;
				}
			}										
		}
		finally {
			if (bis!=null) bis.close();
		}
		
		return result;
	}	
	
	// check a file for signature matching
	private static int matchFileSignature(File file,byte[][] signatures) 
		throws IOException {
		
        InputStream is = new FileInputStream(file);		
		try {
			// Exactly five bytes are required; a file shorter than that returns -1 before any
			// comparison, because read reports end of stream.
			byte [] buff = new byte[5];
			
			// read first bytes
			for (int i=0; i<5; ) {
				int nread = is.read(buff,i,buff.length-i);
				if (nread<=0)
					return -1; // eof
				else
					i += nread;
			}
			
			return matchSignature(buff,signatures);	
		}
		finally {
			is.close();
		}		
	}
	
	public static boolean hasSignature(File file,byte[][] signatures) 
		throws IOException {
		return (matchFileSignature(file, signatures)>=0);
    }
	
	public static String detectType(byte[] data) 
		throws IOException {
			
		// An empty string, not null, signals unknown content.
		String result = "";
		int index;
		if ((index=matchSignature(data,signatures))>=0)
			result = typeNames[index];
		
		return result;
	}
	
    public static boolean matchesExtension(String extension,String type) {
    	
    	boolean result = false;
    	if ((extension!=null) && (extension.length()>0) && 
    		(type !=null) && (type.length()>0)) {
    		
    		// Normalises the input, so .jpg becomes JPEG and matches type jpeg, because the type
    		// is uppercased too.
    		if (extension.startsWith("."))
    			extension = extension.substring(1);
    		
    		extension = extension.toUpperCase();
    		if (extension.equals("JPG"))
    			extension = "JPEG";
    		if (extension.equals("TIF"))
    			extension = "TIFF";
    		
    		result = (extension.equals(type.toUpperCase()));
    	}
    	
    	return  result;   	   
    }
    
    /**
     * Is filePath a PNG file?
     */
    public static boolean isPngFile(String filePath) throws IOException {
    	
    	// Signed .p7m files are rejected by name alone, without reading the file.
    	if (filePath.toLowerCase().endsWith(".p7m"))
    		return false;
    		    	
		return hasSignature(new File(filePath), new byte[][] { pngSignature });
    }
    
    /**
     * Is filePath a PDF or signed PDF?
     */
    public static boolean isPdfOrP7m(String filePath) throws IOException {
    	
    	// By contrast, a .p7m name is accepted here without checking its content.
    	if (filePath.toLowerCase().endsWith(".p7m"))
    		return true;

		return hasSignature(new File(filePath), new byte[][] { pdfSignature });
    }
        
}
