/*
 * Shows a map page in a WebView, using a URL passed in the launching intent, with a loading panel
 * in place of the page while it loads. onCreate reads the stored language and picks one of two
 * font sets and which of two toolbars is visible. It then moves the content and loader panels
 * below that toolbar, makes both back buttons close the screen, and sets up and loads the WebView.
 * The WebViewClient callbacks switch between the two panels, so during and after a load only one
 * of them is visible.
 */
package ir.welbetro;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dmoral.toasty.Toasty;

public class MapViewActivity extends AppCompatActivity {
    SharedPreferences sharedPrefs;
    Typeface ttf1,ttf2,ttf3;
    WebView webview;
    ConstraintLayout lloader;
    ConstraintLayout llmain;
    ConstraintLayout toolbar,toolbaren;
    TextView txttitleen;
    LinearLayout llbacken;
    LinearLayout llback;
    TextView txttitle;
    TextView txtprogress;
    /**
     * Holds "fa" or "en"; every later branch compares only against "fa", so any other value gets
     * the English layout.
     */
    String language="fa";
    /**
     * Stays empty unless the intent carries a "mapurl" extra; it is the only URL this screen
     * loads.
     */
    String urlmap="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        sharedPrefs=getSharedPreferences("irsmartsetting", MODE_PRIVATE);
        // A missing preference and a stored "fa" both lead to the Persian fonts; any other stored
        // value, not only "en", selects the Latin fonts and the English toolbar.
        if(sharedPrefs.contains("language"))
        {
            if(sharedPrefs.getString("language","").equals("fa")){
                language="fa";
                ttf1= Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
                ttf2= Typeface.createFromAsset(getAssets(),"vlight.ttf");
                ttf3= Typeface.createFromAsset(getAssets(),"vblack.ttf");
            }
            else {
                // In English, ttf1 and ttf3 load the same bold file, so the title and the progress
                // text share one face.
                ttf1= Typeface.createFromAsset(getAssets(),"pbold.otf");
                ttf2= Typeface.createFromAsset(getAssets(),"plight.otf");
                ttf3= Typeface.createFromAsset(getAssets(),"pbold.otf");
                language="en";
            }
        }
        else{
            ttf1= Typeface.createFromAsset(getAssets(),"vboldfd.ttf");
            ttf2= Typeface.createFromAsset(getAssets(),"vlight.ttf");
            ttf3= Typeface.createFromAsset(getAssets(),"vblack.ttf");
            language="fa";
        }
        // Toasty keeps this configuration globally, so toasts shown after this point use ttf2 and
        // are queued rather than replacing each other.
        Toasty.Config.getInstance()
                .allowQueue(true) // optional
                .setToastTypeface(ttf2) // optional
                .apply(); // required
        txttitle=findViewById(R.id.txttitle);
        txttitle.setTypeface(ttf1);
        txttitleen=findViewById(R.id.txttitleen);
        txttitleen.setTypeface(ttf1);
        txtprogress=findViewById(R.id.txtprogress);
        txtprogress.setTypeface(ttf3);
        toolbar=findViewById(R.id.toolbar);
        toolbaren=findViewById(R.id.toolbaren);
        llmain=findViewById(R.id.llmain);
        lloader=findViewById(R.id.lloader);
        // Both toolbars exist in the layout and only one is shown, so llmain and lloader have
        // their top constraint moved to the visible one; otherwise they would stay anchored to the
        // hidden toolbar.
        if(language.equals("fa")) {
            txtprogress.setText("در حال بارگذاری نقشه ...");
            toolbar.setVisibility(View.VISIBLE);
            toolbaren.setVisibility(View.GONE);
            // The LayoutParams object is edited and then set back, so the next layout pass uses
            // the new topToBottom anchor.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            lp.topToBottom=R.id.toolbar;
            llmain.setLayoutParams(lp);
            lp = (ConstraintLayout.LayoutParams) lloader.getLayoutParams();
            lp.topToBottom=R.id.toolbar;
            lloader.setLayoutParams(lp);
        }
        else{
            txtprogress.setText("Loading Map ...");
            toolbar.setVisibility(View.GONE);
            toolbaren.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) llmain.getLayoutParams();
            lp.topToBottom=R.id.toolbaren;
            llmain.setLayoutParams(lp);
            lp = (ConstraintLayout.LayoutParams) lloader.getLayoutParams();
            lp.topToBottom=R.id.toolbaren;
            lloader.setLayoutParams(lp);
        }
        llback=findViewById(R.id.llback);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llbacken=findViewById(R.id.llbacken);
        llbacken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without extras, or without a "mapurl" key, the activity calls finish(); urlmap is then
        // still empty when loadUrl runs further down.
        if(getIntent().getExtras()!=null)
        {
            if(getIntent().getExtras().containsKey("mapurl"))
            {
                urlmap=getIntent().getExtras().getString("mapurl");
            }
            else{
                finish();
            }
        }
        else{
            finish();
        }
        webview=findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Caching is off, so each visit fetches the map page again; mixed content is allowed, so a
        // secure page can still load plain-http resources.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The wide viewport with overview mode fits the page width to the screen, and every zoom
        // path is turned off so the map page keeps that scale.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDisplayZoomControls(false);
        webview.setWebViewClient(new WebViewClient() {
            // Each page start hides the content and shows the loader, and onPageFinished reverses
            // this, so redirects toggle the panels again for every page.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                llmain.setVisibility(View.GONE);
                lloader.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                llmain.setVisibility(View.VISIBLE);
                lloader.setVisibility(View.GONE);
            }
        });
        webview.loadUrl(urlmap);
    }
}
