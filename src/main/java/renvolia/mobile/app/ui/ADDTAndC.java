/*
 * Shows a terms-and-conditions screen as its own activity and reports the user's Accept or Cancel
 * choice to a callback. The callback is set with setCallback, and then show() must be called.
 * show() parks the callback in ADDMainScreen under a numeric id and starts a new instance of this
 * activity with that id. The new instance takes the callback back in onCreate and builds its whole
 * view tree in code through showTC. A button click finishes the activity and passes the button's
 * tag to the callback.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevTAndC;

/**
 * Two instances take part: the one that calls show(), and the one Android creates from the intent.
 * Only the id in the intent links them, so the callback must travel through ADDMainScreen rather
 * than through a field.
 */
public class ADDTAndC extends Activity implements IDevTAndC {

	// container for this layout
	ADDContainer 	_container;
	 /**
	  * Set by setCallback on the launching instance; in the launched instance it is filled from
	  * ADDMainScreen in onCreate and used by the button listener.
	  */
	 ICallBack _callBack;
	
	/**
	 * View containers built by showTC; setTitle, setLytTitle and setFooter add children to them,
	 * so those methods must run after showTC has created the containers.
	 */
	private LinearLayout _headerfm,_footerfm,_rootfm,_fm,_lytfm,_Adsfm;
	
	//create tnc
	public void show(){

		// The returned id is the only key for getting the callback back, so it must go into the
		// intent extras below.
		int id = ADDMainScreen.put(_callBack);
		
    	// The intent is started from the activity behind the framework's active layout, so that
    	// layout's container must be an ADDContainer with a live screen activity.
    	Activity currentActivity = ((ADDContainer)Application.getTheLM().getActiveLayout().getContainer()).screen.getScreenActivity();
        Intent i = new Intent(currentActivity.getBaseContext(), ADDTAndC.class);
    	// Starting an activity from a base context rather than an Activity requires
    	// FLAG_ACTIVITY_NEW_TASK, or Android throws an exception.
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	i.putExtra("id" , id);
    	currentActivity.getBaseContext().startActivity(i); 
    
	}

	//set callback
	public void setCallback(ICallBack callback) {
		
		 _callBack = callback;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Bundle extras = getIntent().getExtras();
	    
	  
	    // remove() takes the callback out, so each show() hands its callback to exactly one
	    // screen. The extras must carry the "id" put by show(). onSaveInstanceState puts it back
	    // under the same id, so a screen recreated on rotation finds it again.
	    _callBack  = (ICallBack) ADDMainScreen.remove( extras.getInt("id"));
	   
	  
	  showTC();
	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// getIntent() returns the same launching intent after recreation, so the callback is
		// stored again under the id the next onCreate will read.
		if (_callBack != null)
			ADDMainScreen.put(getIntent().getExtras().getInt("id"), _callBack);
	}

	
	public void showTC(){
		
		// The configured message serves twice: as the link text of the body and as the text of the
		// title bar.
		final String tcMsg = Constants.GlobalConfig.GetTnCMessage();
		// An HTML anchor wraps the message so that Html.fromHtml at the body TextView turns it
		// into a tappable link to the configured URL.
		final String tcLink = "<a href='"+ Constants.GlobalConfig.GetTnCUrl() +"'>"+tcMsg+"</a>";
		
		// The root stacks four rows vertically: header, title bar, a weighted frame holding the
		// message and buttons, and footer. The header and footer get weight 0, so the frame takes
		// the leftover height.
		_rootfm = new LinearLayout(this);
		_rootfm.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.FILL_PARENT, 
				 LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		  _rootfm.setLayoutParams(rootLayoutParams);
				  
		  _headerfm = new LinearLayout(this);
		  _headerfm.setOrientation(LinearLayout.HORIZONTAL);
		  LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
				  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
		 _headerfm.setLayoutParams(headerLayoutParams);
		 _rootfm.addView( _headerfm );
		  
		  _lytfm = new LinearLayout(this);
		 _lytfm.setOrientation(LinearLayout.VERTICAL);
		  _lytfm.setBackgroundColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);
		  _rootfm.addView(_lytfm);
		  
