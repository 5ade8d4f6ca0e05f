// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.request;

import java.util.ArrayList;

/** Base of the request builders: a list of raw query rules. */
public class QBRequestBuilder {

    private ArrayList<GenericQueryRule> rules = new ArrayList<>();

    public void setRules(ArrayList<GenericQueryRule> rules) {
        this.rules = rules == null ? new ArrayList<GenericQueryRule>() : rules;
    }

    public ArrayList<GenericQueryRule> getRules() {
        return rules;
    }

    public QBRequestBuilder addRule(GenericQueryRule rule) {
        rules.add(rule);
        return this;
    }
}
