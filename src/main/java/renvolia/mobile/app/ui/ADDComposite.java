/*
 * Builds and runs the Android views for one composite, from the panel made in createPanel to the
 * widgets that show each field. Render places the panel in the container in one of three ways: as
 * an ads panel, directly, or inside a ScrollView whose height comes from the composite's Height
 * value. createControlInternal picks a widget for each property type, and the row-keyed _fieldData
 * table of FieldData objects lets getValue and setValue convert between stored strings and what
 * each widget shows. The text watchers, the check box listener and the spinner listener all write
 * the shared dirty flag, and DataTag keeps spinner selections made in code from counting as edits.
 * Top actions collect in actionsAtTop and are laid out by redrawActions, with overflow going to a
 * QuickAction popup; bottom actions go into _actionPanel, which createActionPanel must build
 * before addActionBottom or redrawActions run.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.FilterConditionListAdapter;
import renvolia.mobile.framework.ActionItem;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.FilterConditionListDelegate;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;
import renvolia.mobile.framework.ui.TableView;

import com.google.ase.widget.NumberPicker;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Abstract base for composites: subclasses supply the key-based getValue and setValue, and
 * _fieldData is not created here, so it must hold one Hashtable per row before addField, getValue
 * or setValue are used.
 */
public abstract class ADDComposite implements IDevComposite , FilterConditionListDelegate
{

	/**
	 * One shared click handler for bottom action buttons, top action views and overflow items; it
	 * acts on the "VPnext" and "VPprevious" tags and otherwise reports the clicked view's id.
	 */
	ButtonClickHandler				_bch			= new ButtonClickHandler();
	protected IDevContainer			_container;
	protected ADDPanel	_panel;
	/**
	 * Set by setComposite; almost every method reads it, so it must be set before Render,
	 * createActionPanel or any action call.
	 */
	Composite						_composite;
	/**
	 * Vector indexed by row; each element is a Hashtable from field id to FieldData, filled
	 * through addField.
	 */
	Vector							_fieldData;
	/**
	 * Stays null until createActionPanel; removeAction checks for null, but addActionBottom and
	 * redrawActions read it directly.
	 */
	ADDPanel	_actionPanel;
	/**
	 * The three listeners are single instances shared by every widget of their kind, and each one
	 * marks the whole composite dirty rather than a single field.
	 */
	TxtChngedHandler				textChangeListener	= new TxtChngedHandler();
	ddlSelectionListener			dropDownSelectionListener	= new ddlSelectionListener();
	checkboxSelectListener			checkBoxListener= new checkboxSelectListener();
	/**
	 * Composite type passed to the constructor: AD selects the ads panel in Render, and LISTVIEW
	 * or TABLEVIEW rule out the ScrollView wrapper.
	 */
	int								_type;
	/**
	 * Taken from the container's screen in the constructor and used as the Context for every view
	 * built here.
	 */
	Activity						_activity;
	/**
	 * Written through setDirty by the listeners and by createChoiceControl, and cleared at the end
	 * of the constructor.
	 */
	protected boolean					dirty;
	
	/**
	 * Filled by addActionTop, shown in list order by redrawActions, and trimmed by removeAction
	 * when the location is 1.
	 */
	List<ActionItem>				actionsAtTop 	= new ArrayList<ActionItem>();
	
	/**
	 * Created by AddHorScrollViews only when a scrolled header or filter bar is shown;
	 * SetScrollHdrText and the prev/next handlers write into it.
	 */
	TextView						_scrollHeaderText = null;
	/**
	 * Set by showFilterOptions; filterConditionListSelectedConditionValues dismisses and clears it
	 * when the table has a single filter condition.
	 */
	PopupWindow _filterPopupWindow = null;
	/**
	 * Overflow popup opened from the "More" view; redrawActions and ButtonClickHandler dismiss it
	 * before acting.
	 */
	QuickAction						_quickActionWindow = null;

	 // loads images of HTML text from local files, downloading them first when missing
	 Html.ImageGetter imageGetter = new Html.ImageGetter() {
		    @Override
		    public Drawable getDrawable(String source) {
		    	Drawable drawable = null;
			String filename = source.substring(source.lastIndexOf('/') + 1);
			drawable = getDrawableFromLocalPath(filename);
				
				// A miss on the local copy triggers one download through the dev store, followed
				// by a second local read of the same file name.
				if (drawable == null)
				{
					String url = source;
					// A relative source gets the configured base URL in front, so "img/logo.png"
					// becomes STR_URL + "/img/logo.png"; anything starting with "http", including
					// https, is used as given.
					if (!source.startsWith("http"))
					{
						url = ConfigStrings.STR_URL + "/" + source;
					}
					StoreMgr.getDevStore().storeImage(url, filename);
					drawable = getDrawableFromLocalPath(filename);
				}
				
				// Html.fromHtml lays images out by their bounds, so the bounds are set to the
				// intrinsic size; when both reads fail, null is returned as is.
				if(drawable != null){
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());
				}	

		      return drawable;
		    }
		    
