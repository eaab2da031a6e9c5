/*
 * Builds a data-entry form in a single row of field data, laying out each visible control as an
 * optional label, a red star for mandatory input and the control itself, with margins given in dp
 * and converted to pixels. Each call to createControl adds the views to the panel and then records
 * a FieldData entry under the control id in row 0. The value, reset and remove methods then find
 * the control by that id. A neverDirty flag set in init makes setDirty ignore every call.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ase.widget.NumberPicker;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;
import java.util.Vector;

public class ADDForm extends ADDComposite implements IDevFormView {
    /**
     * When true, setDirty returns at once, so dirty keeps whatever value it had before.
     */
    boolean neverDirty = false;
    /**
     * Sizes are in dp and turned into pixels through ADDInfo.getPxlFromDpi where they are applied.
     */
    final int LABEL_BOTTOM_MARGIN_IN_DPI = 5;
    final int FIELD_BOTTOM_MARGIN_IN_DPI = 13;

    public ADDForm(IDevContainer parent, int nCompositeType) {
        super(parent, nCompositeType);
        // Field data is a vector of hashtables keyed by row index; this form only ever uses row 0,
        // which every accessor below passes.
        _fieldData = new Vector();
        _fieldData.addElement(new Hashtable());
    }

    /**
     * Only neverDirty is kept, and it must be set before setDirty is called to have any effect.
     */
    public void init(boolean initalizeScrollable, int nExtraRows, boolean neverDirty) {
        this.neverDirty = neverDirty;
    }

    public void createControl(String controlId, int controlType, String fieldName,
                              boolean mandatory, boolean isEditable, boolean isVisible, int maxFieldLength, EnumOption[] option, IntRange bounds,
                              int[] intHeaders, boolean enabled) {

        View field = null;
        TextView label = null;
        boolean editable = false;

        // A hidden control gets no views, but it is still registered below with a null label and
        // view, so lookups by its id still find an entry.
        if(isVisible == true) {
            field = createControlInternal(controlType, mandatory, isEditable, maxFieldLength, option, bounds, intHeaders);
            // a number picker keeps its range, where resetValue puts it back to the start
            if (field instanceof NumberPicker)
                field.setTag(bounds);

            // A label is made only for a name that is non-empty and not a single space; "Name"
            // becomes the label text "Name:".
            if (fieldName != null && !fieldName.equals(" ") && fieldName.length() > 0) {
                label = new TextView(_activity);
                label.setTextAppearance(_activity, android.R.style.TextAppearance_Medium);

                if (controlType == Constants.PropertyType.PT_CHECKBOX)
                    ((CheckBox) field).setText(fieldName);
                else
                    label.setText(fieldName + ":");

                if (_composite.getCompositeType() == Constants.CompositeType.MENU)
                    ;
            }
            editable = isFieldEditable(controlType, isEditable);

            // A checkbox carries its own text, so the label is never added to the panel here,
            // though it is still stored in FieldData. The box and the optional star share one row.
            if(controlType == Constants.PropertyType.PT_CHECKBOX) {
                LinearLayout parentLayout = new LinearLayout(_activity);
                parentLayout.addView(field);
                if(mandatory)
                    parentLayout.addView(getMandatoryField());
                _panel.add(parentLayout);
            }
            else{
                // On a login composite, an email field gets an instruction line above it with
                // equal top and bottom margins. The panel's field manager weight is set to 0.
                if (_composite.getCompositeType() == Constants.CompositeType.LOGIN && controlType == Constants.PropertyType.PT_EMAIL) {
                    TextView lbl = (TextView)super.createReadOnlyField(0, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int margin_bot_field = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(FIELD_BOTTOM_MARGIN_IN_DPI);
                    params.setMargins(0, margin_bot_field, 0, margin_bot_field);
                    lbl.setText("Please login with the email address you used to register for the event.");
                    lbl.setLayoutParams(params);
                    _panel.add(lbl);
                    ((LinearLayout.LayoutParams)_panel.getFieldManager().getLayoutParams()).weight = 0;
                }
                // An editable mandatory field puts its label and a red star side by side in one
                // row, without the label's bottom margin. The field itself follows on its own
                // line.
                if(editable && mandatory) {
                    LinearLayout parentLayout = new LinearLayout(_activity);
                    if(label != null) {
                        parentLayout.addView(label);
                        label.setTag("label");
                    }

                    parentLayout.addView(getMandatoryField());
                    _panel.add(parentLayout);
                }
                else {
                    if(label != null) {

                        // Missing layout params are filled with WRAP_CONTENT so the bottom margin
                        // can be set. Any failure is swallowed so the label is still added.
                        try{
                            if(label.getLayoutParams() == null)
                                label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            if(label.getLayoutParams() instanceof LinearLayout.LayoutParams)
                            {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)label.getLayoutParams();

                                int margin_bot_label = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(LABEL_BOTTOM_MARGIN_IN_DPI);
                                params.setMargins(0, 0, 0, margin_bot_label);

                            }
                        }
                        catch(Exception ex)
                        {

                        }

                        _panel.add(label);
                        label.setTag("label");
                    }


                }
                // The field gets the same treatment with the larger field margin before being
                // added below its label.
                if(field != null) {
                    try{
                        if(field.getLayoutParams() == null)
                            field.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        if(field.getLayoutParams() instanceof LinearLayout.LayoutParams)
                        {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)field.getLayoutParams();

                            int margin_bot_field = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(FIELD_BOTTOM_MARGIN_IN_DPI);
                            params.setMargins(0, 0, 0, margin_bot_field);

                        }
                    }
                    catch(Exception ex)
                    {

                    }

                    _panel.add(field);
                }
            }
            // From here on isEditable holds the computed value; for a hidden control it keeps the
            // caller's value while editable stays false.
            isEditable = editable;
        }
        addField(0, controlId, new FieldData(controlType, label, field, null, editable, isEditable));
    }

    /**
     * A new star view is made on each call because a view can sit in only one parent layout.
     */
    private View getMandatoryField(){
        TextView mandatoryField = new TextView(_activity);
        mandatoryField.setText("*");
        mandatoryField.setGravity(Gravity.LEFT);
        mandatoryField.setTextColor(Color.RED);

        return mandatoryField;
    }

    /**
     * These three accessors delegate to the row-based versions with row 0.
     */
    public String getValue(String controlId) {
        return getValue(0, controlId);
    }

    public void setValue(String controlId, String value) {
        setValue(0, controlId, value);
    }

    public void setValue(String controlId, byte[] value) {
        setValue(0, controlId, value);
    }

    /**
     * The control as createControl made it: a null value, and what a null value leaves as it was
     * set back too (a date button unset, a number picker at the start of its range, a spinner at
     * its first option).
     */
    public void resetValue(String controlId) {
        setValue(controlId, (String) null);
        // The value is reset first; the entry is then looked up again to put the widget's own
        // state back by its view type.
        FieldData data = (FieldData) ((Hashtable) _fieldData.elementAt(0)).get(controlId);
        if (data.field instanceof NumberPicker)
            ((NumberPicker) data.field).setCurrent(((IntRange) data.field.getTag()).Min);
        else if (data.field instanceof Spinner) {
            ((DataTag) data.field.getTag())._codePosition = 0;
            ((Spinner) data.field).setSelection(0);
        }
        else if (data.field instanceof Button && !(data.field instanceof CheckBox)) {
            ((Button) data.field).setText(Constants.PropertyType.PT_DATETIME == data.type ? ADDConstants.DateConstants.DATETIME : Constants.PropertyType.PT_DATE == data.type ? ADDConstants.DateConstants.DATE : ADDConstants.DateConstants.TIME);
            // A date or time button's tag is replaced with the string "0" after its caption is
            // reset.
            data.field.setTag("0");
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        if (neverDirty == true)
            return;
        dirty = value;
    }

    /**
     * Validation always returns true here, so no field check blocks a save.
     */
    public boolean validateFields() {
        return true;
    }

    protected View FieldToRemove(String controlId, String description){
        return FieldToRemove(0,controlId, description );
    }

    public void show() {
    }

    /**
     * The tab name is passed on as the description. When no view is found for the id, false is
     * returned and the panel is left untouched.
     */
    public boolean removeField(String fieldId, String tabName) {
        View _field = this.FieldToRemove(0, fieldId, tabName);
        if (_field == null)
            return false;
        _panel.remove(_field);
        return true;
    }

    /**
     * A field is editable only if the caller allows it and its type is not one of those listed.
     * For example, PT_PERCENTAGE with isEditable true still gives false, while any unlisted type
     * gives true.
     */
    private static boolean isFieldEditable(int controlType, boolean isEditable)
    {
        if(isEditable == false)
            return false;

        switch(controlType)
        {
            case Constants.PropertyType.PT_OBJECT:
            case Constants.PropertyType.PT_OBJECTLIST:
            case Constants.PropertyType.PT_IDENTITY:
            case Constants.PropertyType.PT_FILEBROWSE:
            case Constants.PropertyType.PT_BINARY:
            case Constants.PropertyType.PT_INLINE:
            case Constants.PropertyType.PT_INLINEATTACHMENTURL:
            case Constants.PropertyType.PT_ICONATTACHMENTURL:
            case Constants.PropertyType.PT_FSATTACHMENT:
            case Constants.PropertyType.PT_CATEGORY:
            case Constants.PropertyType.PT_PERCENTAGE:
                return false;

            default:
                return true;
        }
    }
    public void showError(String controlId, String errorMessage) {
    }

}
