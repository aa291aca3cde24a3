/*
 * Builds and keeps, as a lazily created singleton, the list of categories the app offers, each
 * pairing a position-based id, a display name and a drawable icon. Names come from a JSON string
 * array stored in preferences under one key, or from localized string resources when that key has
 * no value. addCategory appends a capitalized name and writes the whole name list back to that
 * key, so a later process rebuilds the same list in the same order. Ids equal list positions, and
 * DataSource relies on this when it turns a stored category value back into an entry with get(id).
 */
package com.draralin.android.db;

import android.text.TextUtils;

import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draralin.android.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryFactory {
    /**
     * Set by the first getInstance call and never reset in this class, so every caller shares one
     * list for the life of the process.
     */
    private static CategoryFactory instance = null;
    private static final String KEY_CATEGORY_NAME = "Category_Name";
    /**
     * Fixed icon order; with eight entries, an id of 8 or more wraps around to reuse an earlier
     * icon.
     */
    private List<Integer> categoryIconList;
    /**
     * Kept in step with categoryList: entry i is the name of the category with id i, and this is
     * the list that gets serialized to preferences.
     */
    private ArrayList<String> categoryNameList;
    private ArrayList<CategoryClass> categoryList;

    private CategoryFactory(){
        categoryIconList =  Arrays.asList(R.drawable.ic_coll_unknow,
                R.drawable.ic_coll_transportation,
                R.drawable.ic_coll_education,
                R.drawable.ic_coll_meal,
                R.drawable.ic_coll_shopping,
                R.drawable.ic_coll_home,
                R.drawable.ic_coll_medical,
                R.drawable.ic_coll_stuff);


        categoryList = new ArrayList<>();
        // Null when no category was ever added, which selects the built-in default names.
        String nameListJson = Utils.Companion.getPrefValue(DraraLinApp.getContext(), KEY_CATEGORY_NAME);
        if (nameListJson == null) {
            // Copied into a new ArrayList because Arrays.asList gives a fixed-size list, and
            // addCategory must be able to append to it.
            categoryNameList = new ArrayList<>(Arrays.asList(DraraLinApp.getContext().getString(R.string.category_all),
                    DraraLinApp.getContext().getString(R.string.category_auto),
                    DraraLinApp.getContext().getString(R.string.category_education),
                    DraraLinApp.getContext().getString(R.string.category_dinning),
                    DraraLinApp.getContext().getString(R.string.category_grocery),
                    DraraLinApp.getContext().getString(R.string.category_household),
                    DraraLinApp.getContext().getString(R.string.category_medical),
                    DraraLinApp.getContext().getString(R.string.category_online_payment)));
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Gson returns the names in saved order, so ids rebuilt below match the category
            // values already written to the database.
            categoryNameList = new Gson().fromJson(nameListJson, type);
        }

        // icons are reused cyclically when there are more categories than icons
        for(int i =0; i<categoryNameList.size(); i++) {
            // For example, with eight icons, the category at i = 9 gets icon 9 % 8 = 1, the
            // transportation icon.
            categoryList.add(new CategoryClass(i, categoryNameList.get(i), categoryIconList.get(i%categoryIconList.size())));
        }
    }

    /**
     * The first call runs the constructor, which reads preferences and string resources through
     * DraraLinApp.getContext().
     */
    public static CategoryFactory getInstance() {
        if ( instance == null) {
            instance = new CategoryFactory();
        }
        return instance;
    }

    /**
     * Returns the shared list itself, so categories added later show up through references that
     * were handed out earlier.
     */
    public ArrayList<CategoryClass> getCategoryList() {
        return categoryList;
    }

    public void addCategory(String category){
        // Null or empty input is ignored and nothing is saved.
        if (TextUtils.isEmpty(category)) {
            return;
        }
        // Upper-cases the first character and lower-cases the rest, e.g. "fOOD" becomes "Food" and
        // "a" becomes "A"; a name already present is added again under a new id.
        String capitalizeCategory = category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();

        categoryNameList.add(capitalizeCategory);
        // The new id is the current size, e.g. with 8 categories the new one gets id 8 and icon 8
        // % 8 = 0.
        int nextId = categoryList.size();
        CategoryClass newCategory = new CategoryClass(nextId, capitalizeCategory, categoryIconList.get(nextId%categoryIconList.size()));
        categoryList.add(newCategory);

        // The whole list is rewritten on every call, not just the new name.
        String updatedNameListJsonStr = new Gson().toJson(categoryNameList);
        Utils.Companion.savePrefValue(DraraLinApp.getContext(), KEY_CATEGORY_NAME, updatedNameListJsonStr);
    }

}
