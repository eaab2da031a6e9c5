package renvolia.mobile.framework.serialization;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * JSON form of the serialization records, as the app and the backend exchange them.
 *
 * Format convention:
 * - A record (DAO* class, or a plain class such as common.FilterCondition) is a JSON object whose
 *   keys are its public field names, exactly as spelled in Java ("InstanceId", "DataList",
 *   "RecordList", "Value", "Id", "Msg", "StaticCells", ...). Static and transient fields are not
 *   part of it (DAOADTLayout.webResponse, the DAOAdData bitmaps).
 * - int/long/double fields are JSON numbers, boolean fields JSON booleans, String fields JSON
 *   strings. On reading, numbers and strings are converted both ways ("12" -> 12, 12 -> "12"),
 *   "true"/"1" count as true, and an empty string read into a number gives 0.
 * - A nested record is a nested object. Arrays of records (DAOAction[], DAOADTGroupProperty[],
 *   ...) and of numbers (int[] ConstraintIds) are JSON arrays.
 * - A java.util.Vector field (DAOInstanceData.DataList and RecordList, DAOFilterRunInfo
 *   .ConditionValues and SortColumns) is a JSON array of its elements; the element class comes
 *   from the field's declaration (Vector<DAOPropertyData> -> array of DAOPropertyData objects).
 * - A null field is left out when writing; a missing or null key leaves the field at its
 *   initial value when reading. An empty string is read as the literal "" (callers compare it
 *   with ==).
 * - org.json.me.JSONObject fields (DAOADTComposite.StyleJson) are nested objects; a string
 *   holding JSON is accepted too when reading.
 * - DAOADTComposite.Meta is a DAOADTMenu when Composite.CompositeType is 4 (menu), otherwise a
 *   DAOADTGroup.
 * - A reply is the JSON of its return type (ServiceHelper): an object for one record, an array for
 *   several (e.g. "DAOADTLayout" -> DAOADTLayout[], "Integer" -> Integer or Integer[]). "DAOIDM"
 *   is DAOInstanceData: one object (RunFilter2) or an array of them (the sync replies).
 * - Property UId (DAOPropertyData/DAOADTGroupProperty.getUId()) is the Id as text, or
 *   "<Id>.<Path>" when Path is not empty.
 */
public class JSONSerializer
{
	private static final String[] PACKAGES = {
		"renvolia.mobile.framework.serialization.",
		"renvolia.mobile.framework.common."
	};

	/**
	 * The class named by a record or return type name: a DAO* or common class name, "DAOIDM",
	 * or a simple type ("int", "Integer", "String", "boolean", "long", "double" and their boxes).
	 */
	public static Class classForName(String name) throws JSONException
	{
		if (name.equals("int") || name.equals("Integer"))
			return Integer.class;
		if (name.equals("String"))
			return String.class;
		if (name.equals("boolean") || name.equals("Boolean"))
			return Boolean.class;
		if (name.equals("long") || name.equals("Long"))
			return Long.class;
		if (name.equals("double") || name.equals("Double"))
			return Double.class;
		if (name.equals("DAOIDM"))
			return DAOInstanceData.class;
		for (int i = 0; i < PACKAGES.length; i++)
		{
			try {
				return Class.forName(PACKAGES[i] + name);
			} catch (ClassNotFoundException e) {
			}
		}
		throw new JSONException("Unknown type " + name);
	}

	/**
	 * Builds the value of the named type from a JSON value (as org.json.me gives it): an array
	 * of that type when json is a JSONArray, else one value.
	 */
	public static Object construct(Object json, String typeName) throws JSONException
	{
		Class type = classForName(typeName);
		if (json instanceof JSONArray)
			return fromValue(json, Array.newInstance(type, 0).getClass(), null);
		return fromValue(json, type, null);
	}

	/** An array of the named class (e.g. "FilterCondition" gives a FilterCondition[]). */
	public static Object constructArray(JSONArray json, String className) throws JSONException
	{
		return fromValue(json, Array.newInstance(classForName(className), 0).getClass(), null);
	}

	/** One record of the named class. */
	public static Object constructObject(JSONObject json, String className) throws JSONException
	{
		return fromValue(json, classForName(className), null);
	}

