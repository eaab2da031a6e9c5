/*
 * Shows a document named by the composite, built as the configured base URL plus "/" plus the
 * composite name. Any URL containing ".pdf" is handed to another activity, while all other URLs
 * load into a WebView added to the panel. The view holds no fields, so its value and dirty methods
 * do nothing.
 */
package renvolia.mobile.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.composite.IDevHTMLView;
import renvolia.mobile.framework.ui.IDevContainer;

public class ADDHTMLView extends ADDComposite implements IDevHTMLView {

    public ADDHTMLView(IDevContainer parent) {
        super(parent, Constants.CompositeType.HTMLVIEW);
    }

    /**
     * With base "B" and name "a.pdf", the URL is "B/a.pdf". The WebView is added before the
     * branch, so for a PDF it stays empty.
     */
    public void Show() {
        WebView webview = new WebView(_activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        webview.setLayoutParams(lp);
        String siteURL = ConfigStrings.STR_URL + "/";
        String docURL = _composite.getDAOADTComposite().Composite.Name;
        String url = siteURL + docURL;
        _panel.add(webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        // Caching is turned off so each load fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The test matches ".pdf" anywhere in the URL, not only at its end.
        if(url.contains(".pdf")){
            // This prefix check covers both http and https addresses.
            if (url.startsWith("http")) {
                // Remote PDFs are shown through the Google Docs viewer
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("https://docs.google.com/gview?url=" + Uri.encode(url)), "text/html");

                ADDApp.getTheApp().getActivity().startActivity(intent);

            }
            else
            {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    // A local PDF opens through a chooser with an empty title.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ADDApp.getTheApp().getActivity().startActivity(Intent.createChooser(intent, ""));
                }
                catch(ActivityNotFoundException e){
                    // When no installed app can open a PDF, a status message asks the user to
                    // install one.
                    ADDApp.getTheApp().GetDeviceFactory().GetConfirmation().showStatus("Please install application to read PDF files from Play Store.");
                    return;
                }

            }
        }
        else
        {
            webview.loadUrl(url);
        }
    }

    /**
     * This view has no fields: getValue always returns null, validateFields returns false, isDirty
     * returns false and setDirty ignores its argument.
     */
    public String getValue(String fieldName) {
        return null;
    }

    public void setValue(String fieldName, String fieldValue) {

    }

    public boolean validateFields() {
        return false;
    }

    public boolean isDirty() {
        return false;
    }

    public void setDirty(boolean value) {

    }

}
