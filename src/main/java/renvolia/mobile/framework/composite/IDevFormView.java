package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;

/**
 * The device side of a form (ADDForm on Android).
 */
public interface IDevFormView extends IDevComposite
{
	public void init(boolean initalizeScrollable, int nExtraRows, boolean neverDirty);

	// one field: options for enum fields, bounds for range fields, intHeaders for image sizes
	public void createControl(String controlId, int controlType, String fieldName,
			boolean mandatory, boolean isEditable, boolean isVisible, int maxFieldLength, EnumOption[] option, IntRange bounds,
			int[] intHeaders, boolean enabled);

	public void setValue(String controlId, byte[] value);

	public void resetValue(String controlId);

	public boolean removeField(String fieldId, String tabName);

	public void show();

	public void showError(String controlId, String errorMessage);
}
