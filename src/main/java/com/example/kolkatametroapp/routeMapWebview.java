/*
 * Shows the metro route map by loading an HTML page packaged with the app into the layout's web
 * view.
 */
package com.example.kolkatametroapp;

import android.os.Bundle;
import android.webkit.WebView;

import com.app.kolkata.R;
import com.app.kolkata.ToolbarActivity;

/** The bundled metro route map. */
public class routeMapWebview extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_map, getString(R.string.route_map));
        WebView webView = findViewById(R.id.route_map_webview);
        webView.loadUrl("file:///android_asset/route_map.html");
    }
}
