/*
 * Builds and manages the views of one screen panel: a vertical root that stacks, depending on the
 * panel type, a header strip, a layout-title bar, an action bar, the body where content views go,
 * an ads strip and a footer. The constructors set the panel type and colors, then Init creates
 * every LinearLayout and adds the ones that type needs to the root. Callers then fill the parts
 * through add, setTitle, setLytTitle, setFooter, addAds and the notification, home and sync
 * buttons. Decoded images are kept in static fields that every panel shares. The title-bar buttons
 * use one ClickHandler, which acts on each button's tag: it opens a settings dialog, shows
 * notifications or loads the home layout.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.serialization.DAOOpResult;

import java.util.Hashtable;

/**
 * Each instance owns its own view tree but shares the static bitmap caches and the
 * spinner-independent images with every other panel.
 */
public class ADDPanel
{
    /**
     * Body layout that add, remove, removeView and removeAll act on; for table panels it sits
     * inside a ScrollView or FrameLayout instead of directly in the root.
     */
    private LinearLayout fm;
    /**
     * Horizontal bar below the header, attached only for table panels; it holds the layout title
     * text, the home button, the sync button and the sync spinner.
     */
    private LinearLayout _lytfm;
    private LinearLayout _Adsfm;
    private LinearLayout _rootfm;
    /**
     * Created only for table panels whose layout has no list or table cell, so getActionFM returns
     * null in every other case.
     */
    private LinearLayout _actionfm;
    private LinearLayout _headerfm;
    private LinearLayout _footerfm;
    private Activity _Activity;
 
    private ADDContainer _container;

    // 0: table panel, 1: screen/list panel, 2: header/footer panel
    int _panelType = 1;
    /**
     * Built lazily by getSyncBitmap with two spinners: child 0 uses the inverse small style and
     * child 1 the normal small style, and showSync shows exactly one of them.
     */
    private LinearLayout _myProgress = null;
    /**
     * Static, so all panels share it; keyed by the configuration orientation, so the fallback
     * header resource is decoded at most once per orientation and then reused.
     */
    private static Hashtable<Integer,Bitmap> _headerbmp= new Hashtable<Integer, Bitmap>();
    
    int headerColor = Color.BLUE;
    int footerColor = Color.BLUE;
    int bodyColor = Color.BLACK;

    /**
     * Decoded on first request and then reused by every panel for as long as the class stays
     * loaded.
     */
    private static Bitmap _notificationbmp = null;
    private static Bitmap _syncBitmap = null;
    private static Bitmap _syncInProgressBitmap = null;
    /**
     * Keeps showNotification from adding a second bell; setTitle resets it because clearing the
     * header removes the bell button.
     */
    private boolean _notificationvisible = false;
    private boolean _syncVisible = false;
    /**
     * These remember the sync and home buttons so that repeated show calls restyle the same button
     * instead of adding another one to the title bar.
     */
    View _syncView = null;
    View _homeView = null;

    Object _notificationIcon = null;
    public ADDComposite _compToRedraw = null;

    /**
     * The panel type must be stored before Init runs, because Init chooses the orientation, the
     * body wrapper and which children to attach from it.
     */
    public ADDPanel(int panelType, ADDContainer container)
    {
        _panelType = panelType;
        Init(container);
    }

    public ADDPanel(ADDContainer container)
    {
        Init(container);
    }
    
    /**
     * The colors are not used during Init; setTitle and setFooter read them later and pass them to
     * setHFPanel.
     */
    public ADDPanel(int BodyColor, int HeaderColor, int FooterColor, int panelType, ADDContainer container)
    {
        _panelType = panelType;
        this.bodyColor = BodyColor;
        this.headerColor = HeaderColor;
        this.footerColor = FooterColor;
        Init(container);
    }
  
    public ViewGroup getFieldManager()
    {
        return this.fm;
    }

    public ViewGroup getRootFieldManager()
    {
        return this._rootfm;
    }
    /**
     * Created for every panel type, but attached to the root only for type 0, so for other types
     * the returned layout is not shown.
     */
    public ViewGroup getLytHeaderManager(){
    	return this._lytfm;
    }
    public ViewGroup getAdsFieldManager() {
    	return this._Adsfm;
    }
    /**
     * Returns null unless Init took the table-panel scroll-view path.
     */
    public ViewGroup getActionFM(){
        return this._actionfm;
    }
    
