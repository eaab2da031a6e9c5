/*
 * Builds a menu from DAOADTMenu metadata. Each layout menu cell is joined to its menu item by id
 * and copied into a MenuCellItem list, which is handed to the IDevMenu device component according
 * to the menu style. For grid menus the item count queries are also sent to the notification
 * manager, and Refresh rebuilds the grid. The color scheme comes from comp data as comma-separated
 * integers. Clicks come back through notifyMenu, which stores the clicked data for getValue and
 * forwards it to the layout cell.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOLayoutMenuCell;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class Menu. Display menu based on the DAOADTMenu meta data. Style 1 -
 * horizontal menu. Style 2 - vertical menu. Style 3 - grid menu with dynamic
 * counts. Style 4 - context menu. The rendering is done by device specific code.
 */
public class Menu extends Composite {

   /** The _daoADTMenu. */
   protected DAOADTMenu    _menu;

   /** The _device menu. */
   protected IDevMenu      _devMenu;

   /**
    * Data from the last notifyMenu call; getValue returns it for any key, and it is null before
    * the first click.
    */
   protected String        _currentContextData;

   /**
    * Raw "MenuColorScheme" comp data, parsed by GetColorScheme each time a menu is created.
    */
   String colorScheme="";
   
   /**
    * Starts at -1 and LoadCompData sets it from "CountSQLFilter"; here it is only stored and
    * returned.
    */
   private int             MenuCountFilter = -1 ;

   /**
    * Instantiates a new menu.
    */
   public Menu() {
   }

   /**
    * Instantiates a new menu.
    * 
    * @param valLayout
    *           the val layout
    * @param valLayoutCell
    *           the val layout cell
    * @param valDAOADTComposite
    *           the val daoadt composite
    */
   public Menu(Layout valLayout, LayoutCell valLayoutCell, DAOADTComposite valDAOADTComposite) {
      super(valLayout, valLayoutCell, valDAOADTComposite);
   }

   /**
    * The clone shares the composite metadata; _menu and _devMenu stay unset until it is rendered.
    */
   public Composite Clone(Layout parentLayout, LayoutCell parentLayoutCell) {
      Menu retComp = new Menu();
      retComp._daoADTComposite = this._daoADTComposite;
      retComp._layout = parentLayout;
      retComp._layoutCell = parentLayoutCell;
      return retComp;
   }
   
   public void LoadCompData(){
      colorScheme = this.getCDValue("MenuColorScheme", "");
      setMenuCountFilter(this.getCDValue("CountSQLFilter", -1));
   }

   /**
    * Gets the color scheme from a comma separated string
    * 
    * @param jsonColorScheme 
    *          Comma separated color scheme string
    * @return The array of color scheme, or null
    */
   public int[] GetColorScheme(String jsonColorScheme){
      int[] retVal = null;
       
      try{
         
         if(jsonColorScheme.length() > 0 && -1 != jsonColorScheme.indexOf(",")){
            String[] strColorScheme = Split(jsonColorScheme,",");
            retVal = new int[strColorScheme.length];
            for(int i = 0; i < strColorScheme.length; i++){
               retVal[i] = Integer.parseInt(strColorScheme[i]);
            }
         }
      } 
      catch(Exception e){
         RenvoliaException.InnerException(e);
         retVal = null;
      }
      return retVal;
   }
   
   /**
    * Context menus skip the base Composite render. Comp data and _menu are set before RenderMenu
    * because it reads both.
    */
   public void Render(Vector renderValues) {
      if (((DAOADTMenu)_daoADTComposite.Meta).Menu.Style != Constants.MenuStyle.CONTEXT)
         super.Render(renderValues);
      this.LoadCompData();
      _menu = (DAOADTMenu)_daoADTComposite.Meta;
      RenderMenu();

   }

