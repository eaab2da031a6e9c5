/*
 * Builds a menu composite from a vector of MenuCellItem records in one of several forms: a tab
 * strip, a grid of icon cells with count badges, a vertical list of rows, or a list of
 * context-menu items. Grid cells and list rows carry the item's data string as a tag and its type
 * as the view id. onClick reads these back: type 17 passes the data to the owning Menu through
 * notifyMenu, and any other type treats it as a link and opens it through MediaIntent. The tab
 * host is stored in Menus under "HorMenu", where setTheme and UnsetTheme look it up, so
 * createHorizontalMenu has to run before either of them does anything. Each call to createGridMenu
 * replaces the previous grid and then sizes it with reDrawGrdView.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Menu;

import java.util.Hashtable;
import java.util.Vector;

public class ADDMenu extends ADDComposite implements View.OnClickListener, View.OnFocusChangeListener, IDevMenu,IADDMenuProvider{
	/**
	 * Tab click listeners ignore clicks while this is true. It starts true and is cleared only at
	 * the end of a completed createHorizontalMenu, so tabs stay inert until a tab strip has been
	 * fully built.
	 */
	boolean _suppressHandler =true;
	/**
	 * Wrapper for the current grid. It is null until createGridMenu runs, and getGridVw and
	 * reDrawGrdView return early in that case.
	 */
	Grid _gridV = null;
	/**
	 * Only the key "HorMenu" is ever stored, and its value is the TabHost built by
	 * createHorizontalMenu.
	 */
	Hashtable Menus = new Hashtable();
	/**
	 * Items collect here across calls to createContextMenu, because nothing in this class removes
	 * them.
	 */
	Vector _contextMenuItems = new Vector();
	
    public ADDMenu(IDevContainer container) {
            super(container, Constants.CompositeType.MENU);
    }	

    public void createContextMenu(Vector menuItems)
    {
    	for(int index=0; index < menuItems.size(); index++)
    	{
    		MenuCellItem item = (MenuCellItem)menuItems.elementAt(index);
    		// Hidden items and the item of the settings layout are left out. The list is appended
    		// to and not cleared here.
    		if(item._cellVisible && (!(item._itemData.equals(Integer.toString(Constants.Layout.LAYOUT_SETTINGS)))))
    		{
    			_contextMenuItems.add(item);
    		}
    	}
    }
    
    /**
     * Returns the field itself, so any change a caller makes to the vector changes this menu's
     * context items.
     */
    public Vector GetContextMenuItems(){
    	return _contextMenuItems;
    }
    public void createVerticalMenu(Vector menuItems,int[] args)
    {
    	// One row per visible item, top to bottom: its image and name, tagged and identified as
    	// the grid's cells are, so that onClick opens the item's layout or link.
    	for (int index = 0; index < menuItems.size(); index++) {
    		MenuCellItem item = (MenuCellItem) menuItems.elementAt(index);
    		if (!item._cellVisible)
    			continue;
    		TextView row = new TextView(_activity);
    		row.setText(item._itemName);
    		row.setTextColor(Color.BLACK);
    		row.setGravity(Gravity.CENTER_VERTICAL);
    		row.setPadding(10, 10, 10, 10);
    		if (item._image != null)
    			row.setCompoundDrawablesWithIntrinsicBounds(ADDUtil.getResource(item._image), 0, 0, 0);
    		row.setTag(ADDConstants.CustomR.id.ItemData(), item._itemData);
    		// onClick compares this id with 17 to choose between notifying the Menu and opening a
    		// link.
    		row.setId(item._itemType);
    		row.setOnClickListener(this);
    		_panel.add(row);
    	}
    }
    
    public void createHorizontalMenu(Vector menuItems, int[] VisibleMenuSetting)
    {
        try{
        	LayoutInflater mi = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	
        	final TabHost thost = (TabHost)mi.inflate(ADDConstants.CustomR.layout.tabhost(), null);  
	        
        	// A TabHost inflated outside a TabActivity needs setup() before addTab is called.
        	thost.setup();
	        int CurrentTab = 0;
	        int tcount = 0;
	        String title, activitycls;
	        boolean setActivityTab = false;
	        thost.getTabWidget().setDividerDrawable(_activity.getResources().getDrawable(ADDUtil.getResource("tabseparator")));	        	
	        
	       // Blocks the tab click listeners until every tab exists and the current one is
	       // selected.
	       _suppressHandler = true;
	        ADDInfo devInfo = ((ADDInfo) Application.getTheApp().getDeviceInfo());
	        // tcount grows by two for every item, hidden ones included, so item i maps to child
	        // 2i. That value is kept only when child 1 of the widget is an ImageView; otherwise it
	        // is reset below. For example, with items A visible, B hidden and C visible and no
	        // ImageView, A gets child 0 and C gets child 1.
	        for (int index = 0; index < menuItems.size(); index++, tcount += 2) {
	            MenuCellItem item = (MenuCellItem) menuItems.elementAt(index);
	            if (!item._cellVisible)
	                continue;
	            
	            title = item._itemName;
	            activitycls = item._itemData;
	            // The tab spec's tag is the item's data string.
	            TabHost.TabSpec ts = thost.newTabSpec(activitycls);     
	            ts.setIndicator(title);
	            View viewIndicator = mi.inflate(ADDConstants.CustomR.layout.tabs_bg(), null);
	            TextView normalText = (TextView) viewIndicator.findViewById(ADDConstants.CustomR.id.tabsText());
	            // Every tab starts with normal weight; only the selected tab is made bold after
	            // the loop.
	            normalText.setTypeface(normalText.getTypeface(), Typeface.NORMAL);
	            normalText.setText(title);
	            ts.setIndicator(viewIndicator);
	       	    viewIndicator.setBackgroundColor(ADDConstants.COLOR.HMENUBG);
	            // Tab contents are zero-sized empty views, so the host shows just the strip of tab
	            // buttons.
	            ts.setContent(new MenuTabContent());        
	            thost.addTab(ts);
	            if (!(thost.getTabWidget().getChildAt(1) instanceof ImageView)) {
	                // the tab just added is the last child; hidden items add no tab
	                tcount = thost.getTabWidget().getChildCount() - 1;

	            }
	            // The tag is the item data parsed as an Integer, which the click listener compares
	            // with the current layout id. Data that is not numeric throws here, which jumps to
	            // the catch, so the tab host is never added to the panel.
	            thost.getTabWidget().getChildAt(tcount).setTag(Integer.parseInt(item._itemData));
	            // Each tab's height is fixed at 30 dp, converted to pixels for this device.
	            thost.getTabWidget().getChildAt(tcount).getLayoutParams().height = devInfo.getPxlFromDpi(30);
	           										
	            // A click on a tab for a layout other than the one shown ends the current activity
	            // and then passes the tab's layout id, as a string, to the Menu. A click on the
	            // tab for the current layout does nothing.
	            thost.getTabWidget().getChildAt(tcount).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(_suppressHandler == false && null != ((v).getTag()))
				        {
	                		if(!(_composite.GetLayout().getId() == ((Integer)((v).getTag())).intValue()))
	                		{
			        	 		ADDApp.getTheApp().End(_activity);
	                			((Menu)_composite).notifyMenu(((Integer)((v).getTag())).toString());
	                		}
				        }					
					}
				});           
	            // The tab whose data equals the current layout's id becomes the selected tab, and
	            // its position is remembered for the bold styling below.
	            if (Integer.parseInt(item._itemData) == _composite.GetLayout().getId()) {
	                thost.setCurrentTab(tcount);
	                CurrentTab = tcount;
	                setActivityTab = true;
	            }
	        }

	        // If no tab matches the current layout, an extra tab is added, selected and then
	        // hidden with GONE. The host then has a current tab while no visible tab looks
	        // selected.
	        if(setActivityTab == false) {
	            
	            TabHost.TabSpec ts = thost.newTabSpec("Tab");
	            
	            View viewIndicator = mi.inflate(ADDConstants.CustomR.layout.tabs_bg(), null);
	            ts.setIndicator(viewIndicator);
	       	    viewIndicator.setBackgroundColor(ADDConstants.COLOR.HMENUBG);
	            ts.setContent(new MenuTabContent());        
	            thost.addTab(ts);
	            // The placeholder is the last child, so its position is the child count minus one.
	            tcount = thost.getTabWidget().getChildCount() - 1;
	            thost.setCurrentTab(tcount);
		        thost.getTabWidget().getChildAt(tcount).setVisibility(View.GONE);
	        }
	        else		        	
	        	tcount = CurrentTab; 	

	        // Stored so that setTheme and UnsetTheme can find the tab host later.
	        Menus.put("HorMenu", thost);
	        // tcount now points to the selected tab, which is either a matching item tab or the
	        // hidden placeholder. Both inflate tabs_bg, so the tabsText view exists in either
	        // case.
	        TextView normalText = (TextView) thost.getTabWidget().getChildAt(tcount).findViewById(ADDConstants.CustomR.id.tabsText());
	        normalText.setTypeface(normalText.getTypeface(), Typeface.BOLD);
	        normalText.setSingleLine();
	        _panel.add(thost);

	        // The panel is held at the same 30 dp height as the tabs, with weight 0 so that it
	        // does not stretch.
	        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, devInfo.getPxlFromDpi(30), 0);
	        _panel.getFieldManager().setLayoutParams(layout);
	        _panel.getRootFieldManager().setLayoutParams(layout);
	        _suppressHandler = false;
        }catch(Exception e) {
        		RenvoliaException.InnerException(e);
        }
    }
    
    public void createGridMenu(Vector menuItems,int[] VisibleMenuSetting)
    {
    	try{
    		String context_id = Application.getTheLM().getData(Constants.Property.PROP_USERID);
	    	// Create Menu Items
		    final MenuItemsInfo[] grdItems = new MenuItemsInfo[menuItems.size()];
		    int gridviewIndex =0;
		    
		    for(int itemIndex = 0; itemIndex< menuItems.size(); itemIndex++)
	    	{
	    		MenuCellItem item =(MenuCellItem) menuItems.elementAt(itemIndex);
	    		
	    		if(item._expressionSql != null){
	    			// The substituted SQL is written back into the item, so the item keeps it
	    			// after this call. The visibility result is also written into the item's
	    			// _cellVisible.
	    			item._expressionSql = Utilities.replace(item._expressionSql, "@ctx", context_id);
					item._cellVisible = Utilities.getValuefromInstanceData(StoreMgr.FilterResultStore.GetRowsForRawSQL(item._expressionSql, null), 0, 0, "0").equals("1"); 
				}
				if(item._cellVisible == true){
					// Visible items are packed at the front of the array. With 4 items and 1
					// hidden, slots 0 to 2 are filled and slot 3 stays null.
					grdItems[gridviewIndex] = new MenuItemsInfo();
					grdItems[gridviewIndex].AddItemData(item._itemData);
					grdItems[gridviewIndex].AddTitle(item._itemName);
					grdItems[gridviewIndex].AddImage(item._image);
					grdItems[gridviewIndex]._itemType = item._itemType;		
					if(item._countSql == null){
						grdItems[gridviewIndex].AddCount("0");
					}
					else{
						item._countSql = Utilities.replace(item._countSql, "@ctx", context_id);	
						// The count is stored as a decimal string, and the adapter shows a badge
						// only when it parses to more than zero.
						grdItems[gridviewIndex].AddCount(Integer.toString(Application.getTheNM().fetchCountsCached(item._countSql)));
					}
					gridviewIndex++;
				}
	    	 } 
	       
		    MenuItemsInfo[] vgrdItems = new MenuItemsInfo[gridviewIndex];
		    for(int i =0;i < vgrdItems.length; i++)
		    {
		    	vgrdItems[i] = grdItems[i];
		    }
		    
		    // The previous grid's view is removed first, so repeated calls leave a single grid on
		    // the panel.
		    if(_gridV != null)
		    	_panel.removeView(_gridV._myGrid);

		    LayoutInflater mi = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    _gridV = new Grid();
		    // The adapter receives the array at its full length, and getView turns any trailing
		    // null slots into GONE cells. This composite acts as both the click listener and the
		    // focus listener.
		    GridViewAdapter ada = new GridViewAdapter(this, _activity, grdItems,this);
		    _gridV.setAdapter(ada);  
	        _panel.add(_gridV._myGrid);      
		    ((LinearLayout)this._panel.getFieldManager()).setGravity(Gravity.CENTER);		   
		    // Sizing is applied after the grid has been added, because reDrawGrdView resizes the
		    // grid's parent layout as well.
		    reDrawGrdView();
    	}catch(Exception e){
    		RenvoliaException.InnerException(e);
    	}
	}

    public void onFocusChange(View v, boolean hasFocus) 
    {
		
		
	}
    /**
     * validateFields and isDirty always return false. setDirty, setValue, addAction and createMenu
     * do nothing, and getValue returns null.
     */
    public boolean validateFields() 
    {
        return false;
    }
    public boolean isDirty() 
    {
        return false;
    }
    public void setDirty(boolean dvalue) 
    {
    }
	public void setValue(String id, String s) {
	}
	public String getValue(String id) {
		return null;
	}
	/**
	 * Returns the inflated GridView shown on the panel, not the Grid wrapper, or null before the
	 * first createGridMenu call.
	 */
	public GridView getGridVw(){
        if(_gridV == null)
        	return null;
    	return _gridV._myGrid;
	}
	 public void addAction(String name, String id, int type) 
	 {
		 
	 }
	 
	  public void createMenu()
	  {
		  
	  }
	  
	  /**
	   * Gives every tab the same content: an empty TextView sized 0 by 0.
	   */
	  public class MenuTabContent implements TabHost.TabContentFactory {
	        @Override
	        public View createTabContent(String tag) {
	            TextView t = new TextView(_activity);
	            
	            ViewGroup.LayoutParams params =
	            	    new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	            	    		ViewGroup.LayoutParams.WRAP_CONTENT);

	            	          params.height=0;
	            	          params.width=0;
	            	          t.setLayoutParams(params);
	            	          t.setText("");                                               
	            return t;
	        }
	  }
	  
	  /**
	   * Only _myGrid, the GridView inflated from homegridmenu, is added to the panel by
	   * createGridMenu. Adapter calls are forwarded to it.
	   */
	  class Grid extends GridView
	  {
		  GridView _myGrid = null;
		  Grid() {
           super(_activity);
           LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           _myGrid  = (GridView)inflater.inflate(ADDConstants.CustomR.layout.homegridmenu(), null);     
           _myGrid.setEnabled(false);
    }

	  	  
	public void setAdapter(GridViewAdapter itemIconAdapter) 
    {
           _myGrid.setAdapter(itemIconAdapter);
    }
	
	/**
	 * On each draw, sets the wrapper's height to the screen height minus 148 dp. For example, on a
	 * 1920 px screen where 148 dp is 444 px, the height becomes 1476 px.
	 */
	protected void onDraw(Canvas canvas) 
	       {
				super.onDraw(canvas); 
			 	ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
		               ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				int ht = ((ADDInfo) Application.getTheApp()
						.getDeviceInfo()).getPxlFromDpi(148);
				layout.height = _activity.getWindowManager()
						.getDefaultDisplay().getHeight() - ht;
				_gridV.setLayoutParams(layout);
	       } 
	       
	       protected void onMeasure(int measuredWidth, int measuredHeight)
	           {
	    	   super.onMeasure(measuredWidth, measuredHeight);

	           } 

	       protected void onLayout(boolean changed, int l, int t, int r, int b) {
	       }

	       /**
	        * Returning false leaves every trackball event unhandled.
	        */
	       public boolean onTrackballEvent(MotionEvent event) {
	           return false;
	       }
	  }
	  
	  /**
	   * Sizes a two-column grid to fit its rows. It adds the height of every second child, which
	   * is the first cell of each row, plus 25 px per row. If that total is zero because no cells
	   * have been laid out yet, it estimates 120 dp per row instead. The height is applied to the
	   * grid and to its parent LinearLayout, and any exception ends the method without effect.
	   */
	  public void reDrawGrdView()
	  {
		  try{		   
		   ViewGroup.LayoutParams gridParams;
		   
		   GridView gridView = getGridVw();
		   if(gridView == null)
			   return;
		   // Weight 1 lets the grid take any spare space in a LinearLayout parent.
		   gridParams= new LinearLayout.LayoutParams(
				   LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);			  
		   int screenHg =  _activity.getWindowManager().getDefaultDisplay().getHeight() - ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(158);
		   int totalHg = 0;
		   int heg = 0;					      
		   for(int i =0;i< gridView.getChildCount();i+=2)
		   {
			   totalHg += gridView.getChildAt(i).getHeight() + 25;
		   }
		   if(totalHg == 0)
		   {
			   // The item count is rounded up to an even number, so halving it gives the row
			   // count. For example, 5 items give 6, which is 3 rows; at 240 px per 120 dp that
			   // makes 720 px.
			   int cnt =(gridView.getAdapter().getCount() % 2 == 0) ? gridView.getAdapter().getCount() : gridView.getAdapter().getCount()+1;			   
			   totalHg = cnt * (((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(120)) / 2; 					   
		   }
		   if(totalHg < screenHg)
			   heg = (((screenHg - totalHg)/8));
		   gridParams.height =  totalHg;
		   gridView.setLayoutParams(gridParams);
	       gridView.setBackgroundColor(Color.WHITE);
		   
		   // The parent must be a LinearLayout; otherwise the cast throws and the catch below ends
		   // the method.
		   LinearLayout ll = (LinearLayout) gridView.getParent();		   
		   ViewGroup.LayoutParams pp = ll.getLayoutParams();
		   pp.height =  totalHg;
	       		   		   
		   if(totalHg < screenHg) 
		   {
			   heg = (((screenHg - totalHg) / ( gridView.getChildCount() *2))) ;
			   for(int i =0;i< gridView.getChildCount();i++)
			   {
			   }
		   }
        }catch(Exception ex){}
    }
	 
	/**
	 * Holds the data for one grid cell: the data string, title, image name, badge count and item
	 * type. The count defaults to "0".
	 */
	public class MenuItemsInfo 
	{
		private String _itemData ;
		private String _title ;
		private String _image ;
		private String _count = "0";
		private int _itemType ;
		public void AddItemData(String itemData) 
		{
			_itemData = itemData;
		}
	
		public void AddTitle(String title)
		{
			_title = title;
		}
		public void AddImage(String image)
		{
			_image = image;
		}
		public void AddCount(String count){
			_count = count;
		}
		public String GetItemData() 
		{
			return _itemData;
		}
		public String GetTitle()
		{
			return _title;
		}
		public String GetImage()
		{
			return _image;
		}
		public String getCount(){
			return _count;
		}
	}
	 
	 /**
	  * Makes the current tab's title bold and paints its background a fixed dark blue. If no tab
	  * strip has been stored, or any view lookup fails, the exception is caught and nothing else
	  * happens.
	  */
	 void setTheme()
     {        
     	try
     	{ 
     		
     		TabHost tabHost = (TabHost)Menus.get("HorMenu");
     		TabWidget widget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
 	        View tab = widget.getChildTabViewAt(tabHost.getCurrentTab());
 	       TextView normalText = (TextView) tab.findViewById(android.R.id.title);
	     normalText.setTypeface(normalText.getTypeface(), Typeface.BOLD);   
    	    tab.setBackgroundColor(0xFF0C1F89);
     	
     	}
     	catch(Exception e)
     	{
     		e.getMessage();
     	}

      	 
     }
	 
	 
	 
	 /**
	  * Resets every tab to a normal-weight title and the standard menu background colour, which is
	  * the reverse of setTheme. Exceptions are caught and ignored in the same way.
	  */
	 void UnsetTheme()
     {        
     	try
     	{ 
     		TabHost tabHost = (TabHost)Menus.get("HorMenu");
            
     		TabWidget widget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
	         
	         for (int index = 0; index < tabHost.getTabWidget().getChildCount(); index++) {
		        View normalView = widget.getChildTabViewAt(index);
		        TextView normalText = (TextView) normalView.findViewById(android.R.id.title);
		        normalText.setTypeface(normalText.getTypeface(), Typeface.NORMAL);
		        normalView.setBackgroundColor(ADDConstants.COLOR.HMENUBG);
	        }

     	}
     	catch(Exception e)
     	{
     		e.getMessage();
     	}
     }
	 
	 /**
	  * Image views are dimmed to alpha 50 out of 255 when clicked, so the cell shows it was
	  * pressed.
	  */
	 void setstyles(View view, Boolean pressed)
	 {
			if(view instanceof ImageView)
			{
				((ImageView)view).setAlpha(50);
			}
		}
	  
	  /**
	   * Supplies grid cells from a MenuItemsInfo array. convertView is not reused; each getView
	   * call inflates a new cell layout.
	   */
	  public class GridViewAdapter extends BaseAdapter 
	  {
		  private Context _mContext;
		  private MenuItemsInfo[] _items;
		  private View.OnClickListener _clickHandler;
		  private View.OnFocusChangeListener _focusChangeHandler;
		  private LayoutInflater inflater;


		  public GridViewAdapter(View.OnFocusChangeListener onFocusChangeListener,Context mContext, MenuItemsInfo[] gridItems, View.OnClickListener clickHandler) 
		  {
		         this._mContext = mContext;
		         this._items = gridItems;
		         this._clickHandler = clickHandler;
		         this._focusChangeHandler = onFocusChangeListener;
		         inflater = (LayoutInflater)_mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  }
		
		  @Override
		  public View getView(int index, View convertView, ViewGroup parent) 
		  { 
			  	
			  	View itemLayout = inflater.inflate(ADDConstants.CustomR.layout.gridmenulayout(), null); 	
			  	// Null slots at the end of the array become invisible cells, so only the visible
			  	// items appear.
			  	if(_items[index] == null)
			  	{
			  		itemLayout.setVisibility(View.GONE);
			  		return itemLayout;
			  	}			  	
			  	
			  	ADDCircularView lLayout = (ADDCircularView)itemLayout.findViewById(ADDConstants.CustomR.id.ItemLayout());
			  	
			  	lLayout.setPos(-1);
			  	
			  	try
			  	{
				    ImageView imageView = (ImageView)itemLayout.findViewById(ADDConstants.CustomR.id.menuItemImage());		    
				    imageView.setClickable(true);		  				 	
				    // The image carries the same data tag and type id as the vertical rows, so
				    // onClick handles both in the same way.
				    imageView.setTag(ADDConstants.CustomR.id.ItemData(), this._items[index].GetItemData());
				    imageView.setId(this._items[index]._itemType);		    
				    imageView.setOnClickListener(this._clickHandler);
				    imageView.setOnFocusChangeListener(_focusChangeHandler);		    		    	
				    imageView.setImageResource(ADDUtil.getResource(this._items[index].GetImage()));
				    
				    TextView tvCount = (TextView)itemLayout.findViewById(ADDConstants.CustomR.id.TextViewNotification());
				    // A badge is shown only for a count that parses to more than zero. A single
				    // digit is padded with a space on each side, so "7" shows as " 7 ", while "12"
				    // is shown unchanged. A count that does not parse throws, and the catch skips
				    // the rest of this block.
				    if(_items[index].getCount() != null && _items[index].getCount().length() > 0 && Integer.parseInt(_items[index].getCount()) > 0){
				    	String count = _items[index].getCount();
				    	if(_items[index].getCount().length() ==  1 )
				    		tvCount.setText(" "+count+" ");
				    	else
				    		tvCount.setText(count);
				    	tvCount.setTextColor(Color.WHITE);
				    	tvCount.setBackgroundColor(Color.RED);
				    }
				    else{
				    	tvCount.setVisibility(View.GONE);
				    }
			  	}
			  	catch(Exception ex){}
			  	
			    // The label is set outside the try, so a cell keeps its title even if the image or
			    // badge setup fails.
			    TextView tv = (TextView)itemLayout.findViewById(ADDConstants.CustomR.id.menuItemLabel());
			    tv.setText(this._items[index].GetTitle());
			    tv.setTextColor(Color.BLACK);
			    tv.setTextSize(12);
			    tv.setGravity(Gravity.CENTER);
			    tv.setMinLines(2);
			    tv.setMaxLines(2);
			    // The cell itself is not clickable, so the image view's click listener handles the
			    // click.
			    itemLayout.setClickable(false);
			    
			    if(lLayout != null)
			    {
			    	lLayout.setBackgroundColor(Color.WHITE);
			    	lLayout.setClipToPadding(true);
			    }	    
			    
			    return itemLayout;
		  }		
		
		  @Override
		  public int getCount() 
		  {
			  // A null array reports zero cells.
			  return this._items != null ? this._items.length : 0;
		  }
		
		  @Override
		  public Object getItem(int item) 
		  {
			  return this._items[item];
		  }
		
		  @Override
		  public long getItemId(int itemId) 
		  {
			  return _items[itemId]._itemType;
		  }
	  } 
	  
  /**
   * Chooses how to open a link from a substring in it. If the matching app package is installed
   * and enabled, an app-specific intent is started. getApplicationInfo throws when the package is
   * missing, and that path, like a disabled app, falls back to launchBrowser.
   * FLAG_ACTIVITY_NEW_TASK is needed because onClick passes an application context, not an
   * activity.
   */
  public static void  MediaIntent(Context context,String link)
  {
	  		 final PackageManager pm = context.getPackageManager();  
	         Intent im = null;    
	        Uri uri = Uri.parse(link);
	        if(link.contains("facebook"))
	        {
	    	try
	    	{
	    		   ApplicationInfo info = pm.getApplicationInfo("com.facebook.katana", 0);
	    		   if(info.enabled)
	    		   {
	      	       	// The original link is passed as the href of a facewebmodal URI.
	      	       	uri = Uri.parse("fb://facewebmodal/f?href=" + link);
	      	       	im = new Intent(Intent.ACTION_VIEW, uri);
	      	       	im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      	       	context.startActivity(im);
	    		   }
	    		   else
	    		   {
	    		       Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	    		   }
	    	}
	    	catch(Exception ex)
	    	{
		        Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	    	}
	        }
	        else if(link.contains("twitter"))
	        {
	    	    try
	    	    {
	    		  ApplicationInfo info = pm.getApplicationInfo("com.twitter.android", 0);	    		   
		    	  String username = link.substring(link.lastIndexOf('/') + 1);
		    	  if(info.enabled && (username.isEmpty() == false))
		    	  {    		  
	    		       if(link.contains("hashtag"))
	    		       {
	    		    	   username = "twitter://search?query=" + username;
	    		    	   uri = Uri.parse(username);
	    		       }
	    		       else
	    		       {
	    		    	   username = "twitter://user?screen_name=" + username;
	    		    	   uri = Uri.parse(username);
	    		       }
	    		       im = new Intent(Intent.ACTION_VIEW, uri);
	    		       im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		       context.startActivity(im);
		    	  }
		    	  else
		    	  {
		    		  Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
		    	  }
	    	  }
	    	  catch(Exception ex)
	    	  {
	    		  Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	    	  }

	        }
	        else if(link.contains("instagram"))
	        {
	    	   try
	    	   {
	    		   ApplicationInfo info = pm.getApplicationInfo("com.instagram.android", 0);
	    		   String username = link.substring(link.lastIndexOf('/') + 1);
	    		   if(info.enabled && (username.isEmpty() == false))
	    		   {
			           // The last segment is added after "_u/", and the intent is limited to the
			           // app's package.
			           uri = Uri.parse("http://instagram.com/_u/" + username);
	      	           im = new Intent(Intent.ACTION_VIEW, uri);
	      	           im.setPackage("com.instagram.android");
	      	           im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      	           context.startActivity(im);
	    		   }
	    		   else
	    		   {
	    			   Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	    		   }
	    	   }
	    	   catch(Exception ex)
	    	   {
	    		   Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	    	   }

	        }
	        else if(link.contains("youtube"))
	        {
	    	   try
	    	   {
	    		   ApplicationInfo info = pm.getApplicationInfo("com.google.android.youtube", 0);
	    		   if(info.enabled)
	    		   {    
	    		       // The link is opened unchanged, limited to the app's package.
	    		       im = new Intent(Intent.ACTION_VIEW,uri);
	    		       im.setPackage("com.google.android.youtube");
	    		       im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		       context.startActivity(im); 
	    		   }
	    		   else
	    		   {
	    			   Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	    		   }
	    	   }
	    	   catch(Exception ex)
	    	   {
	    		   Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	    	   }

	        }
	        else
	        {
	    	    // Any other link always opens in the browser.
	    	    Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(link);
	        }
  }
  
  
	/**
	 * Dims the clicked image, then reads the item data from the tag. Id 17 sends the data to the
	 * Menu; any other id treats the data as a link. If MediaIntent throws, the browser is used
	 * instead.
	 */
	public void onClick(View view) 
	{
		setstyles(view,true);
		String url = ((String)view.getTag(ADDConstants.CustomR.id.ItemData()));
		if(view.getId() == 17)
			((Menu)_composite).notifyMenu(url);
		else
		{
			Context context = ADDApp.getTheApp().getActivity().getApplicationContext();
			try
			{
				MediaIntent(context,url);
			}
			catch(Exception ex)
			{
				Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(url);
			}
		}
		// Redraws the view so that the dimmed alpha appears.
		view.invalidate();
     }

	/**
	 * Forwards a context-menu command to the owning Menu unchanged.
	 */
	public void onContextMenuClick(String cmd) 
	{
		((Menu)_composite).notifyMenu(cmd);
	}
	
	
}
