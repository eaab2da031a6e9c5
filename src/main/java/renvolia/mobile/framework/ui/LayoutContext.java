package renvolia.mobile.framework.ui;

/**
 * One value handed to a composite with a layout event (Composite.Invoke): the property the value
 * came from (_contextPropId; -1 is the plain data id or search text), the property it goes to in
 * the target (_tranformPropId; used to prefill a new instance) and the value itself.
 */
public class LayoutContext
{
	public int _contextPropId;
	public int _tranformPropId;
	public Object _value;

	public LayoutContext(int contextPropId, int tranformPropId, Object value)
	{
		_contextPropId = contextPropId;
		_tranformPropId = tranformPropId;
		_value = value;
	}
}
