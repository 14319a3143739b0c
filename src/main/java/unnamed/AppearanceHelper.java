package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeObject;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.vecmath.Color4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector4f;

/**
 * Makes shader appearances of one GLSL program (read from the resources shaders/NAME.vert and shaders/NAME.frag;
 * without them the appearance draws as a plain one) and sets their named parameters.
 */
public class AppearanceHelper {

	/** The parameter value that stands for none. */
	public static final Integer DEFAULT_PARAMETER = 0;

	private final String name;
	private final GLSLShaderProgram program;

	private AppearanceHelper(final String name, final GLSLShaderProgram program) {
		this.name = name;
		this.program = program;
	}

	public static AppearanceHelper create(final String name) {
		final String vertex = readResource("shaders/" + name + ".vert");
		final String fragment = readResource("shaders/" + name + ".frag");
		GLSLShaderProgram program = null;
		if (vertex != null && fragment != null) {
			program = new GLSLShaderProgram();
			program.setShaders(new Shader[] {
					new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertex),
					new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragment) });
		} else {
			Log.logger.debug("no shader sources for {}", name);
		}
		return new AppearanceHelper(name, program);
	}

	private static String readResource(final String path) {
		try (InputStream in = AppearanceHelper.class.getClassLoader().getResourceAsStream(path)) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (final IOException e) {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	/** A new appearance of the program whose parameters may be set while it is shown (the canvas is not needed). */
	public ShaderAppearance createAppearance(final Canvas3D canvas) {
		final ShaderAppearance appearance = new ShaderAppearance();
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_WRITE);
		final ShaderAttributeSet set = new ShaderAttributeSet();
		set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		appearance.setShaderAttributeSet(set);
		if (program != null) {
			appearance.setShaderProgram(program);
		}
		return appearance;
	}

	/** The parameter of that name of the appearance, made with the default value of the type when it is new. */
	public AppearanceAttribute bindParameter(final ShaderAppearance appearance, final String key, final Class<?> type) {
		final ShaderAttribute existing = appearance.getShaderAttributeSet().get(key);
		if (existing instanceof ShaderAttributeValue v) {
			return new AppearanceAttribute(v);
		}
		return new AppearanceAttribute(put(appearance, key, toParameter(defaultOf(type))));
	}

	/** Sets the parameter of that name, adding it when the appearance has none yet. */
	public void setParameter(final ShaderAppearance appearance, final String key, final Object value) {
		final ShaderAttribute existing = appearance.getShaderAttributeSet().get(key);
		if (existing instanceof ShaderAttributeValue v) {
			v.setValue(toParameter(value));
		} else {
			put(appearance, key, toParameter(value));
		}
	}

	/** Removes all parameters of the appearance. */
	public void clear(final ShaderAppearance appearance) {
		appearance.getShaderAttributeSet().clear();
	}

	private static ShaderAttributeValue put(final ShaderAppearance appearance, final String key, final Object value) {
		final ShaderAttributeValue v = new ShaderAttributeValue(key, value);
		v.setCapability(ShaderAttributeObject.ALLOW_VALUE_READ);
		v.setCapability(ShaderAttributeObject.ALLOW_VALUE_WRITE);
		appearance.getShaderAttributeSet().put(v);
		return v;
	}

	private static Object defaultOf(final Class<?> type) {
		if (type == Float.class || type == Double.class) {
			return 0f;
		}
		if (type == Integer.class || type == Boolean.class || type.isEnum()) {
			return 0;
		}
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException | RuntimeException e) {
			return new Vector4f();
		}
	}

	/**
	 * The value as a shader takes it: a flag or an enum constant as an integer, a number as a float, a colour or a
	 * tuple of doubles as a tuple of floats; null is {@link #DEFAULT_PARAMETER}.
	 */
	public static Object toParameter(final Object value) {
		if (value == null) {
			return DEFAULT_PARAMETER;
		}
		if (value instanceof Boolean b) {
			return b ? 1 : 0;
		}
		if (value instanceof Enum<?> e) {
			return e.ordinal();
		}
		if (value instanceof Double || value instanceof Long || value instanceof Short || value instanceof Byte) {
			return ((Number) value).floatValue();
		}
		if (value instanceof Color c) {
			return new Color4f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, c.getAlpha() / 255f);
		}
		if (value instanceof Tuple3d t && !(value instanceof Tuple3f)) {
			return new Vector3f(t);
		}
		if (value instanceof Tuple4d t && !(value instanceof Tuple4f)) {
			return new Vector4f(t);
		}
		return value;
	}
}