	/** Sets the public fields of target from the keys of json. */
	public static void fill(Object target, JSONObject json) throws JSONException
	{
		Field[] fields = target.getClass().getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field f = fields[i];
			if (!isData(f) || json.isNull(f.getName()))
				continue;
			try {
				f.set(target, fromValue(json.opt(f.getName()), f.getType(), f.getGenericType()));
			} catch (IllegalAccessException e) {
				throw new JSONException(e);
			}
		}
	}

	/** The JSON value of any record, array, Vector or simple value (JSONObject.NULL for null). */
	public static Object toJSON(Object value)
	{
		if (value == null)
			return JSONObject.NULL;
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray)
			return value;
		if (value instanceof Vector)
		{
			Vector v = (Vector)value;
			JSONArray arr = new JSONArray();
			for (int i = 0; i < v.size(); i++)
				arr.put(toJSON(v.elementAt(i)));
			return arr;
		}
		if (value.getClass().isArray())
		{
			JSONArray arr = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++)
				arr.put(toJSON(Array.get(value, i)));
			return arr;
		}
		if (value instanceof DAOObject)
			return ((DAOObject)value).toJSON();
		return fieldsToJSON(value);
	}

	/** toJSON(value) as text. */
	public static String toJSONString(Object value)
	{
		return toJSON(value).toString();
	}

	/** The JSON object of a record's public fields; null fields are left out. */
	public static JSONObject fieldsToJSON(Object record)
	{
		JSONObject json = new JSONObject();
		Field[] fields = record.getClass().getFields();
		try {
			for (int i = 0; i < fields.length; i++)
			{
				Field f = fields[i];
				if (!isData(f))
					continue;
				Object value = f.get(record);
				if (value != null)
					json.put(f.getName(), toJSON(value));
			}
		} catch (Exception e) {
			// only reflection on public fields and put with a known key happen here
			throw new RuntimeException(e);
		}
		return json;
	}

	private static boolean isData(Field f)
	{
		int m = f.getModifiers();
		return !Modifier.isStatic(m) && !Modifier.isTransient(m);
	}

	/**
	 * Converts a JSON value to the given type. genericType gives the element class of a Vector.
	 * JSON null gives null (or 0/false for a primitive type).
	 */
	static Object fromValue(Object v, Class type, Type genericType) throws JSONException
	{
		if (v == null || v == JSONObject.NULL)
		{
			if (type == int.class)
				return Integer.valueOf(0);
			if (type == long.class)
				return Long.valueOf(0);
			if (type == double.class)
				return Double.valueOf(0);
			if (type == boolean.class)
				return Boolean.FALSE;
			return null;
		}
		try {
			if (type == int.class || type == Integer.class)
				return Integer.valueOf(v instanceof Number ? ((Number)v).intValue() : (int)parseNumber(v));
			if (type == long.class || type == Long.class)
				return Long.valueOf(v instanceof Number ? ((Number)v).longValue() : (long)parseNumber(v));
			if (type == double.class || type == Double.class)
				return Double.valueOf(v instanceof Number ? ((Number)v).doubleValue() : parseNumber(v));
		} catch (NumberFormatException e) {
			throw new JSONException("Not a number: " + v);
		}
		if (type == boolean.class || type == Boolean.class)
		{
			if (v instanceof Boolean)
				return v;
			if (v instanceof Number)
				return Boolean.valueOf(((Number)v).intValue() != 0);
			return Boolean.valueOf(v.toString().equalsIgnoreCase("true") || v.toString().equals("1"));
		}
		if (type == String.class)
		{
			String s = v.toString();
			return s.length() == 0 ? "" : s;
		}
		if (type == JSONObject.class)
			return (v instanceof String) ? new JSONObject((String)v) : (JSONObject)v;
		if (type == JSONArray.class)
			return (v instanceof String) ? new JSONArray((String)v) : (JSONArray)v;
		if (type == Object.class)
			return v;
		if (type.isArray())
		{
			JSONArray arr = asArray(v);
			Class elementType = type.getComponentType();
			Object result = Array.newInstance(elementType, arr.length());
			for (int i = 0; i < arr.length(); i++)
				Array.set(result, i, fromValue(arr.opt(i), elementType, null));
			return result;
		}
		if (Vector.class.isAssignableFrom(type))
		{
			Class elementType = Object.class;
			if (genericType instanceof ParameterizedType)
				elementType = (Class)((ParameterizedType)genericType).getActualTypeArguments()[0];
			JSONArray arr = asArray(v);
			Vector result = new Vector(arr.length());
			for (int i = 0; i < arr.length(); i++)
				result.addElement(fromValue(arr.opt(i), elementType, null));
			return result;
		}
		if (!(v instanceof JSONObject))
			throw new JSONException("Expected an object for " + type.getName() + ": " + v);
		Object record;
		try {
			record = type.newInstance();
		} catch (Exception e) {
			throw new JSONException(e);
		}
		if (record instanceof DAOObject)
			((DAOObject)record).fromJSON((JSONObject)v);
		else
			fill(record, (JSONObject)v);
		return record;
	}

	private static double parseNumber(Object v)
	{
		String s = v.toString().trim();
		return s.length() == 0 ? 0 : Double.parseDouble(s);
	}

	private static JSONArray asArray(Object v) throws JSONException
	{
		if (v instanceof JSONArray)
			return (JSONArray)v;
		if (v instanceof String)
			return new JSONArray((String)v);
		throw new JSONException("Expected an array: " + v);
	}
}
