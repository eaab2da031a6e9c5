/*
 * Renders rows of list data into Android views by walking a JSON style template, using one list of
 * field values per row. The template's root "ND" object holds an "ND" array of nodes. getNodeField
 * turns each node into a view by its "TP" type and then applies the node's keys through
 * setAttributes. Before the nodes are built, each row's "EX" expressions are evaluated and stored
 * by row index, so "AT" entries can apply conditional styling. Image nodes ask ImageMgr for their
 * picture with this object as the callback. Notify then decodes the picture, scales it to the size
 * kept in the view's tag and shows the view.
 */
package renvolia.mobile.app.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Keeps row data and per-row expression results in two Vectors indexed by row. Builds a fresh view
 * tree on every GetCustomLayout call rather than reusing views.
 */
public class ADDStyleListField implements INotify {
	/**
	 * Root template; its "ND" object is the container node whose own "ND" array lists the row's
	 * child nodes. When it is null, a row shows only its first value as text.
	 */
	JSONObject styleTemplate;
	private Vector items;
	/**
	 * Per-row Hashtables of expression id to value, at the same index as the row they were
	 * evaluated for.
	 */
	private Vector evaluatedExps;
	/**
	 * Field metadata used to look up display names and types. While it is null, names come back
	 * empty and values are not formatted.
	 */
	private FieldInfo[] fields;
	private LinearLayout customLayout;
	/**
	 * Replaced on each call of the checkbox variant of GetCustomLayout, so it refers to the
	 * checkbox of the row built last.
	 */
	private CheckBox listCheck;
	private Context ctx;
	ADDComposite devComposite;
	boolean useAlternateColors = false;
	
	/**
	 * Pixel width kept free for the checkbox column, subtracted from the display width in the
	 * checkbox variant of GetCustomLayout.
	 */
	private int checkBoxWidth = 0;
	/**
	 * State sets paired by position with the four-entry color arrays used for text colors.
	 * ColorStateList picks the first set that matches, and the empty last set matches every state,
	 * so the fourth color is the default.
	 */
	private int[][] states;
	
	 /**
	  * Decoded once here and scaled into each image view while its real picture is loading or
	  * being decoded.
	  */
	 Bitmap placeholderBitmap;
	 
	 /**
	   * Creates a list field rendered from a style template
	   * @param ctx render context
	   * @param row record row
	   * @param style style template for this field list
	   * @param enableAlternate whether alternate row colors are used
	   * @param devcomp owning composite
	   */
	  public ADDStyleListField(Context ctx, long row, JSONObject style, boolean enableAlternate, ADDComposite devcomp) {
		  super();
		  this.ctx = ctx;
		  this.styleTemplate = style;
		  useAlternateColors = enableAlternate;
		  // The order matters: selected, focused and pressed are tested before the catch-all empty
		  // set.
		  this.states = new int[][] {
			      new int[] {android.R.attr.state_selected}, // selected
			      new int[] {android.R.attr.state_focused}, // focused
			      new int[] {android.R.attr.state_pressed}, // pressed
			      new int[] {}  // default
			};
		  placeholderBitmap = BitmapFactory.decodeResource(this.ctx.getResources(), ADDUtil.getResource("user1.jpg"));
		  items = new Vector();
		  evaluatedExps = new Vector();
		  devComposite = devcomp;
		  // 50 dp converted to pixels for the checkbox column.
		  checkBoxWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(50);
		  // Must come after styleTemplate is assigned, because initCustomLayout reads it to size
		  // the row.
		  initCustomLayout(ctx);
	  }
	  
	  /**
	   * initializes the layout
	   * @param context
	   */
	  public void initCustomLayout(Context context) {
		  customLayout = new LinearLayout(context);
		  customLayout.setOrientation(LinearLayout.HORIZONTAL);
		  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.FILL_PARENT,
			         LinearLayout.LayoutParams.WRAP_CONTENT); 
		  params.gravity = Gravity.CENTER;  
		  if(styleTemplate != null) {
			  // The height is computed from the container node in dp, then converted to pixels.
			  // For example, a node height of 40 dp gives px(40) + px(4) as the layout height.
			  JSONObject nodeTemplate = styleTemplate.optJSONObject("ND");
			  // the existence of a height will determine the spacing between the items
			  int height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(calculateNodeHeight(nodeTemplate));
			  
			  // A computed height of 0 leaves the height at WRAP_CONTENT.
			  if(height>0)
				  params.height = height + ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(4);
		  }
			
