/*
 * Shows a WebView inside a FrameLayout overlay on the current TripleTriadActivity, although the
 * class is a BaseActivity and is driven through its public methods. Each method that touches a
 * view posts its work to the main-thread handler, so the calls run in the order they were made.
 * createContainer must come before setBounds, createWebView, showContainer, hideContainer and
 * removeWebView, because their tasks dereference the container. setUrl, setPostData, setHtmlData
 * and setOpenLinksExternally write fields at once. The posted createWebView task reads those
 * fields when it runs, choosing POST, then URL, then HTML.
 */
package com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Announcement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;
import com.valvirio.ffportal.googleplay.ui.activity.BaseActivity;

import unnamed.AppController;
import unnamed.Rect4;

public class AnnouncementView extends BaseActivity {
	
    private int offsetX = 0;
    private int offsetY = 0;
    private int width = 0;
    private int height = 0;
    private String url = null;
    
    private int pendingCount = 0;
    private boolean extraFlag = false;
	
	public boolean openLinksExternally = false;
	private WebView webView = null;
	private FrameLayout container = null;
	private Handler handler = new Handler( Looper.getMainLooper() );
	/**
	 * Set true by onPageFinished and never reset in this class.
	 */
	private boolean pageFinished;
	
	private boolean useHtmlData = false;
	private String htmlData;
	
	private boolean usePost = false;
	private String postUrl;
	private String userId;
	private String secretKey;
	
	/**
	 * Picks the container background, transparent or white, when createContainer runs.
	 */
	private boolean transparent = true;
	
