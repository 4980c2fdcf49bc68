package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;

/**
 * Stand-in for Bukkit's Material: the blocks and items the plug-in and the console use. The kind
 * code says what each is: A air, S solid block, N block that is not solid, F fluid, I item, R armor.
 */
public enum Material {
    AIR('A'), CAVE_AIR('A'), VOID_AIR('A'),
    STONE('S'), DIRT('S'), BEDROCK('S'), COBBLESTONE('S'), OAK_PLANKS('S'), CHEST('S'),
    BLUE_STAINED_GLASS('S'), LIGHT_BLUE_STAINED_GLASS('S'), GRAY_STAINED_GLASS_PANE('S'),
    JUNGLE_LEAVES('S'), MAGMA_BLOCK('S'), MANGROVE_ROOTS('S'), MOSS_BLOCK('S'), OAK_FENCE('S'),
    SCULK('S'), END_PORTAL_FRAME('S'), DIAMOND_BLOCK('S'),
    COBBLED_DEEPSLATE('S'), MOSSY_COBBLESTONE('S'), SANDSTONE('S'), END_STONE('S'), TERRACOTTA('S'),
    NETHERRACK('S'), BLACKSTONE('S'), PURPUR_BLOCK('S'), PRISMARINE('S'), COPPER_BLOCK('S'),
    SCULK_VEIN('N'), END_PORTAL('N'), NETHER_PORTAL('N'),
    WATER('F'), LAVA('F'),
    TRIDENT('I'), CHORUS_FRUIT('I'), ENDER_PEARL('I'), BREAD('I'), DIAMOND('I'), PAPER('I'),
    BARRIER('I'), BOOK('I'), CLOCK('I'), BREEZE_ROD('I'),
    NETHERITE_HELMET('R'), NETHERITE_CHESTPLATE('R'), NETHERITE_LEGGINGS('R'), NETHERITE_BOOTS('R'),
    SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE('I'), DUNE_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    COAST_ARMOR_TRIM_SMITHING_TEMPLATE('I'), WILD_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    WARD_ARMOR_TRIM_SMITHING_TEMPLATE('I'), EYE_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    VEX_ARMOR_TRIM_SMITHING_TEMPLATE('I'), TIDE_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    SNOUT_ARMOR_TRIM_SMITHING_TEMPLATE('I'), RIB_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE('I'), WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    SHAPER_ARMOR_TRIM_SMITHING_TEMPLATE('I'), SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    RAISER_ARMOR_TRIM_SMITHING_TEMPLATE('I'), HOST_ARMOR_TRIM_SMITHING_TEMPLATE('I'),
    FLOW_ARMOR_TRIM_SMITHING_TEMPLATE('I'), BOLT_ARMOR_TRIM_SMITHING_TEMPLATE('I');

    private final char kind;

    Material(char kind) {
        this.kind = kind;
    }

    public boolean isAir() {
        return kind == 'A';
    }

    public boolean isSolid() {
        return kind == 'S';
    }

    /** Whether items of this material carry an ArmorMeta. Not in Bukkit's Material; the stand-in's own. */
    public boolean isArmor() {
        return kind == 'R';
    }

    public BlockData createBlockData() {
        return kind == 'F' ? new Levelled(this) : new BlockData(this);
    }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(java.util.Locale.ROOT).replaceFirst("^MINECRAFT:", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
