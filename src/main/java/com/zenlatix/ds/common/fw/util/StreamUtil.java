/*
 * Static helpers move data between files, byte and char streams, arrays, strings and Java
 * serialization. Whole-stream reads copy through a 1024-element buffer until read reports -1. The
 * length-bounded variants fill a fixed-size array and stop when it is full or the stream ends. The
 * readLine family decodes bytes with a given or default encoding and returns the characters before
 * the first occurrence of LINE_SEPARATOR. Most methods return null for a null source rather than
 * throwing.
 */
package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectOutputStream;
import java.io.Reader;

/**
 * ストリーム関連のUtility
 * 
 * 
 */
public class StreamUtil {
	/**
	 * readLine treats this sequence as the end of the line; it may be longer than one char, such
	 * as "\r\n", so readLine matches it one char at a time.
	 */
	private static final String LINE_SEPARATOR = LocalSystem.getLineSeparator();

	/**
	 * Lets a stream that a remote client sends read only the product's own classes, the JDK's
	 * java.* classes (and arrays of them) and the dynamic proxy classes of the RMI stubs it carries,
	 * whose interfaces are checked in turn; any other class is refused before it is instantiated.
	 */
	public static final ObjectInputFilter REMOTE_REQUEST_FILTER =
			ObjectInputFilter.Config.createFilter("com.zenlatix.**;java.**;jdk.proxy*;!*");
	
	/**
	 * Not instantiable; every member is static.
	 */
	private StreamUtil(){}
	
	/**
	 * ファイル内容をbyte配列に変換
	 * 
	 * @return byte配列
	 * @throws IOException
	 *             IO障害時
	 */
	public static byte[] toByteArray(File file) throws IOException{
		Assert.notNull(file, "File");
		InputStream in = null;
		try{
			in = new BufferedInputStream(new FileInputStream(file));
			// The finally block closes the stream whether this read returns or throws.
			return toByteArray(in);
		}finally{
			if(in != null){
				in.close();
			}
		}
	} 
	
	/**
	 * InputStream内容をbyte配列に変換
	 * 
	 * @return byte配列
	 * @throws IOException
	 */
	public static byte[] toByteArray(InputStream in) throws IOException{
		// The caller keeps ownership of the stream: it is read to its end but not closed here.
		if(in == null){return null;}
		int bufSize = 1024;
		ByteArrayOutputStream out = new ByteArrayOutputStream(bufSize);
		byte[] buf = new byte[bufSize];
		int readBytes = in.read(buf);
		while(readBytes != -1){
			out.write(buf, 0, readBytes);
			readBytes = in.read(buf);
		}
		return out.toByteArray();
	}
	
	/**
	 * InputStream内容を指定のbyte数分byte配列に変換
	 * 
	 * @return byte配列
	 * @throws IOException
	 */
	public static byte[] toByteArray(InputStream in, int length) throws IOException{
		if(in == null){return null;}
		// Short reads are retried: with length 10 and reads of 4 and then 6, offset goes 4 then
		// 10. If the stream ends first, the unfilled bytes stay zero.
		byte[] bytes = new byte[length];
		int offset = 0;
		int readBytes;
		while(offset < length && (readBytes = in.read(bytes, offset, length - offset)) != -1){
			offset += readBytes;
		}
		return bytes;
	}
	
	/**
	 * InputStream内の文字列をchar配列に変換
	 * 
	 * @return char配列
	 * @throws IOException
	 */
	public static char[] readLine(InputStream in) throws IOException {
		return readLine(in,LocalSystem.getFileEncoding());
	}

	/**
	 * InputStream内の文字列をchar配列に変換
	 * 
	 * @return char配列
	 * @throws IOException
	 */
	public static char[] readLine(InputStream in, String encode) throws IOException {
		// The whole stream is buffered first, and its byte count becomes the length bound passed
		// to the length-bounded overload.
		byte[] dat = toByteArray(in);
		// 読み込み済みのデータから行を読む
		return readLine(new ByteArrayInputStream(dat), dat.length, encode);
	}

	/**
	 * InputStream内の文字列をchar配列に変換
	 * 
	 * @return char配列
	 * @throws IOException
	 */
	public static char[] readLine(InputStream in, int length) throws IOException {
		return readLine(in, length, LocalSystem.getFileEncoding());
	}

