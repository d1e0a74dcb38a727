package com.lorsara.api.data.model.menu;

import java.util.List;

/**
 * A menu category. menuLevel 3 means the category is shown as its own row above its
 * subcategories.
 */
public class MenuResponseItem {
    private int id;
    private String name;
    private int menuLevel;
    private List<SubCategory> subCategory;

    public int getId() { return id; }

    public String getName() { return name; }

    public int getMenuLevel() { return menuLevel; }

    public List<SubCategory> getSubCategory() { return subCategory; }
}
