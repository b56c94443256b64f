/*
 * Holds the editor's descriptive text for one theme property in fields that are set once by the
 * constructor and only read through getters; nothing here reads or changes theme values.
 */
package org.braretec.questory.theme;

import java.util.List;

/**
 * Editor text for a theme property: the tab (category), the group within it (subcategory), a list
 * icon, a display name, a description and related keys.
 */
public class PropertyMetadata {
    private final String category;
    private final String subcategory;
    private final String icon;
    private final String displayName;
    private final String description;
    private final List<String> relatedProperties;

    public PropertyMetadata(String category, String subcategory, String icon, String displayName, String description, List<String> relatedProperties) {
        this.category = category;
        this.subcategory = subcategory;
        this.icon = icon;
        this.displayName = displayName;
        this.description = description;
        // A null list becomes an empty immutable list, so hasRelatedProperties and callers of
        // getRelatedProperties never need a null check.
        this.relatedProperties = relatedProperties == null ? List.of() : relatedProperties;
    }

    public String getCategory() { return category; }
    /**
     * Null and "" both count as no subcategory, so callers should test this rather than compare
     * getSubcategory to null.
     */
    public boolean hasSubcategory() { return subcategory != null && !subcategory.isEmpty(); }
    public String getSubcategory() { return subcategory; }
    public String getIcon() { return icon; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public boolean hasRelatedProperties() { return !relatedProperties.isEmpty(); }
    public List<String> getRelatedProperties() { return relatedProperties; }
}
