// Stands in for the device SDK's helper class G: text in fixed byte arrays, and the struct packing
// shared with the simulated SDK. A struct packs its st_<N>_ fields in the numeric order of N (ints
// 4 bytes and longs 8 bytes little-endian, booleans 1 byte, byte[] as allocated, int[] 4 bytes each,
// arrays of arrays or structs element after element, nested structs in place), then its st_ fields
// without a number; other fields are skipped.
package com.basic;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class G {
	private static final Map<Class<?>, Field[]> sFields = new HashMap<Class<?>, Field[]>();

	public static String ToString(byte[] data) {
		return ToString(data, "UTF-8");
	}

	public static String ToString(byte[] data, String charset) {
		if (data == null)
			return "";
		int n = 0;
		while (n < data.length && data[n] != 0)
			n++;
		return new String(data, 0, n, Charset.forName(charset));
	}

	public static String ToStringJson(byte[] data) {
		return ToString(data);
	}

	// Reads the 0-terminated text at start; next[0] gets the offset after its 0
	public static String ArrayToString(byte[] data, int start, int[] next) {
		int end = start;
		while (end < data.length && data[end] != 0)
			end++;
		next[0] = end + 1;
		return new String(data, start, end - start, Charset.forName("UTF-8"));
	}

	public static void SetValue(byte[] dst, String value) {
		SetValue(dst, value == null ? new byte[0] : value.getBytes(Charset.forName("UTF-8")));
	}

	// Copies src up to its first 0, cut at dst.length - 1, and zeroes the rest of dst
	public static void SetValue(byte[] dst, byte[] src) {
		int n = 0;
		while (n < src.length && n < dst.length - 1 && src[n] != 0) {
			dst[n] = src[n];
			n++;
		}
		for (; n < dst.length; n++)
			dst[n] = 0;
	}

	public static int string16ToInt(String hex) {
		if (hex.startsWith("0x") || hex.startsWith("0X"))
			hex = hex.substring(2);
		return (int) Long.parseLong(hex, 16);
	}

	public static boolean CreatePath(String dir) {
		return new File(dir).mkdirs();
	}

	public static int Sizeof(Object obj) {
		return Walk(obj, null, false);
	}

	public static byte[] ObjToBytes(Object obj) {
		ByteBuffer b = ByteBuffer.allocate(Sizeof(obj)).order(ByteOrder.LITTLE_ENDIAN);
		Walk(obj, b, false);
		return b.array();
	}

	public static void BytesToObj(Object obj, byte[] data) {
		Walk(obj, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), true);
	}

	public static void BytesToObj(Object[] objs, byte[] data) {
		BytesToObj(objs, data, 0);
	}

	public static void BytesToObj(Object[] objs, byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		b.position(Math.min(offset, data.length));
		Walk(objs, b, true);
	}

	// Size of a value (array or struct); with a buffer it is also written, or read in place
	private static int Walk(Object v, ByteBuffer b, boolean read) {
		if (v == null)
			return 0;
		if (v instanceof byte[]) {
			byte[] a = (byte[]) v;
			if (b != null) {
				if (read)
					b.get(a, 0, Math.min(a.length, b.remaining()));
				else
					b.put(a);
			}
			return a.length;
		}
		if (v instanceof int[]) {
			int[] a = (int[]) v;
			for (int i = 0; b != null && i < a.length; i++) {
				if (!read)
					b.putInt(a[i]);
				else if (b.remaining() >= 4)
					a[i] = b.getInt();
			}
			return a.length * 4;
		}
		int n = 0;
		if (v instanceof Object[]) {
			for (Object e : (Object[]) v)
				n += Walk(e, b, read);
			return n;
		}
		try {
			for (Field f : Fields(v.getClass()))
				n += f.getType().isPrimitive() ? Primitive(v, f, b, read) : Walk(f.get(v), b, read);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return n;
	}

	private static int Primitive(Object o, Field f, ByteBuffer b, boolean read) throws IllegalAccessException {
		Class<?> t = f.getType();
		int n = t == long.class ? 8 : t == int.class ? 4 : t == short.class ? 2 : 1;
		if (b == null)
			return n;
		if (read) {
			if (b.remaining() < n) {
				b.position(b.limit());
			} else if (t == int.class) {
				f.setInt(o, b.getInt());
			} else if (t == long.class) {
				f.setLong(o, b.getLong());
			} else if (t == short.class) {
				f.setShort(o, b.getShort());
			} else if (t == boolean.class) {
				f.setBoolean(o, b.get() != 0);
			} else {
				f.setByte(o, b.get());
			}
		} else if (t == int.class) {
			b.putInt(f.getInt(o));
		} else if (t == long.class) {
			b.putLong(f.getLong(o));
		} else if (t == short.class) {
			b.putShort(f.getShort(o));
		} else if (t == boolean.class) {
			b.put((byte) (f.getBoolean(o) ? 1 : 0));
		} else {
			b.put(f.getByte(o));
		}
		return n;
	}

	// The packed fields of a struct class, in packing order
	private static synchronized Field[] Fields(Class<?> c) {
		Field[] fields = sFields.get(c);
		if (fields == null) {
			List<Field> list = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().startsWith("st_") && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					list.add(f);
				}
			}
			Collections.sort(list, new Comparator<Field>() {
				@Override
				public int compare(Field a, Field b) {
					return Integer.compare(Number(a.getName()), Number(b.getName()));
				}
			});
			fields = list.toArray(new Field[list.size()]);
			sFields.put(c, fields);
		}
		return fields;
	}

	// N of "st_<N>_name"; fields without a number come last
	private static int Number(String name) {
		int i = 3;
		while (i < name.length() && Character.isDigit(name.charAt(i)))
			i++;
		return i == 3 ? Integer.MAX_VALUE : Integer.parseInt(name.substring(3, i));
	}
}