   /**
    * Render the menu according to its style. This method uses IDevMenu
    * interface to perform platform specific operations.
    */
   public void RenderMenu() {
      // The device composite is cast to IDevMenu and kept, so ReCreateGridMenu and getDevMenu
      // depend on a prior RenderMenu.
      _devMenu = (IDevMenu)this.getDevComposite();

      if (null != _menu && null != _menu.Items) {
         // Keyed by the item id as a string; if two items share an id, the later one wins.
         Hashtable<String, DAOLayoutMenuItem> menuLookupItems = new Hashtable<String, DAOLayoutMenuItem>();
         // set the lookup table
         for (int i = 0; i < _menu.Items.length; i++) {
            menuLookupItems.put(Integer.toString(_menu.Items[i].Id), _menu.Items[i]);
         }
         // A null MenuCells array counts as zero cells, so the device menu is still created, but
         // empty.
         int menuSize = (null != _menu.Menu.MenuCells) ? _menu.Menu.MenuCells.length : 0;
         Vector<MenuCellItem> cellVector = new Vector<MenuCellItem>();
         for (int i = 0; i < menuSize; i++) {
            // bind the cell and item
            MenuCellItem item = new MenuCellItem();
            DAOLayoutMenuCell cell = _menu.Menu.MenuCells[i];
            DAOLayoutMenuItem menuItem = menuLookupItems
                  .get(Integer.toString(cell.MenuItemId));
            // A cell whose MenuItemId matches no item is dropped, so the list can be shorter than
            // MenuCells. Any non-zero Visible value counts as visible.
            if (null != menuItem) {
               item._cellId = cell.MenuId;
               item._cellOrder = cell.Order;
               item._cellLevel = cell.Level;
               item._cellVisible = (cell.Visible == 0) ? false : true;
               item._itemId = menuItem.Id;
               item._itemName = menuItem.Name;
               item._image = menuItem.Image;
               item._itemData = menuItem.ItemData;
               item._itemType = menuItem.Type;
               item._countSql = menuItem.CountSql;
               item._expressionSql = menuItem.ExpressionSql;
               cellVector.addElement(item);
            }
         }

         if (_menu.Menu.Style == Constants.MenuStyle.HORIZONTAL){
            _devMenu.createHorizontalMenu(cellVector, GetColorScheme(colorScheme));
         }
         else if (_menu.Menu.Style == Constants.MenuStyle.VERTICAL){
            _devMenu.createVerticalMenu(cellVector, GetColorScheme(colorScheme));
         }
         else if (_menu.Menu.Style == Constants.MenuStyle.GRID) {
            // Each non-null count query is prefixed with a comma, so queries A and B give ",A,B"
            // and no queries give "".
            String jsonString = "";
            for (int i = 0; i < cellVector.size(); i++) {
               MenuCellItem itItem = cellVector.elementAt(i);
               if (null != itItem._countSql) {
                  jsonString = jsonString + "," + itItem._countSql;
               }
            }

            // pass the count queries to notification manager
            Application.getTheNM().refreshCounts(jsonString, this);
            _devMenu.createGridMenu(cellVector, GetColorScheme(colorScheme));

         } else if (_menu.Menu.Style == Constants.MenuStyle.CONTEXT) {
            // Context menus are created without a color scheme.
            _devMenu.createContextMenu(cellVector);
         }
         // Reached only when _menu and its Items are non-null; otherwise load completion is not
         // signalled here.
         setLoadCompleted();

      }

   }