	/**
	 * Hands the link to another app through ACTION_VIEW, started from the game activity.
	 */
	private void openUrl(String url)
	{
		TripleTriadActivity activity = (TripleTriadActivity) AppController.getContext().getActivity();
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	/**
	 * ACTION_SENDTO with the raw link as the URI, so a mailto: link opens a mail composer.
	 */
	private void sendMail(String mail)
	{
		TripleTriadActivity activity = (TripleTriadActivity) AppController.getContext().getActivity();
        Uri uri = Uri.parse(mail);
        activity.startActivity(new Intent (Intent.ACTION_SENDTO, uri));
	}
	public AnnouncementView()
	{
		transparent = true;
	}
	public AnnouncementView(boolean isTransparent)
	{
		transparent = isTransparent;
	}
	public void reserved()
	{
	}
	
	public void createContainer()
	{
		handler.post(
    		new Runnable() {
				@Override
				public void run() {
					TripleTriadActivity activity = (TripleTriadActivity) AppController.getContext().getActivity();
					// The container is built on the application context, while the WebView inside
					// it uses the activity.
					container = new FrameLayout( activity.getApplicationContext() );
					container.setBackgroundColor( transparent? Color.TRANSPARENT : Color.WHITE );
				}
			}
    	);
	}
	/**
	 * The fields are stored at once so a later createWebView can size the container, for example
	 * setBounds(10, 20, 300, 400) gives a 300x400 container shifted right 10 and down 20.
	 */
	public void setBounds( int x, int y, int width, int height )
	{
		this.offsetX = x;
		this.offsetY = y;
		this.width = width;
		this.height = height;
		
		handler.post(
    		new Runnable() {
				@Override
				public void run() {
					// Calculate bounds
					Rect4 bounds = new Rect4();
					bounds.top = offsetY;
					bounds.left = offsetX;
					// AnnouncementView.this reaches the fields, not the same-named parameters, and
					// the values are read when the task runs.
					bounds.bottom = offsetY + AnnouncementView.this.height;
					bounds.right = offsetX + AnnouncementView.this.width;
					
					// The position goes into translation, so the LayoutParams carry only the size.
					container.setTranslationX( offsetX );
					container.setTranslationY( offsetY );
					FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams( AnnouncementView.this.width, AnnouncementView.this.height );
					container.setLayoutParams( layout );
					
				}
			}
    	);
	}
	
	public void setUrl( String url )
	{
		this.url = url;
	}
	
	/**
	 * Switches to POST mode. POST takes precedence over both URL and HTML until setHtmlData clears
	 * it. The key and the user id come in the order of the server url entry (k, ttuserid).
	 */
	public void setPostData(String url, String secretKey, String userId)
	{
		usePost = true;
		postUrl = url;
		this.userId = userId;
		this.secretKey = secretKey;
	}
	
	/**
	 * When true, any link containing "http" or "@" leaves the WebView.
	 */
	public void setOpenLinksExternally( boolean open )
	{
		openLinksExternally = open;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void createWebView()
	{
		handler.post(
    		new Runnable() {
				@SuppressLint("SetJavaScriptEnabled")
				@Override
				public void run() {
					TripleTriadActivity activity = (TripleTriadActivity) AppController.getContext().getActivity();
					
					// Create a webview and setup
					webView = new WebView(activity);
					webView.setVerticalScrollbarOverlay(true);
					
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(false);
					
					webView.getSettings().setJavaScriptEnabled( true );
					webView.getSettings().setSupportZoom( false );
					webView.getSettings().setBuiltInZoomControls( false );
					webView.getSettings().setSaveFormData(false);
					webView.getSettings().setGeolocationEnabled(true);
					webView.getSettings().setDomStorageEnabled(true);
					
					webView.setBackgroundColor( Color.TRANSPARENT );
					webView.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
										
					webView.setWebChromeClient( new WebChromeClient() );
					webView.setWebViewClient( new WebViewClient() {
						
						@Override
						public void onPageFinished(WebView view, String url)
						{
							pageFinished = true;
							Log.e("InquiryMenu", "page finished");
						}
						
						@Override
						public void onReceivedError( final WebView view,
								final int errorCode, final String description,
								final String failingUrl) 
						{
							
							Log.e("InquiryMenu", "page receive error");
						}
						@Override
						public boolean shouldOverrideUrlLoading( WebView view, String url ) {
							// Check if the link should be opened externally
							if( (url.indexOf("http") != -1 || url.indexOf("@") != -1) && openLinksExternally ) {
								openUrl(url);
				                return true;
							}
							else if(url.indexOf("@") != -1 && !url.startsWith("http")){
								sendMail(url);
								return true;
							}
							// Let the webview handle the link
							Log.e("InquiryMenu", "shouldOverrideUrlLoading");
							return false;
						}
					});
					
					// Add the view to the container
					container.addView( webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
					
					FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams( width, height );
					container.setLayoutParams( layout );
					
					// The container is attached to the activity only once, and later calls only
					// replace its layout params.
					if( container.getParent() == null )
						activity.addContentView( container, layout );
					
					// Start
					
					if(usePost)
					{
								webView.resumeTimers();
								webView.onResume();
								// The body is "ttuserid=<id>&k=<key>" with the values inserted
								// unescaped, so they must not contain '&' or '='. getBytes uses
								// the platform default charset.
								String data = "ttuserid=" + userId + "&k=" + secretKey;
								webView.postUrl(postUrl, data.getBytes());
								Log.e("InquiryMenu", postUrl);
					}
					else if(!useHtmlData)
						webView.loadUrl( url );
					else
						webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
				}
			}
    	);
	}
	
	/**
	 * Switches to HTML mode and clears POST mode, taking effect at the next createWebView. A null
	 * argument throws NullPointerException from the String copy.
	 */
	public void setHtmlData(String data)
	{
		useHtmlData = true;
		usePost = false;
		htmlData = new String(data);
		handler.post(
				new Runnable() {
					@Override
					public void run() {
					}
				});
	}
	
	/**
	 * Stops and destroys the WebView and detaches it from the container, which stays attached to
	 * the activity for a later createWebView. With no WebView present it only hides the container.
	 */
	public void removeWebView() {
		
		handler.post(
    		new Runnable() {
				@Override
				public void run() {
					// Remove all content
		    		if( webView != null ) {
		    			container.removeView( webView );
		    			webView.stopLoading();
		    			webView.setWebChromeClient( null );
		    			webView.setWebViewClient( null );
		    			webView.destroy();
		    			webView = null;
		    		}
		    		container.setVisibility( View.INVISIBLE );
				}
			}
    	);
	}
	
	public void showContainer()
	{
		handler.post(
    		new Runnable() {
				@Override
				public void run() {
		    		container.setVisibility( View.VISIBLE );
				}
			}
    	);
	}
	public void hideContainer()
	{
		handler.post(
    		new Runnable() {
				@Override
				public void run() {
		    		container.setVisibility( View.INVISIBLE );
				}
			}
    	);
	}
	
	/**
	 * Returns true at once, before the posted navigation runs and whether or not there was history
	 * to go back to.
	 */
	public boolean webGoBack()
	{
		handler.post(
    		new Runnable() {
				@Override
				public void run() {
					if(webView != null && webView.canGoBack())
						webView.goBack();
				}
			}
    	);
		return true;
	}
}