	/**
	 * InputStream内の文字列をchar配列に変換
	 * 
	 * @return char配列
	 * @throws IOException
	 */
	public static char[] readLine(InputStream in, int length, String encode) throws IOException {
		// Each kept char takes one slot of buf, which holds at most length chars.
		char[] buf = new char[length];
		Reader reader = new InputStreamReader(in, encode);
		int resultLength = 0;
		
		// targetLn collects the chars of a partial separator match, and targetIndex counts them.
		char[] ln = LINE_SEPARATOR.toCharArray();
		char[] targetLn = new char[ln.length];
		int targetIndex = 0;

		int read = 0;
		while ((read = reader.read()) != -1) {
			char ch = (char)read;
			boolean flgContinue = false;
			boolean flgBreak = false;
			// A char extends the match only if it equals the separator char at position
			// targetIndex. A full match stops reading; a partial match moves on to the next char.
			for (int j = 0; j < ln.length; j++) {
				if(j == targetIndex && ch == ln[j]) {
					targetLn[targetIndex++] = ch;
					if(ln.length == targetIndex){
						flgBreak = true;
						for (int k = 0; k < ln.length; k++) {
							if(ln[k] != targetLn[k]) {
								flgBreak = false;
								break;
							}
						}
					} else {
						flgContinue = true;
					}
					break;
				} 
			}
			if (flgBreak) {
				break;
			} else if(flgContinue) {
				continue;
			} else {
				// With "\r\n" and input "a\r\rb\r\n": 'a' is kept and the first '\r' is held. The
				// second '\r' breaks the match, so the held '\r' is flushed and the new one is
				// held. 'b' flushes that '\r' and is kept, and "\r\n" ends the read, giving
				// "a\r\rb".
				if(targetIndex != 0) {
					for (int j = 0; j< targetIndex; j++) {
						buf[resultLength++] = targetLn[j];
					}
					targetIndex = 0;
				}
				// A char that breaks a match may itself start a new one, so it is held rather than
				// copied.
				if(ln.length > 0 && ch == ln[0]) {
					targetLn[targetIndex++] = ch;
				} else {
					buf[resultLength++] = ch;
				}
			}
		}
		// Only the filled part of buf is returned. Chars still held as a partial match when the
		// stream ends are not copied.
		char[] ret = new char[resultLength];
		System.arraycopy(buf, 0, ret, 0, resultLength);
		return ret;
	}
	
	
	/**
	 * Reader内の文字列をchar配列に変換
	 * 
	 * @return char配列
	 * @throws IOException
	 */
	public static char[] toCharArray(Reader in) throws IOException{
		if(in == null){return null;}
		return toCharArrayWriter(in).toCharArray();
	}
	
	/**
	 * Reader内の文字列をCharArrayWriterに変換
	 * 
	 * @return CharArrayWriter
	 * @throws IOException
	 */
	private static CharArrayWriter toCharArrayWriter(Reader in) throws IOException{
		// toCharArray and toString share this loop; the Reader is read to its end and left open.
		int bufSize = 1024;
		CharArrayWriter out = new CharArrayWriter(bufSize);
		char[] buf = new char[bufSize];
		int readChars = in.read(buf);
		while(readChars != -1){
			out.write(buf, 0, readChars);
			readChars = in.read(buf);
		}
		return out;
	}
	
	/**
	 * Reader内の文字列を指定の文字数分char配列に変換
	 * 
	 * @return char配列
	 * @throws IOException
	 */
	public static char[] toCharArray(Reader in, int length) throws IOException{
		if(in == null){return null;}
		// As with bytes, positions left unread because the Reader ended stay '\0'.
		char[] chars = new char[length];
		int offset = 0;
		int readChars;
		while(offset < length && (readChars = in.read(chars, offset, length - offset)) != -1){
			offset += readChars;
		}
		return chars;
	}
	
	
	/**
	 * Reader内の文字列を文字列に変換
	 * 
	 * @return 文字列
	 * @throws IOException
	 */
	public static String toString(Reader in) throws IOException{
		if(in == null){return null;}
		return toCharArrayWriter(in).toString();
	}

	
	/**
	 * byte配列をbyte配列のInputStreamに変換
	 * 
	 * @return ByteArrayInputStream
	 */
	public static InputStream toInputStream(byte[] bytes){
		if(bytes == null){return null;}
		return new ByteArrayInputStream(bytes);
	}
	
	
	/**
	 * char配列を文字配列のReaderに変換
	 * 
	 * @return CharArrayReader
	 */
	public static Reader toReader(char[] chars){
		if(chars == null){return null;}
		return new CharArrayReader(chars);
	}
	
	/**
	 * オブジェクトのシリアライズ
	 * @throws IOException 
	 */
	public static byte[] toByteArray(Object obj) throws IOException{
		if(obj == null){return null;}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		out.writeObject(obj);
		// flush pushes the stream's buffered block data into bout before its bytes are taken.
		out.flush();
		return bout.toByteArray();
	}
	
	/**
	 * オブジェクト配列のシリアライズ
	 * @throws IOException 
	 */
	public static byte[][] toByteArray(Object[] obj) throws IOException{
		if(obj == null){return null;}
		// Each placeholder row is replaced below; a null element yields a null row because
		// toByteArray(Object) returns null for it.
		byte[][] ret = new byte[obj.length][0];
		for(int i = 0; i < ret.length; i++){
			ret[i] = toByteArray(obj[i]);
		}
		return ret;
	}

	/**
	 * オブジェクトの逆シリアライズ
	 * 必要な場合はCLTを考慮したVM依存のObjectInputStreamを利用すること。
	 * @param serializedObject シリアライズ化オブジェクト
	 * @param loader ClassLoader
	 * @throws IOException 
	 */
	public static Object readObject(byte[] serializedObject, ClassLoader loader) throws IOException,ClassNotFoundException{
		if(serializedObject == null){return null;}

		// try-with-resources closes the stream after readObject returns or throws. The loader is
		// passed to ClassLoaderSpecifiedObjectInputStream together with the bytes.
		try(ClassLoaderSpecifiedObjectInputStream in = 
			new ClassLoaderSpecifiedObjectInputStream(new ByteArrayInputStream(serializedObject),loader)){
			return in.readObject();
		}
	}	
}