		    Drawable getDrawableFromLocalPath(String filename)
		    {
		    	Drawable drawable = null;
		    	
				try
				{
					// openFileInput reads from the app's private files; a missing file throws
					// FileNotFoundException, which is an IOException, so it ends in the catch with
					// a null drawable.
					FileInputStream fileInputStream = _activity.openFileInput(filename);
					drawable = Drawable.createFromStream(fileInputStream, "src");
					if(fileInputStream!=null)fileInputStream.close();
				}
				catch(IOException ioException)
				{
					// no local copy
				}
		    	
		    	return drawable;
		    }
		  };
	 
		  

	/**
	 * The container must be an ADDContainer, because the activity is read from its screen; _panel
	 * is then built through the overridable createPanel, and the composite starts clean.
	 */
	public ADDComposite(IDevContainer container, int type)
	{
		_container = container;
		_type = type;
		_activity = ((ADDContainer)container).screen.getScreenActivity();
		createPanel(container, type);
		dirty = false;
	}

	/**
	 * The cast succeeds only when the URL's content handler returns a stream; the caller owns that
	 * stream and must close it.
	 */
	public InputStream imageFetch(String urlString) throws MalformedURLException, IOException 
	{
		URL url = new URL(urlString);
		return (InputStream) url.getContent();
		
	}
	
    void initTimeWidgetData(Activity activity, Button bttn, ADDComposite composite )
    {
    	int time_12_24 = 0;
    	try{
			// The system TIME_12_24 setting decides the widget: 12 opens the 12-hour widget, 24
			// the 24-hour widget, and any other stored value opens no widget.
			time_12_24 = Settings.System.getInt(activity.getContentResolver(), Settings.System.TIME_12_24);
			if(time_12_24 == 12)
			{
				new TimeWidgetData12Hrs(activity, bttn, composite);
			}
			else if (time_12_24 == 24)
			{
				new TimeWidgetData24Hrs(activity, bttn, composite);
			}
    	}
    	catch (Settings.SettingNotFoundException exception)
    	{
    		exception.printStackTrace();
    		
    		// if no time format is set, the 12 hour format is used
    		Settings.System.putInt(activity.getContentResolver(), Settings.System.TIME_12_24, 12);
    		new TimeWidgetData12Hrs(activity, bttn, composite);
    	}
    	
		Trace.WriteInfo("TimeWidgetData", "Time format: " + time_12_24);
    }

    public boolean getCDBoolValue(String key, boolean defValue)
	{
		return _composite.getCDValue(key, defValue);
	}
    
    @Override
    public void addHeader(String text, String alignment)
    {
    	_composite.getCDValue("ShowHeader",true);
    }

    /**
     * Resizes the ScrollView that Render put around the panel. The height is a fraction of the
     * display height less 158 dp. Example: 800 px display, 158 dp = 237 px at density 1.5, height
     * "0.5" gives (800 - 237) * 0.5 = 281 px. As in Render, only a value with a decimal point is
     * taken, since only then is there a ScrollView.
     */
    public void ReDrawComposites()
    {
    	ADDContainer container = (ADDContainer) _composite.get_container();
    	String strHeight = _composite.getDAOADTComposite().Composite.Height;
    	float height =0;
    	if(strHeight != null && strHeight.indexOf(".") >=0) 
    	{
    		// Parses values such as "0.5"; a string with a point that is not a number, such as
    		// "1.2.3", throws NumberFormatException.
    		height = new Float(strHeight).floatValue();
    	}
    	
    	// A height of 0 leaves the layout untouched, as does a list or table type, which Render
    	// never wraps.
    	if(height != 0 && UseScrollView(_type))
    	{
        	int screenHeight = _activity.getWindowManager().getDefaultDisplay().getHeight();
        	screenHeight = screenHeight - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(158);
        	ViewGroup rootFM = _panel.getRootFieldManager();

        	// The root field manager's parent is the ScrollView that Render created; ScrollView
        	// extends FrameLayout, hence the cast.
        	FrameLayout sv = (FrameLayout)rootFM.getParent();
        	sv.getLayoutParams().height = (int)(screenHeight * height);
    	}    	
    }
    
    /**
     * Sums fixed pixel offsets over the layout cells: 30 for each GOTOVIEW cell, 50 for each
     * horizontal MENU cell, 0 for anything else. For example, one goto view and two horizontal
     * menus give 130.
     */
    int getMenuSearchOffset()
    {
    	int heightOffset = 0;
    	
    	Vector cells = _composite.GetLayout().getLayoutCells();
    	for(int i=0; i<cells.size(); i++)
    	{
    		Composite comp = ((LayoutCell)cells.elementAt(i)).getComposite();
    		if(comp.getCompositeType() == Constants.CompositeType.GOTOVIEW)
    		{
    			heightOffset += 30;
    		}
    		else if(comp.getCompositeType() == Constants.CompositeType.MENU  && ((Menu)comp).getMenuStyle() == Constants.MenuStyle.HORIZONTAL)
    		{
    			heightOffset += 50;
    		}
    	}	
    	
    	return heightOffset;
    }
    


    /**
     * Builds the bar above the fields: previous, header text, filter, next, each present only when
     * its flag is set. _composite must be a TableView even when only ShowHeaderScrolled is on;
     * Render calls it for tables only.
     */
    public void AddHorScrollViews() {
        boolean ShowFilterConditions = ((TableView) _composite)
                .showConditions();
        boolean ShowHdrScrolled = _composite.getCDValue(
                "ShowHeaderScrolled", false);
        ImageView forwardBttn = null;
        LinearLayout.LayoutParams forwardBttn_Params = null;
        ImageView backwardBttn = null;
        LinearLayout.LayoutParams backwardBttn_Params = null;
        // With a scrolled header, previous and next arrows are built and tagged "VPprevious" and
        // "VPnext", the tags ViewClickHandler tests for.
        if (ShowHdrScrolled) {
            Drawable backwardDrawable = _activity.getResources().getDrawable(
                    ADDUtil.getResource("previous"));
            backwardBttn_Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 0 keeps the arrows at their natural width, so the weighted header text takes
            // the spare width between them.
            backwardBttn_Params.weight = 0.0f;
            backwardBttn_Params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            backwardBttn_Params.leftMargin = 5;

            backwardBttn = new ImageView(_activity);
            backwardBttn.setAdjustViewBounds(true);

            backwardBttn.setImageDrawable(backwardDrawable);
            backwardBttn.setLayoutParams(backwardBttn_Params);
            backwardBttn.setTag("VPprevious");

            Drawable forwardDrawable = _activity.getResources().getDrawable(
                    ADDUtil.getResource("next"));
            forwardBttn_Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            forwardBttn_Params.weight = 0.0f;
            forwardBttn_Params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            forwardBttn_Params.rightMargin = 5;
            forwardBttn = new ImageView(_activity);
            forwardBttn.setAdjustViewBounds(true);
            forwardBttn.setImageDrawable(forwardDrawable);
            forwardBttn.setLayoutParams(forwardBttn_Params);
            forwardBttn.setTag("VPnext");
        }

        LinearLayout viewPanel = new LinearLayout(_activity);
        viewPanel.setOrientation(LinearLayout.HORIZONTAL);

        ImageView variableViewCntrl = null;
        LinearLayout.LayoutParams variableViewCtrlParams = null;
        // The filter icon is tagged "VPfilter", which ViewClickHandler turns into
        // showFilterOptions.
        if (ShowFilterConditions) {
            Drawable filterBttnDrawable = _activity.getResources().getDrawable(
                    ADDUtil.getResource("filter"));
            LinearLayout.LayoutParams filterBttnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            filterBttnParams.weight = 0.0f;
            filterBttnParams.gravity = Gravity.RIGHT
                    | Gravity.CENTER_VERTICAL;
            filterBttnParams.rightMargin = 5;
            variableViewCntrl = new ImageView(_activity);
            variableViewCntrl.setAdjustViewBounds(true);
            variableViewCntrl.setImageDrawable(filterBttnDrawable);

            // With filter conditions but no scrolled header, a fixed "View/filter" label sits
            // beside the icon; weights of 3 against 0.5 give the label about six sevenths of the
            // spare width, and the bar is fixed at 35 dp high.
            if (ShowHdrScrolled == false) {
                _scrollHeaderText = new TextView(_activity);
                _scrollHeaderText.setTextColor(Color.WHITE);
                _scrollHeaderText.setText("View/filter");
                _scrollHeaderText.setTypeface(
                        _scrollHeaderText.getTypeface(), Typeface.NORMAL);
                variableViewCtrlParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                variableViewCtrlParams.weight = 3.0f;
                filterBttnParams.weight = 0.5f;
                filterBttnParams.gravity = Gravity.RIGHT
                        | Gravity.CENTER_VERTICAL;
                variableViewCtrlParams.setMargins(5, 0, 5, 0);
				int height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(35);
				LinearLayout.LayoutParams viewPanelParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, height);
				viewPanel.setLayoutParams(viewPanelParams);
				variableViewCtrlParams.gravity = Gravity.RIGHT
						| Gravity.CENTER_VERTICAL;
				_scrollHeaderText.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
			}
			variableViewCntrl.setLayoutParams(filterBttnParams);

			variableViewCntrl.setTag("VPfilter");
		}
		 // Reached when the scrolled header is on, because the filter branch only creates the text
		 // when that header is off; the text comes from the table's scroll header data, centred
		 // with weight 1.
		 if (ShowHdrScrolled == true && _scrollHeaderText == null) {
			String scrollTxt = ((TableView) _composite).getscrollHeaderVectorData();
			_scrollHeaderText = new TextView(_activity);
			_scrollHeaderText.setTextColor(Color.WHITE);
			_scrollHeaderText.setText(scrollTxt);
			_scrollHeaderText.setTypeface(_scrollHeaderText.getTypeface(),Typeface.NORMAL);
			variableViewCtrlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			variableViewCtrlParams.weight = 1;
			variableViewCtrlParams.setMargins(20, 0, 20, 0);
			variableViewCtrlParams.gravity = Gravity.CENTER;
			_scrollHeaderText.setGravity(Gravity.CENTER);
		}
		// Children are added in the order previous, header text, filter label and icon, next, so
		// with both options on the bar reads arrow, header, filter icon, arrow.
		if (ShowHdrScrolled == true) 
		{
			if (backwardBttn != null) 
			{
				viewPanel.addView(backwardBttn);
			}
			if (_scrollHeaderText != null) 
			{
				viewPanel.addView(_scrollHeaderText, variableViewCtrlParams);
			}
		}
		if (ShowFilterConditions == true && variableViewCntrl != null) 
		{
			if (_scrollHeaderText != null && ShowHdrScrolled == false) 
			{
				viewPanel.addView(_scrollHeaderText, variableViewCtrlParams);
			}
			viewPanel.addView(variableViewCntrl);
		}

		// A marquee needs a single line, the MARQUEE ellipsize mode and the selected state;
		// setSelected(true) starts the scroll without focus, and the repeat limit of 1 scrolls a
		// long header once.
		if (_scrollHeaderText != null) {
			_scrollHeaderText.setLines(1);
			_scrollHeaderText.setMaxLines(1);
			_scrollHeaderText.setHorizontalScrollBarEnabled(true);
			_scrollHeaderText.setMarqueeRepeatLimit(1);
			_scrollHeaderText.setSelected(true);
			_scrollHeaderText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			_scrollHeaderText.setTypeface(_scrollHeaderText.getTypeface(),
					Typeface.NORMAL);
			_scrollHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					16);
		}
		if (ShowHdrScrolled == true) {
			if (forwardBttn != null) {
				viewPanel.addView(forwardBttn);
			}
		}
		viewPanel.setBackgroundColor(Color.rgb(51, 102, 153));
		// The bar goes into _panel, so it travels with the panel wherever Render places it.
		_panel.add(viewPanel);
		// Arrows and the filter icon use ViewClickHandler; its prev/next handling matches
		// ButtonClickHandler's, but it leaves the overflow popup alone.
		if (ShowHdrScrolled == true) {
			backwardBttn.setOnClickListener(new ViewClickHandler());
			forwardBttn.setOnClickListener(new ViewClickHandler());
		}
		if (ShowFilterConditions == true && variableViewCntrl != null) {
			variableViewCntrl.setOnClickListener(new ViewClickHandler());
		}
	}

	@Override
	public void SetScrollHdrText(String scrollHeaderText) {
		_scrollHeaderText.setText(scrollHeaderText);
	}
    
	@Override
	public void Render()
	{
		// An AD composite goes to the container's ads area. Any other composite first gets its
		// header bar (tables only), then its panel, either directly or inside a ScrollView.
		ADDContainer container = (ADDContainer) _composite.get_container();
		
		if( Constants.CompositeType.AD == _type)
		{
			container.addAdsPanel(_panel);			
		}
		else
		{	
			if(_composite instanceof TableView && (((TableView) _composite).showConditions() || true == _composite.getCDValue("ShowHeaderScrolled", false)))
			{
				AddHorScrollViews();
			}
			// Same sizing as ReDrawComposites: at density 2, an 800 px display less 158 dp (316
			// px) leaves 484 px, and Height "0.6" gives 290 px.
			int screenHeight = _activity.getWindowManager().getDefaultDisplay().getHeight();
			screenHeight = screenHeight - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(158);
			
			String strHeight = _composite.getDAOADTComposite().Composite.Height;
			float height = 0f;
			if(strHeight != null)
			{
				if(strHeight.indexOf(".") >=0)	// only a decimal value is taken as a fraction of the screen height
				{
					height = new Float(strHeight).floatValue();
				}
			}
			
			if(height > 0f && UseScrollView(_type))
			{
				// The ScrollView wraps the panel's root field manager rather than the ADDPanel
				// itself, and it is added straight to the container's main panel instead of going
				// through addPanel.
				ScrollView sv = new ScrollView(_activity);
				LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(screenHeight * height), 0.0f);
				svParams.setMargins(1, 0, 1, 0);
				svParams.gravity = Gravity.CENTER;
				_activity.getResources().getDrawable(ADDUtil.getResource("scrollviewborder_1"));
				sv.setLayoutParams(svParams);
				sv.addView(_panel.getRootFieldManager() );
				container.getmainpanel().add(sv  );
			}
			else
			{
				container.addPanel(_panel);
			}
		
		}
		
	}
	
	@Override
	public void createPanel(IDevContainer container, int type)
	{
		
			// AD composites use the ADDPanel constructor that takes an extra first argument; every
			// other type uses the container-only constructor.
			if(Constants.CompositeType.AD == type )
			{
				_panel = new ADDPanel(3,(ADDContainer)container);
				
			}
			else
			{
				_panel = new ADDPanel((ADDContainer)container);
			}
	}
	
	@Override
	public void removeAction(int actionId, int location)
	{
		// location 1 is the action bar at the top
		if(location == 1)
		{
			// For the top list, -1 clears every action, while any other id removes only the first
			// matching entry; nothing changes on screen until redrawActions runs again.
			if(actionId != -1)
			{
				for(int i=0; i<actionsAtTop.size(); i++)
				{
					if(actionsAtTop.get(i).getActionId() == actionId)
					{
						actionsAtTop.remove(i);
						break;
					}
				}
			}
			else
			{
				actionsAtTop.clear();
			}
		}
		else if(_actionPanel != null)
		{
			// For the bottom panel, -1 empties it; an id that matches no view leaves it unchanged.
			if(actionId == -1)
			{
				_actionPanel.removeAll();
			}
			else
			{			
				// Found by view id, which addActionBottom sets to the action id. A button with an
				// image or a help label sits in a wrapper, and the wrapper is what is removed.
				if(_actionPanel.getFieldManager().findViewById(actionId)!= null)	
				{
					View actionView = _actionPanel.getFieldManager().findViewById(actionId);
					// A button inside a FrameLayout inside a help panel climbs two levels, so its
					// help text, image and button are removed together.
					while(actionView.getParent() != _actionPanel.getFieldManager())
						actionView = (View)actionView.getParent();
					_actionPanel.getFieldManager().removeView(actionView);
				}
			}
		}
		
	}
	
	@Override
	public void setComposite(Composite comp)
	{
		_composite = comp;
	}

	public Composite getComposite()
	{
		return _composite;
	}

	
	/**
	 * The row's Hashtable must already exist in _fieldData; a repeated field id replaces the
	 * earlier FieldData.
	 */
	void addField(int row, String fieldId, FieldData data)
	{
		((Hashtable) _fieldData.elementAt(row)).put(fieldId, data);
	}
	
	/**
	 * Editable widgets get FILL_PARENT width with weight 1, except check boxes and ranged numeric
	 * pickers, which return early with wrap_content and weight 0 so they do not stretch. A type
	 * missing from the switch returns null; aEnumOpts matters only for drop-downs and range only
	 * for numeric types.
	 */
	View createControlInternal(int type, boolean enabled, boolean editable, int canHoldText, EnumOption[] aEnumOpts, IntRange range, int[] imageSizes)
	{
		View control = null; 
		
		// HTML fields (type 31) are always shown read-only
		if( !editable || Constants.PropertyType.PT_HTML == type)
		{
			control = createReadOnlyField(type, imageSizes);
		}
		else
		{  
			View internalField = null;
			switch(type)
			{
	            case Constants.PropertyType.PT_STRING:
	            case Constants.PropertyType.PT_PASSWORD:
	            case Constants.PropertyType.PT_PHONE:
	            case Constants.PropertyType.PT_EMAIL:
	            	internalField = createTextControl(type, canHoldText);
	                break;
	                
	            case Constants.PropertyType.PT_INTEGER:
	            case Constants.PropertyType.PT_DECIMAL:
	            case Constants.PropertyType.PT_FLOAT:
	                // A range turns a numeric field into a NumberPicker; getValueFromControl and
	                // setValueToControl check for that class before treating the field as an
	                // EditText.
	                if( range != null)
	                {
	                	internalField = createChoiceControl(type,null,range);
						internalField.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.0f));
						return internalField;
	                }
	            	internalField = createNumericControl(type);
	                break;
	                
	            case Constants.PropertyType.PT_CHECKBOX:
	            	internalField = createCheckBoxControl(type, false);
					internalField.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.0f));
					return internalField;
	            // Date, date-time and time fields are all buttons whose tag holds the millisecond
	            // value; createDateControl decides which picker a click opens.
	            case Constants.PropertyType.PT_DATETIME:
	            case Constants.PropertyType.PT_DATE:
	            	internalField = createDateControl(type, canHoldText);
	            	break;
	            case Constants.PropertyType.PT_TIME:
	            	internalField = createDateControl(type, canHoldText);
	            	break;
	            case Constants.PropertyType.PT_HTML:
	            	internalField = createHTMLControl(type);
	            	break;
	            case Constants.PropertyType.PT_TEXT:
	            case Constants.PropertyType.PT_URL:
	            case Constants.PropertyType.PT_FSATTACHMENT:
	            	
	            	internalField = createTextControl(type, canHoldText);
	            	break;
	            case Constants.PropertyType.PT_DROPDOWN:
	            	internalField = createChoiceControl(type, aEnumOpts, null);
	            	break;
	        }
	        
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			if(internalField != null)
			{
				internalField.setLayoutParams(params);
			}
			return internalField;
		}
		return control;
	}
	
	private View createNumericControl(int type)
	{
		// types 2 and 3 accept a decimal point
		boolean decimal = (Constants.PropertyType.PT_DECIMAL == type) || (Constants.PropertyType.PT_FLOAT == type) ? true : false; 
		EditText editCtrl = new EditText(_activity);
		// DigitsKeyListener(true, decimal) accepts a leading minus sign, and a decimal point only
		// for decimal types; a point typed into an integer field is dropped.
		editCtrl.setKeyListener(new DigitsKeyListener(true,decimal ));
		editCtrl.addTextChangedListener(textChangeListener);
		return editCtrl;
	}
	
	private View createChoiceControl(int type, EnumOption[] aEnumsOpts, IntRange range)
	{
		View ddl;
		if(range != null)
		{
			// The picker covers range.Min to range.Max inclusive, and its current value is read
			// back as an integer string.
			ddl = new NumberPicker(_activity);
			((NumberPicker) ddl).setRange(range.Min, range.Max);
		}
		else
		{
			boolean isDirty = isDirty();
			// Each spinner lists the enum options through an ArrayAdapter, which shows every
			// EnumOption by its toString.
			ddl = new Spinner(_activity);
			ArrayAdapter<EnumOption> aa = new ArrayAdapter<EnumOption>(_activity, android.R.layout.simple_spinner_item,	aEnumsOpts);
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) ddl).setAdapter(aa);
			((Spinner) ddl).setOnItemSelectedListener(dropDownSelectionListener);
			// Each spinner needs its own DataTag, because the selection listener and
			// setValueToControl both read and write it per widget.
			ddl.setTag(new DataTag());
			DataTag tag = (DataTag)ddl.getTag();
			
			if(!isDirty)
			{
				// building the spinner does not make the composite dirty
				setDirty(false);
			}
		}
		return ddl;

	}
	
	/*
	 *  Read-only view for HTML text whose links can be clicked.
	 */
	protected View createHTMLControl(int type) {
		TextView txtControl = new TextView(_activity);
		// LinkMovementMethod makes links in the Spanned text clickable; the text itself arrives
		// later from setValueToControl through Html.fromHtml with imageGetter.
		txtControl.setMovementMethod(LinkMovementMethod.getInstance());
		return txtControl;
	}
	
	private View createTextControl(int type, int canHoldText)
	{
		View control = null;
		final EditText field = new EditText(_activity);
		InputFilter[] filterArray = new InputFilter[1];
		// LengthFilter caps the field at canHoldText characters; with 20, a twenty-first typed
		// character is rejected.
		filterArray[0] = new InputFilter.LengthFilter(canHoldText);
		field.setFilters(filterArray);
			// password field: the typed text is kept in the tag
			if(Constants.PropertyType.PT_PASSWORD == type)
			{
				control = field;
				field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// The anonymous watcher extends TxtChngedHandler, so the inherited
				// afterTextChanged still marks the composite dirty; its onTextChanged copies the
				// text into the tag, which getValueFromControl reads. An untouched password field
				// therefore has no tag.
				field.addTextChangedListener(new TxtChngedHandler()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						String val = field.getText().toString(); 
						field.setTag(val);
						field.setTransformationMethod( PasswordTransformationMethod.getInstance());
						
					}
				});
					
				return control;
			}
			else if(Constants.PropertyType.PT_STRING == type)
			{
				// STRING stays on one line and TEXT gets at least three lines; phone, e-mail, URL
				// and attachment fields keep the EditText defaults.
				field.setSingleLine(true);
				field.setMaxLines(1);
			}
			
			if(Constants.PropertyType.PT_TEXT == type)
			{
				field.setSingleLine(false);
				field.setMinLines(3);
			}
			field.addTextChangedListener(textChangeListener);
		control = field;
		return control; 
	}
	 
	private View createDateControl(int type,int canHoldText)
	{
		final ADDComposite addComposite = this;
	  final Button dateBttn = new Button(_activity);
	  OnClickListener ocl = new OnClickListener(){    
				@Override
				public void onClick(View v){
					// Date and date-time buttons open DateWidgetData, while the time button goes
					// through initTimeWidgetData, which chooses a 12- or 24-hour picker.
					new DateWidgetData(_activity, dateBttn, addComposite);
				}
				};
				
		OnClickListener timeOCL = new OnClickListener(){    
					@Override
					public void onClick(View v){
						initTimeWidgetData(_activity, dateBttn, addComposite );
					}
					};
				if(Constants.PropertyType.PT_DATETIME == type)
				{
					dateBttn.setText("Change Date Time");
					// A tag of "0" marks an unset value; getValueFromControl turns it into null.
					dateBttn.setTag("0");
					dateBttn.setOnClickListener(ocl);
				}
				else if(Constants.PropertyType.PT_DATE == type)
				{
					dateBttn.setText("Change Date");
					dateBttn.setTag("0");
					dateBttn.setOnClickListener(ocl);
				}
				else
				{
					dateBttn.setText("Change Time");
					dateBttn.setTag("0");
					dateBttn.setOnClickListener(timeOCL);
				}
					
			return dateBttn;
	}
	
	private View createCheckBoxControl(int type, boolean disabled)
	{
		View chkCtrl = new CheckBox(_activity);
		
		// Disabled boxes are display-only; setValueToControl gives them the buttonless on or off
		// drawable.
		if(disabled) 
		{
			((CheckBox)chkCtrl).setEnabled(false);
		}
		((CheckBox)chkCtrl).setOnCheckedChangeListener(checkBoxListener);
		return chkCtrl;
	}
	
	/**
	 * Builds an unscaled, centred image at its natural size; the bitmap arrives later through
	 * setValue(int, String, byte[]).
	 */
	private View createImageControl(int type, int[] imageSizes) 
	{
		View imgControl = new ImageView(_activity);
		
		try
		{
			(( ImageView) imgControl).setScaleType(ImageView.ScaleType.CENTER);
			(( ImageView) imgControl).setAdjustViewBounds(true);
			LinearLayout.LayoutParams params = 	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
			imgControl.setLayoutParams(params);
		}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return imgControl;
	}

	protected View createReadOnlyField(int type, int[] imageSizes) 
	{
		
		// Types not handled in the switch stay plain TextViews, filled by setValueToControl's
		// TextView branch.
		View control = new TextView(_activity);
		
		switch(type)
		{
            // e-mail address: a click opens a mail chooser
            case Constants.PropertyType.PT_EMAIL:
            	control.setClickable(true);
    	
            	control.setOnClickListener(new OnClickListener()
				{
            	@Override
            	public void onClick(final View view)
				{
            		// ACTION_SEND carries the shown address as the single recipient with an empty
            		// subject and body; the chooser lets the user pick the mail app.
            		Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    String recipient = ((TextView)view).getText().toString();
                    sendIntent.setType("plain/text");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {recipient});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    _activity.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
				}
				});
				
			break;
           
            case Constants.PropertyType.PT_CHECKBOX:
            	control = createCheckBoxControl(type, true);
            	break;
            
            case Constants.PropertyType.PT_INLINEATTACHMENTURL:
            case Constants.PropertyType.PT_ICONATTACHMENTURL:
            	control = createImageControl(type, imageSizes);
            	break;
            case Constants.PropertyType.PT_HTML:
            	control = createHTMLControl(type);
            	break;
		}
		return control;
	
	}

	@Override
	public void addLink(String hyperLink) 
	{
		// The hyperLink string is parsed as HTML, so an anchor element becomes a clickable link
		// added at the end of the panel.
		TextView txtCntrl = new TextView(_activity);
		txtCntrl.setText(Html.fromHtml(hyperLink));
		txtCntrl.setMovementMethod(LinkMovementMethod.getInstance());
		_panel.add(txtCntrl);
	}
	
	public String getValue(int row, String id)
	{
		String val = null;
		
		// A row past the end returns null: with two rows, row 3 gives null, as does an unknown
		// field id.
		if(_fieldData.size() <= row)
		{
			val = null;
		}
		else
		{
			Hashtable rowData = ((Hashtable) _fieldData.elementAt(row));
			FieldData data = (FieldData) rowData.get(id);
			
			if(data == null)
			{
				val = null;
			}
			else if(data.useUIField == true &&	data.field != null)
			{
				// A field marked useUIField reads the live widget; otherwise the stored string is
				// used.
				val = getValueFromControl(data.type, data.field);
			}
			else
			{
				if(Constants.PropertyType.PT_DATETIME == data.type || Constants.PropertyType.PT_TIME == data.type  || Constants.PropertyType.PT_DATE == data.type)
				{
					// Stored date values are millisecond strings, shifted by the local offset and
					// then formatted. In a UTC+2 zone, "7200000" becomes 0 ms, and
					// DateTimeToString returns "0".
					val =  ConvertToUTC(data.data, data.type, true);
				}
				else
				{
				val = data.data;
				}
			}
		}
		return val;
	}

	public void setValue(int row, String id, String val)
	{
		// The row must exist and the id must have been registered with addField for that row.
		FieldData data = (FieldData) ((Hashtable) _fieldData.elementAt(row)).get(id);
		if(data.field != null)
		{	
			
			// empty read-only fields are hidden, except images and check boxes
			if ((data.type != Constants.PropertyType.PT_ICONATTACHMENTURL) && (data.type != Constants.PropertyType.PT_CHECKBOX) && ((val == null || val.equals("")) && data.editable == false))
			{
				data.field.setVisibility(View.GONE); 
				if(data.labelField != null)
				{
					data.labelField.setVisibility(View.GONE);
				}
			}
			else
			{				
				// Shows the value in the widget and makes both the field and its label visible
				// again, since an earlier empty value may have hidden them.
				setValueToControl(data.type, data.field, val,id);
				data.field.setVisibility(View.VISIBLE);
				if(data.labelField != null)
				{
					data.labelField.setVisibility(View.VISIBLE);
				}	
			}
			
		}
		// Without useUIField the string is also kept in FieldData, because getValue then reads
		// data.data instead of the widget.
		if(data.useUIField != true)
		{
			data.data = val;
		}
		
		
		
	}
	
	public void setValue(int row, String id, byte[] imgData)
	{
		try
		{
			// Invalid image bytes make decodeByteArray return null, which clears the image; null
			// bytes or a field that is not an ImageView are caught and printed.
			Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);			
			FieldData data = (FieldData) ((Hashtable) _fieldData.elementAt(row)).get(id);
			((ImageView)data.field).setImageBitmap(bmp);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	
		
	}
	

	protected View FieldToRemove(int row, String fldId, String val) 
	{
		// Returns the widget registered for the field; the row and the id must exist, as in
		// setValue.
		FieldData data = (FieldData) ((Hashtable) _fieldData.elementAt(row)).get(fldId);
		return data.field;
	}

	
	private String getValueFromControl(int type, View fld)
	{
		String fldValue = null;
		switch(type)
		{
			case Constants.PropertyType.PT_CHECKBOX:
				// Check boxes report "1" or "0"; any type not listed in the switch yields null.
				fldValue = ((CheckBox) fld).isChecked() ? "1": "0";
				break;
			
			case Constants.PropertyType.PT_INTEGER:
			case Constants.PropertyType.PT_DECIMAL:
			case Constants.PropertyType.PT_FLOAT:
				// a field with a range is a NumberPicker
				if (fld instanceof NumberPicker)
					return Integer.toString(((NumberPicker)fld).getCurrent());
				fldValue =  ((EditText)fld).getText().toString();
				return fldValue;
			case Constants.PropertyType.PT_TEXT:
			case Constants.PropertyType.PT_FSATTACHMENT:
			case Constants.PropertyType.PT_EMAIL:
			case Constants.PropertyType.PT_URL:
				fldValue =  ((EditText)fld).getText().toString();
				break;
			case Constants.PropertyType.PT_PASSWORD:
				// the password text is kept in the tag
				 fldValue =(String) ((EditText)fld).getTag();
			
				break;
				
			case Constants.PropertyType.PT_DATETIME:
				// A tag of "0" gives null; any other tag must parse as a long and is returned
				// shifted to UTC and formatted.
				fldValue =  (String)((Button)fld).getTag();
				fldValue =  (Long.parseLong(fldValue) == 0) ? null : ConvertToUTC((String)(((Button)fld).getTag()), type, true);
				break;
				
			case Constants.PropertyType.PT_DATE:
				fldValue =  (String)((Button)fld).getTag();
				fldValue =  (Long.parseLong(fldValue) == 0) ? null : ConvertToUTC((String)(((Button)fld).getTag()), type, true);
				break;
			case Constants.PropertyType.PT_TIME:
				fldValue =  (String)((Button)fld).getTag();
				fldValue =  (Long.parseLong(fldValue) == 0) ? null : ConvertToUTC((String)(((Button)fld).getTag()), type, true);
				break;
				
			case Constants.PropertyType.PT_STRING:
			

			fldValue =  ((EditText)fld).getText().toString();
			break;
				
			case Constants.PropertyType.PT_DROPDOWN:
					// A drop-down reports the selected EnumOption's numeric value as a decimal
					// string, not its displayed text.
					fldValue =Integer.toString (((EnumOption)((Spinner)fld).getSelectedItem()).getValue()) ;
			break;
			
		}
		return fldValue;
	}
	
	private void setValueToControl(int type, View fld, String val, String fldId)
	{
		// date buttons keep the unconverted value as their tag
		final String rawVal = val;
		if(Constants.PropertyType.PT_DATETIME == type || Constants.PropertyType.PT_TIME == type  || Constants.PropertyType.PT_DATE == type)
		{
			// An empty or null date value leaves the button's label and tag unchanged.
			if(val == null || val.equals(""))return;
			// When the composite config has useCtxTZ set to "true", the value is shifted by the
			// local offset before formatting; otherwise the millisecond value is formatted as it
			// is.
			if(_composite.getCDValue("useCtxTZ").equals("true"))
			{
				val = ConvertToUTC(val, type,true);
			}
			else
			{
				val = DateTimeToString(val, type,true);
			}
		}
		// CheckBox extends Button, so it must be tested before the Button branch; likewise
		// EditText is tested before the general TextView branch.
		if(fld instanceof CheckBox)
		{
			// Only "1" or "true" check the box; null or any other text unchecks it.
			boolean fldVal = (val != null && (val.equals("1") || val.equals("true")))? true : false;
			((CheckBox)fld).setChecked(fldVal);
			if(!((CheckBox)fld).isEnabled())
			{
				if(fldVal)
				((CheckBox)fld).setButtonDrawable(this._activity.getResources().getDrawable(ADDUtil.getResource("btn_check_buttonless_on")));
				else
					((CheckBox)fld).setButtonDrawable(this._activity.getResources().getDrawable(ADDUtil.getResource("btn_check_buttonless_off")));
			}
		}
		else if(fld instanceof Button)
		{
			// The label shows the formatted value and the tag keeps the raw millis for
			// getValueFromControl; a formatted "0" from a 0 ms value leaves the default "Change
			// Date" style label in place.
			if(val != null && !val.equalsIgnoreCase("0"))((Button)fld).setText(val);
			((Button)fld).setTag(rawVal != null ? rawVal : "0");
		}
		else if(fld instanceof Spinner)
		{
			int value;
			// A null value selects option value 0 if one exists, and text that is not a number
			// throws NumberFormatException; when no option matches, the selection is left as it
			// was.
			if(val==null)
				value = 0;
			else
				value = Integer.parseInt(val);
			int iCount = ((Spinner)fld).getCount();
			for(int i=0; i<iCount; i++)
			{
				if(((EnumOption)((Spinner)fld).getItemAtPosition(i)).getValue() == value)
				{
					// the selection events of a value set in code do not mark the composite dirty
					((DataTag)((Spinner)fld).getTag())._codePosition = i;
					((Spinner)fld).setSelection(i);
					break;
				}
			}
		}
		else if(fld instanceof ImageView)
		{
			// images are set through setValue(int, String, byte[])
		}
		else if(fld instanceof NumberPicker)
		{
			if(val != null && val.length() > 0)
				((NumberPicker)fld).setCurrent(Integer.parseInt(val));
		}
		else
		{
			if(fld instanceof EditText)
			{
				// For password EditTexts only the masking is applied again; val is not copied into
				// the field.
				if(type == Constants.PropertyType.PT_PASSWORD)
				{
					EditText field = (EditText)fld;
					field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					field.setTransformationMethod( PasswordTransformationMethod.getInstance());
				}
				else
				{
					((EditText)fld).setText(val);
				}
				
			}
			else if(fld instanceof TextView)
			{
				// A read-only password always shows "****", whatever the value.
				if(type == Constants.PropertyType.PT_PASSWORD)
				{
					((TextView)fld).setText("****");
				}
				else if(Constants.PropertyType.PT_EMAIL == type)
				{
					// The value becomes both the href and the visible text of the e-mail link.
					String mailLink = "<a href=" + val + ">" + val + "</a>";
					((TextView)fld).setText(Html.fromHtml(mailLink));
				}
				else if(Constants.PropertyType.PT_URL == type || Constants.PropertyType.PT_FSATTACHMENT == type)
				{
					// check for url delimeter, then take second part as the link text
					String linktext = val;
					if (val != null) {
						if (val.contains(ConstantString.STR_URL_DELIMETER)) 
						{
							// A value of the form address, delimiter, label shows the label as
							// link text and uses the address as the target; without the delimiter
							// the whole value is both.
							String[] linkParts = val.split(ConstantString.STR_URL_DELIMETER);
							if (linkParts.length > 1) 
							{
								// url delimeter matched
								val = linkParts[0];
								linktext = linkParts[1];
							}
						}
					
						if(!val.startsWith("http") && !val.startsWith("www."))
						{
							val = Application.getTheApp().GetDeviceFactory().GetUtil().prepareImageUrl(val);
						}
						else if (val.startsWith("www."))
						{
							val = "http://" + val;
						}
					
						try
						{
							// fails, and so skips the link, when the address has no scheme
							String scheme = val.substring(0,val.indexOf("://"));
							String hostName;
							
							if (val.indexOf('/',val.indexOf("://") + 3) != -1) {
								hostName = val.substring(val.indexOf("://")+3, val.indexOf('/',val.indexOf("://") + 3));
							}else {
								hostName = val.substring(val.indexOf("://")+3);
							}
							val = val.replace(" ", "%20");
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							return;
						}
					}
										
					// The URL constructor rejects unknown protocols and a null value, so the field
					// keeps its old text in both cases.
					try {
						URL u = new URL(val);
					} catch (MalformedURLException me) {
						me.printStackTrace();
						return;
					}
					
					// The anchor uses the encoded address as href and linktext as the visible
					// text.
					val = "<a href=" + val + ">" + linktext + "</a>";
					TextView txtCntrl = ((TextView)fld);
					txtCntrl.setText(Html.fromHtml(val));
					txtCntrl.setMovementMethod(LinkMovementMethod.getInstance());
				}
				else if(Constants.PropertyType.PT_HTML == type)
				{
					// A null HTML value leaves the old content; images inside the HTML are
					// resolved through imageGetter, which may download them.
					if(val != null)
					{	
						((TextView)fld).setText( Html.fromHtml( val, imageGetter, null ) );
					}
				}
				else 
				{
					((TextView)fld).setText(val);
					TextView textView = (TextView) fld;
		
					// Types other than TEXT get black text with a trailing space, so "42" shows as
					// "42 "; phone numbers are then linkified with every Linkify pattern.
					if (type != Constants.PropertyType.PT_TEXT) 
					{
						textView.setTextColor(Color.BLACK);
						textView.setText((val != null ? val : "") + " ");
						
						if(Constants.PropertyType.PT_PHONE == type)
						{
							Linkify.addLinks(textView, Linkify.ALL);
						}
					}		
				}
			}	
		}		
	}

	public static String ConvertToUTC(String localTime, int type) {
		return ConvertToUTC(localTime, type, false);
	}

	public static Long ConvertToLongUTC(String localTime) {
		// Subtracts the zone offset in force at that instant. In a UTC+1 zone, "3600000" becomes
		// 0; non-numeric input throws NumberFormatException.
		final int offsetMillis = TimeZone.getDefault().getOffset(Long.parseLong(localTime));
		Long lUtcTime = Long.parseLong(localTime) - offsetMillis;

		return (lUtcTime);
	}

	public static String ConvertToUTC(String localTime, int type,boolean isShortFormat) 
	{
		 // Same shift as ConvertToLongUTC, followed by formatting through DateTimeToString. In a
		 // UTC-5 zone, "0" becomes 18000000 ms before formatting.
		 final int offsetMillis = TimeZone.getDefault().getOffset(Long.parseLong(localTime));
		 Long lUtcTime = new Long(Long.parseLong(localTime) - offsetMillis);
		 return DateTimeToString(lUtcTime.toString(), type,isShortFormat);
	}
	
	public String ConvertUTCToLocal(String utcTime, int type,boolean isShortFormat)
	{
		 // The reverse of ConvertToUTC: adds the zone offset before formatting.
		 final int offsetMillis = TimeZone.getDefault().getOffset(Long.parseLong(utcTime));
		 
		 Long lLocalTime = new Long(Long.parseLong(utcTime) + offsetMillis);
		 return DateTimeToString(lLocalTime.toString(), type,isShortFormat);
	}

	@Override
	public void addActionTop(String actionLabel, final int actionId,int enabled, String imageName)
	{
		Drawable imgDrawable = null;
		// Empty text and the literal "null" both mean no icon; the icon is resolved through a
		// throwaway ImageView to get a Drawable, and nothing is drawn until redrawActions.
		if(imageName != null && imageName.length() >0 && !imageName.equals("null"))
		{
			ImageView img = new ImageView(_activity);
			img.setImageResource(ADDUtil.getResource(imageName));
			imgDrawable  = img.getDrawable();
		}
		ActionItem action = new ActionItem(actionId, actionLabel,imgDrawable);
		actionsAtTop.add(action);
	}
	
	@Override
	public void addActionBottom(String actionLabel,String helpLabel, final int actionId,int position, String imageName)
	{
		// textSize is the sp size of the help label only; the button's own size comes from
		// GetButtonSpecifications.
		final float textSize = 11;
		final float weight = 0.0f; 
		
		// button width and font size
		int[] buttonProps_menu = GetButtonSpecifications();
		
		int buttonWidth = buttonProps_menu[0];
		int fontSize = buttonProps_menu[1];
		
		FrameLayout buttonFrame = new FrameLayout(_activity);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		TextView helpText = null;
		ImageView img = null;
				
		if(imageName != null && imageName.length() >0 && !imageName.equals("null"))
		{
			img = new ImageView(_activity);
			img.setImageResource(ADDUtil.getResource(imageName));
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL );
			img.setLayoutParams(imageParams);
		}
		
		if(helpLabel != null && helpLabel.length() >0 && !helpLabel.equals("null"))
		{

			helpText = new TextView(_activity);
			helpText.setText(helpLabel);
			helpText.setTextColor(ADDConstants.COLOR.ACTION_DESC_COLOR);
			helpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			helpText.setTypeface(null,  Typeface.BOLD);
			helpText.setTypeface(null,Typeface.ITALIC);
			LinearLayout.LayoutParams helpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			helpLp.gravity = Gravity.TOP;
			helpText.setLayoutParams(helpLp);
		}
		
		Button actionBttn = new Button(_activity);
		actionBttn.setText(actionLabel);
		// The Integer tag does not match the "VP" tags in ButtonClickHandler, so a click reports
		// the view id, which is set to actionId in each branch below; removeAction also finds the
		// button by that id.
		actionBttn.setTag(actionId);
		actionBttn.setOnClickListener(_bch);
		actionBttn.setWidth(buttonWidth);
		actionBttn.setTextSize(fontSize);
		
		// MULTIPLY tints the platform's default button background with BUTTONCOLOR instead of
		// replacing it.
		actionBttn.getBackground().setColorFilter(ADDConstants.COLOR.BUTTONCOLOR, PorterDuff.Mode.MULTIPLY);
		actionBttn.setTextColor(Color.WHITE);	
		 
		LinearLayout.LayoutParams bttnParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		actionBttn.setLayoutParams(bttnParams);
		
		int panelsize = _actionPanel.getFieldManager().getChildCount();
		// The position is clamped to the current child count: 1000 with three children inserts at
		// index 3, the end.
		int newlocation = position <= panelsize ? position : panelsize; 
		
		if(helpText == null && img == null)
		{
			actionBttn.setId(actionId);
			
			
			_actionPanel.getFieldManager().addView(actionBttn, newlocation);
		}
		
		if(helpText == null && img != null)
		{
			// FrameLayout draws children in order, so the image added after the button lies over
			// the button's left part; a left padding of twice the 30 dp value keeps the label
			// clear of it.
			int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(30);
			buttonFrame.setPadding(padding, 0, padding, 0);
			actionBttn.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			actionBttn.setPadding((padding * 2), 0, 0, 0);
			actionBttn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionBttn.setId(actionId);
			img.setPadding(padding/2, 0, 0, 0);
			buttonFrame.addView(actionBttn);
			buttonFrame.addView(img);
			_actionPanel.getFieldManager().addView(buttonFrame, newlocation);
		}
		
		// The help label sits above the button in a vertical LinearLayout, and the button keeps
		// its fixed width and weight 0.
		if(helpText != null && img == null)
		{
			int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(30);
			buttonFrame.setPadding(padding, 0, padding, 0);
			buttonFrame.addView(actionBttn);
			LinearLayout helpPanel = new LinearLayout(_activity);
			helpPanel.setOrientation(LinearLayout.VERTICAL);
			actionBttn.setId(actionId);
			helpPanel.addView(helpText);
			helpPanel.addView(buttonFrame);
			_actionPanel.getFieldManager().addView(helpPanel, newlocation);
			
		}
		
		if(helpText != null && img != null)
		{				
			int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(30);
			buttonFrame.setPadding(padding, 0, padding, 0);
			actionBttn.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			actionBttn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionBttn.setPadding((padding * 2), 0, 0, 0);
			img.setPadding(padding/2, 0, 0, 0);
			
			buttonFrame.addView(actionBttn);
			buttonFrame.addView(img);
			LinearLayout helpPanel = new LinearLayout(_activity);
			helpPanel.setOrientation(LinearLayout.VERTICAL);
			actionBttn.setId(actionId);
			helpPanel.addView(helpText);
			helpPanel.addView(buttonFrame);
			_actionPanel.getFieldManager().addView(helpPanel, newlocation);
			
		}
	

	}
	
	@Override
	public void addAction(String actionLabel,String helpLabel, final int actionId)
	{
		// Position 1000 normally lands at the end after clamping, and no image is used.
		addActionBottom(actionLabel,helpLabel,actionId,1000,null);
	}
	

	@Override
	public void redrawActions() {
		if (actionsAtTop.size() > 0) {
			// The top bar lives in the container's main panel and is rebuilt from actionsAtTop on
			// every call.
			LinearLayout actionPanel = (LinearLayout) ((ADDContainer) _composite.get_container())
					.getmainpanel().getActionFM();

			if (actionPanel != null && actionPanel.getChildCount() > 0) {
				actionPanel.removeAllViews();
			}

			if (this._quickActionWindow != null) {
				_quickActionWindow.dismiss();
			}

			LayoutInflater inflater = (LayoutInflater) _activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParams.gravity = Gravity.RIGHT;
			actionPanel.setLayoutParams(panelParams);
			actionPanel.setOrientation(LinearLayout.HORIZONTAL);
			actionPanel
					.setBackgroundResource(ADDUtil.getResource("action_panel_bg"));
			// An empty view with weight 1 takes the spare width, pushing the action views to the
			// right.
			actionPanel.addView(new LinearLayout(_activity),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			LinearLayout moreVw = (LinearLayout) inflater.inflate(
					ADDConstants.CustomR.layout.action_view(), null);
			ImageView moreImage = (ImageView) moreVw
					.findViewById(ADDConstants.CustomR.id.action_item_image());
			TextView moreTitle = (TextView) moreVw
					.findViewById(ADDConstants.CustomR.id.action_item_text());
			moreImage.setImageResource(ADDUtil.getResource("ic_more.png"));
			moreTitle.setText("More");
			moreVw.setId(-1);
			moreVw.setPadding(15, 1, 15, 0);

			final List<ActionItem> moreActions = new ArrayList<ActionItem>();

			Display display = _activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();

			boolean moreActivated = false;

			moreVw.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int moreVWidth = moreVw.getMeasuredWidth();

			int i = 0;
			for (; i < actionsAtTop.size(); i++) {
				LinearLayout vw = (LinearLayout) inflater.inflate(ADDConstants.CustomR.layout.action_view(),null);
				ImageView img = (ImageView) vw.findViewById(ADDConstants.CustomR.id.action_item_image());
				TextView title = (TextView) vw.findViewById(ADDConstants.CustomR.id.action_item_text());
				vw.setPadding(10, 0, 10, 0);

				ActionItem actn = actionsAtTop.get(i);

				img.setImageDrawable(actn.getIcon());
				title.setText(actn.getTitle());

				vw.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int vWidth = vw.getMeasuredWidth();

				// An action fits while the remaining width less the More width covers it, and the
				// last action needs only the remaining width. For a 480 px display, a 60 px More
				// view and three 150 px actions, all three fit; with four actions, the third
				// triggers More.
				if (width - moreVWidth < vWidth) {
					if (!(i + 1 == actionsAtTop.size() && width >= vWidth)) // Last item  
					{
						// more button
						actionPanel.addView(moreVw);
						moreActivated = true;
						break;
					}

				}
				vw.setId(actn.getActionId());
				vw.setTag(actn.getActionId());
				vw.setOnClickListener(_bch);
				actionPanel.addView(vw);
				width = width - vWidth;
			}

			// Continues from the break index, so the first action that did not fit and every later
			// one go to the overflow list.
			for (; i < actionsAtTop.size(); i++) {
				moreActions.add(actionsAtTop.get(i));
			}

			if (moreActivated) {
				moreVw.setOnClickListener(new OnClickListener() {
					// fetching a QuickAction instance
					@Override
					public void onClick(final View v) {
						// A new QuickAction is built on every click, holding the overflow items,
						// each wired to _bch.
						_quickActionWindow = new QuickAction(_activity,1);
						for (int i = 0; i < moreActions.size(); i++) {
							_quickActionWindow.addActionItem(moreActions.get(i),_bch);
						}
						_quickActionWindow.show(v);
					}
				});
			}

		}

		try {
			// Bottom buttons get 80 percent of the display width in rotation 0 or 90 and 60
			// percent otherwise, so a 480 px display gives 384 px in the first case.
			ViewGroup vg = _actionPanel.getFieldManager();
			Display display = _activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int w = 0;

			int orientation = display.getOrientation();
			if (orientation == (Surface.ROTATION_0)
					|| orientation == Surface.ROTATION_90)
				w = (int) (width * 0.8);
			else
				w = (int) (width * 0.6);

			for (int i = 0; i < vg.getChildCount(); i++) {
				Button btn = (Button) vg.getChildAt(i);

				if (btn.getLayoutParams() != null && w > 0) {
					btn.getLayoutParams().width = w;
					btn.setGravity(Gravity.CENTER);
					((LinearLayout) btn.getParent())
							.setGravity(Gravity.CENTER);
				}

			}
		} catch (Exception e) 
		{
			// stops at the first child that is not a plain button
		}

	}

	public int[] GetButtonSpecifications()
	{
		int[] buttonDetails = new int[2];
		int menuCount = _composite.getActionsCount();
		// With at most two actions, the width comes from the ButtonWidth config in dp (default
		// 120) and the font from FontSize (default 18). With more, the width is a third of the
		// display and the font shrinks by one per extra action, so five actions give 15.
		if(menuCount<=2)
		{
			buttonDetails[0]=((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(_composite.getCDValue("ButtonWidth", 120));
			buttonDetails[1]= _composite.getCDValue("FontSize", 18);
		}
		else
		{
			Display display = _activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();

			buttonDetails[0] = (int) (width *.33); 
			
			// smaller font for each action beyond two
			buttonDetails[1]= 18 -(menuCount - 2);
		}
		return buttonDetails;
	}
	
	
	static public String GetDateTimeValue(String val, int _valType, boolean isShortFormat)
	{
		// A null value becomes "0" and 0 returns "0"; text that cannot be parsed, such as "abc",
		// is returned unchanged.
		if(val == null) 
		{
			val = "0";
		}
		try
		{
			Date date;
			Long l = Long.parseLong(val);
			if (l == 0)return "0";
			date = new Date(l);
			SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.GlobalConfig.GetMCDateFormat());
			SimpleDateFormat timeFormat = new SimpleDateFormat(Constants.GlobalConfig.GetMCTimeFormat());
			
			String dateMsg = dateFormat.format(date);
			String timeMsg = timeFormat.format(date);
			if(isShortFormat)
			{
				// Only the short format replaces an exact "12:00 PM" with "Noon"; date and time
				// are joined with a single space.
				if (timeMsg.equalsIgnoreCase("12:00 PM"))timeMsg = "Noon";
			}
			if(_valType == Constants.PropertyType.PT_DATE)
			{
				return dateMsg;
			}
			if(_valType == Constants.PropertyType.PT_TIME){
				return timeMsg;
			}
			if(_valType == Constants.PropertyType.PT_DATETIME)
				return dateMsg + " " + timeMsg;
			
			
			date.toString();
		}
		catch(Exception ex)
		{
			// the value is returned unchanged
		}
		
		return val;
	}	

	
	public static String DateTimeToString(String val, int _valType,boolean isShortFormat) 
	{
		
		String dateStrValue = val;
		
		// Same contract as GetDateTimeValue, but date and time are joined with ", " and no "Noon"
		// substitution is made.
		if(dateStrValue == null) 
		{
			dateStrValue = "0";
		}
		try
		{
		
		Date date;
		Long l = Long.parseLong(dateStrValue);
		if (l == 0)return "0";
		date = new Date(l);
		SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.GlobalConfig.GetMCDateFormat());
		SimpleDateFormat timeFormat = new SimpleDateFormat(Constants.GlobalConfig.GetMCTimeFormat());
		
		String dateMsg = dateFormat.format(date);
		String timeMsg = timeFormat.format(date);
		

		if(_valType == Constants.PropertyType.PT_DATE)
		{
			return dateMsg;
		}
		if(_valType == Constants.PropertyType.PT_TIME){
			return timeMsg;
		}
		if(_valType == Constants.PropertyType.PT_DATETIME)
			return dateMsg + ", " + timeMsg;
		
		
		date.toString();
		}
		catch(Exception ex)
		{
			// the value is returned unchanged
		}
		
		return dateStrValue;
	}
	
	public static void PrepareDialog(final int time, Dialog datePicker)
	{
		
	}
	

	/**
	 * popUpListView and pw hold the current filter popup so that reDrawFilterOptions can resize
	 * it.
	 */
	ListView popUpListView = null;
	PopupWindow pw = null;
	int filterConditionListSelectedPos = 0;	// first item in the list
			/**
			 * Holds the anchor view for the filter popup; clearing it on selection stops
			 * reDrawFilterOptions from resizing afterwards.
			 */
			View filterConditionView = null;
			
	ListView createList()
	{

		// Returns null when the table has no filter conditions; the adapter serves as both list
		// adapter and item click listener, and it reports picks back to this composite.
		FilterCondition[] filterConditionInfo = ((TableView)_composite).getFilterConditionInfo();
		Vector conditionValues=((TableView)_composite).getConditionValues();
		if(filterConditionInfo==null||filterConditionInfo.length==0)return null;
		FilterConditionListAdapter adapter = new FilterConditionListAdapter(_activity, filterConditionInfo, conditionValues,
				this);
	

		ListView listView = new ListView(_activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		return listView;
	}
	
	@Override
	public void filterConditionListSelectedConditionValues(Vector conditionValues, int position) 
	{
		FilterCondition[] filterConditionInfo = ((TableView)_composite).getFilterConditionInfo();

		// The position is remembered so the next popup opens scrolled to it; with a single
		// condition, the popup closes as soon as a value is picked.
		filterConditionListSelectedPos = position;
		filterConditionView = null;
		((TableView)_composite).filterConditionListSelectedConditionValues(conditionValues);
		if(filterConditionInfo.length  == 1)
		{
			_filterPopupWindow.dismiss();
			_filterPopupWindow = null;
		}
	}
	
	public void reDrawFilterOptions()
	{
		if(null==filterConditionView)return;
		if(null==popUpListView)return;
		if(null==pw)return;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int myHeight = displayMetrics.heightPixels;
		int myWidth = displayMetrics.widthPixels;
		// Resizes to 78 percent of the screen each way, so 480 by 800 becomes 375 by 624.
		pw.update(myWidth - (int) (myWidth * 0.22), myHeight- (int) (myHeight * 0.22));
	}
	
	// popup with the filter conditions
	void showFilterOptions( final View view) {
		((TableView)_composite).updateDynamicOptions();
		// The dynamic options are refreshed before the list is built, and nothing opens when there
		// are no conditions.
		popUpListView = createList();
		if(popUpListView == null)return;
		popUpListView.setItemsCanFocus(false);
		popUpListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		popUpListView.setBackgroundResource(ADDUtil.getResource("popup_background"));
		
		filterConditionView = view;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int myHeight = displayMetrics.heightPixels;
		int myWidth = displayMetrics.widthPixels;

		// The focusable popup takes 70 percent of the screen each way, so 480 by 800 gives 336 by
		// 560.
		pw = new PopupWindow(popUpListView, myWidth - (int) (myWidth * 0.30), myHeight- (int) (myHeight * 0.30),true);
		popUpListView.setSelection(filterConditionListSelectedPos);
		popUpListView.smoothScrollToPosition(filterConditionListSelectedPos, filterConditionListSelectedPos);
		
		// The background drawable is set so that touches outside the window and the back key can
		// dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation(view, Gravity.CENTER, 0, 0);
		_filterPopupWindow = pw;
	}
	
	private boolean UseScrollView(int compositeType)
	{
		// Lists and tables are never wrapped in a ScrollView; every other composite type may be.
		switch (compositeType)
		{
		case Constants.CompositeType.LISTVIEW:		
		case Constants.CompositeType.TABLEVIEW:
			return false;
		default:
			return true;
		}
	}

	@Override
	public DAOInstanceData getInstanceData(boolean includeAll) {
		return null;
	}

	@Override
	public abstract String getValue(String key);

	@Override
	public abstract void setValue(String key, String value);
	
	public void addActionToPanel(String arg0, int arg1, int arg2, int arg3) {
		
	}

	public void createActionPanelAt(final IDevContainer container, int island)
	{
		
	}

	@Override
	public void createActionPanel(final IDevContainer container)
	{
		// The action panel is nested inside _panel's field manager, so it moves with the
		// composite.
		_actionPanel = new ADDPanel(0xFF000000,0, 0, 2, (ADDContainer)container);
		_panel.getFieldManager().addView(_actionPanel.getRootFieldManager());
		
		// ActionAlign LEFT or RIGHT sets the button gravity; any other value, including the
		// default, centres the buttons.
		String align = _composite.getCDValue("ActionAlign", Constants.Alignment.CENTER);
		int gravity = Gravity.CENTER;
		if(align.equalsIgnoreCase(Constants.Alignment.LEFT) )
		{
			gravity = Gravity.LEFT;
		}
		else if (align.equalsIgnoreCase(Constants.Alignment.RIGHT) )
		{
			gravity = Gravity.RIGHT;
		}
		((LinearLayout)_actionPanel.getFieldManager()).setGravity(gravity);
	}
	
	class ddlSelectionListener implements AdapterView.OnItemSelectedListener 
	{
	    @Override
	    public void onItemSelected(AdapterView<?> spinner, View container, int position,long id) 
	    {
	    	// the first selection event comes from setting up the spinner, and the events of a
	    	// value set in code select that value's position
	    	DataTag tag = (DataTag)((Spinner)spinner).getTag();
	    	// When code sets position 2, the event at 2 clears the flag without marking dirty; a
	    	// later user pick of position 4 marks the composite dirty.
	    	if(tag._isInstantiated || position == tag._codePosition)
	    	{
	    		// After this, every later selection of another position marks the composite dirty.
	    		tag._isInstantiated = false;
	    	}
	    	else
	    	{
				setDirty(true);
	    	}
			
			
	    }

		@Override
		public void onNothingSelected(final AdapterView<?> parent)
		{
		}
	}
		
	/**
	 * One instance per spinner: _isInstantiated starts true so the first selection event is
	 * ignored.
	 */
	class DataTag
	{
		private boolean _isInstantiated;
		// the position last set in code (setValue); -1 none
		int _codePosition = -1;
		
		DataTag()
		{
			_isInstantiated = true;
		}
		
		void set_isInstantiated(boolean isInstantiated) 
		{
			_isInstantiated = isInstantiated;
		}

		boolean get_isInstantiated() 
		{
			return _isInstantiated;
		}
	}
		
	class checkboxSelectListener implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton checkBox,boolean isChecked) 
		{
			// Any toggle of any check box created here marks the composite dirty.
			setDirty(true);
		}
		
	}
	
	class TxtChngedHandler implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Marks the composite dirty after every text change of a watched field.
			setDirty(true);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{}
	}
	
	class ButtonClickHandler implements OnClickListener 
	{
		@Override
		public void onClick(final View view)
		{
			// The overflow popup is closed first, so picking one of its items also dismisses it.
			if(_quickActionWindow != null)_quickActionWindow.dismiss();
			String tag = view.getTag().toString();
			if (tag!= null && tag.equals("VPnext"))
			{ 
				// "VPnext" steps the table forward by one and "VPprevious" back by one, then the
				// header text is updated and the table refreshed.
				String scrollHeader =((TableView) _composite).doPrevNextOfDate(1);
				
				_scrollHeaderText.setText(scrollHeader);
				((TableView) _composite).Refresh(null);
				return;
				
			}
			else if(tag!= null && tag.equals("VPprevious"))
			{
				String scrollHeader = ((TableView) _composite).doPrevNextOfDate(-1);
				_scrollHeaderText.setText(scrollHeader);
				((TableView) _composite).Refresh(null);
				return;
			}
				
			// Any other view reports its id, which addActionBottom and redrawActions set to the
			// action id.
			_composite.notifyAction(Integer.toString(view.getId()));
		}
	}
	class ViewClickHandler implements OnClickListener 
	{
		@Override
		public void onClick(final View view)
		{
			
			 // Unlike ButtonClickHandler, this handler also opens the filter popup for "VPfilter"
			 // and leaves the overflow popup alone.
			 String tag = view.getTag().toString();
			if(tag!= null && tag.equals("VPfilter"))
			{
				showFilterOptions(view);
			}
			else if (tag!= null && tag.equals("VPnext"))
			{ 
				String scrollHeader =((TableView) _composite).doPrevNextOfDate(1);
				
				_scrollHeaderText.setText(scrollHeader);
				((TableView) _composite).Refresh(null);
			}
			else if(tag!= null && tag.equals("VPprevious"))
			{
				String scrollHeader = ((TableView) _composite).doPrevNextOfDate(-1);
				_scrollHeaderText.setText(scrollHeader);
				((TableView) _composite).Refresh(null);
			}
			else
			{
				_composite.notifyAction(Integer.toString(view.getId()));
			}
				
		}
	}

}