		  _fm = new LinearLayout(this);
		 _fm.setOrientation(LinearLayout.VERTICAL);
		  LinearLayout.LayoutParams layoutParams = 	new LinearLayout.LayoutParams(
				  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		  layoutParams.gravity = (Gravity.CENTER);
		 _fm.setLayoutParams(layoutParams);
		  
		  
		FrameLayout newFrameLayout = new FrameLayout(this);
		newFrameLayout.addView(_fm);
		newFrameLayout.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams sclViewLayoutParams = new LinearLayout.LayoutParams(
				  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		sclViewLayoutParams.gravity = (Gravity.CENTER);
		newFrameLayout.setLayoutParams(sclViewLayoutParams);
		_rootfm.addView(newFrameLayout);
		  
		_footerfm = new LinearLayout(this);
		LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(
				  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ,0.0f);
		footerLayoutParams.gravity = (Gravity.CENTER);
		_footerfm.setLayoutParams(footerLayoutParams);
		_footerfm.setOrientation(LinearLayout.HORIZONTAL);
		_footerfm.setGravity(Gravity.TOP|Gravity.LEFT);
		_rootfm.addView( _footerfm);
				
		// The empty title means the header panel shows only the header.png logo; setHFPanel adds
		// no text for this header case.
		setTitle("", "header.png");
	    setLytTitle(tcMsg);
	    // A null logo path keeps the footer image from the framework's ad object.
	    setFooter(Constants.GlobalConfig._Appfooter, null);
		TextView msg = new TextView(this);
		msg.setText(Html.fromHtml(tcLink));
		// LinkMovementMethod is what makes the anchor respond to taps; without it the link is
		// shown but does nothing.
		msg.setMovementMethod(LinkMovementMethod.getInstance());
		  
	    //get dimension for children
		int[] dim = {((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(120), 18};
		int msgMinHeight = dim[0];
		int msgTextSize = dim[1];
		// The empty TextViews before and after the message only add vertical spacing.
		_fm.addView(new TextView(this));
		_fm.addView(msg);
		_fm.addView(new TextView(this));
		
	    Button btnAccept,btnReject;
	    LinearLayout btnms_layout; 
	    LinearLayout.LayoutParams btnLayoutParams;
	    btnms_layout = new LinearLayout(this);
	    btnms_layout.setOrientation(LinearLayout.VERTICAL);
	    btnLayoutParams   = new LinearLayout.LayoutParams(-3, LinearLayout.LayoutParams.WRAP_CONTENT);
	    btnLayoutParams.gravity = (Gravity.CENTER);
	    btnAccept = new Button( this );
	    btnAccept.setLayoutParams( btnLayoutParams );
	    // Button width is twice the pixel value getPxlFromDpi returns for 120, so both buttons are
	    // equally wide.
	    int buttonWidth = msgMinHeight*2;
	    btnAccept.setWidth(buttonWidth);
	    btnAccept.setText( "Accept" );
	    btnAccept.setOnClickListener(new ButtonOnClickListener(this));
	    btnAccept.setTextSize(msgTextSize);
	    btnAccept.setGravity(Gravity.CENTER);
	    // Tags "0" (Accept) and "1" (Cancel) are the command strings the listener passes to the
	    // callback.
	    btnAccept.setTag("0");
	    
	    btnReject = new Button( this );
	    btnReject.setLayoutParams( btnLayoutParams );
	    btnReject.setText( "Cancel" );
	    btnReject.setOnClickListener(new ButtonOnClickListener(this));
	    btnReject.setWidth(buttonWidth);
	    btnReject.setTextSize(msgTextSize);
	    btnReject.setGravity(Gravity.CENTER);
	    btnReject.setTag("1");
	  
	    btnms_layout.addView( btnAccept );
	    btnms_layout.addView( btnReject );
	    _fm.addView(btnms_layout);
	   
	    setContentView( _rootfm, rootLayoutParams );
	    
	 
	}
	
	public void setTitle (String title, String logoPath)
	{
		String trimTitle = title.trim();
		// A null title fails at trim() before this check, so callers must pass a non-null title.
		if (trimTitle!=null)
			  {
					Bitmap bMap = null;
					if(logoPath!=null)
					{
						bMap = BitmapFactory.decodeResource(getResources(), ADDUtil.getResource(logoPath));
					}
					// halign 0 with valign 1 selects the header layout, and -1 is the ARGB int for
					// opaque white, used as the background.
					setHFPanel( _headerfm, trimTitle, bMap, 0, 1,-1);
			   }
	    				    				   	  
	}
	public void setLytTitle (String title)
	{
	  TextView tv = new TextView(this);
	  tv.setText(title);
	  tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
	  tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
	  tv.setTextColor(Color.WHITE);
	  
	  LinearLayout.LayoutParams lytlayoutParams =  new LinearLayout.LayoutParams(
				  LinearLayout.LayoutParams.WRAP_CONTENT,
				  LinearLayout.LayoutParams.FILL_PARENT);
	  tv.setGravity(Gravity.BOTTOM);
	  lytlayoutParams.gravity = (Gravity.CENTER);
	  tv.setLayoutParams(lytlayoutParams);
	  _lytfm.addView(tv);
	}
	
	public void setFooter (String footer, String logoPath)
	   {
        	// The default footer image is the bitmap held by the framework's current ad; a
        	// non-null logoPath replaces it.
        	Bitmap bMap = (Bitmap)Application.getTheAM().GetPtAd()._imgBitmap;
        	//This is to over write the default logo image which comes with th env
            if(logoPath!=null)
			{
				bMap = BitmapFactory.decodeResource(getResources(), ADDUtil.getResource(logoPath));
			}
             
            
            // With a null footer text, nothing is added to the footer row, not even the image.
            if (footer!=null)
            {
        	    setHFPanel( _footerfm, footer, bMap, 0, 2, ADDConstants.COLOR.LYTHDR_BGCOLOR);
            }
        
	   }
	
	/**
	 * Only halign 0 adds the text. Within it, valign 1 builds the header (logo 40dp high, black
	 * text not added) and any other valign builds the footer (image, then white bold-italic 12sp
	 * text). With another halign the text only gets layout parameters and is never added to the
	 * panel.
	 */
	private void setHFPanel(ViewGroup panel, String txt, Bitmap bmp, int halign, int valign, int bkColor)
	{
	   LinearLayout.LayoutParams imgLytPrms = null, txtLytPrms = null, panelLytPrms = null;
	   TextView stripTxt = new TextView(this);
	   stripTxt.setText(txt);
	   
	   
	   // The drawable is built even for a null bitmap; the image view is only added to the panel
	   // when bmp is non-null.
	   BitmapDrawable  bDrawable = new BitmapDrawable(bmp);
       ImageView img = new ImageView(this);
       img.setImageDrawable(bDrawable);
       
	 if(halign==0)
	   {
		 //header + message
			   if(valign==1)
			   {
				   stripTxt.setTextColor(Color.BLACK);
				   imgLytPrms = new LinearLayout.LayoutParams(
						   LinearLayout.LayoutParams.FILL_PARENT,
						   LinearLayout.LayoutParams.WRAP_CONTENT,0.9f);
				   imgLytPrms.bottomMargin = 0;
				   imgLytPrms.topMargin = 0;
				   imgLytPrms.gravity = (Gravity.CENTER);
				   // This replaces the WRAP_CONTENT height given above, so the header logo is
				   // always the pixel value for 40dp tall.
				   imgLytPrms.height=((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
				   img.setLayoutParams(imgLytPrms);
			   }
			   else
			   {
				   //footer
					stripTxt.setTextColor(Color.WHITE);
					//Set font properties
					Typeface boldTypeface = Typeface.create("", Typeface.BOLD_ITALIC);
					stripTxt.setTypeface(boldTypeface);
					stripTxt.setTextSize(12f);
					
					imgLytPrms = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					imgLytPrms.gravity = Gravity.LEFT;
			    	imgLytPrms.leftMargin=((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
			    	imgLytPrms.bottomMargin=((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
			    	imgLytPrms.topMargin=((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
			    	txtLytPrms = new LinearLayout.LayoutParams(   
			    			   LinearLayout.LayoutParams.WRAP_CONTENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
			    	txtLytPrms.rightMargin = 0;
			    	stripTxt.setLayoutParams(txtLytPrms);
					img.setLayoutParams(imgLytPrms);
					stripTxt.setLayoutParams(txtLytPrms); 
					stripTxt.setGravity(Gravity.CENTER);
			   }
	   		
	   } 
	   else
	   {
	    	panelLytPrms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
	    	panelLytPrms.gravity = Gravity.LEFT;
	    	stripTxt.setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0), 0, 0, 0);
	    	stripTxt.setTextColor(Color.WHITE);
			   stripTxt.setLayoutParams(panelLytPrms);
	   }
	   
	  
	   
	   if(bmp!=null)
	   {
	      panel.addView(img);   
	   }
	   // For the header case (halign 0, valign 1) the text is skipped; in the footer case it is
	   // added after the image, so it sits to its right in the horizontal row.
	   if(!(valign==1 && halign==0))
		  if(halign==0)
	         panel.addView(stripTxt);
	   
	   
		 // The text always gets the background color, but the panel only gets it when halign is 0.
		 stripTxt.setBackgroundColor(bkColor);
		 if(halign==0)
		   panel.setBackgroundColor(bkColor);
	}
	
	/**
	 * As an inner class, it reads _callBack from the enclosing activity, which is the same
	 * instance passed in as _activity.
	 */
	class ButtonOnClickListener implements View.OnClickListener 
	{
		 ADDTAndC _activity;
		 
		 ButtonOnClickListener(ADDTAndC activity) {
			_activity = activity;
		}
		 
		public void onClick(View v) {
			String cmd = v.getTag().toString();
			// The activity finishes before the callback runs, so whatever the callback shows next
			// appears after this screen is gone.
			_activity.finish();
			_callBack.Call(null, cmd);
			
		}
		
	}

}
