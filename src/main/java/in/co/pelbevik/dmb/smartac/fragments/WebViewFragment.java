package in.co.pelbevik.dmb.smartac.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;

/**
 * Shows the page named by the URL_TO_LOAD argument, such as the terms or the quick help. Links
 * open in the same view.
 */
public class WebViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = view.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        if (getArguments() != null && getArguments().getString(AppConstants.URL_TO_LOAD) != null) {
            webView.loadUrl(getArguments().getString(AppConstants.URL_TO_LOAD));
        }
        return view;
    }
}
