/*
 * Implements the RC4 stream cipher: the constructor scrambles a 256-entry state table with the
 * key, and each encrypt call XORs data with keystream bytes drawn in sequence. One instance
 * continues its stream across calls, and applying the same key from a new instance decrypts.
 */
package cn.com.torbelor.common;

public class RC4
{
    private final byte[] sBox = new byte[256];
    private int           index;
    private int           random;
    
    public RC4( byte[] key )
    {
        // key must be non-empty, since a zero length makes i % keyLen throw ArithmeticException.
        int keyLen = key.length;
        for ( int i = 0; i < 256; i++ )
            sBox[i] = (byte)i;
        int j = 0;
        for ( int i = 0; i < 256; i++ )
        {
            // Bytes are signed in Java, but masking the sum with 0xFF gives the same index mod 256
            // as unsigned arithmetic.
            j = ( j + key[i % keyLen] + sBox[i] ) & 0xFF;
            byte tmpValue = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = tmpValue;
        }
        index = 0;
        random = 0;
    }
    
    private byte randomSubKey()
    {
        index = ( index + 1 ) & 0xFF;
        random = ( random + sBox[index] ) & 0xFF;
        byte tmpValue = sBox[index];
        sBox[index] = sBox[random];
        sBox[random] = tmpValue;
        // The table swap above persists between calls, so each call yields the next keystream
        // byte.
        return sBox[( sBox[index] + sBox[random] ) & 0xFF];
    }
    
    public void encrypt( byte[] data )
    {
        for ( int i = 0; i < data.length; i++ )
            data[i] ^= randomSubKey();
    }
    
    public void encrypt( byte[] data, int offset, int length )
    {
        // Only the slice starting at offset and spanning length bytes changes.
        for ( int i = offset, endOffset = offset + length; i < endOffset; i++ )
            data[i] ^= randomSubKey();
    }
}
