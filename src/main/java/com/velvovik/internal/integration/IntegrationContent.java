/*
 * Gathers the integration report once, when the object is built, and later draws it into the page
 * activity. The constructor stores a title, the configuration lines and one state per network
 * name, and counts the networks with an error. bind then swaps the content area between a summary
 * view and a scrolling list of those lines, and the back button returns to the summary. The report
 * is a snapshot: adapter states are not read again while the page is on screen.
 */
package com.velvovik.internal.integration;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.lastpagead.AdPageActivity;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.sdk.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The integration page's content, read from the manager when the page is asked for: the
 * configuration and every configured network with the state of its adapter.
 */
public final class IntegrationContent {

    private final String title;
    private final List<String> config = new ArrayList<>();
    private final Map<String, String> networks = new LinkedHashMap<>();
    /**
     * Number of networks whose state is an error; zero gives the summary its success text.
     */
    private int problems;

    public IntegrationContent(Activity activity, MediationManager manager) {
        title = "Integration of " + manager.getManagerId();
        String version = manager.getConfigVersion();
        config.add("Config: " + manager.buildAdInfo().getSource()
                + (version != null ? ", version " + version : ""));
        config.add("Test mode: " + (AdsServices.isTestMode() ? "on" : "off"));
        // Networks are looked up by name, so a network listed twice is reported once.
        for (NetworkInfo network : manager.getNetworks()) add(activity, network.getNetworkName());
    }

    private void add(Activity activity, String net) {
        // A name already recorded keeps its first state; the map keeps the manager's order of
        // networks.
        if (networks.containsKey(net)) return;
        MediationAdapter adapter = AdsServices.getMediation().getAdapter(net);
        String error = adapter.getIntegrationError(activity);
        // An integration error takes precedence. Otherwise an adapter that is not initialized and
        // has an error message is reported as a failed init, while one with no message is only
        // "Not initialized" and does not count as a problem.
        if (error == null && !adapter.isInitialized()
                && adapter.getErrorMessage$com_velvovik_sdk_android() != null) {
            error = "Init failed: " + adapter.getErrorMessage$com_velvovik_sdk_android();
        }
        if (error != null) problems++;
        // For example: no error and initialized gives "Initialized"; no error, not initialized and
        // no message gives "Not initialized"; any error text becomes the state itself.
        String state = error != null ? error
                : adapter.isInitialized() ? "Initialized" : "Not initialized";
        networks.put(net, state);
    }

    /** The configuration lines, then one "network: state" line per network. */
    private List<String> lines() {
        List<String> lines = new ArrayList<>(config);
        for (Map.Entry<String, String> network : networks.entrySet()) {
            lines.add(network.getKey() + ": " + network.getValue());
        }
        // With no networks the list still ends with a line saying so, after the configuration
        // lines.
        if (networks.isEmpty()) lines.add("No networks configured");
        return lines;
    }

    /** Fills the page: the main part first; a tap on it is the ad's click. */
    void bind(AdPageActivity page, BaseMediationAgent agent) {
        page.setContentView(R.layout.cas_ip_activity);
        ((TextView) page.findViewById(R.id.cas_ip_main_title)).setText(title);
        // Closing goes through the activity, which also reports the close to the page.
        page.findViewById(R.id.cas_ip_close).setOnClickListener(v -> page.close());
        page.findViewById(R.id.cas_ip_back).setOnClickListener(v -> showMain(page, agent));
        // The page always opens on the summary.
        showMain(page, agent);
    }

    private void showMain(AdPageActivity page, BaseMediationAgent agent) {
        ViewGroup content = page.findViewById(R.id.cas_ip_content);
        // Clearing the content area first lets the two views be switched again and again without
        // stacking up.
        content.removeAllViews();
        page.getLayoutInflater().inflate(R.layout.cas_ip_fragment_main, content);
        // The back button only appears on the network list.
        page.findViewById(R.id.cas_ip_back).setVisibility(View.GONE);
        ((TextView) page.findViewById(R.id.cas_ip_nice_job)).setText(problems == 0 ? "Nice job!"
                : problems + " network(s) need attention");
        ((TextView) page.findViewById(R.id.cas_ip_displaying_test_ad)).setText(
                "You're displaying a test " + agent.getAdType() + " ad of the integration page.");
        // Only the background area counts as the ad click; the check button opens the network list
        // instead.
        page.findViewById(R.id.cas_ip_background).setOnClickListener(v -> agent.onAdClicked());
        page.findViewById(R.id.cas_ip_check_integrated)
                .setOnClickListener(v -> showNetworks(page));
    }

    private void showNetworks(AdPageActivity page) {
        ViewGroup content = page.findViewById(R.id.cas_ip_content);
        content.removeAllViews();
        page.findViewById(R.id.cas_ip_back).setVisibility(View.VISIBLE);
        LinearLayout list = new LinearLayout(page);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String line : lines()) {
            TextView text = new TextView(page);
            text.setText(line);
            text.setTextColor(Color.WHITE);
            // Padding is in raw pixels, not density-scaled.
            text.setPadding(0, 8, 0, 8);
            list.addView(text);
        }
        ScrollView scroll = new ScrollView(page);
        scroll.addView(list);
        content.addView(scroll);
    }
}