		  customLayout.setLayoutParams(params);
	  }
	  
	  /**
	   * Returns the pixel height set by initCustomLayout, or the WRAP_CONTENT constant when the
	   * template gave no height.
	   */
	  public int GetCustomLayoutHeight() {
		return customLayout.getLayoutParams().height;
	  }
	  
	  /**
	   * Call this before rendering; getName and FormatValue read the array at render time.
	   */
	  public void setFields(FieldInfo [] finfos) {
		  fields = finfos;
	  }
	 /********************************
	  * Row Data control, used for screen
	  * ******************************/
		public void addRowData(Vector list) {
			// Rows are appended in list order after any rows already held, so row indexes keep
			// counting from the current size.
			for(Object row : list){
				// add to row data
				items.addElement(row);
			}
		}
		
		/**
		 * Gets the row data 
		 * @return
		 */
		public Vector getRowData(){
			return items;
		}
		
		public int getSize(){
			return items.size();
		}
		
		public int getEvaluatedExpsSize() {
			return evaluatedExps.size();
		}
		
		/**
		 * Keeps one table of expression id to value per row, at index row, where
		 * GetExpressionValue reads it back; rendering a row again replaces its table.
		 */
		private void EvaluateExpressions(int row, JSONObject nodeTemplate, FieldValue [] fieldValues) {
			Hashtable evaluations = new Hashtable();
			JSONArray exp = nodeTemplate.optJSONArray("EX");
			if (exp != null && exp.length() > 0) {
				for (int i = 0; i < exp.length(); i++) {
					try {
						JSONObject expr = exp.getJSONObject(i);
						// Evaluate only changes the value on a match, or sets "0" for an unknown
						// operator. Otherwise the expression keeps the value it was built with
						// here.
						Expression expression = new Expression(expr.optString("ID"), "0", expr.optInt("OP"), expr.optString("LO"), expr.optString("RO"));
						Evaluate(expression, fieldValues);
						
						// An exception here or in building the expression is swallowed, so that
						// expression is simply missing from the row's table.
						evaluations.put(expression._id, expression._value);
					} catch (Exception e) {
					}
				}
			}
			// setSize pads with nulls so rows can be rendered in any order. For example, rendering
			// row 5 first on an empty vector gives size 6 with slots 0–4 null. GetExpressionValue
			// then returns 0 for those slots.
			if (evaluatedExps.size() <= row)
				evaluatedExps.setSize(row + 1);
			evaluatedExps.set(row, evaluations);
		}
		
		private void Evaluate(Expression expression, FieldValue [] fvalues) {
			try {
				// The left operand names a field id; the first field value with that id supplies
				// the text compared.
				String leftValue = null;
				for (FieldValue fvalue : fvalues) {
					if (fvalue.Id.equals(expression._leftOperand)) {
						leftValue = fvalue.Value;
						break;
					}
				}
				// If the field is absent or there is no right operand, the expression keeps its
				// constructed value.
				if (leftValue == null || expression._rightOperand == null)
					return;
				switch(expression._operator) {
					case Constants.NodeOperators.Equals: // equal
						if (leftValue.equals(expression._rightOperand)) {
							expression.SetValue("1");
						}
						break;
					case Constants.NodeOperators.NotEquals: // not equal
						if (!leftValue.equals(expression._rightOperand)) {
							expression.SetValue("1");
						}
						break;
					case Constants.NodeOperators.GreaterThan: // greater than
						// Numeric operators parse both sides as ints. Non-integer text throws, is
						// caught below, and leaves the value unset. For example, LO "qty" = "12",
						// GreaterThan, RO "10" gives 12 > 10, so the value becomes "1".
						if(Integer.parseInt(leftValue) > Integer.parseInt(expression._rightOperand)){
							expression.SetValue("1");
						}
						break;
					case Constants.NodeOperators.LessThan: // less than
						if(Integer.parseInt(leftValue) < Integer.parseInt(expression._rightOperand)){
							expression.SetValue("1");
						}
						break;
					case Constants.NodeOperators.GreaterThanEquals: // greater than or equal
						if(Integer.parseInt(leftValue) >= Integer.parseInt(expression._rightOperand)){
							expression.SetValue("1");
						}
						break;
					case Constants.NodeOperators.LessThanEquals: // less than or equal
						if(Integer.parseInt(leftValue) <= Integer.parseInt(expression._rightOperand)){
							expression.SetValue("1");
						}
						break;
					// Any unrecognised operator code forces "0".
					default:
						expression.SetValue("0");
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Reads the value stored for id on that row as an int. setAttributes applies a conditional
		 * attribute only when the result is exactly 1.
		 */
		private int GetExpressionValue(String id, int row) {
			try {
				Hashtable evaluations = (Hashtable) evaluatedExps.elementAt(row);
				if (evaluations.containsKey(id))
					return Integer.parseInt(evaluations.get(id).toString());
			} catch (Exception e) {}
			// Reached for a missing id, a missing or null row slot, or a non-numeric value.
			return 0;
		}
		
		/**
		 * Returns the height in dp of a group node from its children, recursing through
		 * calculateNodeHeight for nested groups.
		 */
		private int calculateGroupHeight(JSONObject node) {
			int height = 0;
			// "V" is the default passed here, so a group without "OR" is sized as vertical.
			boolean isVertical = node.optNonEmptyString("OR", "V").equals("V");
			JSONArray nodes = node.optJSONArray("ND");
			if(nodes!=null){
				int arraylength = nodes.length();
				int currentSize = 0;
				for (int i=0; i<arraylength; i++) {
					JSONObject curNode = nodes.optJSONObject(i);
					currentSize = calculateNodeHeight(curNode);
					// Vertical groups stack their children, so the heights add up. Horizontal
					// groups are as tall as their tallest child. For example, children of 14 and
					// 20 give 34 vertically and 20 horizontally.
					if(isVertical) {
						height += currentSize;
					} else {
						if(currentSize>height)
							height = currentSize;
					}
				}
			}	
			return height;
		}
		
		/**
		 * Text nodes get 14 for date formats 2 and 3, replaced by "FS" when present. Images get
		 * "HX". "PD" counts twice, once per edge, and "HX" then acts as a floor on the total.
		 * Other types give 0 plus padding. The height is in dp; the caller converts it to pixels.
		 */
		private int calculateNodeHeight(JSONObject node) {
			int height = 0;
			// Read before the switch so it can act as a floor after padding is added.
			int highx = 0;
			if(node.has("HX")) {
				highx = node.optInt("HX");
			}
			switch (node.optInt("TP"))
			{
				case Constants.NodeType.Group: // group
					height = calculateGroupHeight(node);
					break;
				case Constants.NodeType.TextPropValue: // value
				case Constants.NodeType.TextPropName: // name
				case Constants.NodeType.TextStatic: // label
					if(node.has("DF")){
						int format = node.optInt("DF");

						switch(format){
							case 1:
			
							break;
			
							case 2:
							case 3:
								height = 14;
							break;
						}
					}if(node.has("FS")){
						height = 14;
						// this feature will override the select date size feature.
						try {
								height = node.getInt("FS") ;
						} catch(Exception e) {
						}
					}
					break;
				case Constants.NodeType.ImagePropValue: // image
				case Constants.NodeType.ImageStatic: // image resource
					if(node.has("HX")) {
						height = node.optInt("HX");
					}
					break;
			}
			// For example, "FS" 16 with "PD" 4 gives 16 + 8 = 24. An "HX" of 30 on the same node
			// raises the result to 30.
			if(node.has("PD")){
				int paddingxl = node.optInt("PD");
				height += paddingxl * 2;
			}
			if(highx>height)
				height = highx;
			
			return height;
		}
  
	  /*
		 * Renders a template
		 * @param row
		 */
	public LinearLayout GetCustomLayout(Context context, int row, FieldValue [] fadata){
		// default layout
		LinearLayout layout = new LinearLayout(context); 
		if(styleTemplate != null){
			try {
				JSONObject containerNode = styleTemplate.optJSONObject("ND");
				
				// Must run before the children are built, because setAttributes reads this row's
				// results when it meets "AT" entries.
				EvaluateExpressions(row, containerNode, fadata);

				JSONArray nodes = containerNode.optJSONArray("ND");
				if(nodes!=null){
					for(int i=0;i<nodes.length();i++){
						layout.addView(getNodeField(context, row, nodes.getJSONObject(i), fadata));
					}
				}
				// The container node's own keys are applied to the outer layout after its children
				// are added.
				setAttributes(row, layout, containerNode);
			} catch (Exception e) {
				// Any exception is reported, and the layout is returned with whatever children
				// were added before it.
				RenvoliaException.InnerException(e);
			}
		}else{
			// apply default rendering for string value
			String textvalue = getText(fadata, 0);
			// Without a template, the value at position 0 is shown as plain text.
			layout.addView(new ADDStyleField(context, textvalue));
		}
		return layout;
	}
	
	/**
	 * Wraps the rendered row in a horizontal layout: the template content in a vertical column on
	 * the left, and a checkbox column sized to its content on the right. The checkbox only shows
	 * the selected flag. It is neither clickable nor focusable, so touches are left to the
	 * surrounding list. The template part repeats the steps of the Context variant.
	 */
	public LinearLayout GetCustomLayout(Activity context, int row, FieldValue [] fadata, boolean selected) {
		// wrapper
		LinearLayout mainlayout = new LinearLayout(context);
		mainlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainlayout.getLayoutParams();
		if(params == null) {
			params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
			params.gravity = Gravity.NO_GRAVITY;
		}
		
		// default layout
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		if(params == null) {
			params = new LinearLayout.LayoutParams(
					context.getWindowManager().getDefaultDisplay().getWidth() - checkBoxWidth,
			         LinearLayout.LayoutParams.WRAP_CONTENT); 
			params.gravity = Gravity.LEFT;  
		}
		layout.setLayoutParams(params);
		// used for the checkbox to render the template..aligned vertically in the center
		LinearLayout layoutfiller = new LinearLayout(context); 
		layoutfiller.setOrientation(LinearLayout.VERTICAL);
		
		// default layout
		params = (LinearLayout.LayoutParams) layoutfiller.getLayoutParams();
		if(params == null) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
			         LinearLayout.LayoutParams.WRAP_CONTENT); 
			params.gravity = Gravity.CENTER;  
		}
		layoutfiller.setLayoutParams(params);
		
		// setMaxWidth takes pixels, so 48 is a pixel limit.
		listCheck = new CheckBox(context);
		listCheck.setClickable(false);
		listCheck.setFocusable(false);
		listCheck.setMaxWidth(48);
		listCheck.setChecked(selected);

		layoutfiller.addView(listCheck);
		// The content column goes first, so the checkbox sits at the right end of the row.
		mainlayout.addView(layout);
		mainlayout.addView(layoutfiller);
		
		if(styleTemplate != null){
			try {
				JSONObject containerNode = styleTemplate.optJSONObject("ND");
				
				EvaluateExpressions(row, containerNode, fadata);

				JSONArray nodes = containerNode.optJSONArray("ND");
				if(nodes!=null){
					for(int i=0;i<nodes.length();i++){
						layout.addView(getNodeField(context, row, nodes.getJSONObject(i), fadata));
					}
				}
				setAttributes(row, layout, containerNode);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		}else{
			// apply default rendering for string value
			String textvalue = getText(fadata, 0);
			layout.addView(new ADDStyleField(context, textvalue));
		}
		return mainlayout;
	}
	
	/**
	 * Builds one view for a template node according to its "TP" type. "VL" is a field id or
	 * literal, depending on the type, and "CL" is a field id used only by color bands. An
	 * unrecognised type leaves the view null.
	 */
	public View getNodeField(Context context, int row, JSONObject nodeForAttr, FieldValue [] fadata) {
		int nodetype = nodeForAttr.optInt("TP");
		View currentView =null;
		String dSource = nodeForAttr.optString("VL");
		String cSource = nodeForAttr.optString("CL");
		
		switch(nodetype)
		{
			// Children are built recursively in array order, and the group's own keys are applied
			// at the end of the method.
			case Constants.NodeType.Group: // group
				// check for orientation and properties
				currentView = new ADDStyleGroupField(context, nodeForAttr);
				JSONArray nodesGroup = nodeForAttr.optJSONArray("ND");
				if(nodesGroup!=null){
					int arrayLength = nodesGroup.length();
					for (int i=0; i<arrayLength; i++) {
						((ADDStyleGroupField) currentView).addView(getNodeField(context, row, nodesGroup.optJSONObject(i), fadata)) ;
					}
				}
				break;
			case Constants.NodeType.TextPropValue: // field value
				String valueSource = getText(fadata, dSource);			
				currentView = new ADDStyleField(context, valueSource);
				break;
			case Constants.NodeType.TextPropName: // field name
				dSource = getName(dSource);
				currentView = new ADDStyleField(context, dSource);
				break;
			case Constants.NodeType.TextStatic: // literal label
				currentView = new ADDStyleField(context, dSource);
				break;
			// Attributes are applied first because they store the {width, height} pixel extent in
			// the view's tag. The placeholder and the downloaded picture are scaled to that
			// extent. With no "WX" or "HX", the tag is null and ResizeBitmap returns the bitmap
			// unscaled.
			case Constants.NodeType.ImagePropValue: // image downloaded from the field value
				String source = getText(fadata, dSource);
				currentView = new ImageView(context);
				((ImageView)currentView).setAdjustViewBounds(true);
				// The view is the cookie's data, so Notify can find the view to fill. The row
				// number travels in the cookie as text.
				setAttributes(row, currentView, nodeForAttr);
				// assign placeholder
				((ImageView)currentView).setImageBitmap(ResizeBitmap((int[])currentView.getTag(), placeholderBitmap));
				// The view stays hidden until loadImage receives non-empty bytes for it.
				currentView.setVisibility(View.GONE);
				// request the image, it is applied in Notify
				ImageMgr.getImage(new Cookie("GET_IMAGE", Integer.toString(row), currentView), source, this);
				
				break;
			case Constants.NodeType.ImageStatic: // image resource named in the template
				Bitmap resBitmap = BitmapFactory.decodeResource(context.getResources(), ADDUtil.getResource(dSource));
				ImageView resField = new ImageView(context);
				resField.setImageBitmap(resBitmap);
				currentView = resField;
				break;
			// Color band: a 5 dp wide strip that fills the row height, colored from field values.
			case Constants.NodeType.ColorBand: // color band
				int color = 0;
				String bandapply = getText(fadata, cSource);
				String value = getText(fadata, dSource);
				
				// A value of "1" selects the constant band color. Otherwise the color stays 0,
				// which is fully transparent.
				if(value.equals("1")) {
					color = ADDConstants.COLOR.LIST_COLOR_BAND;
				}
				
				// When the "CL" field is "1", the "VL" field is read as hex RGB and made opaque.
				// For example, "3366CC" becomes "FF3366CC". That is parsed as a long and narrowed
				// to the int 0xFF3366CC.
				if(bandapply.equals("1")) {
					value = "FF" + value;
					color = (int) Long.parseLong(value, 16);
				}
				
				currentView = new LinearLayout(context);
				// A new view has no layout params yet, so this normally builds fresh ones. A later
				// "VA" or "HA" key will OR into this gravity.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentView.getLayoutParams();
				if(params == null) {
					params = new LinearLayout.LayoutParams(
				         		LinearLayout.LayoutParams.WRAP_CONTENT,
				         		LinearLayout.LayoutParams.FILL_PARENT
				    );  
					params.gravity = Gravity.LEFT;  
				}
				currentView.setLayoutParams(params);
			
				currentView.setBackgroundColor(color);
				currentView.setMinimumWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5));
				break;
			// The picture is decoded from a resource named by the field value and shown right
			// away, with no download.
			case Constants.NodeType.ImageLocal: // image resource named by the field value
				String resourceName = getText(fadata, dSource);
				ImageView imfield = new ImageView(context);
				currentView = imfield;
				imfield.setAdjustViewBounds(true);
				setAttributes(row, currentView, nodeForAttr);
				// assign placeholder
				imfield.setImageBitmap(ResizeBitmap((int[])currentView.getTag(), placeholderBitmap));
				imfield.setVisibility(View.VISIBLE);
				// Replaces the placeholder set just above with the resource scaled to the tag
				// extent.
				Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), ADDUtil.getResource(resourceName)); 
				imfield.setImageBitmap(ResizeBitmap((int[])imfield.getTag(), bitmap));
				imfield.invalidate();
				
				break;
		}
		// Image-download nodes already had their attributes applied before the request. Every
		// other type gets them here; image-resource nodes get them a second time.
		if (nodetype != Constants.NodeType.ImagePropValue)
			// set all attribute on node if need to update display info
			setAttributes(row, currentView, nodeForAttr);
		
		return currentView;
	}
	
	/**
	 * Returns the display name of the field whose id matches, or "" when there are no fields or no
	 * match.
	 */
	private String getName(String valuesource) {
		if(fields!=null){
			int size =fields.length;
			if(size==0)
				return "";
			for(int k=0; k <size; k++){
				if(valuesource.equals(fields[k].Id))
					return fields[k].Name;
			}
		}
		return "";
	}
		
	/**
	 * Positional lookup returning the raw value, or "" when the array is null or too short.
	 */
	private static String getText(FieldValue [] fdata, int index) {
		if(fdata!=null){
			if(fdata.length>index)
				return fdata[index].Value;
		}
		return "";
	}
	
	/**
	 * Overload the current getText function, this function
	 * processes the transaltion of the text value whether its
	 * a simple text or format text.
	 * de: the key used to identify the fieldvalue of a format
	 * @param fdata
	 * @param de
	 * @return
	 */
	private String getText(FieldValue [] fdata, String de) {
		// The first value whose id matches is formatted through FormatValue. No match gives "".
		if(fdata!=null){
			int size = fdata.length;
			if(size==0)
				return "";
			for(int i =0; i <size; i++){
				if(de.equals(fdata[i].Id)){
					return FormatValue(fdata[i].Id, fdata[i].Value);
				}
			}
		}
		return "";
	}

	/**
	 * Looks up the field's type by id. Only date, time and datetime values change. Anything else,
	 * or an unknown id, comes back as given.
	 */
	private String FormatValue(String key, String value){
		FieldInfo finfo = null;
		if(fields!=null){
			int size =fields.length;
			if(size==0)
				return value;
			for(int k=0; k <size; k++){
				if(key.equals(fields[k].Id)){
					finfo = fields[k];
					break;
				}					
			}
		}
		if(finfo == null)
			return value;
		
		// date and time types
		switch (finfo.Type) {
			// The composite's "useCtxTZ" setting picks between a UTC conversion and plain
			// date/time formatting. devComposite must be set for these types.
			case Constants.PropertyType.PT_DATE:
			case Constants.PropertyType.PT_TIME:
			case Constants.PropertyType.PT_DATETIME:
				// Any text other than "true", including an empty value, takes the plain formatting
				// branch.
				String useCtx = devComposite.getComposite().getCDValue("useCtxTZ");
				if(useCtx.equals("true"))
					value = ADDComposite.ConvertToUTC(value,finfo.Type,false);
				else
					value = ADDComposite.DateTimeToString(value,finfo.Type,false);
				break;
		}		
		return value;
	}
	
	/**
	 * Applies each key of a node to the view, one at a time, in whatever order keys() yields them.
	 * "AT" recurses with sub-objects. Bold and italic flags are local to each call, so bold-italic
	 * is applied only when "BL" and "IT" sit in the same object. "FS" sets the text size to the
	 * value plus 6, in the TextView default unit of sp. For example, "FS" 10 gives 16.
	 */
	private void setAttributes(int row, View currentView, JSONObject nodeattr){
		JSONArray textatt;
		int textdecor;
		Enumeration attributeKeys = nodeattr.keys();
		boolean istext = false;
		boolean isImage = false;
		// These pixel defaults fill the unset half of an image extent. For example, "WX" 40 alone
		// stores {px(40), 60}.
		int realwidth=60;
		int realHeight=60;
		int[] padding = new int[] {0,0,0,0};
		
		// Every text view starts at two lines; an "HLMx" key later in the loop overrides this.
		if(currentView instanceof TextView){
			istext = true;
			((TextView)currentView).setMaxLines(2);
		}
		if(currentView instanceof ImageView){
			isImage = true;
		}
		
		Boolean bold = false;
		Boolean italic = false;
		// extract the alternate row and fields from the template
		int templaterow = row % 2;
		
		// The keys are matched in the order of this chain, so a "WX" key on a LinearLayout is
		// taken as a minimum width before the image and text cases are tried.
		while(attributeKeys.hasMoreElements()){
			String nodeattribute = attributeKeys.nextElement().toString();
			
			// A group field is also a LinearLayout, so both branches run for it with the same
			// result. Any value other than "H" gives vertical.
			if(nodeattribute.equals("OR")){
				if(currentView instanceof ADDStyleGroupField){
					String orientation = nodeattr.optString(nodeattribute);
					if(orientation.equals("H"))
						((ADDStyleGroupField)currentView).setOrientation(LinearLayout.HORIZONTAL);
					else
						((ADDStyleGroupField)currentView).setOrientation(LinearLayout.VERTICAL);
				}
				if(currentView instanceof LinearLayout){
					String orientation = nodeattr.optString(nodeattribute);
					if(orientation.equals("H"))
						((LinearLayout)currentView).setOrientation(LinearLayout.HORIZONTAL);
					else
						((LinearLayout)currentView).setOrientation(LinearLayout.VERTICAL);
				}
			}

			else if(nodeattribute.equals("FG")){
				// Only styled text fields take "FG". setColor uses the value for the selected,
				// focused and pressed states and keeps black as the default state.
				if(currentView instanceof ADDStyleField)
					((ADDStyleField)currentView).setColor(nodeattr.optInt(nodeattribute));
			}
			// attributes applied when their expression evaluated to true
			else if(nodeattribute.equals("AT")){
				// Each entry with "EX" applies only when that expression evaluated to 1 for this
				// row. Entries without "EX" always apply. An exception stops the remaining
				// entries.
				try{
					textatt = nodeattr.optJSONArray(nodeattribute);
					for(int m=0; m< textatt.length(); m++){
						// Entries are applied in array order, so a later entry can override an
						// earlier one.
						JSONObject sub = textatt.getJSONObject(m);
						// try to apply the attributes
						if (sub.has("EX")) {
							int expressionValue = GetExpressionValue(sub.optString("EX"), row);
							if (expressionValue == 1)
								setAttributes(row, currentView, sub);
						} else
							setAttributes(row, currentView, sub);
					}		
				}catch(Exception e){
					
				}
			
			}		
			else if(nodeattribute.equals("BL")){
				((ADDStyleField)currentView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
				// Recorded so the bold-italic combination can be applied after the loop.
				bold = true;
			}
			
			else if(nodeattribute.equals("IT")){
				((ADDStyleField)currentView).setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
				((TextView)currentView).setText(((TextView)currentView).getText() + " ");
				// Together with "BL" in the same object, this leads to the bold-italic step after
				// the loop.
				italic = true;
			}
			else if(nodeattribute.equals("UL")){
			
			} else if(nodeattribute.equals("DF")){
				if(currentView instanceof ADDStyleField){

					// Only format 1 (black) and format 3 (dark gray) change the color. Format 2
					// and other values leave it as it is.
					int colors[] = new int[]{0xff000000, 0xff000000, 0xff000000, 0xff000000};
					textdecor = nodeattr.optInt(nodeattribute);
					switch(textdecor)
					{
						case 1: // black
							((ADDStyleField)currentView).setTextColor(new ColorStateList(states, colors));
							break;
						case 2:
							break;
						case 3: // gray
							int grayColors[] = new int[]{0xff444444, 0xff444444, 0xff444444, 0xff444444};
							((ADDStyleField)currentView).setTextColor(new ColorStateList(states, grayColors));
							break;
					}
				}			
			}
			
			else if(nodeattribute.equals("FS")){
				((ADDStyleField)currentView).setTextSize(nodeattr.optInt(nodeattribute)+6);
			}
			else if(nodeattribute.equals("PD")){
				// Reset so that the last "PD" applied is the only one that counts.
				padding = new int[]{0,0,0,0};
				try{
					// optJSONArray gives null for a plain number, which selects the even-padding
					// branch below.
					textatt = nodeattr.optJSONArray(nodeattribute);
					// Array form: only the first object is read, and its LEFT, TOP, RIGHT and
					// BOTTOM keys each set one side. Sides it omits stay 0.
					if(textatt!=null){
						JSONObject sub = textatt.getJSONObject(0);
						Enumeration sideKeys = sub.keys();
						while(sideKeys.hasMoreElements()){
							String side = sideKeys.nextElement().toString();
							// left, top, right, bottom in order
							if(side.equals("LEFT"))
								padding[0] = sub.optInt(side);
							else if (side.equals("TOP"))
								padding[1] = sub.optInt(side);
							else if (side.equals("RIGHT"))
								padding[2] = sub.optInt(side);
							else if (side.equals("BOTTOM"))
								padding[3] = sub.optInt(side);
						}	
					}else{
						// evenly distribute padding value
						int allPadding = nodeattr.optInt(nodeattribute);
						// For example, "PD" 4 gives 4 dp on each side before conversion.
						padding = new int[]{allPadding,allPadding, allPadding, allPadding}; 
					}
				}catch(Exception e){
				}
				
				// The padding values are in dp and converted to pixels here.
				currentView.setPadding(
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[0]), 
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[1]), 
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[2]), 
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[3]));
			}
			else if(currentView instanceof LinearLayout && nodeattribute.equals("WX")){
					// minimum width for layouts
					((LinearLayout)currentView).setMinimumWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(nodeattr.optInt(nodeattribute)));
			}
			
			else if(isImage && nodeattribute.equals("WX")){
				// Images do not take a width directly. The size is stored as a {width, height}
				// pixel tag that ResizeBitmap reads.
				int newsize = nodeattr.optInt(nodeattribute);
				newsize = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(newsize);
				realwidth = newsize;
				int [] extent = new int[]{realwidth, realHeight};
				// The tag is replaced with both current dimensions, so "WX" and "HX" can arrive in
				// either order.
				currentView.setTag(extent);
			} 
			else if(isImage && nodeattribute.equals("HX")){
				int newsize = nodeattr.optInt(nodeattribute);
				newsize = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(newsize);
				realHeight = newsize;
				int [] extent = new int[]{realwidth, realHeight};
				currentView.setTag(extent);
			}
			else if(nodeattribute.equals("WX")){
				// apply only to text views
				if(istext ){
					((TextView)currentView).setWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(nodeattr.optInt(nodeattribute)));
				}
			}
			
			else if(nodeattribute.equals("HLMx")) {
				// apply only to text views
				if(istext ){
					((TextView)currentView).setMaxLines(nodeattr.optInt(nodeattribute));
				}
				
			} else if(nodeattribute.equals("HLMn")) {
				// apply only to text views
				if(istext ){
					((TextView)currentView).setMinLines(nodeattr.optInt(nodeattribute));
				}
			} else if(nodeattribute.equals("VA")) {
				// Views built by getNodeField usually have no params yet. Fresh wrap-content
				// params are made, and the alignment is ORed into their gravity.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentView.getLayoutParams();
				if(params == null) {
					params = new LinearLayout.LayoutParams( 
							LinearLayout.LayoutParams.WRAP_CONTENT,
					         LinearLayout.LayoutParams.WRAP_CONTENT); 
					params.gravity = Gravity.NO_GRAVITY; 
				}
				
				// Values that match none of the three alignments leave the gravity unchanged but
				// still set the params.
				if (nodeattr.optString(nodeattribute).equals(Constants.Alignment.TOP))
					params.gravity = params.gravity | Gravity.TOP;
				else if (nodeattr.optString(nodeattribute).equals(Constants.Alignment.CENTER))
					params.gravity = params.gravity | Gravity.CENTER_VERTICAL;
				else if (nodeattr.optString(nodeattribute).equals(Constants.Alignment.BOTTOM))
					params.gravity = params.gravity | Gravity.BOTTOM;
					
				currentView.setLayoutParams(params);
			} else if(nodeattribute.equals("HA")) {
				// Same pattern as "VA", for the horizontal axis.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentView.getLayoutParams();
				if(params == null) {
					params = new LinearLayout.LayoutParams( 
							LinearLayout.LayoutParams.WRAP_CONTENT,
					        LinearLayout.LayoutParams.WRAP_CONTENT); 
					params.gravity = Gravity.NO_GRAVITY; 
					
				}
				
				if (nodeattr.optString(nodeattribute).equals(Constants.Alignment.LEFT))
					params.gravity = params.gravity | Gravity.LEFT;
				else if (nodeattr.optString(nodeattribute).equals(Constants.Alignment.CENTER))
					params.gravity = params.gravity | Gravity.CENTER_HORIZONTAL;
				else if (nodeattr.optString(nodeattribute).equals(Constants.Alignment.RIGHT))
					params.gravity = params.gravity | Gravity.RIGHT;
				
				currentView.setLayoutParams(params);
			}
		}
		// This runs only after every key is applied, so it overrides the separate bold or italic
		// typeface.
		if(bold && italic){
			((ADDStyleField)currentView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
			((TextView)currentView).setText(((TextView)currentView).getText() + " ");
		}
	}
	
	/**
	 * Clears the row data and the expression tables together, so row indexes start again from 0.
	 */
	public void delete(){
		items.removeAllElements();
		evaluatedExps.removeAllElements();		
	}
	
	/**
	 * Later rows shift down by one in both vectors. Both must hold this index, or removeElementAt
	 * throws.
	 */
	public void delete(int index){
		items.removeElementAt(index);
		evaluatedExps.removeElementAt(index);
	}
	
	/**
	 * Returns the row object at the given position in the order added.
	 */
	public Object get(int index){
		return items.elementAt(index);
	}
	
	/*
	 * Text Components
	*/
	
	class ADDStyleField extends TextView {
		/**
		 * Plain text view holding the given value, used for every text node type.
		 */
		public ADDStyleField(Context context, String val) {
			super(context);
			this.setText(val);
		}	
		
		/**
		 * The first three colors cover selected, focused and pressed; the last one is the default
		 * color, which stays black.
		 */
		public void setColor(int iColor) {
			this.setTextColor(new ColorStateList(states, new int[]{iColor, iColor, iColor, 0xff000000}));
		}
	}
	
	/**
	 * LinearLayout for "TP" group nodes. setAttributes sets its orientation from "OR".
	 */
	class ADDStyleGroupField extends LinearLayout {
		JSONObject groupNode;			
		int bg = 0;
		
		public ADDStyleGroupField(Context context, JSONObject node) {
			super(context);
			this.groupNode = node;
		}
		
		@Override
		public void setBackgroundColor(int iColor) {
			super.setBackgroundColor(iColor);
		}

		/**
		 * The width and height are given in dp. Layout params must already be set, or
		 * getLayoutParams returns null.
		 */
		protected void setExtent(int width, int height) {
			getLayoutParams().height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(height);
			getLayoutParams().width = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(width);
		}
		
		/**
		 * Appends at the end, the same as addView.
		 */
		public void add(View currentView){
			this.addView(currentView);
		}
	}
	
	

