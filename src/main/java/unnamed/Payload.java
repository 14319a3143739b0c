package unnamed;

import java.nio.ByteBuffer;

public class Payload
{
	public PayloadKind getEnvironment()
	{
		return environment;
	}

	final PayloadKind environment;
	private final byte[] data;
	private final int size;

	private String text;

	public Payload(PayloadKind environment, byte[] data, int size)
	{
		this.environment = environment;
		this.data = data;
		this.size = size;
		this.text = new String(data);

		if (getEnvironment() == PayloadKind.ENVIRONMENT_PROPS)
		{
			String s = BufferFormatter.format(ByteBuffer.wrap(data), false);

			System.out.println(s);
		}
	}

	public byte[] getData()
	{
		return data;
	}

	public void writeTo(ByteBuffer byteBuffer)
	{
		environment.write(byteBuffer, data);
	}
}