    // Lists handle their own scrolling, so no scroll view is wrapped around them
    private boolean UseScrollView(ADDContainer container){
        boolean useScrollView = true;
        DAOLayout layout = container.getLayout().getDAOLayout();
        // Checks the static cells in order and stops at the first list or table cell; an empty
        // cell array keeps the default of true.
        for (int i = 0; i < layout.StaticCells.length; i++) {
        	if(layout.StaticCells[i].CompositeType == Constants.CompositeType.LISTVIEW  || layout.StaticCells[i].CompositeType == Constants.CompositeType.TABLEVIEW){
                useScrollView = false;
                break;
            }
        }
    	return useScrollView;
    }
    private void Init(ADDContainer container)
    {
        // Every view in this panel is built on the activity of the container's screen, and the
        // container is kept for later checks of its layout id.
        _Activity = container.screen.getScreenActivity();
        _container = container;
          
        this.fm = new LinearLayout(_Activity);
        _rootfm = new LinearLayout(_Activity);
        _headerfm = new LinearLayout(_Activity);
        _footerfm = new LinearLayout(_Activity);
        _lytfm = new LinearLayout(_Activity);
        _Adsfm = new LinearLayout(_Activity);
        _rootfm.setOrientation(LinearLayout.VERTICAL);
        // All three types make the body vertical; only the table panel also sets up the title
        // bar's orientation and background.
        if (_panelType == 2)
            fm.setOrientation(LinearLayout.VERTICAL);
        else if (_panelType == 1)
            fm.setOrientation(LinearLayout.VERTICAL);      
        else if (_panelType == 0){
            fm.setOrientation(LinearLayout.VERTICAL);
            _lytfm.setOrientation(LinearLayout.HORIZONTAL);
            _lytfm.setBackgroundColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);
        }
            
            
        // Weight 1 lets the root and the body take spare height, while the header and footer use
        // weight 0 and keep the height of their content.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            
        LinearLayout.LayoutParams fmlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,   1);                                 
        fmlp.gravity = Gravity.CENTER;
            
        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,  0);
            
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,  0);

        LinearLayout.LayoutParams bflp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((ADDInfo)
        Application.getTheApp().getDeviceInfo()).getPxlFromDpi(32));
        bflp.gravity = Gravity.CENTER;                        
        flp.gravity =  Gravity.CENTER;
        _rootfm.setLayoutParams(rlp);
        _headerfm.setLayoutParams(hlp);
        _headerfm.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout bodyContainer = null;
        if(_panelType == 0){
        	// A layout with a list or table cell gets a plain FrameLayout, because those views
        	// scroll themselves; otherwise the body scrolls and an action bar is added.
        	boolean useScrollView = UseScrollView(container);
        	if(useScrollView){ 
                _actionfm = new LinearLayout(_Activity);
        	   	LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	   	alp.gravity = Gravity.RIGHT;
        	   	_actionfm.setLayoutParams(alp);
        	    _actionfm.setOrientation(LinearLayout.HORIZONTAL);
        		bodyContainer = new ScrollView(_Activity);
        	}else{
        		bodyContainer = new FrameLayout(_Activity);
        	}
        	// Because fm goes inside the wrapper, later add calls place views inside the scrolling
        	// area, not directly in the root.
        	bodyContainer.addView(fm);
        	bodyContainer.setVerticalScrollBarEnabled(false);
        	LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        	scrollParams.gravity = Gravity.CENTER;
        	bodyContainer.setLayoutParams(scrollParams);
        	if(useScrollView){
        		((ScrollView)bodyContainer).setFillViewport(true); // lets the LinearLayout fill the view and used the gravity for its children
        	}
        }
        else
        {
        	fm.setLayoutParams(fmlp);
        }
        _footerfm.setLayoutParams(flp);      
        _footerfm.setOrientation(LinearLayout.HORIZONTAL);
        // Children are appended in a fixed top-to-bottom order: header for types 0 and 2, title
        // bar for 0, action bar for 0 on the scroll path, body, ads strip for types 0 and 2, then
        // footer for 0. For example, a type 1 root holds only fm.
        if(_panelType != 1){
        	_rootfm.addView(_headerfm);
        }
        if(_panelType == 0){
            _rootfm.addView(this._lytfm);
        }
        if(bodyContainer != null){
        	// This scans the cells again and gets the same answer as the check above while the
        	// layout is unchanged, so _actionfm has been created whenever it is added here.
        	if(UseScrollView(container)){	
        		_rootfm.addView(this._actionfm);
        	}
        	_rootfm.addView(bodyContainer);
        }else{
        	_rootfm.addView(fm);
        }
        if(_panelType != 1){        	
        	_Adsfm.setOrientation(LinearLayout.VERTICAL);        	        	
        	_rootfm.addView(_Adsfm);
        }
        
        if (_panelType == 0)
        {
            _footerfm.setTag("ftr");
            _rootfm.addView(_footerfm);
        }      
    }

    public void remove(View field)
    {
    	// If field is not a child, indexOfChild gives -1 and getChildAt(-2) returns null; the same
    	// happens for the first child (getChildAt(-1)), so only removeView runs.
    	int index_of_field = fm.indexOfChild(field);
    	// A view tagged "label" just before the field is removed with it, so a caption does not
    	// outlive its field.
    	View v = fm.getChildAt(index_of_field - 1);
    	if( v!= null)
    		if(v.getTag() == "label")
    			fm.removeViewAt((index_of_field -1));
    	fm.removeView(field);
    }
    
    public void removeView(View v){
    	this.fm.removeView(v);
    }
    
    public void removeAll()
    {
        fm.removeAllViews();
    }

    public void add(View field)
    {
        fm.addView(field);
    }

    public View getfooter()
    {
        return this._footerfm;
    }
    
    public void addAds(View field)
    {     	
    	// Clearing first keeps at most one ad view in the strip; each call replaces the previous
    	// ad.
    	_Adsfm.removeAllViews();
    	_Adsfm.setBackgroundColor(Color.WHITE);
        // The ad keeps its own size and is centered, and the strip takes the full width without
        // taking spare height (weight 0).
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        flp.gravity = Gravity.CENTER;
        field.setLayoutParams(flp);  
        LinearLayout.LayoutParams bffp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        
        _Adsfm.setLayoutParams(bffp);        
        _Adsfm.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        bffp.gravity = Gravity.CENTER;
                
        TextView separator = new TextView(_Activity);
        LinearLayout.LayoutParams loParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        loParams.height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
        separator.setLayoutParams(loParams);
        separator.setBackgroundColor(Color.GRAY);
        
        this._Adsfm.addView(field);
    }
    
    private void clearHFPanel(ViewGroup panel)
    {
        panel.removeAllViews();
    }

    // setMode: 1 = header, 2 = footer
    private void setHFPanel(final Activity activity,ViewGroup panel, String msg, Bitmap bmp, int panelType, final int setMode, int color,Object notificationIcon)
    {

		// Builds a text view and an image view, styles them by panel type and by header or footer
		// mode, then adds to panel only the views that case needs.
		TextView txtfield = new TextView(activity);		
		txtfield.setText(msg);
		BitmapDrawable bmpField = new BitmapDrawable(bmp);
		
		final ADDComposite compToRedraw = _compToRedraw;
		ImageView imgBack =  new ImageView(activity) 
		{
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				// The width comes from the parent's spec and the height is scaled from the
				// drawable. For example, a 480x80 drawable in a 320-pixel-wide spec measures
				// 320x53 (80*320/480, integer division).
				int x= MeasureSpec.getSize(widthMeasureSpec);
				// keep the drawable's aspect ratio: y = x * intrinsicHeight / intrinsicWidth
				int y= (getDrawable().getIntrinsicHeight() * x) / getDrawable().getIntrinsicWidth();
				// Each measure reports the scaled height to the active layout under setMode, so
				// the header or footer height recorded there follows the real drawn size.
				Application.getTheLM().getActiveLayout().setLastHeight(y, setMode);
				setMeasuredDimension(x, y);
			}
		}
		;
		imgBack.setAdjustViewBounds(true);
		
		imgBack.setImageDrawable(bmpField);
		// Only table panels style both views; for other types the text gets full-width params, but
		// the code below never adds it, so only the image is shown.
		if (panelType == 0)
		{
			
			// In header mode the image stretches to fill a 40dp-high strip; the text is styled but
			// not added, because of the check near the end.
			if(setMode == 1)				
		        {
		            txtfield.setTextColor(Color.BLACK);
		            imgBack.setScaleType(ImageView.ScaleType.FIT_XY);

				LinearLayout.LayoutParams imgfmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, .9f);

				imgfmParams.bottomMargin = 0;
				imgfmParams.topMargin = 0;
		            imgfmParams.gravity = Gravity.CENTER;
		            imgfmParams.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
				imgBack.setLayoutParams(imgfmParams);
				DAOAdData ad = Application.getTheAM().GetPtAd();
				// the ad link is not opened on the login layout
				if(ad._LinkURL != null && ad._LinkURL.length() > 0 && Constants.Layout.LAYOUT_BB_CLIENT_LOGIN != _container.getLayout().getId())
				{
					// A final copy is needed because the anonymous listener can only capture final
					// or effectively final locals.
					final DAOAdData addata = ad;
					imgBack.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v)
						{
							try
							{
								// The link opens through the current screen activity. The click is
								// then audited with five string arguments: the ad-click action id,
								// "0", an empty string, the advertisement object id and the
								// advertiser id. Any exception from either step is caught, so a
								// failed launch also skips the audit.
								Intent i = new Intent();
								i.setAction(Intent.ACTION_VIEW);
								i.addCategory(Intent.CATEGORY_BROWSABLE);
								i.setData(Uri.parse(addata._LinkURL));
								ADDScreenActivity._currentActivity.startActivity(i);

								// audit the ad click
								Object[] args = new Object[5];
								args[0] = String.valueOf(Constants.ActionId.ACTION_ADCLICK);
								args[1] = "0";
								args[2] = "";
								args[3] = String.valueOf(Constants.ObjectIds.OBJID_ADVERTISEMENT); 
								args[4] = String.valueOf(addata._AdvertiserID); 

								CommMgr.executeCL(true,new Cookie("ACTION"),null,"auditAction",null,null,null,false, args);
							} catch (Exception e) {}
						}
					}
					);
				}
		        }
		        else
		        {
				// Footer mode: the image wraps its content and sits left, and the bold-italic 12sp
				// text is limited to 16dp high; weights of 1 and 0.5 split the spare width between
				// image and text.
				txtfield.setTextColor(Color.WHITE);
				txtfield.setTypeface(Typeface.create("",Typeface.BOLD_ITALIC));
				txtfield.setTextSize(12);
		            
				
				LinearLayout.LayoutParams imgfmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				imgfmParams.gravity = Gravity.LEFT;
		            imgfmParams.leftMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
		            imgfmParams.bottomMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
		            imgfmParams.topMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);

				LinearLayout.LayoutParams txtfmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		            txtfmParams.rightMargin = 0;
				txtfield.setLayoutParams(txtfmParams);
		            txtfield.setMaxHeight(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(16));

				imgBack.setLayoutParams(imgfmParams);
				txtfield.setLayoutParams(txtfmParams);
				txtfield.setGravity(Gravity.CENTER);
		        }
		}
		else
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            lp.gravity = Gravity.LEFT;
			txtfield.setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0),0,0,0);
			txtfield.setTextColor(Color.WHITE);						
			txtfield.setLayoutParams(lp);			
		}
		// The image is added only when a bitmap was given; setFooter always passes null, so a
		// footer holds text only.
		if (bmp!= null)
			panel.addView(imgBack);
		// Together with the inner check, text is added only for a table-panel footer; a header
		// never shows its title text.
		if(setMode != 1 || panelType != 0)
		{
			if (panelType == 0)
				panel.addView(txtfield);			
		}
        	// The text always gets the color, but the panel background changes only for table
        	// panels.
        	txtfield.setBackgroundColor(color);
        	if (panelType == 0)
            	panel.setBackgroundColor(color);
    }

    public void setTitle(String title, String bmpname)
    {
        // The bell state is read before the header is cleared, because clearing removes the bell
        // button; after the header is rebuilt, showNotification puts it back only if it was
        // showing.
        boolean bell = _notificationvisible;
        clearHFPanel(_headerfm);
        _notificationvisible = false;
        if (title != null)
        {
			title = title.trim();
			Bitmap myBitmap = null;
			if (bmpname != null)
         	{
				Activity activity = _Activity;
				// The current ad is refreshed and its image chosen first; the resource named by
				// bmpname is used only when no ad image fits.
				Application.getTheAM().Refresh(null);
				myBitmap = getImage(Application.getTheAM().GetPtAd(), 40);
				if(myBitmap == null)
				{
					Integer orientation = activity.getResources().getConfiguration().orientation;					
					// Portrait and landscape each have their own cached header so that an
					// orientation change does not reuse a bitmap decoded for the other one.
					if(_headerbmp.containsKey(orientation)){
						myBitmap =	_headerbmp.get(orientation);
					}
					else
					{
						myBitmap = BitmapFactory.decodeResource(activity.getResources(),ADDUtil.getResource(bmpname));
						_headerbmp.put(orientation, myBitmap);
					}
				}
				if(myBitmap == null)
				{
					Integer orientation = activity.getResources().getConfiguration().orientation;
					if(_headerbmp.containsKey(orientation)){
						myBitmap =	_headerbmp.get(orientation);
					}
					else
					{
						myBitmap = BitmapFactory.decodeResource(activity.getResources(),ADDUtil.getResource(bmpname));
						_headerbmp.put(orientation, myBitmap);
					}
				}
         	}
			// The bitmap's own height is recorded before layout as a first value; once the image
			// is measured, onMeasure replaces it with the scaled height.
			if(Application.getTheLM().getActiveLayout() != null)
				if(myBitmap != null)
					Application.getTheLM().getActiveLayout().setLastHeight(myBitmap.getHeight(), 1);
			setHFPanel(_Activity,_headerfm, title, myBitmap, this._panelType, 1, headerColor, null);
			// A null title leaves the header empty and the bell flag false.
			showNotification(bell, null);
        }
    }

    // Picks the ad image whose width/height ratio best fits the screen width
    Bitmap getImage(DAOAdData addata, int size){
    	try{
			// The screen width is passed through getDpiFromPxl and then divided by size; for
			// example, a result of 360 with size 40 gives a target of 9.
			Display display = _Activity.getWindowManager().getDefaultDisplay(); 
			int swidth = display.getWidth(); 
			swidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getDpiFromPxl(swidth)/size ;
			IDevUtil dvUtil =  Application.getTheApp().GetDeviceFactory().GetUtil();
			// Mode 1 picks between the main image and its alternate, mode 2 between the landscape
			// pair; any other mode returns null so that setTitle falls back to the resource image.
			if(dvUtil.getImageMode() == 1){
			// Ratios use integer division, so a 640x100 image gives 6. A missing alternate is
			// replaced by the main image, so both ratios are then equal.
			int imgratio = ((Bitmap)addata._imgBitmap).getWidth() / ((Bitmap)addata._imgBitmap).getHeight();
			if(addata._imgBitmapAlt == null)
				addata._imgBitmapAlt = addata._imgBitmap;
			int second_img_ratio = ((Bitmap)addata._imgBitmapAlt).getWidth() / ((Bitmap)addata._imgBitmapAlt).getHeight();
			// The order of the tests matters. The alternate wins whenever its ratio is at or below
			// the target; otherwise the main image wins on an exact match or a tie. With a target
			// of 9: alternate 960x100 (ratio 9) is returned; alternate 1280x100 (12) against main
			// 6 is a tie at 3, so the main image is returned.
			if(second_img_ratio <= swidth)  return (Bitmap)addata._imgBitmapAlt;
				if(imgratio == swidth){ return (Bitmap)addata._imgBitmap; } // main is equal to the width 
					if(Math.abs(imgratio - swidth) > Math.abs(second_img_ratio - swidth))
						return (Bitmap)addata._imgBitmapAlt;
				return (Bitmap)addata._imgBitmap;			
			}
			else if(dvUtil.getImageMode() == 2){
				int imgratio = ((Bitmap)addata._imgBitmapLandscape).getWidth() / ((Bitmap)addata._imgBitmapLandscape).getHeight();
				if(addata._imgBitmapLandscapeAlt == null)
					addata._imgBitmapLandscapeAlt = addata._imgBitmapLandscape;
				int second_img_ratio = ((Bitmap)addata._imgBitmapLandscapeAlt).getWidth() / ((Bitmap)addata._imgBitmapLandscapeAlt).getHeight();
				if(second_img_ratio <= swidth)  return (Bitmap)addata._imgBitmapLandscapeAlt;
					if(imgratio == swidth){ return (Bitmap)addata._imgBitmapLandscape; } // main is equal to the width 
						if(Math.abs(imgratio - swidth) > Math.abs(second_img_ratio - swidth))
							return (Bitmap)addata._imgBitmapLandscapeAlt;
					return (Bitmap)addata._imgBitmapLandscape;									
			}
		}
		catch(Exception ex){
			// A failure such as a null image or a zero height is reported here and the method
			// returns null, which leads to the resource fallback.
			RenvoliaException.InnerException(ex);
			
		}
    	return null;
    }
    public void setLytTitle(String title ){
    	// When the bar already has children, only the first child's text is replaced and no
    	// styling is applied again.
    	if(_lytfm.getChildCount() !=0)
    		((TextView)_lytfm.getChildAt(0)).setText(title);
    	else
    	{
    		TextView txtView = new TextView(_Activity);
    		txtView.setText(title);
    		// The text is 18dp, bold, white and on one line, and scrolls as a marquee once when it
    		// is too wide.
    		txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    		txtView.setTypeface(txtView.getTypeface(), Typeface.BOLD);
    		txtView.setTextColor(Color.WHITE);
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT,1);
    		txtView.setGravity(Gravity.BOTTOM|Gravity.CENTER);
    		lp.gravity = Gravity.CENTER;
    		txtView.setLayoutParams(lp);
    		txtView.setLines(1);
    		txtView.setMaxLines(1);  // added this line to reset layout to one line
    		txtView.setHorizontalScrollBarEnabled(true);
    		txtView.setMarqueeRepeatLimit(1);   
    		txtView.setSelected(true); // needed to hook up and move 
    		txtView.setEllipsize(TextUtils.TruncateAt.MARQUEE); // set ellipsize last
    		
    		_lytfm.removeAllViews();
    		_lytfm.addView(txtView);	
    	}
    }
    public void setFooter(String title, String bmpname)
    {
        // The footer is rebuilt from scratch on each call; a null title leaves it empty, and
        // invalidate asks for a redraw either way.
        clearHFPanel(_footerfm);
        
        if (title != null)
         	setHFPanel(_Activity,_footerfm, title, null, this._panelType, 2, footerColor, null);
        _footerfm.invalidate();
    }
    
    public static Bitmap getNotificationBitmap(Activity myActivity)
    {
    	
       // Decoded once using the resources of the first activity passed in; later calls ignore
       // their argument.
       if (_notificationbmp == null)
            _notificationbmp = BitmapFactory.decodeResource(myActivity.getResources(), ADDUtil.getResource("notification.png"));
       return _notificationbmp;
    }
    
    public Bitmap getSyncBitmap(Activity myActivity, String bitmap)
    {
    	
    	// Building the spinner container here matters: showSync calls this method before the UI
    	// runnable that adds and shows _myProgress, so that field is never null there.
    	if(_myProgress == null){
        	_myProgress = new LinearLayout(myActivity);
        	_myProgress.setOrientation(LinearLayout.VERTICAL);
        	ProgressBar inverseSpinner = new ProgressBar(myActivity, null, android.R.attr.progressBarStyleSmallInverse);
        	ProgressBar spinner = new ProgressBar(myActivity, null,  android.R.attr.progressBarStyleSmall);
        	_myProgress.addView(inverseSpinner);
        	_myProgress.addView(spinner);
    	}
    	
    	// Only "update.png" and "syncing.png" are cached and returned; any other name gives null.
    	// A null name would throw, which is why showSync replaces null with "update.png".
    	if(bitmap.equals("update.png"))
    	{    	
        	if (_syncBitmap == null){
        		_syncBitmap = BitmapFactory.decodeResource(myActivity.getResources(), ADDUtil.getResource(bitmap));
        	}
        	return _syncBitmap;
    	}else if(bitmap.equals("syncing.png"))
    	{   
        	if (_syncInProgressBitmap == null){
        		_syncInProgressBitmap = BitmapFactory.decodeResource(myActivity.getResources(), ADDUtil.getResource(bitmap));
        	}
        	return _syncInProgressBitmap;
    	}
    	return null;
    }

    public void showNotification(boolean bShow,String notificationIcon)
    {
    	// Passing false does nothing; the bell is removed only when setTitle clears the header.
    	if(bShow && !_notificationvisible)
    	{
    		
    		Bitmap notificationbmp = getNotificationBitmap(_Activity);
    		BitmapDrawable bd = new BitmapDrawable(notificationbmp);

    		bd.setGravity(Gravity.CENTER);
    		ImageButton notificationbtn = new ImageButton(_Activity);
    		notificationbtn.setImageDrawable(bd);
    		notificationbtn.setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1), 0,
    				((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1),
    				((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1));
    		notificationbtn.setBackgroundColor(Color.WHITE);
    		notificationbtn.setHapticFeedbackEnabled(true);
    		notificationbtn.setTag("NOTIFY");		
    		notificationbtn.setOnClickListener(new ClickHandler());    		
    		
    		LinearLayout.LayoutParams notificationlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0);
    		notificationlp.rightMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);		
    		notificationlp.gravity = Gravity.CENTER;
    		notificationlp.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
    		notificationbtn.setLayoutParams(notificationlp);

    		// This casts the header's first child to ImageView, so it expects setHFPanel to have
    		// added the header image first, which happens only when a header bitmap exists.
    		View headerText = _headerfm.getChildAt(0);
    		LinearLayout.LayoutParams headerlp = (LinearLayout.LayoutParams)((ImageView)headerText).getLayoutParams();
    		int hPadding = notificationbtn.getPaddingLeft() + 45 + notificationbtn.getPaddingRight() + 0;
    		int leftpadding = (hPadding) / 2;

    		leftpadding = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(leftpadding);

    		// Appended after the header image, so the bell sits at the right end of the header.
    		_headerfm.addView(notificationbtn);
    		_notificationvisible = true;
    	}
    }

    public void showHome(boolean show){
		// The work is queued on the application rather than run right away; the captured flag
		// decides what happens when it runs.
		Runnable task = new Runnable(){
			public void run(){
				showHome(show, "addhome.png");
			}
		};
		
		Application.getTheApp().Enqueue(task);
    }
    
    public void showHome(boolean show, String bitmap)
    {    		
    	if(bitmap == null){
    		bitmap = "addhome.png";
    	}
    	
    	// Passing false does nothing, so a home button that is already shown stays in place.
    	if(show){
    	    Bitmap homBmp = BitmapFactory.decodeResource(_Activity.getResources(), ADDUtil.getResource(bitmap));
    	    BitmapDrawable bd = new BitmapDrawable(homBmp);

    		bd.setGravity(Gravity.CENTER);

    		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory()
    		{
    			
    			@Override
    			public Shader resize(int width, int height)
    			{
    				LinearGradient lg = new LinearGradient(0, 0, 0, height,
    						new int[] {ADDConstants.COLOR.LYTHDR_BGCOLOR,ADDConstants.COLOR.LYTHDR_BGCOLOR,
    						 ADDConstants.COLOR.LYTHDR_BGCOLOR2},
    						new float[] { 0, 0.4f,1 }, Shader.TileMode.MIRROR);
    				
    				return lg;
    			}
    		};
    		ImageButton ib = null;
    		// The first call creates a button that draws a 3-pixel border over its visible area
    		// after normal drawing; later calls reuse the stored button.
    		if(_homeView == null){
    			ib = new ImageButton(_Activity){
    	    		@Override
    				 protected void onDraw(Canvas canvas) {
    				        super.onDraw(canvas);
    				        
    				        Rect rect = new Rect();
    				        Paint paint = new Paint();
    				        paint.setStyle(Paint.Style.STROKE);
    				        paint.setColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);
    				        paint.setStrokeWidth(3);
    				        this.getLocalVisibleRect(rect);

    				        canvas.drawRect(rect, paint);
    				    }
    	    	};
    	    }else{
    	    	ib = (ImageButton)_homeView;
    	    }
    		
    		ib.setImageDrawable(bd);
    		ib.bringToFront();
    		PaintDrawable paintDrawable = new PaintDrawable();
    		paintDrawable.setShape(new RectShape());
    		paintDrawable.setShaderFactory(sf);
    		 	
    		ib.setHapticFeedbackEnabled(true);
    		ib.setTag("HOME");	    		
    		ib.setOnClickListener(new ClickHandler());    		
    		
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0);
    		lp.gravity |= Gravity.LEFT;
    		lp.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
    		
    		ib.setLayoutParams(lp);
    		// The title bar is forced to the button's 25dp height; this needs _lytfm to have
    		// layout params, which it gets when Init attaches it to the root for table panels.
    		_lytfm.getLayoutParams().height = lp.height;
    		ib.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		ib.setBackgroundColor(Color.TRANSPARENT);

    		ib.setPadding(ib.getPaddingLeft(), 0, ib.getPaddingRight(), 0);
    		// The button is inserted at index 0 only the first time, so it stays leftmost and is
    		// never added twice.
    		if(_homeView == null){
    			_homeView = ib;
    			_lytfm.addView(ib, 0);
    		}
    	}
    }
    
    public void showSync(boolean bShow){
		// Queued like showHome. A value of false becomes showSync(false, "update.png"), which then
		// switches to the in-progress state through the recursive call below.
		Runnable task = new Runnable(){
			public void run(){
				showSync(bShow, "update.png");
			}
		};
		
		Application.getTheApp().Enqueue(task);
    }
    
    public void showSync(boolean bShow,String bitmap)
    {
    	if(bitmap == null){
    		bitmap = "update.png";
    	}
    	
    	if(bShow){
    		boolean syncInProgress = false;

    		// getSyncBitmap also creates the spinner container needed by the UI runnable further
    		// down.
    		Bitmap syncBmp = getSyncBitmap(_Activity, bitmap);
    		BitmapDrawable bd = new BitmapDrawable(syncBmp);

    		bd.setGravity(Gravity.CENTER);

    		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory()
    		{
    			
    			@Override
    			public Shader resize(int width, int height)
    			{
    				LinearGradient lg = new LinearGradient(0, 0, 0, height,
    						new int[] {ADDConstants.COLOR.LYTHDR_BGCOLOR,ADDConstants.COLOR.LYTHDR_BGCOLOR,
    						 ADDConstants.COLOR.LYTHDR_BGCOLOR2},
    						new float[] { 0, 0.4f,1 }, Shader.TileMode.MIRROR);
    				
    				return lg;
    			}
    		};
    		ImageButton ib = null;
    		if(_syncView == null){
    			ib = new ImageButton(_Activity){
    	    		@Override
    				 protected void onDraw(Canvas canvas) {
    				        super.onDraw(canvas);
    				        
    				        Rect rect = new Rect();
    				        Paint paint = new Paint();
    				        paint.setStyle(Paint.Style.STROKE);
    				        paint.setColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);
    				        paint.setStrokeWidth(3);
    				        this.getLocalVisibleRect(rect);

    				        canvas.drawRect(rect, paint);
    				    }
    	    	};
    	    }else{
    	    	ib = (ImageButton)_syncView;
    	    }
    		
    		ib.setImageDrawable(bd);
    		ib.bringToFront();
    		PaintDrawable paintDrawable = new PaintDrawable();
    		paintDrawable.setShape(new RectShape());
    		paintDrawable.setShaderFactory(sf);
    		 	
    		ib.setHapticFeedbackEnabled(true);
    		ib.setTag("SYNC");	    		
    		ib.setOnClickListener(new ClickHandler());    		
    		
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0);
    		lp.gravity = Gravity.RIGHT;
    		lp.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
    		
    		ib.setLayoutParams(lp);
    		_lytfm.getLayoutParams().height = lp.height;
    		int hPadding = ib.getPaddingLeft() + ib.getPaddingRight();
    		int leftpadding = (hPadding) / 2;
    		leftpadding = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(leftpadding);
    		ib.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		ib.setBackgroundColor(Color.TRANSPARENT);
    		ib.setPadding(ib.getPaddingLeft(), 0, ib.getPaddingRight(), 0);
    		syncInProgress = (bitmap == "syncing.png");
    		// On first use the button goes at the end of the bar. If there is no home button, the
    		// first child of the bar (the title text when one was set) gets 45dp of left padding.
    		if(_syncView == null){
    			_syncView = ib;
    			_lytfm.addView(ib);

        		if(_homeView == null)
        			_lytfm.getChildAt(0).setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(45), 0, 0, 0);
    		}
    		// The button's right padding is copied into a final so that the spinner can be inset
    		// by the same amount inside the runnable.
    		final int rightPadding = ib.getPaddingRight();
    		// while syncing, the button is replaced by a progress spinner
    		if(syncInProgress){
    			ib.setVisibility(View.GONE);
    		}else{
    			// The button may have been removed from the bar by other code, so it is added
    			// again before it is shown.
    			if(_lytfm.indexOfChild(ib) == -1)
    				_lytfm.addView(ib);
    			ib.setVisibility(View.VISIBLE);
    		}
    		final boolean sync_in_progress = syncInProgress;
    		// Spinner changes are posted to the UI thread. The spinner is added to the end of the
    		// bar once and then only shown or hidden; screens with a grid menu show the normal
    		// spinner (child 1), all others the inverse one (child 0).
    		_Activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(sync_in_progress){
						if(_lytfm.indexOfChild(_myProgress) == -1) 
						{
							_lytfm.addView(_myProgress);
							_myProgress.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
							_myProgress.setPadding(0, 0, rightPadding, 0);
						}
						_myProgress.setVisibility(View.VISIBLE);
						if(((ADDScreenActivity)_Activity).get_screen().HasCompositeType(Constants.CompositeType.MENU, Constants.MenuStyle.GRID))
        	    		{
							_myProgress.getChildAt(0).setVisibility(View.GONE);
							_myProgress.getChildAt(1).setVisibility(View.VISIBLE);	    	    		
        	    		}else{
							_myProgress.getChildAt(1).setVisibility(View.GONE);
							_myProgress.getChildAt(0).setVisibility(View.VISIBLE);	    	    		
        	    		}
					}else{
						_myProgress.setVisibility(View.GONE);
					}
        	    	}
    			});
    		}
    	else
    	{
    		// A false request is turned into the in-progress state: the button is hidden and the
    		// spinner is shown.
    		showSync(true, "syncing.png");
    	}
    	// Set after any recursive call, so the trace false leads to an inner call that sets true,
    	// then the outer call that sets false; the flag ends up matching the caller's request.
    	_syncVisible = bShow;
    }

    class ClickHandler implements View.OnClickListener 
	{
	    public void onClick(View v) {
	    	// Each of the three buttons is given a String tag, so the cast holds for every view
	    	// this handler is attached to.
	    	final String tag = (String)v.getTag();
	    	if(tag.equals("SYNC")){
	    		// The dialog is built on the context of the clicked view and shown at once; its
	    		// onCreate then sets up the content.
	    		final SettingsDialog dialog = new SettingsDialog(v.getContext());
	    		dialog.show();
	    	}else if(tag.equals("NOTIFY")){
				Application.getTheNM().showNotifications();
			}
	    	else if(tag.equals("HOME")){
	    		try {
				// A failure to load the home layout is only printed, so the current screen stays
				// as it is.
				Application.getTheLM().Load(Application.getHomeLayoutId(), null);	    		
	    		}
	    		catch (RenvoliaException e) {
	    			e.printStackTrace();
				}
	    	}
	    } 
	}
    
    /**
     * Shows a fixed explanation and four buttons; the connection and auto-sync buttons are hidden
     * but still set up, and any click closes the dialog.
     */
    class SettingsDialog extends Dialog implements View.OnClickListener {

    	private Button cancelButton;
        private Button connectionButton;
        private Button autosyncButton;
        private Button syncnowButton;
    	
		public SettingsDialog(Context context) {
			super(context);
		}

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The platform's dialog title view is looked up by android.R.id.title, before the
            // custom content is set.
            TextView dlgTitle = (TextView)findViewById(android.R.id.title);
            dlgTitle.setText("App Data Synch");
            if(dlgTitle != null){
            	dlgTitle.setGravity(Gravity.CENTER);
            }
            
            setContentView(ADDConstants.CustomR.layout.settingsdialog());
            
            TextView textViewExplanation = (TextView)findViewById(ADDConstants.CustomR.id.SettingsDialog.Explanation());                
            
            textViewExplanation.setText("The app synchronizes automatically. Typically you do not need to manually sync.\nSelect 'Sync Now' to synchronize server data with your device.");
            textViewExplanation.setMovementMethod(LinkMovementMethod.getInstance());
            cancelButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.cancelButton());
            connectionButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.connectionButton());
            autosyncButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.autosyncButton());
            syncnowButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.syncnowButton());
            cancelButton.setOnClickListener(this);
            connectionButton.setOnClickListener(this);
            autosyncButton.setOnClickListener(this);
            syncnowButton.setOnClickListener(this);
        	connectionButton.setVisibility(View.GONE);
            autosyncButton.setVisibility(View.GONE);
            // A tag of "1" means periodic sync is on, so the button offers to disable it; onClick
            // reads this tag to choose DisableSync or EnableSync.
            boolean autosync = Constants.GlobalConfig.GetMCAutoSync() > 0;

            if(autosync){
            	autosyncButton.setText(ADDConstants.CustomR.string.disable_periodic_sync());
            	autosyncButton.setTag("1");
            }else{
            	autosyncButton.setText(ADDConstants.CustomR.string.enable_periodic_sync());
            	autosyncButton.setTag("0");
            }
            
            // A tag of "1" means the app is working connected, so the button label offers the
            // opposite state and onClick switches to it.
            if(Application.WorkConnected()){
            	connectionButton.setText(ADDConstants.CustomR.string.work_disconnected());
            	connectionButton.setTag("1");
            }else{
            	connectionButton.setText(ADDConstants.CustomR.string.work_connected());
            	connectionButton.setTag("0");
            }
            
        }

        public void onClick(View v) {
        	// Each click runs at most one of the three branches below, then the dialog is
        	// dismissed; the cancel button matches none of them and only dismisses.
        	final int id = v.getId();
          	if(id == ADDConstants.CustomR.id.SettingsDialog.syncnowButton()){
          		
	    		// Sync now does nothing unless a user id above zero is set.
	    		if(Application.getUserID() > 0 )
	    			Application.getTheVM().syncDataUser();
	    	}
	    	if(id == ADDConstants.CustomR.id.SettingsDialog.autosyncButton()){
	    		DAOOpResult result = null;
	    		ErrorObject errorHolder = new ErrorObject(0, "");
	    		// The request is built with an empty name and null arguments; the result's message
	    		// is shown as a status whether the change succeeded or not.
	    		ActionRequestLocal actionReq = new ActionRequestLocal("", null, null, null);
	    		if (autosyncButton.getTag().toString().compareTo("1") == 0)
	    		{
	    			result = actionReq.DisableSync(errorHolder);
	    		}
	    		else
	    		{
	    			result = actionReq.EnableSync(errorHolder);
	    		}
	    		Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(result.Msg);
	    	}
	    	if(id == ADDConstants.CustomR.id.SettingsDialog.connectionButton()){
	    		String status = "";
	    		// the offline mode setting holds "1" while working connected
	    		if(connectionButton.getTag().toString().compareTo("1") == 0){
	    			Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE, "0");
	    			status = "You are now working offline";
	    		}
	    		else{
	    			Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_OFFLINE_MODE, "1");
	    			status = "You are now working connected";
	    		}
	    		Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(status);
	    	}
	    	
	    	// Dismissing after every branch means each dialog handles a single action.
	    	dismiss();
        }
    }
}