/***************
 * Callbacks
 ***************/
	/**
	 * Receives the result of an image request made for an image node.
	 */
	@Override	
	public void Notify(ExecutionContext ctx, Response resp) {
		// The cookie is the one built in getNodeField, and its data is the image view waiting for
		// this response.
		Cookie cookie = (Cookie) ctx.getCookie();
		loadImage(cookie, resp);
	}
	
	/**
	 * Load the image from response and apply to specific cell 
	 * @param resp Source image retrieved from server
	 */
	private void loadImage(Cookie cookie, Response resp) {
		// The view was left hidden when the request was made. It becomes visible only after the
		// checks below pass.
		ImageView imgview = (ImageView) cookie.getData();
		
		// A non-zero error code drops the response and leaves the view hidden.
		if(resp.getError().getErrorCode() != 0 || resp == null)
			return;
		
		byte[] imgout = (byte[]) resp.getRetObject();
		
		// Empty or missing bytes also leave the view hidden.
		if(imgout == null || imgout.length == 0)
			return;
		
		imgview.setVisibility(View.VISIBLE);
		// If the bytes do not decode, the bitmap is null. ResizeBitmap then catches the failure
		// and returns null, which clears the view's image.
		Bitmap obitmap = BitmapFactory.decodeByteArray(imgout, 0, imgout.length);
		// apply image 
		imgview.setImageBitmap(ResizeBitmap((int[])imgview.getTag(), obitmap));
		imgview.invalidate();
	}
	
	/**
	 * Resize the bitmap to the specific aspect ratio
	 * @param extent Length and width
	 * @param bitmap Source image
	 * @return Apply new length and width to out
	 */
	private  Bitmap ResizeBitmap(int[] extent, Bitmap bitmap){
		try{
			// The bitmap's size and the target size from setAttributes are both in pixels.
			int width = bitmap.getWidth();  
			int height = bitmap.getHeight(); 
						
			// The extent comes from the view's tag as {width, height}. A null extent throws below
			// and the source is returned unscaled.
			int newWidth = extent[0]; 
			int newHeight = extent[1]; 
			
			// Each axis is scaled on its own, so the result is exactly the target size and the
			// aspect ratio can change. For example, 200×100 to {60, 60} scales by 0.3 and 0.6 and
			// gives 60×60.
			float scaleWidth = ((float) newWidth) / width; 
			float scaleHeight = ((float) newHeight) / height; 
			Matrix matrix = new Matrix(); 
			matrix.postScale(scaleWidth, scaleHeight); 
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true); 
		}
		catch(Exception e){
			
		}
		// Reached after any failure: the unscaled input is returned, or null if the input was
		// null.
		return bitmap;
	}
	
}
