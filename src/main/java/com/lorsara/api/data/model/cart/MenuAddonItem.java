package com.lorsara.api.data.model.cart;

/**
 * An add-on as chosen for a cart line. Java, so callers may use isSelected() or the isSelected
 * property alike.
 */
public class MenuAddonItem {
    private int id;
    private String name;
    private double price;
    private String groupName;
    private boolean isSelected;

    public MenuAddonItem(int id, String name, double price, String groupName, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.groupName = groupName;
        this.isSelected = isSelected;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public double getPrice() { return price; }

    public String getGroupName() { return groupName; }

    public boolean isSelected() { return isSelected; }

    public void setSelected(boolean selected) { isSelected = selected; }
}
