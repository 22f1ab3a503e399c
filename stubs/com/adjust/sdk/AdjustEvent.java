package com.adjust.sdk;

import java.util.Map;

/**
 * Stand-in for an Adjust event (outside analytics service): its token, revenue and currency, and
 * the session parameters it was tracked with.
 */
public class AdjustEvent {
    public final String eventToken;
    public double revenue;
    public String currency;
    public Map<String, String> sessionParameters;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
