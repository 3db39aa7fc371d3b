/*
 * Checks the static helpers of CommonUtil against fixed expected values. The tests cover digests
 * and in-place RC4, setting nested fields by reflection, and looking up fields and methods. They
 * also cover text output for bytes, sizes, durations, stack traces and codes. A change to any
 * output format breaks these checks.
 */
package cn.com.torbelor.common;

import static org.junit.Assert.*;

import com.torbelor.SXITCommonConfig;
import com.torbelor.net.SXITPipeConfig;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.Test;

public class CommonUtilTest
{
    @Test
    public void hashesAndEncrypts()
    {
        assertEquals( "900150983cd24fb0d6963f7d28e17f72", CommonUtil.md5( "abc" ) );
        assertEquals( "a9993e364706816aba3e25717850c26c9cd0d89d", CommonUtil.sha1( "abc" ) );
        // A null input gives null rather than an exception.
        assertNull( CommonUtil.md5( (String)null ) );

        byte[] data = "Plaintext".getBytes();
        // rc4 changes the array in place; the check compares the whole ciphertext with a fixed hex
        // value.
        CommonUtil.rc4( "Key", data );
        assertEquals( "BBF316E8D940AF0AD3", String.format( "%X", new java.math.BigInteger( 1, data ) ) );
        // Running rc4 again with the same key restores the plaintext, because the key stream is
        // XORed in both directions.
        CommonUtil.rc4( "Key", data );
        assertEquals( "Plaintext", new String( data ) );

        byte[] framed = "[[Plaintext]]".getBytes();
        // Only the 9 bytes from offset 2 are encrypted, so the two-byte brackets on each side must
        // stay untouched.
        CommonUtil.rc4( "Key", framed, 2, 9 );
        // data holds the plaintext again here; the byte-array key overload must give the same
        // bytes as the ranged call with the string key.
        CommonUtil.rc4( "Key".getBytes(), data );
        assertArrayEquals( data, java.util.Arrays.copyOfRange( framed, 2, 11 ) );
        assertEquals( "[[", new String( framed, 0, 2 ) );
        assertEquals( "]]", new String( framed, 11, 2 ) );
    }

    /**
     * Outer and Inner are targets for reflectSetValue. Their fields are private with setters, and
     * inner starts null, so setting inner.name has to create an Inner along the way.
     */
    public static class Outer
    {
        private Inner inner;
        private int count;

        public Inner getInner()
        {
            return inner;
        }

        public void setInner( Inner inner )
        {
            this.inner = inner;
        }

        public void setCount( int count )
        {
            this.count = count;
        }
    }

    public static class Inner
    {
        private String name;

        public void setName( String name )
        {
            this.name = name;
        }
    }

    @Test
    public void setsFieldsByReflection()
    {
        Outer outer = new Outer();
        // The string 12 is converted to the int type of the field.
        CommonUtil.reflectSetValue( outer, "count", "12" );
        CommonUtil.reflectSetValue( outer, "inner.name", "torbelor" );
        // Unknown names are ignored without throwing, also as the first part of a dotted path.
        CommonUtil.reflectSetValue( outer, "missing", "1" );
        CommonUtil.reflectSetValue( outer, "missing.name", "1" );
        assertEquals( 12, outer.count );
        assertEquals( "torbelor", outer.inner.name );

        assertNotNull( CommonUtil.getDeclaredField( SXITPipeConfig.class, "configs" ) );
        // An absent field or method gives null instead of an exception.
        assertNull( CommonUtil.getDeclaredField( SXITPipeConfig.class, "missing" ) );
        // getString is found through SXITPipeConfig but reports SXITCommonConfig as its declaring
        // class, so the lookup climbs to the class that declares it.
        assertEquals( SXITCommonConfig.class,
                      CommonUtil.getDeclaredMethod( SXITPipeConfig.class, "getString", String.class ).getDeclaringClass() );
        assertNull( CommonUtil.getDeclaredMethod( SXITPipeConfig.class, "missing" ) );
    }

