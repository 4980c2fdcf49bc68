package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** Stand-in for Bukkit's ShapedRecipe: up to three rows of ingredient keys and a result. */
public class ShapedRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, ItemStack> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    /**
     * Accepts any number and length of rows, whereas Bukkit requires one to three rows of one to
     * three characters.
     */
    public ShapedRecipe shape(String... shape) {
        rows = shape.clone();
        ingredients.clear();
        for (String row : rows) for (char c : row.toCharArray()) if (c != ' ') ingredients.put(c, null);
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        if (!ingredients.containsKey(key)) throw new IllegalArgumentException("Symbol does not appear in the shape:" + key);
        ingredients.put(key, new ItemStack(ingredient));
        return this;
    }

    public String[] getShape() { return rows.clone(); }
    public Map<Character, ItemStack> getIngredientMap() { return new LinkedHashMap<>(ingredients); }
    @Override public ItemStack getResult() { return result.clone(); }
    @Override public NamespacedKey getKey() { return key; }
}
