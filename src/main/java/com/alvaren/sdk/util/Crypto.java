package com.alvaren.sdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Crypto {

    /*
     * It takes a string, converts it to a UUID, and returns it.
     * 
     * @param longUuid The string to convert to a UUID
     * @return A UUID object.
     */
    public static UUID convert(String longUuid){
        
        // Indexed by byte position, so input longer than 32 hex digits after removing dashes runs
        // past this array and throws.
        int[] secretkey = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        String uuid = longUuid.replace("-","");
        StringBuilder tempResult = new StringBuilder();

        // Reads two hex digits per step. A trailing odd digit is ignored.
        for(int i=0;i+2<=uuid.length();i+=2){
            
            String str = uuid.substring(i,i+2);
            int conv = Integer.parseInt(str, 16);
            int temp;

            if(i%4 == 0){
                temp = (( conv*3 + (secretkey[i/2]) +321)   %255);
            }
            else temp = (( conv*2 + (secretkey[i/2]) + 123)   %255);

            // Both steps reduce modulo 255, so each output byte lies in 0..254. The mapping is not
            // one-to-one: bytes 0 and 255 give the same output, and so do odd-position bytes 85 apart.
            conv = ( conv + temp)%255;

            str = String.format("%02X", conv);

            tempResult.append(str);

            // Dashes after bytes 3, 5, 7 and 9 give the 8-4-4-4-12 layout that UUID.fromString
            // expects.
            if(i/2 == 3 || i/2 == 5 || i/2 == 7 || i/2 == 9) tempResult.append("-");
        }
        
        return UUID.fromString(tempResult.toString());

    }
    
    
    /** Hashes string using MD5
     * @param toBeHashed string to be hashed using MD5 algorithm
     * @return hashed string
     */
    public static String MD5(String toBeHashed) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // Uses the platform default charset, so non-ASCII input may hash differently across
            // systems.
            md.update(toBeHashed.getBytes());
            byte[] digest = md.digest();
            // Signum 1 keeps the digest positive. toString drops leading zeros, which the padding
            // restores.
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(16);
            // Now we need to zero pad it if you actually want the full 32 chars.
            while (hashtext.length() < 32) hashtext = "0" + hashtext;
            return hashtext;
            
        } catch (NoSuchAlgorithmException ex) {
            // An empty string signals that MD5 is unavailable.
            return "";
        }

    }

}
