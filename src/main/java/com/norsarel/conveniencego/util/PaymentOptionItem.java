package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A payment that the store accepts, as the store lookup reply lists it: its attributes and its
 * validation rules.
 */
public class PaymentOptionItem {

    private String name;
    /**
     * Null until setAttributes is called.
     */
    private HashMap<String, String> attributes;
    /**
     * Starts empty and is never replaced. Rules are only appended, in the order they are added.
     */
    private final List<HashMap<String, String>> validationRules = new ArrayList<HashMap<String, String>>();

    public String getName() {
        return name;
    }

    /**
     * Returns the map itself, so changes made through it change this item.
     */
    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<HashMap<String, String>> getValidationRules() {
        return validationRules;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void addValidationRule(HashMap<String, String> rule) {
        validationRules.add(rule);
    }
}