    @Test
    public void formatsAndDescribes() throws Exception
    {
        // 20 bytes give one full row of 16 and a second row of 4. Each row has an 8-digit hex
        // offset, the hex bytes padded so the separator lines up, and then the text.
        String[] lines = CommonUtil.dump( "0123456789abcdefghij".getBytes() ).split( "\n" );
        assertEquals( 2, lines.length );
        assertEquals( "00000000: 30 31 32 33 34 35 36 37 38 39 61 62 63 64 65 66 ; 0123456789abcdef", lines[0] );
        assertTrue( lines[1].endsWith( ": 67 68 69 6A                                     ; ghij" ) );
        // Empty input gives an empty string, with no trailing newline.
        assertEquals( "", CommonUtil.dump( new byte[0] ) );

        // Sizes step by 1024: 1536 / 1024 gives 1.5K, while whole values such as 3 << 20 print
        // without a fraction.
        assertEquals( "512B", CommonUtil.formatSize( 512 ) );
        assertEquals( "1.5K", CommonUtil.formatSize( 1536 ) );
        assertEquals( "3M", CommonUtil.formatSize( 3L << 20 ) );
        assertEquals( "2G", CommonUtil.formatSize( 2L << 30 ) );
        assertEquals( "1T", CommonUtil.formatSize( 1L << 40 ) );
        // formatTime takes seconds: 90061 = 86400 + 3600 + 60 + 1 gives one of each unit, and
        // units that are zero are left out, so 120 gives only minutes.
        assertEquals( "1天1小时1分钟1秒", CommonUtil.formatTime( 90061 ) );
        assertEquals( "2分钟", CommonUtil.formatTime( 120 ) );
        // The message comes first, then the frames on following lines indented by eight spaces.
        assertTrue( CommonUtil.formatStackTrace( new Exception( "boom" ) ).startsWith( "boom\n        " ) );

        // A %u followed by four hex digits becomes that UTF-16 character.
        assertEquals( "a中b", CommonUtil.unescapeUnicode( "a%u4E2Db" ) );
        assertEquals( "Abc", CommonUtil.upperCaseFirst( "abc" ) );
        // A first character with no upper-case form is returned unchanged.
        assertEquals( " ", CommonUtil.upperCaseFirst( " " ) );
        assertEquals( "aBC", CommonUtil.lowerCaseFirst( "ABC" ) );
        assertEquals( System.lineSeparator(), CommonUtil.getSystemLineSeparator() );

        // The requested length is exact. Characters are printable ASCII without space, quotes,
        // backslash, braces, pipe and tilde.
        String series = CommonUtil.generateSeries( 300 );
        assertEquals( 300, series.length() );
        assertTrue( series.matches( "[!#$%&()*+,\\-./0-9:;<=>?@A-Z\\[\\]^_`a-z]+" ) );
        // Without an argument the length is chosen between 128 and 255.
        int length = CommonUtil.generateSeries().length();
        assertTrue( length >= 128 && length < 256 );

        assertEquals( "localhost:2012", CommonUtil.getSocketAddrInfo( new InetSocketAddress( "localhost", 2012 ) ) );
        // A null socket gives an empty string rather than an exception.
        assertEquals( "", CommonUtil.getSocketAddrInfo( (Socket)null ) );

        assertEquals( "成功", CommonUtil.getErrorDesc( 0 ) );
        // Unknown codes get a fallback text that differs by method: empty, the status appended, or
        // a fixed word.
        assertEquals( "", CommonUtil.getErrorDesc( 999 ) );
        assertEquals( "完成", CommonUtil.getStatusDescription( 6 ) );
        assertEquals( "未知状态:9", CommonUtil.getStatusDescription( 9 ) );
        assertEquals( "每日任务", CommonUtil.getTaskTypeDescription( 2 ) );
        assertEquals( "未知类型", CommonUtil.getTaskTypeDescription( 0 ) );
        assertEquals( "页面未找到", CommonUtil.getHttpCodeDesc( 404 ) );
        assertEquals( "其他状态", CommonUtil.getHttpCodeDesc( 999 ) );
    }
}