   /**
    * Repeats RenderMenu's binding without null checks or a count refresh, so _menu, its Items and
    * MenuCells must be non-null, and _devMenu must be set. It redraws only when the style is GRID.
    */
   public void ReCreateGridMenu() {
      Hashtable<String, DAOLayoutMenuItem> menuLookupItems = new Hashtable<String, DAOLayoutMenuItem>();
      // set the lookup table
      for (int i = 0; i < _menu.Items.length; i++) {
         menuLookupItems.put(Integer.toString(_menu.Items[i].Id), _menu.Items[i]);
      }
      Vector<MenuCellItem> cellVector = new Vector<MenuCellItem>();
      for (int i = 0; i < _menu.Menu.MenuCells.length; i++) {
         // bind the cell and item
         MenuCellItem item = new MenuCellItem();
         DAOLayoutMenuCell cell = _menu.Menu.MenuCells[i];
         DAOLayoutMenuItem menuItem = menuLookupItems
               .get(Integer.toString(cell.MenuItemId));
         if (null != menuItem) {
            item._cellId = cell.MenuId;
            item._cellOrder = cell.Order;
            item._cellLevel = cell.Level;
            item._cellVisible = (cell.Visible == 0) ? false : true;
            item._itemId = menuItem.Id;
            item._itemName = menuItem.Name;
            item._image = menuItem.Image;
            item._itemData = menuItem.ItemData;
            item._itemType = menuItem.Type;
            item._countSql = menuItem.CountSql;
            item._expressionSql = menuItem.ExpressionSql;
            cellVector.addElement(item);
         }
      }
      if (_menu.Menu.Style == Constants.MenuStyle.GRID)
         _devMenu.createGridMenu(cellVector, GetColorScheme(colorScheme));
   }
   
   /**
    * Only grid menus are rebuilt; RenderMenu runs in full and so sends the count queries again.
    * The cookie is not read.
    */
   public void Refresh(Cookie ck) {
      if (this._menu == null || _menu.Items == null)
         return;
      if (_menu.Menu.Style == Constants.MenuStyle.GRID) {

         RenderMenu();
      }
   }

   /**
    * Reads _menu, which Render sets.
    */
   public boolean isGrid() {
      return _menu.Menu.Style == Constants.MenuStyle.GRID;
   }

   public int getMenuStyle() {
      return _menu.Menu.Style;
   }

   public void setValue(String value, String restoreInfo) {
   }

   public void New() {

   }

   public String getValue(String key) {
      return this._currentContextData;

   }

   public void Load(Cookie c, int instanceId) {

   }

   public void LoadByKey(Cookie c, String key) {

   }

   public IDevMenu getDevMenu() {
      return this._devMenu;
   }

   /**
    * Stores the clicked data first so getValue returns it while the layout cell handles the
    * MENUCLICK event.
    */
   public void notifyMenu(String data) {
      this._currentContextData = data;
      _layoutCell.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_MENUCLICK, "-1", _currentContextData,"");
   }

   public void Reset() {

   }

   /**
    * Custom Split method.
    * @param strString String to split
    * @param strDelimiter Delimiter
    * @return Output array. 
    */
   public static String[] Split(String strString, String strDelimiter) {
      // Every character in strDelimiter acts as a delimiter, and empty tokens are never produced.
      // For example, Split(",1,,2,", ",") gives {"1","2"}: the delimiters at the start, middle and
      // end only flush a token that is pending.
      StringBuffer sbToken;
      String[] arr;
      int n = 0;
      char cDelemiter;
      boolean bToken = false;
      char[] arrString = strString.toCharArray();
      sbToken = new StringBuffer();
      Vector<String> vResult = new Vector<String>();

      for(n = 0; n < arrString.length; n++){
        cDelemiter = arrString[n];

          if (strDelimiter.indexOf(cDelemiter) != -1) {
              // if we've got the token, add it in the array
              if (bToken) {
                  vResult.addElement(sbToken.toString());
                  sbToken.setLength(0);
                  bToken = false;
              }
          }
          else {
              sbToken.append(cDelemiter);
              bToken = true;
          }
      
      }

      // don't forget to add the last token
      if (sbToken.length() != 0) {
          vResult.addElement(sbToken.toString());
      }
      arr = new String[vResult.size()];
      for (n = 0; n < arr.length; n++) {
          arr[n] = vResult.elementAt(n);
      }
      return arr;
  }

   /**
    * @param MCountFilter the MCountFilter to set
    */
   public void setMenuCountFilter(int MCountFilter)
   {
      this.MenuCountFilter = MCountFilter;
   }

   /**
    * @return the MCountFilter
    */
   public int getMenuCountFilter()
   {
      return MenuCountFilter;
   }

}
