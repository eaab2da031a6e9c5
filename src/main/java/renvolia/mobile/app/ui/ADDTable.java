/*
 * Shows a composite's rows in an Android ListView in one of three modes: a paged table with
 * previous and next buttons, a growing list that asks for more rows when the end is reached, or an
 * indexed list that loads rows letter section by letter section. init builds the view tree and the
 * listeners. It must run before show, setPageInfo or any adapter call, because it creates lf,
 * _listView and _listAdapter. show copies incoming rows into _fieldData as id-to-FieldData tables
 * and passes them to the style list field lf and to the nested TableViewAdapter, whose getView
 * renders each row through lf. Taps, keyboard selection and context-menu picks set
 * selectedRowIndex, or selectedRows in multi-select mode, and notify the TableView composite.
 * Reaching the end of the list asks the composite for the next page or section range. For indexed
 * lists setSectionCount must run first, because the adapter takes its counts, positions and fetch
 * windows from _sectionCount.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.ADDStyleListField;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;
import renvolia.mobile.framework.ui.TableView;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.me.JSONObject;

public class ADDTable extends ADDComposite implements IDevTableView, IADDMenuProvider
{
	int listType = 0;
	/**
	 * Row index read by getValue, with -1 meaning no row. Listeners subtract the pull-to-refresh
	 * header through getPosition, and indexed lists remap it with positionToRow.
	 */
	int selectedRowIndex = -1; 
	/**
	 * Set to the adapter's item count when the "Show more..." label takes focus.
	 */
	int selectRow = -1;
	// Indicates if the list has a fixed number of items or variable no.
	// Table -> growingList = false, Search -> growingList = true
	boolean growingList = false;
	boolean useFooterView = true;
	/**
	 * Copied from hasNext in setPageInfo for growing lists that use the footer view. The scroll
	 * and selection handlers stop asking for more rows while it is false.
	 */
	boolean moreAvailable = false;
	boolean enableFastScroll = false;
	boolean multiRowSelect = false;
	/**
	 * Holds the Integer row indexes of checked rows in multi-select mode, in the order they were
	 * checked. getValues reads it and resetData clears it.
	 */
	Vector selectedRows = new Vector();
	/**
	 * Last touch x-coordinate recorded by TouchEventListener. ItemClickListener compares it with
	 * the checkbox strip to tell a checkbox tap from a row tap.
	 */
	int touchX=-1;
	int touchY = -1;
	int displayWidth = -1;
	/**
	 * Width of the right-hand strip of each row that counts as the checkbox: 50 dp converted to
	 * pixels.
	 */
	int checkBoxWidth = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(50);
	
	JSONObject style = null;
	
	ListView _listView = null;
	LinearLayout footer = null;
	
	TableViewAdapter _listAdapter = null;
	
	ADDStyleListField lf = null;
	TextView _autoGrow = null;
	TextView _emptyView = null;
	TableLayout _pager = null;
	
	PageClick _pageClick = null;
	LayoutInflater layoutInflate = null;
	
	boolean pullToRefresh = false;
	
	private TextView mDialogText;
	private WindowManager mWindowManager;
    /**
     * Posted with a one-second delay to hide the letter overlay. Each new letter cancels and
     * re-posts it.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();
    private boolean mShowing;
    /**
     * Becomes true inside the runnable that init posts, when the overlay is added to the window
     * manager.
     */
    private boolean mReady;
	

	private final class RemoveWindow implements Runnable 
	{
        public void run() 
        {
        		removeWindow();
        }
    }
	Handler mHandler = new Handler();
	
	/**
	 * Last letter shown in the overlay. It starts at Character.MIN_VALUE, so the first real letter
	 * differs from it.
	 */
	private char mPrevLetter = Character.MIN_VALUE;
	/**
	 * Row budget for one section window in indexed mode. It defaults to 50, and init overwrites it
	 * from the TableView.
	 */
	int pageSize = 50;
	/**
	 * Copied from the TableView in init. It selects the indexed code path in the listeners, in
	 * show and throughout the adapter.
	 */
	private boolean useIndexedList = false;
	RelativeLayout container = null;

	class onFocusChangeListener implements View.OnFocusChangeListener
	{
		
		public void onFocusChange(View v, boolean hasFocus) 
		{
			
		}
	}
	/**
	 * The clicked view's tag, "P" or "N", is passed straight to onPage. setPageInfo sets these
	 * tags on the pager buttons and on the auto-grow label.
	 */
	class PageClick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			String type = (String)v.getTag();
			((TableView)_composite).onPage(type);
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) 
		{
			setstyles(view);
			// In pull-to-refresh mode the header takes list position 0, so for example position 3
			// becomes row 2.
			selectedRowIndex = getPosition(position);
			
			// Indexed list positions count the rows of every section, loaded or not. positionToRow
			// turns a position into an index among the loaded rows only.
			if (useIndexedList)
				selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
			
			Vector v = _composite.GetContextActions();
			
			// Worked example: with displayWidth 1080 and checkBoxWidth 150, a tap at x greater
			// than 930 toggles the checkbox instead of running an action.
			if (multiRowSelect && touchX > (displayWidth-checkBoxWidth))
			{
				// change the checkbox
		    	LinearLayout rowLayout = (LinearLayout)view;
		    	
				// Relies on lf building each multi-select row with the checkbox column as its
				// second child and the CheckBox as that column's first child.
				LinearLayout checkBoxColumn = (LinearLayout)rowLayout.getChildAt(1);
				
				CheckBox checkBox = (CheckBox)checkBoxColumn.getChildAt(0);
				if (checkBox.isChecked())
				{
					// The cast makes this remove(Object) and not remove(int index). selectedRows
					// holds row indexes, without the pull-to-refresh header.
					selectedRows.remove((Integer)getPosition(position));
				}
				else
				{
					selectedRows.add(getPosition(position));
				}
				
				// The checkbox is toggled after selectedRows is updated, so the two stay in step
				// with the state shown on screen.
				checkBox.toggle();
			}
			else
			{
				for(Iterator iter = v.iterator(); iter.hasNext() ; )
				{
					FieldValue fv = (FieldValue)iter.next();
					
					// Only the first Open action is fired for a plain tap.
					if (fv.Id.equals(Integer.toString(Constants.PredefAction.Open)))
					{
						((TableView)_composite).notifyAction(Integer.toString(Constants.PredefAction.Open));
						return;
					}
                } 
			}
		}
	}
	
	
	/**
	 * Drives infinite scrolling. When the last adapter item becomes visible it asks for more rows,
	 * as a next page for plain lists or as the next section window for indexed lists.
	 */
	class onScrollListener implements AbsListView.OnScrollListener
	{
		
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{	
			boolean fetch = true;
			boolean isLastItem = false;

			// Worked example: first visible 10, visible count 5, total 15 gives last index 14. 14
			// + 1 equals the total, so the list is at its end and the last row becomes the
			// selection.
			int lastViewableCellIdx = firstVisibleItem + visibleItemCount - 1;
			if (lastViewableCellIdx + 1 == totalItemCount)
			{
				selectedRowIndex = getPosition(lastViewableCellIdx);
			}

			if ((firstVisibleItem + visibleItemCount) == totalItemCount)
				isLastItem = true;

			if(!isLastItem)
				fetch = false;
			// fetch is true only when the last item is visible.
			if (fetch) // infinite scrolling
			{
				if (totalItemCount != firstVisibleItem + visibleItemCount)
				{
					return;
				}
				
				// No request is made once setPageInfo has reported that no further page exists.
				if (moreAvailable == false)
					return;

				// While the composite reports a call in progress, no second request is started.
				if (((TableView)_composite).getIsInCall())
					return;
				
				if (useIndexedList)
				{
					
					selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
							
					// After an index-bar tap, getPositionForSection has already set _sectionStart
					// to the tapped section. The lookup here is used only to refresh _sectionPos
					// before fetchRecord builds the window from _sectionStart.
					if (_listAdapter._sectionWasClicked)
					{
						_listAdapter.getSectionRowFromPosition(totalItemCount + 1);
						_listAdapter.fetchRecord();
					}
					else if (_listAdapter.getSectionRowFromPosition(totalItemCount + 1) == null)
					{
						
						// _sectionPos was just set as a side effect of getSectionRowFromPosition
						// on the line above.
						_listAdapter._sectionStart = _listAdapter._sectionPos;
						_listAdapter.fetchRecord();
					}
					
				}
				else
				{
					((TableView)_composite).onPage("N");
				}
			}
			
			enableFastScroll = false;
			
			if(enableFastScroll)
			{
				if (!mReady || _fieldData == null || _fieldData.size() <= 0)
					return;
				FieldValue[] rowData;
				char firstLetter = Character.MIN_VALUE;
				
				if (useIndexedList)
				{
					 rowData = _listAdapter.getSectionRowFromPosition(firstVisibleItem); 
				}
				else
				{
					rowData = (FieldValue[])_listAdapter._rowCollection.elementAt(firstVisibleItem);
				}
				
				if(rowData == null || rowData[0].Value == null || rowData[0].Value.length() == 0)
	                return;
				firstLetter = rowData[0].Value.toUpperCase().charAt(0);
				if (!mShowing && firstLetter != mPrevLetter) {
	                mShowing = true;
	                mDialogText.setVisibility(View.VISIBLE);
	            }
	            
	            mDialogText.setText(((Character)firstLetter).toString());
	            
	            mHandler.removeCallbacks(mRemoveWindow);
	            mHandler.postDelayed(mRemoveWindow, 1000);
	            mPrevLetter = firstLetter;
			}
		}
		
		
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
		}
		
	}
	/**
	 * Keyboard or trackball counterpart of the scroll handler. Selecting the last item triggers
	 * the same page or section fetch.
	 */
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener
	{

		public void onItemSelected(AdapterView<?> listview, View view, int position,	long id) 
		{
			selectedRowIndex = getPosition(position);
			
			boolean fetch = true;
			boolean isLastItem = false;
			
			// The item is the last one when position + 1 equals the adapter count; for example
			// position 49 of 50 items.
			if((position + 1) == _listAdapter.getCount())
				isLastItem = true;
			
			if(!isLastItem)
				fetch = false;
			if (fetch) // infinite scrolling
			{
				if (moreAvailable == false)
					return;
				
				if (((TableView)_composite).getIsInCall())
					return;
				
				if (useIndexedList)
				{
					selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
					// Called only to update _sectionPos; fetchRecord then requests whatever window
					// SetSectionWindow computes.
					_listAdapter.getSectionRowFromPosition(position);
					
					_listAdapter.fetchRecord();
				}
				else
				{
					((TableView)_composite).onPage("N");
				}
			}					
		}
		public void onNothingSelected(AdapterView<?> parent) 
		{
		}
	}
	
	/**
	 * Creates the row store and the shared page-click handler. The views are built later by init.
	 */
	public ADDTable(IDevContainer container) 
	{
		super(container, Constants.CompositeType.TABLEVIEW);
		
		_fieldData = new Vector();
		_pageClick = new PageClick();
	}
	
	public ListView getListVw() {
        
        return _listView;
    }

	public void init(int listType, JSONObject customStyle, boolean showRefresh, boolean autoGrow, boolean enableFastScroll, boolean multiRowSelect) 
	{
		// These values are read first because the choice of ListView type below depends on
		// useIndexedList.
		pageSize = ((TableView)_composite).pageSize;
		useIndexedList = ((TableView)_composite).useIndexedList;
		
		this.listType = Constants.ListType.STYLE_LIST;
		this.style = customStyle;
		this.growingList = autoGrow; 
		
		this.enableFastScroll = enableFastScroll;
		this.multiRowSelect = multiRowSelect;
		
		lf = new ADDStyleListField(_activity, this.listType, style, showRefresh, this);
		
				
		layoutInflate = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		container = new RelativeLayout(_activity);
		container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		footer = new LinearLayout(_activity); 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footer.setLayoutParams(params);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footer.setBackgroundColor(Color.LTGRAY); 
		// The footer stays hidden until RenderListViewAction shows it for multi-select lists with
		// composite actions.
		footer.setVisibility(View.GONE);
		
		
		// set listview properties
		LinearLayout indexedLayout = (LinearLayout) layoutInflate.inflate(ADDConstants.CustomR.layout.list_view_indexed(), null);
		if(useIndexedList)
		{
			_listView = (IndexableListView) indexedLayout.findViewById(ADDConstants.CustomR.id.listviewindexed());
			_listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			// Pull-to-refresh is offered only for non-indexed lists. When it is on, getPosition
			// shifts every list position down by one for the header row.
			pullToRefresh = _composite.getCDValue("ShowRefresh", false);
			if (pullToRefresh)
			{	
				_listView = new PullToRefreshListView(_activity);
				((PullToRefreshListView)_listView).setOnRefreshListener(this);
			}
			else
			{
				_listView = new ListView(_activity);
			}
			_listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// The tag lets code that holds only the ListView reach this table.
		_listView.setTag(this);
		
		_listView.setOnItemClickListener(new ItemClickListener());
		
		// need a touch listener to determine click of checkbox.
		// onItemClick does not provide the touch co-ordinates.
		if (multiRowSelect)
			_listView.setOnTouchListener(new TouchEventListener());
		
		_listView.setOnCreateContextMenuListener(new OnCreateMenuListener());
		_listView.setOnItemSelectedListener(new ItemSelectedListener());
		_listView.setOnScrollListener(new onScrollListener());
		
		_listView.setSelectionAfterHeaderView();
	
        _listView.setItemsCanFocus(true);
        
        _listView.setFastScrollEnabled(true);

        
		_listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		
		// The adapter starts with an empty Vector of its own. show fills it, and its getView
		// renders through lf.
		_listAdapter = new TableViewAdapter(_activity,android.R.layout.simple_list_item_1, new Vector());
		_listView.setAdapter(_listAdapter);
		
		// set empty view
		_emptyView = new TextView(_activity);
		_emptyView.setText("No information available");
		_emptyView.setVisibility(View.GONE);
		// The empty view sits in the panel beside container. show switches visibility between it
		// and the list according to lf's row count.
		_panel.add(_emptyView);
	
		
		Display display = _activity.getWindowManager().getDefaultDisplay();
       
		
		// Read once in init. The checkbox hit test uses this width together with checkBoxWidth.
		displayWidth = display.getWidth();
		

		
		// build the container 
			
			RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
		            ViewGroup.LayoutParams.FILL_PARENT,
		            ViewGroup.LayoutParams.WRAP_CONTENT
		    );
			listViewParams.addRule(RelativeLayout.ABOVE,footer.getId());
			
			if(useIndexedList)
			{
				container.addView(indexedLayout);
			}
			else
			{
				_listView.setLayoutParams(listViewParams);
				container.addView(_listView);
			}
			
			// Only table mode gets a pager. setPageInfo returns early when _pager is null.
			if (growingList == false)
			{
				// table type
				_pager = (TableLayout)layoutInflate.inflate(ADDConstants.CustomR.layout.pager(), null);
				container.addView(_pager);
			}			
			container.addView(footer);

		
		_panel.add(container);
		
		// The overlay TextView that shows the current first letter during fast scrolling. It is
		// attached directly to the window manager, not to the panel.
		mWindowManager = (WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE);
        mDialogText = (TextView) layoutInflate.inflate(ADDConstants.CustomR.layout.list_position(), null);
        mDialogText.setVisibility(View.INVISIBLE);
        ((ADDScreenActivity)_activity).setViewsToBeRemoved(mDialogText);
        
        // The window add is deferred through the handler and does not happen inside init. An
        // exception from addView is passed to RenvoliaException.InnerException, and the overlay
        // then stays unattached.
        mHandler.post(new Runnable() {

            public void run() {
                mReady = true;
                // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep the overlay from taking focus or
                // touches from the list underneath it.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                            try {
                            	mWindowManager.addView(mDialogText, lp);
                            } catch (Exception ex) {
                            	RenvoliaException.InnerException(ex);
                            }
                             
            }});
        

	}

	@SuppressWarnings("deprecation")
	@Override
	public String getValue(String id) {
		// Returns null when no row is selected. Otherwise the inherited getValue(int, String)
		// reads that row of _fieldData.
		if (-1 == selectedRowIndex)
			return null;
		
		return getValue(selectedRowIndex, id);
	}
	
	/**
	 * Returns one value per checked row, in checking order, each read with the id "-1". An empty
	 * selection gives an empty array.
	 */
	public Object[] getValues()
	{
		int length = selectedRows.size();
		
		Object[] values = new Object[selectedRows.size()];
		
		for (int i = 0; i < length; i++) 
		{
			// Each stored Integer is turned into a String and parsed back into the row index.
			values[i] = getValue(Integer.parseInt(selectedRows.get(i).toString()), "-1");
		}
		return values;	
	}

	@Override
	public void setHeaders(FieldInfo[] fields) 
	{
		// init always sets listType to STYLE_LIST, so the headers reach lf once init has run.
		if(Constants.ListType.STYLE_LIST == listType)
		{
			lf.setFields(fields); 
		}
	}
	/**
	 * Uses one of three modes. A growing list with the footer view only records hasNext for
	 * infinite scrolling. A growing list without it shows a "Show more..." label. A table enables
	 * or disables the pager buttons.
	 */
	@Override
	public void setPageInfo(boolean hasPrev, boolean hasNext) {
		
		if (growingList && useFooterView)
		{
			moreAvailable = hasNext;
			
		}
		else if (growingList && !useFooterView)
		{
			selectedRowIndex = -1;
			
			String text = hasNext ? "Show more..." : "";
			
			// The existing label is detached before being added again at the end of this branch,
			// so the panel never holds it twice.
			if(_autoGrow != null)
				_panel.getFieldManager().removeView(_autoGrow);
			
			if(_autoGrow == null)
			{
				_autoGrow = new TextView(_activity);
				_autoGrow.setGravity(Gravity.RIGHT);
				_autoGrow.setTypeface(Typeface.DEFAULT_BOLD);
				_autoGrow.setFocusable(true);
				_autoGrow.setText(text);
				// Focus on the label requests the next page. Changing the text to "Loading..."
				// keeps a second focus event from sending another request before setPageInfo
				// resets the text.
				_autoGrow.setOnFocusChangeListener(new View.OnFocusChangeListener()
						{
	
							public void onFocusChange(View v, boolean hasFocus) {
								
								if (hasFocus)
								{
									String text = _autoGrow.getText().toString();
									if (text.equals("Show more..."))
									{
										((TableView)_composite).onPage("N");
										_autoGrow.setText("Loading...");
										selectRow = _listView.getAdapter().getCount();

									}
								}
							}
				});
				
				_autoGrow.setClickable(true);
				_autoGrow.setTag("N");
				_autoGrow.setOnClickListener(_pageClick);
			}
			else
			{
				_autoGrow.setText(text);
			}
			_panel.add(_autoGrow);
		} 
		// incase of table
		else 
		{
			if(_pager == null)
				return;
			// When neither direction is available the buttons are left as the previous call set
			// them.
			if (hasPrev || hasNext)
			{
				Button prevBtn = (Button)_pager.findViewById(ADDConstants.CustomR.id.ButtonPrev());
				Button nextBtn = (Button)_pager.findViewById(ADDConstants.CustomR.id.ButtonNext());
				
				prevBtn.setTag ("P");
				nextBtn.setTag("N");
				
				prevBtn.setOnClickListener(_pageClick);
				nextBtn.setOnClickListener(_pageClick);
				
				if (hasPrev)
				{
					prevBtn.setEnabled(true);
					prevBtn.setFocusable(true);
				}
				else
				{
					prevBtn.setEnabled(false);
					prevBtn.setFocusable(false);
				}
					
				if (hasNext)
				{
					nextBtn.setEnabled(true);
					nextBtn.setFocusable(true);
				}
				else
				{
					nextBtn.setEnabled(false);
					nextBtn.setFocusable(false);
				}
			}
		}
	}

	@Override
	public void reset() 
	{
		if(Constants.ListType.STYLE_LIST == listType)
			_listView.removeAllViews();
		this.resetData();
	}
	
	/**
	 * Clears lf, the adapter's store for the current mode, _fieldData and the multi-select
	 * choices. Section counts and requested sections in the adapter are kept.
	 */
	@Override
	public void resetData()
	{
		if(lf != null)
			lf.delete();
		
		if(_listAdapter != null)
			_listAdapter.ResetData();
		
		if(_fieldData != null)
			_fieldData.removeAllElements();
		
		selectedRows.clear();
	}
	@Override
	public void setEmptyString(String emptyString) 
	{
		if (_emptyView != null)
		{
			_emptyView.setText(emptyString);
		}
		// In "Show more..." mode the label also shows the empty string.
		if(growingList && !useFooterView )
		{
			if(_autoGrow != null)
			{
				_autoGrow.setText(emptyString);
			}
		}
	}

	/**
	 * Rows first go into _fieldData; indexed rows are inserted after the sections already loaded.
	 * They then go to lf and to the adapter. Growing lists append to the adapter, and tables
	 * replace its contents with lf's full row data. Null rows are ignored.
	 */
	@Override
	public void show(Vector rows, Object sectionInfo) {
		if (rows == null) return;
 		if (useIndexedList)
 		{
 			
 			// sectionInfo must be a Vector whose element 1 is the section range string that both
 			// addRows_Indexed and AddRows parse.
 			addRows_Indexed(rows,sectionInfo);
 		}
 		else
 		{
 			addRows(rows);
 		}
		
		
		// lf receives the rows before the adapter does. The indexed AddRows removes each row from
		// the rows vector as it files it under a section.
		lf.addRowData(rows);
		if (growingList)
		{
			_listAdapter.AddRows(rows,sectionInfo);
		}
		else
		{
			_listAdapter.ResetData();
			_listAdapter.AddRows(lf.getRowData(),sectionInfo);
		}
		
		// The empty view replaces the list when lf holds no rows.
		if (lf.getSize() == 0)
		{
			_emptyView.setVisibility(View.VISIBLE);
			_listView.setVisibility(View.GONE);
		}
		else
		{
			_listView.setVisibility(View.VISIBLE);
			_emptyView.setVisibility(View.GONE);
		}
		_listAdapter.Refresh();
		
		// The height is recomputed after every batch of rows.
		reDrawLstView();
	}
	
	/**
	 * Turns each row into an id-to-FieldData table and inserts the batch into _fieldData after the
	 * rows of already requested sections that come before the batch's first section. Worked
	 * example: with sections 1, 2 and 3 requested, holding 5, 10 and 8 rows, a batch starting at
	 * section 4 goes in at offset 23.
	 */
	public void addRows_Indexed(Vector rows, Object sectionInfo)
	{
		
		Vector sectionInfoVector = (Vector)sectionInfo;
		String sectionRange = (String)sectionInfoVector.elementAt(1);
		// Takes the character at index 1 of the range string as the first letter. A letter not
		// found in mSections gives -1 and so an offset of 0.
		int prevSection = _listAdapter.mSections.indexOf(sectionRange.substring(1,2));
		int loadAfter = _listAdapter.getPositionForLoadedSections(prevSection);
		Vector tempRowCollection = new Vector(); 
		Hashtable rowItem = new Hashtable();
		
		if (rows != null ) 
		{
			int nRowLen = rows.size();
			if(nRowLen > 0)
			{
				_fieldData.ensureCapacity(_fieldData.size() + nRowLen);
				
				for(int r=0; r<nRowLen; r++)
				{
					FieldValue[] tempRow = (FieldValue[])rows.elementAt(r);
					
					int i =_fieldData.size();
					rowItem = new Hashtable();
					int nColLen = tempRow.length;
					for(int c=0; c<nColLen; c++)
					{
						FieldData fd = new FieldData(0, null, null, tempRow[c].Value, false, false);
					
						rowItem.put(tempRow[c].Id, fd);
					}
					tempRowCollection.addElement(rowItem);
				}
				// The offset is capped at the current size so addAll never inserts past the end.
				if(loadAfter >= _fieldData.size())
					loadAfter = _fieldData.size();
				_fieldData.addAll(loadAfter, tempRowCollection); 
				
			}
		}
	}
	
	/**
	 * Appends one id-to-FieldData table per row. Each column is stored through addField under the
	 * new row's index.
	 */
	public void addRows(Vector rows)
	{
		if (rows != null ) 
		{
			int nRowLen = rows.size();
			
			if(nRowLen > 0)
			{
				_fieldData.ensureCapacity(_fieldData.size() + nRowLen);
				
				for(int r=0; r<nRowLen; r++)
				{
					FieldValue[] tempRow = (FieldValue[])rows.elementAt(r);
					
					
					// i is the index the row gets when the empty table is appended on the next
					// line.
					int i =_fieldData.size();
					_fieldData.addElement(new Hashtable());
					int nColLen = tempRow.length;
					for(int c=0; c<nColLen; c++)
					{
						FieldData fd = new FieldData(0, null, null, tempRow[c].Value, false, false);
						
						addField(i, tempRow[c].Id, fd);
					}
				}
			}
		}
	}

	@Override
	public Vector GetContextMenuItems()
	{
		// Returns null when no item is selected, the list is empty or the composite has no context
		// actions. Otherwise one MenuCellItem is built per action, with the action id parsed as an
		// int.
		int position = _listView.getSelectedItemPosition();
		Vector items = null;
		
		if (-1 != position && _listView.getAdapter().getCount() > 0)
		{
			Vector v = _composite.GetContextActions();
			int len = v.size();
			if (len == 0)
				return null;
			
			items = new Vector();
			for (int j=0; j<len; j++)
			{
				FieldValue action = (FieldValue)v.elementAt(j);
				items.add(j, new MenuCellItem(Integer.parseInt(action.Id), 0, action.Id, action.Value, "", ""));
			}
		}
		return items;
	}

	class MenuItemClickListener implements MenuItem.OnMenuItemClickListener
	{
		public boolean onMenuItemClick(MenuItem item) 
		{
			
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			// The menu info position includes the pull-to-refresh header, so getPosition removes
			// it before the action fires on that row.
			selectedRowIndex = getPosition(menuInfo.position);
			
			((TableView)_composite).notifyAction(Integer.toString(item.getItemId())); 
			return true;
		}
		
	}
	
	class OnCreateMenuListener implements View.OnCreateContextMenuListener
	{
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
		{
			Vector v = _composite.GetContextActions();
			int len = v.size();
			if (len == 0)
				return;
			for (int j=0; j<len; j++)
			{
				FieldValue action = (FieldValue)v.elementAt(j);
				// The menu item id is the numeric action id, so onMenuItemClick can pass it
				// straight to notifyAction. Ids must parse as int.
				MenuItem item =menu.add(0,Integer.parseInt(action.Id),j, action.Value);
				item.setOnMenuItemClickListener(new MenuItemClickListener());
			}
		}
	}
	
	
	/*
	 * Enhancing the highlighting of a list item...
	 * This function sets pressed and focused states for a drawable so that they are highlighted
	 * when a row is pressed or focused on. 
	 */
	 void setstyles(View view){
		 try {
			boolean inListView = view.getParent() instanceof ListView;
			Drawable drawable = _activity.getResources().getDrawable(ADDUtil.getResource("menuitem_background_focus9"));
			drawable.setState(new int[] {android.R.attr.state_pressed,
			        android.R.attr.state_focused});
			
			Drawable background = view.getBackground();
		} catch (IllegalArgumentException e) {
		}
	 }
	 
	 /**
	  * Worked example: with pull-to-refresh on, position 0 (the header) maps to -1 and position 5
	  * to 4. Without it, positions pass through unchanged.
	  */
	 public int getPosition(int nPosition)
	 {
		 int nRtnPosition = nPosition;
		 if (pullToRefresh) nRtnPosition--;
		 return nRtnPosition;
	 }
	 
	 @Override
	 int getMenuSearchOffset()
	 {
		 // Adds 30 dp for each GOTOVIEW cell and 50 dp for each horizontal MENU cell in the
		 // layout. For example, one of each gives 80, and reDrawLstView then converts 128 dp.
		 int menuSearchOffset = 0;
		 Vector cells = _composite.GetLayout().getLayoutCells();
		 for (int i = 0; i < cells.size(); i++)
		 {
			 LayoutCell lc = (LayoutCell)cells.elementAt(i);
			 Composite comp = lc.getComposite();
			 if (comp != null)
			 {
				 switch(comp.getCompositeType())
				 {
					// Offsets are in dp and are added to 48 before conversion. The menu case falls
					// through to default, which does nothing.
					case Constants.CompositeType.GOTOVIEW:
					{
						menuSearchOffset += 30;
					}break;
					case Constants.CompositeType.MENU:
					{
						Menu childRef = (Menu)comp;
						
						// We will assume an icon menu.
						if (childRef.getMenuStyle() == Constants.MenuStyle.HORIZONTAL)
							menuSearchOffset += 50;
					}
					default:
						break;
				 }
			 
			 }
		 }
		 return menuSearchOffset;
	 }
	 
	 public int getExpectedAdsHeight()
	 {
		return Application.getTheLM().getActiveLayout().getLastHeight(2);
	 }
	 
	 public int getExpectedHeaderHeight()
	 {
		return Application.getTheLM().getActiveLayout().getLastHeight(1);
	}
	 
	 /**
	  * Sets the list's height to the screen height minus 48 dp plus the menu offset, the header
	  * and ad heights, and 35 more when conditions show above an unscrolled header. A non-zero
	  * composite Height scales the result as a fraction. Worked example: screen 1920, 48 dp
	  * converting to 144 px, header 100, ads 0 gives 1676, and a Height of "0.5" makes it 838.
	  */
	 public void reDrawLstView()
	    {
	        if (_listView == null)
	        	return;
	        ViewGroup.LayoutParams params = _listView.getLayoutParams();
	        
	        if (params == null)
	        	params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	        
	        Display display = _activity.getWindowManager().getDefaultDisplay();
	        int menuSearchOffset = getMenuSearchOffset();
	         
	        int finalHeight = display.getHeight() - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(48 + menuSearchOffset) - getExpectedHeaderHeight() - getExpectedAdsHeight();
	        
	        boolean showConditions = ((TableView)_composite).showConditions();
	        boolean headerScrolled = _composite.getCDValue("ShowHeaderScrolled", false);
			
			if (showConditions && !headerScrolled)
				finalHeight -= 35;
	        
			String strHeight = _composite.getDAOADTComposite().Composite.Height;
			
			float height =  0;
			
			if (strHeight != null)
			{
				// A Height string that is not a number throws NumberFormatException here.
				height = new Float(strHeight).floatValue();
			}
			int hPadding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(15);
			if(height != 0)
			{
				finalHeight = (int)(finalHeight * height);
				
			}
			// A visible footer leaves less room for the list, so the list's own height becomes the
			// total minus the footer's measured height.
			if(footer.getVisibility() != View.GONE)
				_listView.getLayoutParams().height = finalHeight - footer.getHeight();
	        // In indexed mode the list's parent is the inflated LinearLayout. Otherwise the parent
	        // is container, so the height is set on container's parent, which the cast requires to
	        // be a LinearLayout.
	        if(useIndexedList)
	        {
	        	((LinearLayout)_listView.getParent()).getLayoutParams().height = finalHeight;
	        }
	        else
	        {
	        	((LinearLayout)_listView.getParent().getParent()).getLayoutParams().height = finalHeight;
	        }
	    }
	 
	 /**
	  * Hides the letter overlay and clears mShowing, so the next letter change shows it again.
	  */
	 private void removeWindow()
	 {
		 if (mShowing) 
		 {
            mShowing = false;
            mDialogText.setVisibility(View.INVISIBLE);
        }
	 }
	 
	 /**
	  * Loads per-letter row counts from a table keyed by one-letter strings. Slots 1 to 26 get the
	  * counts for A to Z, with 0 for absent letters. Slot 0 gets the sum of every key that is left
	  * over. The requested-section list is reset and the first section window is computed. Entries
	  * are removed from the caller's table as they are read.
	  */
	 public void setSectionCount(Hashtable sectionCountHashtable)
	 {
		_listAdapter._sectionCount.clear();
			
		_listAdapter._sectionCount = new Vector(27);
		
		_listAdapter._sectionsRequestedList.clear();
		
		_listAdapter._sectionsRequestedList = new Vector(27);
		
		int nCommonSectionSize = _listAdapter.mSectionArray.length;
		
		int nCount = 0;
		
		_listAdapter._sectionCount.add(0, 0);
		Integer nSectionLetterCount = null;
		
		for (int j = 1; j < nCommonSectionSize; j++)
		{
			char searchStr[] = {_listAdapter.mSectionArray[j]};
			
			nSectionLetterCount = (Integer)sectionCountHashtable.remove(new String(searchStr));
			
			if(nSectionLetterCount == null)
				nSectionLetterCount = Integer.valueOf(0);
			
			// Sections are counted until the running total reaches pageSize.
			if(nCount < pageSize)
			{
				nCount += nSectionLetterCount.intValue();
				_listAdapter._sectionEnd =  j+1;
			}
			_listAdapter._sectionCount.add(j,nSectionLetterCount.intValue());
		}
		// The first window is recomputed from section 0, and SetSectionWindow overwrites the
		// _sectionEnd found in the loop above. At that point slot 0 is still 0.
		_listAdapter._sectionPos = 0;
		_listAdapter._sectionStart = 0;
		_listAdapter.SetSectionWindow();
		
		nCount = 0;
		// Only keys not matched to A to Z remain at this point, so their total becomes the '#'
		// count in slot 0.
		for (Enumeration e = sectionCountHashtable.keys(); e.hasMoreElements();)
		{
			nCount += ((Integer)sectionCountHashtable.remove((String)e.nextElement())).intValue();
		}
		
		_listAdapter._sectionCount.set(0, nCount);
		
	 }
	 
	 @Override
		public String getSectionForNextPage()
		{
			return _listAdapter.getSectionForNextPage();
		}
	
	/**
	 * For multi-select lists with composite actions, shows the footer and adds one button for each
	 * action whose Style is not 3. Otherwise the footer is hidden.
	 */
	public void RenderListViewAction() {
		
		if (multiRowSelect && _composite.getDAOADTComposite().Composite.CompositeActions != null) 
		{
			this.footer.setVisibility(View.VISIBLE);
			
			for (int i = 0; (_composite.getDAOADTComposite().Composite.CompositeActions != null && i < _composite.getDAOADTComposite().Composite.CompositeActions.length); i++) 
			{
				DAOCompositeAction pAction = _composite.getDAOADTComposite().Composite.CompositeActions[i];
				
				if (pAction.Style != 3) 
				{
					String actionDesc = pAction.Name;

					if (actionDesc == null || "null" == actionDesc) 
					{
						// When the composite action has no name, the label comes from the
						// composite's action with the same id.
						actionDesc = _composite.getAction(pAction.ActionId).Name;
					}
					addAction(actionDesc, pAction.ActionId, 0);
				}
			}
			
		}
		else
		{
			this.footer.setVisibility(View.GONE);
		}
	}

	/**
	 * Button width and text size come from the inherited GetButtonSpecifications. Clicks go to the
	 * inherited _bch handler, and the action id is both the view id and the tag.
	 */
	public void addAction(String actionLabel, int actionId, int align) 
	{
		int buttonSpec[] = GetButtonSpecifications();
		int buttonWidth = buttonSpec[0];
		int buttonFont = buttonSpec[1];
		Button btnInLayout = new Button(_activity);
		btnInLayout.setText(actionLabel);
		// The action id becomes the view id.
		btnInLayout.setId(actionId);
		btnInLayout.setTag(actionId);
		btnInLayout.setOnClickListener(_bch);
		btnInLayout.setWidth(buttonWidth);
		btnInLayout.setTextSize(buttonFont);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0);
     
		btnInLayout.setLayoutParams(param);
        
        btnInLayout.setGravity(Gravity.CENTER);
 		
				
		footer.addView(btnInLayout);
	}
	
	public void refresh() 
	{
		try
		{
			// If Refresh throws, the exception is only printed, and the indicator is put back.
			_composite.Refresh(null);

			// onRefreshComplete runs after success and again in the catch block, so the
			// pull-to-refresh indicator ends in both cases.
			if (this.pullToRefresh)
			{
				((PullToRefreshListView)_listView).onRefreshComplete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (this.pullToRefresh)
				((PullToRefreshListView)_listView).onRefreshComplete();
		}
	}
	
	class TouchEventListener implements View.OnTouchListener
	{
		public boolean onTouch(View v, MotionEvent motionEvent)
		{
            // Only the x-coordinate is recorded, because the checkbox hit test only needs the
            // horizontal position.
            touchX = (int)motionEvent.getX();
            return false; // return false because the listview click handler must fire.
		}
	}
	

	/**
	 * Does nothing here; footer buttons come from the (String, int, int) overload.
	 */
	@Override
	public void addAction(String id, String name, int align)
	{
		
	}

	@Override
	public boolean isDirty() 
	{
		// Rows are not edited through this table. It never reports dirty, setDirty and setValue do
		// nothing, and validateFields always passes.
		return false;
	}

	@Override
	public void setDirty(boolean isDirty) 
	{
		
	}

	@Override
	public void setValue(String id, String value) 
	{
		
	}


	@Override
	public boolean validateFields() 
	{
		return true;
	}
	
	/**
	 * The base ArrayAdapter's item list is not used, because getCount, getView and getItem are
	 * overridden. Plain lists keep FieldValue[] rows in _rowCollection. Indexed lists keep them
	 * per section in _rowSectionCollection and report their size from _sectionCount. Its
	 * SectionIndexer methods give the list a 27-entry '#' and A-to-Z index.
	 */
	public class TableViewAdapter extends ArrayAdapter<String> implements SectionIndexer
	{
		
		Vector _rowCollection = new Vector();
		/**
		 * Maps a section index to the Vector of FieldValue[] rows loaded for that section. Absent
		 * keys mean the section is not loaded.
		 */
		Hashtable<Integer,Vector> _rowSectionCollection = new Hashtable<Integer,Vector>();
		int _rowCount = -1;
		Context _context;
		/**
		 * One row count per section, with slot 0 for '#', filled by setSectionCount. getCount sums
		 * it, so the list reports its full size before the rows arrive.
		 */
		Vector<Integer> _sectionCount = new Vector<Integer>(27);
		
		/**
		 * Index 0 is '#' and 1 to 26 are A to Z. 27, one past Z, stands for the open end in
		 * windows and ranges.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private char[] mSectionArray = mSections.toCharArray();
		public int _sectionPos = -1;
		public int _posInCurrentSection = 0;
		/**
		 * _sectionStart and _sectionEnd bound the half-open section window [start, end) that
		 * fetchRecord requests.
		 */
		public int _sectionStart = -1; 
		public int _sectionEnd;
		/**
		 * The section to scroll to after rows arrive. getView sets it to -1, and scrollToSection
		 * then skips scrolling.
		 */
		int _sectionClicked = 0;
		/**
		 * Section indexes already requested, so fetchRecord does not ask for them again.
		 * getPositionForLoadedSections sums their counts.
		 */
		Vector _sectionsRequestedList = new Vector(27);
		/**
		 * Set by an index-bar tap in getPositionForSection and cleared at the end of each indexed
		 * AddRows that has rows.
		 */
		boolean _sectionWasClicked = false;
		/**
		 * True when AddRows ran with no section loaded yet. scrollToSection then goes to position
		 * 0.
		 */
		boolean _firstLoad = false;
		
		public TableViewAdapter(Context context, int tvid, Vector rows)
		{
			super(context,tvid);
			_context = context;
			_rowCollection = rows;
		}
		
		/**
		 * Worked example: counts [0, 10, 5, 8] with sections 1 and 3 loaded, position 16. The
		 * position falls in section 3, whose rows start at 15. Loaded rows before section 3 total
		 * 18 - 8 = 10, so the result is 10 + (16 - 15) = 11.
		 */
		public int positionToRow(int position)
		{
			int actualRow = 0;
			int sectionPos = findSectionForPosition(position);
			
			int maxRows = 0;
			int minRows = 0;
			int requestedRows = 0;
			int sectionRequested = 0;
			
			for (int i=0;i<=sectionPos;i++)
			{
				maxRows += _sectionCount.get(i);
				
				if (_rowSectionCollection.containsKey(i))
				{
					sectionRequested = 1;
					requestedRows += _sectionCount.get(i);
				}
			}
			
			minRows = maxRows - _sectionCount.get(sectionPos);
			
			if (sectionRequested != 0)
				requestedRows -= _sectionCount.get(sectionPos);
			
			actualRow = requestedRows + (position - minRows);
			
			return actualRow;
		}
		
		public String getSectionForNextPage()
		{
			String str;
			// Returns the quoted letter at _sectionEnd, or "''" when the window starts at Z or
			// runs to the end. It also marks each section in the window as requested. Worked
			// example: window [1, 4) gives "'D'" and marks 1, 2 and 3.
			if (_sectionStart != 26 && _sectionEnd != 27)
				str = "'" + Character.toString(mSectionArray[_sectionEnd]) + "'";
			else
				str = "''"; // If Z is there, no need to send any param for next section
			
			for (int i = _sectionStart; i < _sectionEnd && i != 28; i++)
			{
				if (!_sectionsRequestedList.contains(i))
				{
					_sectionsRequestedList.add(i);
				}
			}
			
			return str;
		}
		
		/**
		 * Clears only the store for the current mode. _sectionCount and _sectionsRequestedList
		 * stay as they are.
		 */
		public void ResetData()
		{
			if (useIndexedList)
			{
				this._rowSectionCollection.clear();			
			}
			else
			{
				this._rowCollection.removeAllElements();
			}
		}
		
		/**
		 * In indexed mode, reads the first letter at index 1 and the last at index 5 of the range
		 * string; a quote at index 5 means the open end, 27. The rows are then shared out in
		 * order: each section from first to last takes up to its _sectionCount rows. Worked
		 * example: counts A 3 and B 2 with 4 rows give A three rows and B one.
		 */
		public void AddRows(Vector rows, Object sectionInfo)
		{
			if (useIndexedList)
			{
				_firstLoad = false;
				if(_rowSectionCollection.size() == 0)
					_firstLoad = true;
					
				Vector sectionInfoVector = (Vector)sectionInfo;
				String sectionRange = (String)sectionInfoVector.elementAt(1);
				int first = mSections.indexOf(sectionRange.substring(1,2));
				int last = mSections.indexOf(sectionRange.substring(5,6));
	
				if (sectionRange.substring(5,6).equals("'"))
					last = 27;

				// An empty batch returns before the refresh and before _sectionWasClicked is
				// cleared.
				if (rows.size() == 0)
					return;
				
				int startIndex = first;
				int endIndex = last;
				int index = 0;
				
				if (startIndex == -1)
					startIndex = 0;
				
				Vector v = new Vector();
							
				for (int i = startIndex; i <= endIndex; i++)
				{
					if(i < _sectionCount.size())
					{
						v = new Vector();
						int j = _sectionCount.get(i);
						
						while ((j > 0) && (rows.size() != 0))
						{
							// index stays 0, so rows are taken from the front of the caller's
							// Vector, which is emptied as it goes.
							v.add(rows.remove(index));
							j--;
						}
						
						if (v.size() > 0)
						{
							_rowSectionCollection.put(i, v);
						}
					}
				}
				
				this.Refresh();
				
				final Runnable runnable = new Runnable() 
				{
						public void run() 
						{
							scrollToSection();
						}
				};
								
				// The scroll is queued through the application rather than run here.
				Application.getTheApp().Enqueue(runnable);
				
				_listAdapter._sectionWasClicked = false;
			}
			else
			{
				int nRowSize = rows.size();
				for(int i=0; i<nRowSize; i++)
				{
					_rowCollection.addElement(rows.elementAt(i));
				}			
			}
		}
		
		/**
		 * Scrolls to the first row of _sectionClicked, computed as the sum of the counts before
		 * it, plus one when that sum is non-zero, and capped at the last position. Worked example:
		 * counts '#' 0 and A 10 with B clicked give 11.
		 */
		public void scrollToSection()
		{
			int childIndex = _sectionClicked;
			int position = 0;
			
			if(childIndex == -1)
			{
				return;
			}
			if(_firstLoad)
			{
				position = 0;
			}
			else
			{
				for (int i = 0; i < childIndex; i++) 
				{
					position += _sectionCount.get(i);
				}
				
				if (position != 0)
				{
					position++;
					if (position >= getCount())
						position--;
				}
			}
			
			_listView.setSelection(position);
			_listView.smoothScrollToPosition(position);		
		}
		
		/**
		 * Chooses the section window [_sectionStart, _sectionEnd) by adding counts until the
		 * total passes pageSize. With pageSize 50 and counts 20, 20, 20 from index 3,
		 * _sectionEnd becomes 6. The value 27 is one past Z and means "to the end".
		 */
		public void SetSectionWindow()
		{
			int i = _sectionStart;
			int count = 0;
			_sectionEnd = 27;
			for(i = _sectionStart; i < mSectionArray.length; i++)
			{
				// Stops only after the total has passed pageSize. The section that crosses the
				// limit is kept, so a window can hold more than pageSize rows.
				if(count > pageSize)
					break;
				count += _sectionCount.elementAt(i);
			}
			
			if ((i != _sectionStart))
			{
				// When the loop runs to the end of the array, _sectionEnd keeps 27, the open end.
				if (i != mSectionArray.length)
				{
					_sectionEnd = i ;
				}
			}
			// If the window holds fewer than pageSize rows, it is widened backwards by moving
			// _sectionStart down.
			if(count < pageSize)
			{
				// The walk starts again at _sectionStart, whose count is added a second time, and
				// moves down until the total passes pageSize. Worked example: start 25 (Y) holding
				// 10 and Z holding 5, with X holding 30, gives 15, then 25, then 55, so
				// _sectionStart becomes 24 and the window is [24, 27).
				for(i = _sectionStart; i >= 0; i--)
				{
					if(count > pageSize)
						break;
					count += _sectionCount.elementAt(i);
				}
				if (i != _sectionStart)
				{
					_sectionStart = i + 1;
				}
			}
			// A window is always at least one section wide.
			if(_sectionStart == _sectionEnd)
				_sectionEnd = _sectionStart + 1;
		}

		/**
		 * Walks the cumulative counts to find the section that holds position. It sets _sectionPos
		 * and _posInCurrentSection, then returns the row, or null when that section or row is not
		 * loaded. Worked example: counts [0, 10, 5] and position 12 give section 2, offset 2.
		 */
		public FieldValue[] getSectionRowFromPosition(int position)
		{
			int sectionMinSize = 0;
			
			_sectionPos =0;
			
			for(; (sectionMinSize <= position && _sectionPos < 27); sectionMinSize += _sectionCount.elementAt(_sectionPos++))
			{	
				// The walk stops at once when _sectionCount has no more entries than
				// _sectionStart.
				if (_sectionCount.size() <= _sectionStart)
					break;
			}
			
			if (_sectionPos != 0)
				_sectionPos--;
						
			int elementSize = _sectionCount.elementAt(_sectionPos);
				
			_posInCurrentSection = position - (sectionMinSize - elementSize) ;
				
			if (_rowSectionCollection.containsKey(_sectionPos) == false)
				return null;
			
			Vector rowCollection = (Vector)_rowSectionCollection.get(_sectionPos);
				
			if (rowCollection.size() <= _posInCurrentSection)
				return null;
				
			return (FieldValue[])rowCollection.elementAt(_posInCurrentSection);
		}
		
		public void Refresh()
		{
			this.notifyDataSetChanged();
		}
		
		void setClickedSection(int sectionIndex)
		{
			_sectionClicked = sectionIndex;			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FieldValue[] values = null;
			
			if (useIndexedList)
			{
				// An unloaded position moves the window start to its section, when any section is
				// loaded. It also turns off scroll-to-section, requests the window and looks the
				// row up again.
				if(null == getSectionRowFromPosition(position))
				{
					if (_rowSectionCollection.size() != 0)
						_sectionStart = _sectionPos;
					
					_listAdapter.setClickedSection(-1);
					fetchRecord();
					Refresh();
				}
				
				values = getSectionRowFromPosition(position);
			}
			else
			{
				values = (FieldValue[]) _rowCollection.elementAt(position);				
			}
			
			LinearLayout layout = null;			
			if (multiRowSelect)
			{
				boolean checked = selectedRows.contains(position);
				layout = lf.GetCustomLayout(_activity, position, values, checked);
			}
			else
			{
				layout = lf.GetCustomLayout(_activity, position, values);
			}
			
			// Even and odd positions use alternating background selectors.
			if (position % 2 == 0)
				layout.setBackgroundResource(ADDUtil.getResource("list_bg_selector_alt"));
			else
				layout.setBackgroundResource(ADDUtil.getResource("list_bg_selector"));
			
			return layout;
		}

		
		@Override
		public int getCount()
		{
			if (useIndexedList)
			{
				// Indexed lists report the total of all section counts, loaded or not, so
				// scrolling to an unloaded position makes getView fetch it.
				_rowCount = 0;
				int nIndexCount = _sectionCount.size();
				for (int i=0; i < nIndexCount; i++)
				{
					_rowCount +=  _sectionCount.get(i);
				}
				
				return _rowCount;
			}
			
			if (_rowCollection != null)
			{
				return _rowCollection.size();
			}
			
			return 0;
		}
		
		/**
		 * Recomputes the window, then asks the composite for the span from the first to the last
		 * section in it not yet requested, marking each as requested. Worked example: window [1,
		 * 5) with 1 and 2 already requested calls onSectionPage("'C'", "'E'"). Nothing is sent
		 * when all are requested.
		 */
		public void fetchRecord()
		{
			this.SetSectionWindow();
			int nIndex2Fetch = 0;
			int CallStartSection = _sectionStart;
			int CallEndSection = _sectionStart + 1;
			
			for(int i = _sectionStart; i < _sectionEnd ; i++)
			{
				if(!_sectionsRequestedList.contains(i))
				{
					if(nIndex2Fetch == 0)
					{
						nIndex2Fetch = 1;
						CallStartSection = i;
					}
					CallEndSection = i + 1;
					_sectionsRequestedList.add(i);
				}
			}
			if(nIndex2Fetch == 0)
			{
				return;
			}
			String currentSectionKey = "'" + Character.toString(mSectionArray[CallStartSection]) + "'";
			String subsequentSection;
			// An end of 27, or a start at Z, is sent as "''" because there is no following letter.
			if(CallStartSection == 26 || CallEndSection == 27)
				subsequentSection = "''";
			else
			{
				subsequentSection = "'" + Character.toString(mSectionArray[CallEndSection]) + "'";
			}
			((TableView)_composite).onSectionPage(currentSectionKey,subsequentSection);	
		}

		@Override
		public String getItem(int position)
		{
			if (useIndexedList)
			{
				return (String)(Object)getSectionRowFromPosition(position);
			}
			
			return (String)_rowCollection.elementAt(position);
		}

		
		/**
		 * Matches part contiguously, starting where its first character first matches, without
		 * retrying later starts. match("xbcd", "bc") is true, and match("abac", "ac") is false.
		 */
		public boolean match(String text, String part)
		{ 
			if (text == null || part == null) return false; 
			if (part.length() > text.length()) return false; 
			int i = 0; 
			int j = 0; 
			do
			{ 
				if (part.charAt(j) != text.charAt(i)) 
				{ 
					if (j > 0) break; 
					i++; 
				} 
				else 
				{ 
					i++; 
					j++; 
				} 
			} while ((i < text.length()) && (j < part.length())); 
			return j == part.length(); 
		} 
		
		/**
		 * Sums the counts of requested sections below sectionIndex. Worked example: sections 1 and
		 * 2 requested with 10 and 5 rows, and sectionIndex 3, give 15.
		 */
		public int getPositionForLoadedSections(int sectionIndex)
		{
			int nPosition = 0;
			if (_sectionCount != null)
			{
				if (_sectionCount.size() != 0 && _sectionCount.get(0) != null)
				{
					for (int i = 0; i < _sectionsRequestedList.size(); i++)
					{
						int nLoadedSection = (Integer) _sectionsRequestedList.get(i);
						if (sectionIndex > nLoadedSection)
							nPosition += _sectionCount.get(nLoadedSection);
					}
				}
			}
			return nPosition;
		}

		/**
		 * Called for an index-bar tap. Returns the sum of the counts before the section, so with
		 * '#' 0, A 10 and B 5, section 2 gives 10. It also makes the section the window start and
		 * sets _sectionWasClicked, so the scroll handler fetches from there.
		 */
		@Override
		public int getPositionForSection(int sectionIndex)
		{
			int nPosition = 0;
			_sectionWasClicked = true;
			if (_sectionCount != null)
			{
				if (_sectionCount.size() != 0 && _sectionCount.get(0) != null)
				{
					for (int i = 0; i < sectionIndex  && i < _sectionCount.size(); i++)
						nPosition += _sectionCount.get(i);
					_sectionStart = sectionIndex;
					_sectionPos = sectionIndex;
				}
			}
			return nPosition;
		}

		/**
		 * Same cumulative walk as getSectionRowFromPosition, without changing any adapter state.
		 * It returns 0 when no counts are loaded.
		 */
		public int findSectionForPosition(int position)
		{
			int sectionMinSize = 0;
			int sectionNumber = 0;
			if (_sectionCount != null)
			{
				if (_sectionCount.size() != 0)
				{
			
					for(;(sectionMinSize <= position && sectionNumber < 27); sectionMinSize += _sectionCount.elementAt(sectionNumber++))
					{
						if (_sectionCount.size() <= _sectionStart)	break;
					}
					if (sectionNumber != 0)
						sectionNumber--;
				}
			}
			return sectionNumber;
		}

		@Override
		public Object[] getSections()
		{
			// One single-character string per entry of mSections, shown by the fast-scroll index.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getSectionForPosition(int position)
		{
			// Reports section 0 for every position.
			return 0;
		}

		public int getViewTypeCount(){
			return super.getViewTypeCount() ;
		}	

	
	}

}
