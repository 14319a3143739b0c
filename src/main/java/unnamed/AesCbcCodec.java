package unnamed;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

@SuppressWarnings("all")
public class AesCbcCodec
{
	private static final String[] STRINGS;

	static{
		// decodes the class's string table, chunk by chunk
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0014';
		int pos = -1;
		int seed = 17;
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
					case 0: mask = 1; break;
					case 1: mask = 92; break;
					case 2: mask = 97; break;
					case 3: mask = 16; break;
					case 4: mask = 21; break;
					case 5: mask = 76; break;
					default: mask = 89; break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[count++] = new String(chars).intern();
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
			chunkLength = '\u0003';
			pos = -1;
			seed = 56;
		}
		STRINGS = decoded;
	}
	 //STRINGS - end
	
	
	public static String encryptBase64(String keyString, String ivString, String input)
	{
		byte[] SerializeThisBytes = null;
		try
		{
		
			keyString = keyString==null?AesCrypto.getDefaultKey():keyString;
			ivString = ivString==null?AesCrypto.getDefaultIv():ivString;

			IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(STRINGS[1]));
			SecretKeySpec skeySpec = new SecretKeySpec(keyString.getBytes(STRINGS[1]), STRINGS[5]);
			Cipher cipher = Cipher.getInstance(STRINGS[4]);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(input.getBytes());
			SerializeThisBytes = encrypted;
			final String serializedString = org.apache.commons.codec.binary.Base64.encodeBase64String(SerializeThisBytes);
			return serializedString;
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}
		return null;
	}

	public static String decryptBase64(String keyString, String ivString, String input)
	{
		try{
				// b64d
				// dec
				// str
				
				keyString = keyString==null?AesCrypto.getDefaultKey():keyString;
				ivString = ivString==null?AesCrypto.getDefaultIv():ivString;
				
				IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(STRINGS[1]));
				SecretKeySpec skeySpec = new SecretKeySpec(keyString.getBytes(STRINGS[1]), STRINGS[2]);
				Cipher cipher = Cipher.getInstance(STRINGS[0]);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
				final byte[] decoded = Base64.decodeBase64(input);
				final byte[] b = cipher.doFinal(decoded);
				return new String(b);
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}
		return null;
	}
	
	public static void main(String[] args)
	{
        String keyString = AesCrypto.getDefaultKey();
        
        try{
          System.out.println(keyString.getBytes(STRINGS[3]).length*8);
        }
        catch(UnsupportedEncodingException e)
        {
            Log.logger.debug(Log.stackTraceOf(e));
            
        }
        String input = STRINGS[6];
        System.out.println(decryptBase64(null, null, encryptBase64(null, null, input)));
	}
}
