/*
 * Decodes license numbers written in a 32-character alphabet, where each character stands for the
 * 5-bit value of its position. getSpecFromCode strips dashes, reads the product id from the first
 * two characters and the license type from the third, then checks the two characters after the
 * first 29 against a CRC32 of those 29. pIDtoStringCode reverses the product id step; the byte
 * helpers stand alone.
 */
package com.ti.et.sda.activation.licenseNumber;

import com.ti.et.sda.license.LicenseType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

public class LNDecoder
{

	/**
	 * A character's position in this array is its 5-bit value; the 32 entries cover 0 to 31
	 * exactly.
	 */
	private final byte[] alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".getBytes();
    
    public LNDecoder() throws UnsupportedEncodingException
    {
    }

    public AuthCodeSpec getSpecFromCode( String authCode ) throws Exception
    {
    	 StringBuffer debugInfo = new StringBuffer();
    	debugInfo.append("AuthCode: ");
        debugInfo.append(authCode);  
        debugInfo.append('\n');  
        
    	 // Dashes are removed so dashed and undashed forms decode alike; afterwards at least 31
    	 // characters are needed, or charAt and substring below throw
    	 // StringIndexOutOfBoundsException. Characters past the 31st are ignored.
    	 if (authCode.indexOf('-') >= 0) {
    		 StringTokenizer st = new StringTokenizer(authCode, "-");
    		 String newCode = "";
    		 while (st.hasMoreTokens()) {
    			 newCode += st.nextToken();
    		 }
    		 authCode = newCode;
    	 }
    	 debugInfo.append("AuthCode: " + authCode + "\n");
    	        
        char configChar = authCode.charAt(2);

        int productId = getProductIdFromTwoFirstChars(authCode);
        debugInfo.append("Product Number: " + productId + "\n");
        		
        // A character outside the alphabet yields -1, which is passed to
        // LicenseType.intToLicenseType unchanged.
        int configInt = indexInAlphabet(configChar); 

        AuthCodeSpec authCodeSpec = new AuthCodeSpec();
        authCodeSpec.setProductId(productId);
        authCodeSpec.setConfig(LicenseType.intToLicenseType(configInt));
        
        // first 29 characters are data, the following 2 are the code CRC
        byte[] dTemp = new byte[29];

        for(int i=0; i < 29; i++ ) {
       		dTemp[i] = (byte) authCode.charAt(i);	
        }
                
        CRC32 cCrcObject = new CRC32();  
        cCrcObject.update( dTemp, 0, dTemp.length);
        long value = cCrcObject.getValue();
        // Bits 5 to 9 and bits 0 to 4 of the CRC each pick one alphabet character. For a CRC of
        // 0x1234, bits 5 to 9 give 17 and bits 0 to 4 give 20, so the expected check characters
        // are "TW".
        long ivCRC = ( value & 0x03E0) >> 5;    
        long ivCRC2 = ( value & 0x001F);    
        final String computedCodeCrc = new StringBuilder(2).append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt((int)ivCRC)).append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt((int)ivCRC2)).toString();
        // check if the chars match;
        
        debugInfo.append("CRC32 chars: " + authCode.charAt(29) + authCode.charAt(30) + "\n");
        debugInfo.append("computed checksum: " + computedCodeCrc + "\n");
        String codeCRC = authCode.substring(29, 31);
        // A mismatch throws, so a spec is returned only when the check characters agree.
        if( !computedCodeCrc.equals(codeCRC) ){
        	throw (new Exception("Code CRC does not match. Expecting " + computedCodeCrc + " got " + codeCRC)); 
        }
        authCodeSpec.setCodeCRC(computedCodeCrc);
        authCodeSpec.setAuthCode(authCode);
        
        return authCodeSpec;
    }
    
    /**
     * For example "BC..." gives (1 << 5) | 2 = 34. A second character outside the alphabet makes
     * the result -1; an unknown first character makes it negative.
     */
    public int getProductIdFromTwoFirstChars(String authCode){
        char firstChar = authCode.charAt(0);
        char secondChar = authCode.charAt(1);
        return (indexInAlphabet(firstChar) << 5) | indexInAlphabet(secondChar);
    }

    

    /**
     * Concatenates the four arrays in argument order into a new array of their total length; none
     * may be null.
     */
    public final byte[] mergeByteArrays(byte[] first, byte[] second, byte[] third, byte[] fourth) {
        byte[] result = new byte[first.length + second.length + third.length + fourth.length];

    	int j = 0;
        for(int i=0; i<first.length; i++ ) {
    		result[j++] = first[i];	
        }
        for(int i=0; i<second.length; i++ ) {
    		result[j++] = second[i];	
        }
        for(int i=0; i<third.length; i++ ) {
    		result[j++] = third[i];	
        }
        for(int i=0; i<fourth.length; i++ ) {
    		result[j++] = fourth[i];	
        }

        return result;
    }

    /**
     * For example 0x01020304 becomes {1, 2, 3, 4}; negative values keep their two's complement
     * bytes.
     */
    public final byte[] intToByteArray(int hostValue){   // big-endian byte order
        byte[] value = new byte[4];   

        value[0] = (byte)(hostValue >>> 24);  
        value[1] = (byte)(hostValue >> 16);  
        value[2] = (byte)(hostValue >> 8);  
        value[3] = (byte)hostValue;   
        
        return value;  
    }  
    
    /**
     * Matching is exact, so a lowercase letter is not found and returns -1.
     */
    private int indexInAlphabet(char letter){   // -1 if the letter is not in the alphabet

        int index = -1;

        for(int i=0;i<alphabet.length;i++){
            if(alphabet[i]==letter){
                index = i;
            }
        }
        return index;
    }
    
    /**
     * Reverses getProductIdFromTwoFirstChars, so 34 gives "BC". prodID must be 0 to 1023; a value
     * outside that range makes charAt throw StringIndexOutOfBoundsException.
     */
    public String pIDtoStringCode(int prodID){
        String s = new StringBuilder().append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(prodID >> 5)).append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(prodID & 0x1F)).toString();
        return s;
    }

    /**
     * Appends "0x" and then two uppercase hex digits per byte, high nibble first: {0x1F,
     * (byte)0xA0} gives "0x1FA0", and an empty array gives just "0x".
     */
    public void writeHexBytes(StringBuffer ps, byte[] bytes) throws IOException {
    	byte[] fourBits = new byte[2];
    	ps.append("0x");
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift keeps the high nibble of a negative byte within 0 to 15.
			fourBits[0] = (byte) ((bytes[i] >> 4) & 0x0F);
			fourBits[1] = (byte) ( bytes[i]       & 0x0F);
			for (int k = 0; k < 2; k++) {
				if (fourBits[k] == 0) {
					ps.append('0');
				}
				if (fourBits[k] == 1) {
					ps.append('1');
				}
				if (fourBits[k] == 2) {
					ps.append('2');
				}
				if (fourBits[k] == 3) {
					ps.append('3');
				}
				if (fourBits[k] == 4) {
					ps.append('4');
				}
				if (fourBits[k] == 5) {
					ps.append('5');
				}
				if (fourBits[k] == 6) {
					ps.append('6');
				}
				if (fourBits[k] == 7) {
					ps.append('7');
				}
				if (fourBits[k] == 8) {
					ps.append('8');
				}
				if (fourBits[k] == 9) {
					ps.append('9');
				}
				if (fourBits[k] == 10) {
					ps.append('A');
				}
				if (fourBits[k] == 11) {
					ps.append('B');
				}
				if (fourBits[k] == 12) {
					ps.append('C');
				}
				if (fourBits[k] == 13) {
					ps.append('D');
				}
				if (fourBits[k] == 14) {
					ps.append('E');
				}
				if (fourBits[k] == 15) {
					ps.append('F');
				}
			}
		}
    }

    
}
