package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

@SuppressWarnings("all")
public class AesCrypto
{
	
	public static final int BLOCK_SIZE = 16;
	
	private static final String transformationAlias;
	private static final String transformation;
	private static final String errorMessageA;
	private static final String errorMessageB;
	
	private static final String[] STRINGS;
	
	static{
		// decodes the class's string table, chunk by chunk
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int seed = 110;
		boolean lastBlock = false;
		while(true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0: mask = 29; break;
					case 1: mask = 105; break;
					case 2: mask = 96; break;
					case 3: mask = 47; break;
					case 4: mask = 92; break;
					case 5: mask = 8; break;
					default: mask = 7; break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[stringCount(count)] = new String(chars).intern();
			count++;
			pos += chunkLength;
			if(pos < dataLength)
			{
				// the length of the next chunk is stored in front of it
				chunkLength = data.charAt(pos);
				continue;
			}
			if(lastBlock)
			{
				break;
			}
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 'Y';
			pos = -1;
			seed = 61;
		}
		STRINGS = decoded;
		transformation = STRINGS[4];
		transformationAlias = STRINGS[4];
		errorMessageA = STRINGS[14];
		errorMessageB = STRINGS[15];
	} // static - block
	
	private static int stringCount(int count)
	{
		return count;
	}
	
	public static String getDefaultKey()
	{
		return STRINGS[2];
	}
	
	public static String getDefaultIv()
	{
		return STRINGS[13];
	}
	
	public static void main(String[] args)
	{
		
		String password = STRINGS[16] + STRINGS[9] + STRINGS[17];
		SecretKeySpec secretKey;
		
		try{
			secretKey =  deriveKey(password);
			System.out.println(STRINGS[5] + secretKey.getEncoded().toString());
		}catch(Exception e){
			Log.logger.debug(Log.stackTraceOf(e));
		}
		
	}
	
	public static SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException
	{
		byte[] key = MessageDigest.getInstance(STRINGS[7]).digest(password.getBytes(STRINGS[10]));
		
		if(key.length >= BLOCK_SIZE)
		{
			int start = (key.length-BLOCK_SIZE)/2;
			key = Arrays.copyOfRange(key, start, start + BLOCK_SIZE);
		}
		
		return new SecretKeySpec(key, STRINGS[8]);
	}
	
	public static void encrypt(String password, InputStream input, OutputStream output) throws CryptoException
	{
		crypt(Cipher.ENCRYPT_MODE, password, input, output);
	}
	
	public static void decrypt(String password, InputStream input, OutputStream output) throws CryptoException
	{
		crypt(Cipher.DECRYPT_MODE, password, input, output);
	}
	
	public static void encrypt(String password, File inputFile, File outputFile) throws CryptoException
	{
		crypt(Cipher.ENCRYPT_MODE, password, inputFile, outputFile);
	}
	
	public static void decrypt(String password, File inputFile, File outputFile) throws CryptoException
	{
		crypt(Cipher.DECRYPT_MODE, password, inputFile, outputFile);
	}
	
	public static InputStream decryptStream(String password, File inputFile) throws CryptoException
	{
	    password = password == null? getDefaultKey() : password;
	    return cryptFileToStream(Cipher.DECRYPT_MODE, password, inputFile);
	}
	
	public static InputStream decryptStream(String password, InputStream input)  throws CryptoException // call close on it
	{
	    password = password == null? getDefaultKey() : password;
	    try {
	        return cryptToStream(Cipher.DECRYPT_MODE, password, input);
	    }
	    catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
	        throw new CryptoException(STRINGS[1]  , e);
	    }
	}
	
	private static void crypt(int mode, String password, File inputFile, File outputFile) throws CryptoException
	{
		try (FileInputStream inputStream = new FileInputStream(inputFile);
			FileOutputStream streamOutputStream = new FileOutputStream(outputFile))
		{
			crypt(mode, password, inputStream, streamOutputStream);
			
		}catch(IOException e){throw new CryptoException(STRINGS[12], e);}
	}
	
	private static void crypt(int mode, String key, InputStream input, OutputStream output) throws CryptoException
	{
		try{
			
			final SecretKeySpec secretKey = deriveKey(key);
			final Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(mode, secretKey);
			final byte[] inBuffer = new byte[BLOCK_SIZE*64];
			int bytesRead;
			while((bytesRead = input.read(inBuffer)) > 0){output.write(cipher.update(inBuffer, 0, bytesRead));}
			output.write(cipher.doFinal());
			
		}catch(NoSuchPaddingException|NoSuchAlgorithmException|InvalidKeyException|BadPaddingException|IllegalBlockSizeException|IOException e)
		{throw new CryptoException(STRINGS[3], e);}
	}
	
	private static InputStream cryptToStream(int mode, String password, InputStream input) throws CryptoException,
		NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException, IllegalBlockSizeException,
		BadPaddingException
	{
		
		ByteArrayOutputStream bas = new ByteArrayOutputStream(BLOCK_SIZE<<6);
		crypt(mode, password, input, bas);
		return new ByteArrayInputStream(bas.toByteArray());
	}
	
	private static InputStream cryptToStreamQuietly(int mode, String password, InputStream input)
	{
		try{return cryptToStream(mode, password, input);}
		catch(InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e){
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
		
	}
	
	private static InputStream cryptFileToStream(int mode, String password, File inputFile) throws CryptoException
	{
		try(InputStream s = new  FileInputStream(inputFile)){return cryptToStream(mode, password, s);}
		catch(NoSuchPaddingException|NoSuchAlgorithmException|InvalidKeyException|BadPaddingException|IllegalBlockSizeException|IOException e){
			throw new CryptoException(STRINGS[6], e);
		}
	}
	
	//#STRING CRYPT
	public static String cryptString(int mode, String encryptionKey, String string) throws CryptoException
	{
		return cryptString(mode, encryptionKey, string, STRINGS[0]);
	}
	
	public static String cryptString(int mode, String encryptionKey, String string, String charset)
		throws CryptoException
	{
		String ret;
		InputStream buf = null;
		BufferedReader bufferedReader = null;
		
		StringBuilder sb = new StringBuilder();
		try{
			buf = cryptToStreamQuietly(mode, encryptionKey, IOUtils.toInputStream(string, charset));
			
			bufferedReader = new BufferedReader(new InputStreamReader(buf));
			while((ret = bufferedReader.readLine()) != null){sb.append(ret);}
			
		}catch(IOException ex){
			Log.logger.error(STRINGS[11]);
			Log.logger.error(Log.stackTraceOf(ex));
			Log.logger.error(ex.getMessage());
		}finally{
			if(bufferedReader != null)
			{
				try{
					bufferedReader.close();
				}catch(IOException e)
					{ Log.logger.debug(Log.stackTraceOf(e)); }
			}
		}
		return sb.toString();
	}
	
	public static String cryptFile(int mode, String encryptionKey, File file) throws CryptoException
	{
		String ret;
		BufferedReader buf = null;
		StringBuilder sb = new StringBuilder();
		try{            
			buf = new BufferedReader(new InputStreamReader(cryptFileToStream(mode, encryptionKey, file)));
			while((ret = buf.readLine()) != null)
			{sb.append(ret);}
		}
		catch(IOException ex)
		{
			Log.logger.debug(Log.stackTraceOf(ex));
		}
		finally{
			if(buf != null)
			{
				try{
					buf.close();
				}catch(IOException e)
					{ Log.logger.debug(Log.stackTraceOf(e)); }
			}
		}
		return sb.toString();
	}
	
}// class
