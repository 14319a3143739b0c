package unnamed;

import Config2.Coordinate;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Null-safe checks, comparisons, conversions and number formatting shared by the whole program. */
public class CollectionUtils {

	/** A task that does nothing. */
	public static final Runnable NO_OP = () -> {
	};

	/** Duration display mode: non-zero picks the shortest pattern that fits. */
	private static int mode = 1;

	private static final Map<String, DecimalFormat> FORMATS = new java.util.concurrent.ConcurrentHashMap<>();

	/** A consumer that may throw an I/O error. */
	@FunctionalInterface
	public interface IOConsumer<T> {
		void accept(T t) throws IOException;
	}

	protected CollectionUtils() {
	}

	/** True for null, an empty text, collection, map, array, optional or path. */
	public static boolean isEmpty(final Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence s) {
			return s.length() == 0;
		}
		if (o instanceof Collection<?> c) {
			return c.isEmpty();
		}
		if (o instanceof Map<?, ?> m) {
			return m.isEmpty();
		}
		if (o instanceof Optional<?> opt) {
			return opt.isEmpty();
		}
		if (o instanceof Path p) {
			return p.toString().isEmpty();
		}
		if (o instanceof File f) {
			return f.getPath().isEmpty();
		}
		return o.getClass().isArray() && Array.getLength(o) == 0;
	}

	/** A position from a value: a tuple, or a list or array of three numbers; null for anything else. */
	public static Coordinate toCoordinate(final Object value) {
		if (value instanceof org.jogamp.vecmath.Tuple3f t) {
			return new Coordinate(t);
		}
		if (value instanceof org.jogamp.vecmath.Tuple3d t) {
			return new Coordinate(t);
		}
		final Object[] a = value instanceof List<?> l ? l.toArray() : value instanceof Object[] o ? o : null;
		if (a != null && a.length == 3 && a[0] instanceof Number x && a[1] instanceof Number y
				&& a[2] instanceof Number z) {
			return new Coordinate(x.floatValue(), y.floatValue(), z.floatValue());
		}
		return null;
	}

	public static boolean isBlank(final Object o) {
		return o instanceof CharSequence s ? StringUtils.isBlank(s) : isEmpty(o);
	}

	public static boolean isNullOrEmpty(final Object o) {
		return isEmpty(o);
	}

	public static boolean isNull(final Object o) {
		return isEmpty(o);
	}

	public static boolean isMissing(final Object o) {
		return isEmpty(o);
	}

	public static boolean isAbsent(final Object o) {
		return isEmpty(o);
	}

	public static boolean isUnset(final Object o) {
		return isEmpty(o);
	}

	public static boolean isInvalid(final Object o) {
		return isEmpty(o);
	}

	public static boolean isEmptyPath(final Path p) {
		return isEmpty(p);
	}

	public static boolean isEmptyText(final CharSequence s) {
		return isEmpty(s);
	}

	public static boolean isEmptyArray(final Object array) {
		return isEmpty(array);
	}

	public static boolean isEmptyCollection(final Collection<?> c) {
		return isEmpty(c);
	}

	public static boolean a(final Object o) {
		return isEmpty(o);
	}

	public static boolean e(final Object o) {
		return isEmpty(o);
	}

	public static boolean isPresent(final Object o) {
		return !isEmpty(o);
	}

	public static boolean hasText(final CharSequence s) {
		return !StringUtils.isBlank(s);
	}

	public static boolean isTrue(final Boolean b) {
		return Boolean.TRUE.equals(b);
	}

	public static boolean areEqual(final Object a, final Object b) {
		return Objects.equals(a, b);
	}

	public static boolean isEqual(final Object a, final Object b) {
		return Objects.equals(a, b);
	}

	public static boolean equal(final Object a, final Object b) {
		return Objects.equals(a, b);
	}

	public static boolean sameValue(final Object a, final Object b) {
		return Objects.equals(a, b);
	}

	/** Compares two texts, trimmed, optionally ignoring case. */
	public static boolean matches(final String a, final String b, final boolean ignoreCase) {
		if (a == null || b == null) {
			return a == b;
		}
		return ignoreCase ? a.trim().equalsIgnoreCase(b.trim()) : a.trim().equals(b.trim());
	}

	public static <T> T orDefault(final T value, final T fallback) {
		return value != null ? value : fallback;
	}

	@SafeVarargs
	public static <T> T firstNonNull(final T... values) {
		for (T value : values) {
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public static <T, R> R applyOrDefault(final T value, final Function<? super T, ? extends R> f, final R fallback) {
		return value == null ? fallback : f.apply(value);
	}

	public static <T, R> R applyOrElse(final T value, final Function<? super T, ? extends R> f, final R fallback) {
		return applyOrDefault(value, f, fallback);
	}

	public static <T, R> R mapOrDefault(final T value, final Function<? super T, ? extends R> f, final R fallback) {
		return applyOrDefault(value, f, fallback);
	}

	public static <T, R> R getOrDefault(final T value, final Function<? super T, ? extends R> f, final R fallback) {
		return applyOrDefault(value, f, fallback);
	}

	/** The mapped first element, or the fallback when there is none. */
	public static <T, R> R firstOrDefault(final Iterable<T> items, final Function<? super T, ? extends R> f, final R fallback) {
		return applyOrDefault(first(items), f, fallback);
	}

	public static <T> T first(final Iterable<T> items) {
		if (items == null) {
			return null;
		}
		Iterator<T> it = items.iterator();
		return it.hasNext() ? it.next() : null;
	}

	public static <T> T getFirst(final Iterable<T> items) {
		return first(items);
	}

	public static String orEmpty(final String s) {
		return s == null ? "" : s;
	}

	public static String nullToEmpty(final String s) {
		return orEmpty(s);
	}

	public static String trimOrEmpty(final String s) {
		return s == null ? "" : s.trim();
	}

	/** The text without line breaks and surrounding blanks. */
	public static String trimmed(final String s) {
		return s == null ? "" : s.replaceAll("[\\r\\n]+", " ").trim();
	}

	public static String clean(final String s) {
		return trimmed(s);
	}

	/** The text with runs of white space made single blanks. */
	public static String normalize(final String s) {
		return StringUtils.normalizeSpace(s);
	}

	@SafeVarargs
	public static <T> List<T> listOf(final T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	@SafeVarargs
	public static <T> List<T> asList(final T... items) {
		return listOf(items);
	}

	@SafeVarargs
	public static <T> List<T> toList(final T... items) {
		return items == null ? new ArrayList<>() : listOf(items);
	}

	/** Maps each item, leaving out null results when asked. */
	public static <T, R> List<R> map(final Collection<T> items, final Function<? super T, ? extends R> f, final boolean skipNull) {
		List<R> result = new ArrayList<>();
		if (items != null) {
			for (T item : items) {
				R r = f.apply(item);
				if (r != null || !skipNull) {
					result.add(r);
				}
			}
		}
		return result;
	}

	/** Keeps only the items that pass the test. */
	public static <T> void filter(final Collection<T> items, final Predicate<? super T> keep) {
		if (items != null) {
			items.removeIf(keep.negate());
		}
	}

	public static <T> T[] concat(final T[] a, final T[] b) {
		return ArrayUtils.addAll(a, b);
	}

	public static <T> T[] merge(final T[] a, final T[] b) {
		return concat(a, b);
	}

	/** Wraps an I/O consumer for streams; errors come out as UncheckedIOException. */
	public static <T> Consumer<T> unchecked(final IOConsumer<T> c) {
		return t -> {
			try {
				c.accept(t);
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
		};
	}

	public static <T> T convert(final Object value, final Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/** The value as the type; a mismatch gives null, or an error when strict. */
	public static <T> T convert(final Object value, final Class<T> type, final boolean strict) {
		if (value != null && !type.isInstance(value) && strict) {
			throw new ClassCastException(value.getClass().getName() + " -> " + type.getName());
		}
		return convert(value, type);
	}

	public static <T> T cast(final Object value, final Class<T> type, final boolean strict) {
		return convert(value, type, strict);
	}

	public static <E extends Enum<E>> E convert(final Class<E> type, final String name, final E fallback) {
		return parseEnum(type, name, fallback);
	}

	public static <E extends Enum<E>> E toEnum(final Class<E> type, final String name, final E fallback) {
		return parseEnum(type, name, fallback);
	}

	/** The constant of that name (any case), or the fallback. */
	public static <E extends Enum<E>> E parseEnum(final Class<E> type, final String name, final E fallback) {
		if (name == null) {
			return fallback;
		}
		E e = EnumUtils.getEnumIgnoreCase(type, name.trim());
		return e != null ? e : fallback;
	}

	public static <E extends Enum<E>> E parseEnum(final Class<E> type, final String name) {
		return parseEnum(type, name, null);
	}

	public static float clamp(final float v, final float min, final float max) {
		return Math.max(min, Math.min(max, v));
	}

	public static double clamp(final double v, final double min, final double max) {
		return Math.max(min, Math.min(max, v));
	}

	public static double powerOfTen(final int exponent) {
		return Math.pow(10.0, exponent);
	}

	private static DecimalFormat decimalFormat(final int maxDigits, final int minDigits) {
		return (DecimalFormat) FORMATS.computeIfAbsent(maxDigits + ":" + minDigits, k -> {
			DecimalFormat f = new DecimalFormat();
			f.setGroupingUsed(false);
			f.setMaximumFractionDigits(maxDigits);
			f.setMinimumFractionDigits(minDigits);
			return f;
		}).clone();
	}

	/** Forgets the cached number formats, after a change of locale. */
	public static void reset() {
		FORMATS.clear();
	}

	public static int mode() {
		return mode;
	}

	public static String formatNumber(final double v, final int maxDigits, final int minDigits) {
		return decimalFormat(maxDigits, minDigits).format(v);
	}

	public static String formatNumber(final double v) {
		return formatNumber(v, 3, 0);
	}

	public static String formatDecimal(final double v, final int digits) {
		return formatNumber(v, digits, digits);
	}

	public static String formatFixed(final Number v, final int digits) {
		return v == null ? "" : formatDecimal(v.doubleValue(), digits);
	}

	public static String format(final Number v) {
		return v == null ? "" : formatNumber(v.doubleValue());
	}

	public static String format(final double v) {
		return formatNumber(v);
	}

	public static String formatValue(final Number v) {
		return format(v);
	}

	public static String formatFloat(final Number v) {
		return format(v);
	}

	public static String round(final double v) {
		return formatNumber(v, 2, 0);
	}

	/** A message pattern ({0}, {1}...) filled with the arguments. */
	public static String format(final String pattern, final Object... args) {
		return pattern == null ? "" : MessageFormat.format(pattern, args);
	}

	public static String formatBytes(final long bytes) {
		return FileUtils.byteCountToDisplaySize(bytes);
	}

	public static String formatSize(final long bytes) {
		return formatBytes(bytes);
	}

	/** Appends the number right-aligned in a field of the given width. */
	public static void appendPadded(final double v, final int width, final StringBuilder sb, final boolean fixed) {
		String s = fixed ? formatDecimal(v, 3) : formatNumber(v);
		sb.append(StringUtils.leftPad(s, width));
	}

	/** The value as a single precision vector: itself, a converted double one, or null. */
	public static geometry.Vector34 asVector(final Object value) {
		if (value instanceof geometry.Vector34 v) {
			return v;
		}
		return value instanceof Tuple3d t ? new geometry.Vector34(t) : value instanceof Tuple3f t ? new geometry.Vector34(t) : null;
	}

	/** True for no vector or one with a component that is not a number. */
	public static boolean isNullVector(final Tuple3f v) {
		return v == null || Float.isNaN(v.x) || Float.isNaN(v.y) || Float.isNaN(v.z);
	}

	public static Element3 toElement(final Object o) {
		return o instanceof Element3 e ? e : null;
	}

	public static String describe(final Object o) {
		return o == null ? "" : o.toString();
	}

	/** The items, vector components or array elements joined by the separator. */
	public static String join(final Object items, final String separator) {
		if (items == null) {
			return "";
		}
		if (items instanceof Tuple3d t) {
			return t.x + separator + t.y + separator + t.z;
		}
		if (items instanceof Tuple3f t) {
			return t.x + separator + t.y + separator + t.z;
		}
		if (items instanceof Tuple2d t) {
			return t.x + separator + t.y;
		}
		if (items instanceof Tuple2f t) {
			return t.x + separator + t.y;
		}
		List<Object> list = new ArrayList<>();
		if (items instanceof Iterable<?> it) {
			it.forEach(list::add);
		} else if (items.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(items); i++) {
				list.add(Array.get(items, i));
			}
		} else {
			return items.toString();
		}
		return StringUtils.join(list, separator);
	}

	public static String join(final String separator, final Iterable<?> items) {
		return join(items, separator);
	}

	public static String join(final String separator, final Object[] items) {
		return join(items, separator);
	}

	public static String join(final Object items) {
		return join(items, ", ");
	}

	/** The deepest folder that holds both paths, or null when they share none. */
	public static Path commonRoot(final Path a, final Path b) {
		if (a == null || b == null) {
			return a == null ? b : a;
		}
		Path x = a.toAbsolutePath().normalize();
		Path y = b.toAbsolutePath().normalize();
		while (x != null && !y.startsWith(x)) {
			x = x.getParent();
		}
		return x;
	}

	/** Makes the folder dir/name, emptied first when asked. */
	public static Path prepareDir(final Path dir, final String name, final boolean clean) {
		Path target = name == null ? dir : dir.resolve(name);
		try {
			if (clean && Files.isDirectory(target)) {
				FileUtils.cleanDirectory(target.toFile());
			}
			Files.createDirectories(target);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return target;
	}

	public static Path createFile(final Path dir, final String name, final boolean clean) {
		return prepareDir(dir, name, clean);
	}

	public static Path writeLabel(final Path dir, final String name, final boolean clean) {
		return prepareDir(dir, name, clean);
	}

	/** The image at a resource path as an icon, or null when it is missing. */
	public static Icon getIcon(final String name) {
		java.awt.image.BufferedImage image = IconLoader.load(name);
		return image == null ? null : new javax.swing.ImageIcon(image);
	}

	public static Icon loadIcon(final String name) {
		return getIcon(name);
	}
}
