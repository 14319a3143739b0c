package unnamed;

import java.nio.ByteBuffer;

public class Payload extends Event
{
	public PayloadKind getEnvironment()
	{
		return environment;
	}

	final PayloadKind environment;
	private final byte[] data;
	private final int size;

	private String text;

	/** the function a rule step calls, or null for a scope */
	private FunctionValue function;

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

	/** A step of a rule file: the call of a function within a scope (a scope itself when it calls none). */
	public Payload(Event scope, FunctionValue function)
	{
		super(function);
		this.environment = PayloadKind.COMMAND;
		this.data = new byte[0];
		this.size = 0;
		this.function = function;
		setOuter(scope);
	}

	public static Event create(Event scope, FunctionValue function)
	{
		return new Payload(scope, function);
	}

	public FunctionValue getFunction()
	{
		return function;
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
