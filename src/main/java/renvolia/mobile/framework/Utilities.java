package renvolia.mobile.framework;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.serialization.DAOADTConstraint;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * String, id and data helpers of the framework.
 */
public class Utilities
{
	// 2020-01-01 00:00:00 UTC in seconds; numeric ids count seconds from here
	private static final long ID_EPOCH = 1577836800L;
	private static int _lastNumericId = 0;

	/**
	 * Splits s at every occurrence of sep (a plain string, not a pattern). Empty parts are kept,
	 * so ",a,,b" gives "", "a", "", "b" and a string without sep gives itself.
	 */
	public static String[] split_Str(String s, String sep)
	{
		Vector parts = new Vector();
		int start = 0;
		int pos = s.indexOf(sep);
		while (pos != -1)
		{
			parts.addElement(s.substring(start, pos));
			start = pos + sep.length();
			pos = s.indexOf(sep, start);
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Replaces every occurrence of find (plain text) in src.
	 */
	public static String replace(String src, String find, String with)
	{
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int pos = src.indexOf(find);
		while (pos != -1)
		{
			sb.append(src.substring(start, pos));
			sb.append(with);
			start = pos + find.length();
			pos = src.indexOf(find, start);
		}
		sb.append(src.substring(start));
		return sb.toString();
	}

	/**
	 * Replaces the first occurrence of find (plain text) in src.
	 */
	public static String replaceFirst(String src, String find, String with)
	{
		int pos = src.indexOf(find);
		if (pos == -1)
			return src;
		return src.substring(0, pos) + with + src.substring(pos + find.length());
	}

	/**
	 * Case-sensitive position of find in src from index from, or -1.
	 */
	public static int IndexOf(String src, String find, int from)
	{
		return src.indexOf(find, from);
	}

	/**
	 * A filter condition value for the 1-based ordinal.
	 */
	public static DAOFilterConditionValue prepareCondition(int ordinal, String value)
	{
		DAOFilterConditionValue cv = new DAOFilterConditionValue();
		cv.Ordinal = ordinal;
		cv.Value = value;
		return cv;
	}

	/**
	 * Value of cell col in row row of a row set; dflt when the row set, the row or the cell is
	 * missing. A cell that is there but empty (null) gives null.
	 */
	public static String getValuefromInstanceData(DAOInstanceData rs, int row, int col, String dflt)
	{
		if (rs == null || rs.RecordList == null || row >= rs.RecordList.size())
			return dflt;
		DAOInstanceData rec = rs.RecordList.elementAt(row);
		if (rec == null || rec.DataList == null || col >= rec.DataList.size())
			return dflt;
		return rec.DataList.elementAt(col).Value;
	}

	/**
	 * The enum constraints of a group: constraint id (as text) -> its options as EnumOption[].
	 * Constraints of other types are left out.
	 */
	public static Hashtable getContraintMapFromGroup(DAOADTGroup group)
	{
		Hashtable map = new Hashtable();
		for (int i = 0; group.Constraints != null && i < group.Constraints.length; i++)
		{
			DAOADTConstraint ct = group.Constraints[i];
			if (ct.Type != Constants.ConstraintType.CT_ENUM || ct.Options == null)
				continue;
			EnumOption[] options = new EnumOption[ct.Options.length];
			for (int o = 0; o < options.length; o++)
				options[o] = new EnumOption(ct.Options[o].Value, ct.Options[o].Name);
			map.put(Integer.toString(ct.Id), options);
		}
		return map;
	}

	/**
	 * A JSON date "/Date(1262304000000)/" or "/Date(1262304000000+0100)/" as its milliseconds
	 * ("1262304000000"). Any other text is returned unchanged.
	 */
	public static String jsonStringToDateTicks(String value)
	{
		if (value == null)
			return null;
		int open = value.indexOf("Date(");
		if (open == -1)
			return value;
		int start = open + 5;
		int end = start;
		if (end < value.length() && value.charAt(end) == '-')
			end++;
		while (end < value.length() && Character.isDigit(value.charAt(end)))
			end++;
		if (end == start)
			return value;
		return value.substring(start, end);
	}

	/**
	 * A new numeric id for a row made on the device: seconds since 2020, raised by one when the
	 * last id was not lower, so ids never repeat within a run and grow across runs.
	 */
	public static synchronized int getNumericId()
	{
		int id = (int)(System.currentTimeMillis() / 1000 - ID_EPOCH);
		if (id <= _lastNumericId)
			id = _lastNumericId + 1;
		_lastNumericId = id;
		return id;
	}

	/**
	 * A new unique string id (a random UUID).
	 */
	public static String getId()
	{
		return UUID.randomUUID().toString();
	}
}
