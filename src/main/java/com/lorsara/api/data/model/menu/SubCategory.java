/*
 * A subcategory as Gson fills it, holding the MenuItem values listed under it; it is read only
 * through getters.
 */
package com.lorsara.api.data.model.menu;

import java.util.List;

public class SubCategory {
    private int id;
    private String name;
    private List<MenuItem> menuItems;

    public int getId() { return id; }

    public String getName() { return name; }

    public List<MenuItem> getMenuItems() { return menuItems; }
}
