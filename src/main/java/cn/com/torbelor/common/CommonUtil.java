/*
 * Static helpers that share no state except a lazily built cache of error descriptions. Hashing
 * turns input into lowercase hex digests, and the rc4 overloads encrypt or decrypt a buffer in
 * place through a fresh RC4 keystream. reflectSetValue walks a dotted field path, creating missing
 * intermediate objects through getters and setters, then parses a string into the target field's
 * type before calling its setter. The rest formats data for display: hex dumps, byte sizes,
 * durations, stack traces, unescaped %uXXXX text, socket addresses, and fixed code-to-text tables
 * for statuses, task types, HTTP codes and annotated error constants.
 */
package cn.com.torbelor.common;

import com.torbelor.SXIT;
import com.torbelor.SXITComment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil
{
    /**
     * 错误描述缓存
     */
    private static Map<Integer, String> errorDesc = null;
    
    /**
     * The String overload encodes with the platform default charset, so the same text can hash
     * differently on machines with different defaults; null input yields null rather than an
     * exception.
     */
    public static String md5( String data )
    {
        return data == null ? null : md5( data.getBytes() );
    }
    
    public static String md5( byte[] data )
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance( "MD5" );
            byte[] mdValues = md5.digest( data );
            // An MD5 digest is always 16 bytes, so the 16 fixed %02x slots produce exactly 32
            // lowercase hex characters; Formatter prints a negative byte such as -1 as ff, not
            // ffffffff.
            return String.format( "%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x",
                                  mdValues[0], mdValues[1], mdValues[2], mdValues[3], mdValues[4], mdValues[5],
                                  mdValues[6], mdValues[7], mdValues[8], mdValues[9], mdValues[10], mdValues[11],
                                  mdValues[12], mdValues[13], mdValues[14], mdValues[15] );
        }
        catch ( Exception e )
        {
            // Any failure is printed and reported as null, so callers must null-check the result.
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same charset and null handling as the String md5 overload.
     */
    public static String sha1( String data )
    {
        return data == null ? null : sha1( data.getBytes() );
    }
    
    public static String sha1( byte[] data )
    {
        try
        {
            MessageDigest sha1 = MessageDigest.getInstance( "SHA-1" );
            byte[] mdValues = sha1.digest( data );
            String resultValues = "";
            // SHA-1 yields 20 bytes, giving a 40-character lowercase hex string built two digits
            // per byte.
            for ( int i = 0; i < mdValues.length; i++ )
                resultValues += String.format( "%02x", mdValues[i] );
            return resultValues;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * RC4 is symmetric: running the same password over the ciphertext restores the plaintext, and
     * the array is changed in place with nothing returned. A null password or null data is
     * silently ignored here.
     */
    public static void rc4( String password, byte[] data )
    {
        if ( password != null && data != null )
        {
            rc4( password.getBytes(), data );
        }
    }
    
    /**
     * Unlike the String overloads there is no null check, so the password must be non-null and
     * non-empty for the RC4 constructor. Each call builds a new keystream from its start, so
     * encrypting a buffer in two calls does not match encrypting it in one.
     */
    public static void rc4( byte[] password, byte[] data )
    {
        RC4 rc4 = new RC4( password );
        rc4.encrypt( data );
    }
    
    public static void rc4( String password, byte[] data, int data_start, int data_len )
    {
        if ( password != null && data != null )
        {
            rc4( password.getBytes(), data, data_start, data_len );
        }
    }
    
    /**
     * Only bytes in [data_start, data_start + data_len) change, and that range must lie inside the
     * array.
     */
    public static void rc4( byte[] password, byte[] data, int data_start, int data_len )
    {
        RC4 rc4 = new RC4( password );
        rc4.encrypt( data, data_start, data_len );
    }
    
    /**
     * 将字符串的顶个字符小写
     * 
     * @param source
     * @return
     */
    public static String lowerCaseFirst( String source )
    {
        // Empty and null input pass through unchanged; otherwise only the first char changes, e.g.
        // "Name" becomes "name".
        if ( source == null || source.length() < 1 )
        {
            return source;
        }
        return source.substring( 0, 1 ).toLowerCase() + source.substring( 1 );
    }
    
    /**
     * 将字符串的顶个字符大写
     * 
     * @param source
     * @return
     */
    public static String upperCaseFirst( String source )
    {
        // Whitespace-only input is also returned unchanged. reflectSetValue relies on this to
        // build accessor names, e.g. field "age" gives "setAge".
        if ( source == null || source.length() == 0 || source.trim().isEmpty() )
        {
            return source;
        }
        return source.substring( 0, 1 ).toUpperCase() + source.substring( 1 );
    }
    
    /**
     * 从指定类中获取字段,会递归向父类中查找
     * 
     * @param clazz
     *            指定类
     * @param fieldName
     *            字段名
     * @return 字段对象
     */
    public static Field getDeclaredField( Class<?> clazz, String fieldName )
    {
        // Walks up the superclass chain, checking each class's own declared fields of any
        // visibility, and returns the first match. A subclass field therefore hides a same-named
        // parent field, and the loop stops before Object and returns null when nothing matches.
        while ( clazz != Object.class )
        {
            try
            {
                return clazz.getDeclaredField( fieldName );
            }
            catch ( SecurityException | NoSuchFieldException e )
            {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
    
    /**
     * 从指定类中获取方法,会递归向父类中查找
     * 
     * @param clazz
     *            指定类
     * @param methodName
     *            方法名
     * @return 方法对象
     */
    public static Method getDeclaredMethod( Class<?> clazz, String methodName )
    {
        // Matches only a method with no parameters, searching from the given class upward and
        // stopping before Object. Methods declared only on Object are never found, and null means
        // not found.
        while ( clazz != Object.class )
        {
            try
            {
                return clazz.getDeclaredMethod( methodName );
            }
            catch ( SecurityException | NoSuchMethodException e )
            {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
    
    /**
     * 从指定类中获取方法,会递归向父类中查找
     * 
     * @param clazz
     *            指定类
     * @param methodName
     *            方法名
     * @param methodParameterType
     *            方法形参
     * @return 方法对象
     */
    public static Method getDeclaredMethod( Class<?> clazz, String methodName, Class<?>... methodParameterType )
    {
        // Parameter types must match the declaration exactly as getDeclaredMethod requires, e.g. a
        // setter taking int is found with int.class but not Integer.class.
        while ( clazz != Object.class )
        {
            try
            {
                return clazz.getDeclaredMethod( methodName, methodParameterType );
            }
            catch ( SecurityException | NoSuchMethodException e )
            {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
    
    /**
     * 反射设置value
     * 
     * @param object
     *            反射对象
     * @param field
     *            字段名,可用'.'分隔层级
     * @param value
     *            值
     */
    public static void reflectSetValue( Object object, String field, String value )
    {
        try
        {
            // A path like "address.city" is split at the first dot: the part before it names a
            // child object and the rest recurses into that child, so any nesting depth works.
            int pos = field.indexOf( '.' );
            Class<?> clazz = object.getClass();
            if ( pos == -1 )
            {
                // Unknown field names are ignored silently rather than reported.
                Field fd = getDeclaredField( clazz, field );
                if ( fd == null )
                {
                    return;
                }
                Class<?> fdClass = fd.getType();
                // The setter must take exactly the field's declared type, since that type is
                // passed as the parameter list.
                Method setmethod = getDeclaredMethod( clazz, "set" + upperCaseFirst( fd.getName() ), fdClass );
                setValue( object, setmethod, fdClass, value );
                return;
            }
            // getSubObject returns the existing child or attaches a newly constructed one, so
            // writing "a.b" on an object whose a is null leaves a pointing at a new instance with
            // b set.
            Object subObj = getSubObject( object, field.substring( 0, pos ) );
            if ( subObj != null )
            {
                reflectSetValue( subObj, field.substring( pos + 1 ), value );
            }
        }
        // 过滤掉因参数不匹配等导致的异常
        catch ( NoSuchFieldException | SecurityException e )
        {}
        catch ( Exception e )
        {
            // Other failures, such as a value that does not parse as the field's type, are printed
            // and swallowed, so callers get no signal that the value was not set.
            e.printStackTrace();
        }
    }
    
    /**
     * 根据指定的层级字段,生成子对象
     * 
     * @param object
     *            父对象
     * @param field
     *            子对象字段
     * @return 子对象
     * @throws SecurityException
     * @throws NoSuchFieldException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    private static Object getSubObject( Object object, String field )
                    throws SecurityException,
                    NoSuchFieldException,
                    NoSuchMethodException,
                    IllegalArgumentException,
                    IllegalAccessException,
                    InvocationTargetException,
                    InstantiationException
    {
        Class<?> clazz = object.getClass();
        Field fd = getDeclaredField( clazz, field );
        if ( fd == null )
        {
            return null;
        }
        Class<?> fdClass = fd.getType();
        // The getter is looked up with no parameters, following the get plus capitalised field
        // name convention.
        Method getMethod = getDeclaredMethod( clazz, "get" + upperCaseFirst( fd.getName() ) );
        Object tmp = getMethod.invoke( object );
        if ( tmp != null )
        {
            return tmp;
        }
        Method setMethod = getDeclaredMethod( clazz, "set" + upperCaseFirst( fd.getName() ), fdClass );
        // A null child is created with the field type's no-argument constructor and stored through
        // the setter before being returned, so the caller's later writes land in the parent's own
        // child object.
        Object subObj = fdClass.newInstance();
        setMethod.invoke( object, subObj );
        return subObj;
    }
    
    /**
     * 设置数据
     * 
     * @param object
     *            对象
     * @param method
     *            set方法
     * @param fdClass
     *            字段类
     * @param value
     *            值
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static void setValue( Object object, Method method, Class<?> fdClass, String value )
                    throws IllegalArgumentException,
                    IllegalAccessException,
                    InvocationTargetException
    {
        // Primitive types report names like "int" and "long" from getName, so the name checks
        // catch primitive fields while the class comparisons catch their wrappers. Reflection
        // unboxes the parsed wrapper for primitive setter parameters.
        String clazzName = fdClass.getName();
        if ( fdClass == String.class )
        {
            method.invoke( object, String.valueOf( value ) );
        }
        else if ( fdClass == Date.class )
        {
            // Date.valueOf expects yyyy-[m]m-[d]d and Timestamp.valueOf expects yyyy-[m]m-[d]d
            // hh:mm:ss[.f...]. Other text throws IllegalArgumentException, which reaches the
            // caller's generic catch.
            method.invoke( object, Date.valueOf( value ) );
        }
        else if ( fdClass == Timestamp.class )
        {
            method.invoke( object, Timestamp.valueOf( value ) );
        }
        else if ( clazzName.equalsIgnoreCase( "int" ) || clazzName.equalsIgnoreCase( "integer" )
                  || fdClass == Integer.class )
        {
            // Numeric parsing throws NumberFormatException on bad text, e.g. "12a" for an int
            // field.
            method.invoke( object, Integer.valueOf( value ) );
        }
        else if ( clazzName.equalsIgnoreCase( "long" ) || fdClass == Long.class )
        {
            method.invoke( object, Long.valueOf( value ) );
        }
        else if ( clazzName.equalsIgnoreCase( "boolean" ) || fdClass == Boolean.class )
        {
            method.invoke( object, Boolean.valueOf( value ) );
        }
        else if ( clazzName.equalsIgnoreCase( "short" ) || fdClass == Short.class )
        {
            method.invoke( object, Short.valueOf( value ) );
        }
        else if ( clazzName.equalsIgnoreCase( "float" ) || fdClass == Float.class )
        {
            method.invoke( object, Float.valueOf( value ) );
        }
        else if ( clazzName.equalsIgnoreCase( "double" ) || fdClass == Double.class )
        {
            // Field types not listed here, such as char or byte, fall through and the setter is
            // never called.
            method.invoke( object, Double.valueOf( value ) );
        }
    }
    
    public static String dump( byte[] bytes )
    {
        // Each output line carries up to 16 bytes in hex, then "; " and the same bytes as text,
        // with newline, carriage return and tab shown as dots.
        if ( bytes == null || bytes.length == 0 )
        {
            return "";
        }
        String result = "";
        int index = 0;
        // tmpLen is how many hex columns the last short line lacks. When the length is a multiple
        // of 16 it equals 16 and no partial line exists.
        int tmpLen = 16 - bytes.length % 16;
        int lineLen = 0;
        // The eight-digit prefix is a line counter, not a byte offset: the second line shows
        // 00000001.
        result += String.format( "%08X: ", index );
        for ( int i = 1; i <= bytes.length; i++ )
        {
            result += String.format( "%02X ", bytes[i - 1] );
            lineLen++;
            if ( i % 16 == 0 )
            {
                // The 16 bytes just written are decoded to text with the platform default charset.
                String lineData = new String( bytes, i - lineLen, lineLen );
                lineData = lineData.replaceAll( "\n", "." );
                lineData = lineData.replaceAll( "\r", "." );
                lineData = lineData.replaceAll( "\t", "." );
                result += "; " + lineData + "\n";
                // No new prefix is written after the final full line, so a 32-byte input ends
                // cleanly after its second line.
                if ( i != bytes.length )
                {
                    result += String.format( "%08X: ", ++index );
                }
                lineLen = 0;
            }
        }
        if ( tmpLen == 16 )
        {
            return result;
        }
        String lineData = new String( bytes, bytes.length - lineLen, lineLen );
        lineData = lineData.replaceAll( "\n", "." );
        lineData = lineData.replaceAll( "\r", "." );
        lineData = lineData.replaceAll( "\t", "." );
        // Pads with three spaces per missing byte so the text column aligns. For 20 bytes the last
        // line holds 4 hex values, tmpLen is 12, and 36 spaces of padding come before "; ".
        return result + String.format( "%" + tmpLen * 3 + "s; %s\n", " ", lineData );
    }
    
    /**
     * 生成随机序列,长度为128-255
     * 
     * @return
     */
    public static String generateSeries()
    {
        // nextInt(128) returns 0 to 127, so the length ranges from 128 to 255.
        Random random = new Random( System.currentTimeMillis() );
        return generateSeries( 128 + random.nextInt( 128 ) );
    }
    
    /**
     * 生成指定长度的随机序列
     * 
     * @return
     */
    public static String generateSeries( int length )
    {
        // 可选字符集
        String chars = "!#$%&()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]^_`abcdefghijklmnopqrstuvwxyz";
        int count = chars.length();
        String series = "";
        // SecureRandom picks each character independently and uniformly from the set; a length of
        // zero or less gives an empty string.
        Random random = new SecureRandom();
        for ( int i = 0; i < length; i++ )
        {
            series += chars.charAt( random.nextInt( count ) );
        }
        return series;
    }
    
    /**
     * 格式化byte长度
     * 
     * @param size
     * @return
     */
    public static String formatSize( long size )
    {
        // Units are powers of 1024, and the largest unit not above size is chosen, e.g. 1536 gives
        // "1.5K" and 1048576 gives "1M"; negative sizes fall through to bytes. NumberFormat
        // follows the default locale, so separators and grouping vary.
        double tmpSize = size;
        String result = "";
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits( 2 );
        int unit1024 = 1024;
        // The cast to long comes before the last multiplication so that 1024 to the fourth does
        // not overflow int; 1024 cubed still fits in int.
        long unitT = unit1024 * unit1024 * unit1024 * (long)unit1024;
        long unitG = unit1024 * unit1024 * (long)unit1024;
        long unitM = unit1024 * (long)unit1024;
        long unitK = unit1024;
        if ( size >= unitT )
        {
            result = nf.format( tmpSize / unitT ) + "T";
        }
        else if ( size >= unitG )
        {
            result = nf.format( tmpSize / unitG ) + "G";
        }
        else if ( size >= unitM )
        {
            result = nf.format( tmpSize / unitM ) + "M";
        }
        else if ( size >= unitK )
        {
            result = nf.format( tmpSize / unitK ) + "K";
        }
        else
        {
            result = nf.format( tmpSize ) + "B";
        }
        return result;
    }
    
    /**
     * 格式化时间长度
     * 
     * @param time
     * @return
     */
    public static String formatTime( long time )
    {
        // time is in seconds and is broken into days, hours, minutes and seconds, with zero parts
        // omitted. For example 90061 gives 1天1小时1分钟1秒, 3600 gives 1小时, and 0 gives an empty
        // string.
        long minute = time / 60;
        long hour = minute / 60;
        long day = hour / 24;
        time = time % 60;
        hour = hour % 24;
        minute = minute % 60;
        StringBuilder builder = new StringBuilder();
        if ( day != 0 )
            builder.append( day ).append( "天" );
        if ( hour != 0 )
            builder.append( hour ).append( "小时" );
        if ( minute != 0 )
            builder.append( minute ).append( "分钟" );
        if ( time != 0 )
            builder.append( time ).append( "秒" );
        return builder.toString();
    }
    
    /**
     * 格式化异常堆栈
     * 
     * @param e
     * @return
     */
    public static String formatStackTrace( Exception e )
    {
        if ( e == null )
        {
            return "";
        }
        // Output is the exception message followed by one indented class.method(file:line) line
        // per stack frame; the cause chain is not included.
        String result = e.getMessage();
        StackTraceElement[] cause = e.getStackTrace();
        if ( e == null || cause == null )
        {
            return result;
        }
        for ( int i = 0; i < cause.length; i++ )
        {
            result += String.format( "\n        %s.%s(%s:%d)", cause[i].getClassName(), cause[i].getMethodName(),
                                     cause[i].getFileName(), cause[i].getLineNumber() );
        }
        return result;
    }
    
    /**
     * 反转义unicode字符串
     * 
     * @param src
     * @return
     */
    public static String unescapeUnicode( String src )
    {
        if ( src == null )
        {
            return null;
        }
        // Only the %uXXXX form with exactly four hex digits is decoded; other percent escapes stay
        // as they are.
        String regex = "(%u)([0-9a-fA-F]{4})";
        Pattern pattern = Pattern.compile( regex );
        Matcher matcher = pattern.matcher( src );
        char ch;
        while ( matcher.find() )
        {
            ch = (char)Integer.parseInt( matcher.group( 2 ), 16 );
            // replace swaps every copy of the matched escape at once, while the matcher keeps
            // scanning the unchanged original string. A repeated escape is therefore decoded on
            // its first match, and later matches find nothing left to replace; "%u0041%u0041"
            // becomes "AA".
            src = src.replace( matcher.group(), ch + "" );
        }
        return src;
    }
    
    /**
     * 获取系统的行分割符
     * 
     * @return
     */
    public static String getSystemLineSeparator()
    {
        // Returns the value of the line.separator system property.
        return System.getProperty( "line.separator" );
    }
    
    /**
     * 获取Socket地址信息_host:port
     * 
     * @param socket
     * @return
     */
    public static String getSocketAddrInfo( Socket socket )
    {
        // Reports the remote peer. An unconnected socket gives a null address, which the overload
        // turns into an empty string.
        if ( socket == null )
        {
            return "";
        }
        return getSocketAddrInfo( socket.getRemoteSocketAddress() );
    }
    
    /**
     * 获取SocketAddress地址信息
     * 
     * @param sockAddr
     * @return
     */
    public static String getSocketAddrInfo( SocketAddress sockAddr )
    {
        // Both null and non-IP addresses fail instanceof and give an empty string.
        if ( !( sockAddr instanceof InetSocketAddress ) )
        {
            return "";
        }
        InetSocketAddress inetSockAddr = (InetSocketAddress)sockAddr;
        // getHostName may perform a reverse DNS lookup when the address was created from an IP, so
        // this call can block.
        return inetSockAddr.getHostName() + ":" + inetSockAddr.getPort();
    }
    
    /**
     * 获取错误描述
     * 
     * @param error
     *            错误号
     * @return
     */
    public static synchronized String getErrorDesc( int error )
    {
        // The map is built once on the first call and kept for the life of the class. synchronized
        // puts the check and the fill under one lock, so concurrent first callers never see a
        // half-filled map.
        if ( errorDesc == null )
        {
            errorDesc = new HashMap<Integer, String>();
            Field[] fds = SXIT.ERROR.class.getDeclaredFields();
            for ( Field field : fds )
            {
                // Only fields carrying the comment annotation are indexed; each field's int value
                // becomes the key and the annotation text becomes the description.
                if ( field.isAnnotationPresent( SXITComment.class ) )
                {
                    SXITComment sxitComment = field.getAnnotation( SXITComment.class );
                    try
                    {
                        // The argument to getInt is ignored for static fields. A field that is not
                        // a readable int throws and is skipped by the empty catch, and if two
                        // fields share a value, the one put last wins.
                        errorDesc.put( field.getInt( field ), sxitComment.comment() );
                    }
                    catch ( Exception e )
                    {}
                }
            }
        }
        String result = errorDesc.get( error );
        // Unknown codes give an empty string, never null.
        return result == null ? "" : result;
    }
    
    /**
     * 获取状态描述
     * 
     * @param status
     * @return
     */
    public static String getStatusDescription( int status )
    {
        // Status codes 0 to 7 map to fixed display text; any other value returns the
        // unknown-status text with the number appended, e.g. 9.
        switch ( status )
        {
            case 0:
                return "未启用";
            case 1:
                return "拨测中";
            case 2:
                return "执行中";
            case 3:
                return "暂停";
            case 4:
                return "挂起";
            case 5:
                return "已取消";
            case 6:
                return "完成";
            case 7:
                return "过期";
            default:
                return "未知状态:" + status;
        }
    }

    /**
     * 获取任务类型
     * @param type
     * @return
     */
    public static String getTaskTypeDescription( int type )
    {
        // Codes 1 to 5 map to task-type text; everything else, including 0, gets one generic
        // unknown-type text.
        switch ( type )
        {
            case 1:
                return "一次性任务";
            case 2:
                return "每日任务";
            case 3:
                return "周期性任务";
            case 4:
                return "每月任务";
            case 5:
                return "每周任务";
            default:
                return "未知类型";
        }
    }

    /**
     * 获取http状态码描述
     * @param httpCode
     * @return
     */
    public static String getHttpCodeDesc( int httpCode )
    {
        // Covers selected codes from each HTTP class; any unlisted code, such as 418 or 506, falls
        // to the generic other-status text.
        switch ( httpCode )
        {
            // 1xx：信息
            case 100: return "客户端应当继续发送请求";
            case 101: return "协议重定向";
            case 102: return "扩展的状态码，代表处理将被继续执行";

            // 2xx：成功
            case 200: return "请求已成功";
            case 201: return "请求已经被实现";
            case 202: return "服务器已接受请求，但尚未处理";
            case 203: return "请求已处理";
            case 204: return "服务器成功处理了请求，但不需要返回任何实体内容，并且希望返回更新了的元信息";
            case 205: return "服务器成功处理了请求，且没有返回任何内容";
            case 206: return "服务器已经成功处理了部分GET请求";
            case 207: return "扩展的状态码，代表之后的消息体将是一个XML消息";

            // 3xx：重定向
            case 300: return "重定向";
            case 301: return "资源已被移动";
            case 302: return "临时重定向";
            case 303: return "请求在另一个URI";
							
            // 4xx：客户端错误
            case 400: return "由于包含语法错误，当前请求无法被服务器理解";
            case 401: return "当前请求需要用户验证";
            case 402: return "该状态码是为了将来可能的需求而预留的";
            case 403: return "服务器已经理解请求，但是拒绝执行它";
            case 404: return "页面未找到";
            case 405: return "请求行中指定的请求方法不能被用于请求相应的资源";
            case 406: return "请求的资源的内容特性无法满足请求头中的条件，因而无法生成响应实体";
            case 407: return "与401响应类似，只不过客户端必须在代理服务器上进行身份验证";
            case 408: return "请求超时";
            case 409: return "由于和被请求的资源的当前状态之间存在冲突，请求无法完成";
            case 410: return "被请求的资源在服务器上已经不再可用，而且没有任何已知的转发地址";
            case 411: return "服务器拒绝在没有定义Content-Length头的情况下接受请求";
            case 412: return "先决条件未满足";
            case 413: return "请求实体过长";
            case 414: return "请求的URI过长";
            case 415: return "不支持的请求资源格式";
            case 416: return "错误请求范围[Range]";
            case 417: return "Expect内容无法被满足";
            case 420: return "请求方法错误";
            case 422: return "请求格式正确，但是由于含有语义错误，无法响应";
            case 423: return "当前资源被锁定";
            case 424: return "由于之前的某个请求发生的错误，导致当前请求失败";
							
	    // 5xx：服务器错误
            case 500: return "服务器内部错误";
            case 501: return "服务器不支持当前请求所需要的某个功能";
            case 502: return "网关错误";
            case 503: return "由于临时的服务器维护或者过载，服务器当前无法处理请求";
            case 504: return "网关超时";
            case 505: return "服务器不支持，或者拒绝支持在请求中使用的HTTP版本";
            case 507: return "服务器无法存储完成请求所必须的内容";

	    default: return "其他状态";
        }
    }
}
