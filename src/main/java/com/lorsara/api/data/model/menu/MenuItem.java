/*
 * One menu item as Gson fills it from the menu reply. No constructor or setters are declared, so
 * Gson writes the private fields and the app reads them only through the getters. A field missing
 * from the JSON stays 0, false or null.
 */
package com.lorsara.api.data.model.menu;

import java.util.List;

public class MenuItem {
    private int id;
    private String itemName;
    private String description;
    private boolean isImage;
    private String imagePath;
    private double unitPrice;
    private double basePrice;
    private List<MenuAddon> menuAddons;

    public int getId() { return id; }

    public String getItemName() { return itemName; }

    public String getDescription() { return description; }

    public boolean isImage() { return isImage; }

    public String getImagePath() { return imagePath; }

    public double getUnitPrice() { return unitPrice; }

    public double getBasePrice() { return basePrice; }

    /**
     * Add-on groups of this item; each MenuAddon carries its own minimum and maximum choices.
     */
    public List<MenuAddon> getMenuAddons() { return menuAddons; }
}
