/*
 * Runs the Wild trim. Players wearing it gain charge from damage they take and deal. With full
 * charge, sneaking onto hotbar slot 0 triggers the ultimate through the activator. In form, the
 * player's max health and scale are raised, a tether aura pulls nearby players in, and sneaking
 * onto slots 6, 7 and 8 casts Slam, Trap and Toxin on the tethered set, each through its own
 * scheduled task. All shared data lives in WildUltState and is read and written directly by this
 * listener and the tasks. endWildForm and clearPlayer restore attributes and cage blocks and
 * remove displays. Other handlers block pearls and chorus fruit for players in form or tethered.
 */
package divi.powerTrims.abilities.wild;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;
import divi.powerTrims.core.Movement;
import divi.powerTrims.core.TrimCheck;
import divi.powerTrims.core.TrustManager;
import divi.powerTrims.hooks.WorldGuardHook;
import divi.powerTrims.shaded.armorequipevent.ArmorEquipEvent;
import divi.powerTrims.util.PlayerAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class WildListener implements Listener {

    /**
     * Shared with every task in this package, which read and change its maps and sets directly.
     */
    public final WildUltState state;

    private final WildUltActivator ultimate;
    /**
     * Package-visible so the tasks can schedule effects and movement under the same plugin.
     */
    final JavaPlugin plugin;
    /**
     * May be null. In that case TetherAuraTask excludes no player by trust.
     */
    final TrustManager relations;

    private final Settings abilities;
    /**
     * Passed through to TrimCheck for every trim lookup.
     */
    private final NamespacedKey key;

    /**
     * A PowerTrimss plugin takes the TrimCheck.isWearing path; any other JavaPlugin falls back to
     * TrimCheck.wearsPattern.
     */
    private boolean hasWildTrim(Player player) {
            return plugin instanceof PowerTrimss pt
                    ? TrimCheck.isWearing(pt, player, TrimPattern.WILD, key)
                    : TrimCheck.wearsPattern(player, TrimPattern.WILD, key);
    }

    public WildListener(PowerTrimss plugin, NamespacedKey key, WildUltState state, TrustManager relations, Settings abilities) {
        this.plugin = plugin;
        this.state = state;
        // The activator receives this same listener and the same state instance.
        this.ultimate = new WildUltActivator(plugin, this, state, key);
        this.key = key;
        this.relations = relations;
        this.abilities = abilities;
    }


    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // The boosted max health and scale stay with the player's data, so a form still running
        // is ended to put the originals back.
        if (state.charged.contains(event.getPlayer().getUniqueId())) {
            endWildForm(event.getPlayer(), false);
        } else {
            // A player not in form still goes through clearPlayer, so a cage around them or any
            // stale state entries are removed. Attributes are not touched on this path.
            clearPlayer(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (state.charged.contains(player.getUniqueId())) {
            // announce is false, so no fade message is sent on death.
            endWildForm(player, false);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Any damage to a player in activating is cancelled, from any source.
        if (state.activating.contains(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * MONITOR with ignoreCancelled means only damage that went through adds charge. Hits cancelled
     * by onDamage during activating therefore give nothing.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Both checks run, so one hit can charge the victim and the attacker at once.
        if (event.getEntity() instanceof Player victim) {
            if (hasWildTrim(victim)) {
                addCharge(victim, state.chargePerHitTaken);
            }
        }

        Player attacker = null;
        // A projectile's shooter counts as the attacker, so arrows and similar hits charge the
        // shooter.
        if (event.getDamager() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) {
            attacker = p;
        }
        if (attacker != null && hasWildTrim(attacker)) {
            addCharge(attacker, state.chargePerHitDealt);
        }
    }

    /**
     * Charge is frozen while in form or in activating, and capped at maxCharge. For example, with maxCharge
     * = 100, current = 95 and amount = 10, the stored value is 100.
     */
    private void addCharge(Player player, double amount) {
        UUID uuid = player.getUniqueId();
        if (state.charged.contains(uuid) || state.activating.contains(uuid)) return;
        double current = state.charge.getOrDefault(uuid, 0.0);
        state.charge.put(uuid, Math.min(state.maxCharge, current + amount));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEnderPearlThrow(ProjectileLaunchEvent event) {
        if (!(event.getEntity() instanceof EnderPearl)) return;
        // A null shooter fails the instanceof, so such launches are ignored.
        if (!(((ProjectileSource) ((EnderPearl) event.getEntity()).getShooter()) instanceof Player player)) return;

        UUID uuid = player.getUniqueId();

        // Cancelling the launch stops the throw. onPlayerTeleport separately blocks the landing
        // teleport of pearls.
        if (state.charged.contains(uuid) || state.activating.contains(uuid)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot use ender pearls while in Wild form!");
            return;
        }

        // isTethered scans every owner's set, so being held by any Wild player blocks the pearl.
        if (isTethered(player)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot use ender pearls while tethered!");
            return;
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        PlayerTeleportEvent.TeleportCause cause = event.getCause();
        // Only chorus fruit and ender pearl teleports are checked. Every other cause passes
        // through.
        if (cause != PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT &&
                cause != PlayerTeleportEvent.TeleportCause.ENDER_PEARL) return;

        if (state.charged.contains(uuid) || state.activating.contains(uuid)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot teleport while in Wild form!");
            return;
        }

        if (isTethered(player)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot teleport while tethered!");
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onChorusFruitConsume(PlayerItemConsumeEvent event) {
        // Only the item type is checked, so any chorus fruit item is caught here, before it can be
        // eaten.
        if (event.getItem().getType() != Material.CHORUS_FRUIT) return;
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (state.charged.contains(uuid) || state.activating.contains(uuid)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot eat chorus fruit while in Wild form!");
            return;
        }

        if (isTethered(player)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot eat chorus fruit while tethered!");
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onArmorChange(ArmorEquipEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // The check is deferred one tick, so it sees the armor after this event has finished.
        if (state.activating.contains(uuid)) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!hasWildTrim(player)) {
                    // Only activating is cleared here, and no message is sent if the trim is still
                    // worn.
                    state.activating.remove(uuid);
                    player.sendMessage(ChatColor.RED + "Transformation cancelled - armor removed!");
                }
            }, 1L);
        }

        if (state.charged.contains(uuid)) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!hasWildTrim(player)) {
                    // announce is true, so the player gets both the fade message and the armor
                    // message.
                    endWildForm(player, true);
                    player.sendMessage(ChatColor.RED + "Wild form ended - armor removed!");
                }
            }, 1L);
        }
    }

    @EventHandler
    public void onHotbarChange(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        // Every binding needs sneaking. A plain slot change passes untouched.
        if (!player.isSneaking()) return;

        int newSlot = event.getNewSlot();
        // Read before activation, so the ability switch below uses the state from before this
        // event.
        boolean inForm = state.charged.contains(player.getUniqueId());

        // The ultimate needs all of these: not in form, not in activating, the "wild" ability
        // enabled, the trim worn, and full charge. The region check runs only when WorldGuard is
        // installed.
        if (newSlot == 0 && !inForm && !state.activating.contains(player.getUniqueId())) {
            if (!abilities.isAbilityEnabled("wild")) {
                return;
            }
            if (!hasWildTrim(player)) return;

            double charge = state.charge.getOrDefault(player.getUniqueId(), 0.0);

            if (charge < state.maxCharge) return;

            if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null
                    && !WorldGuardHook.canUseAbilities(player)) {
                player.sendMessage(ChatColor.RED + "You cannot use abilities in this region!");
                return;
            }

            // The slot change is cancelled only when the ultimate fires. A failed attempt on slot
            // 0 still moves the selection.
            event.setCancelled(true);
            ultimate.activate(player);
        }

        // Slots 6, 7 and 8 are the 7, 8 and 9 keys. Other slots change normally while in form.
        if (!inForm) return;
        switch (newSlot) {
            case 6 -> {
                event.setCancelled(true);
                Player casterSlam = player;
                WildListener listenerSlam = this;
                UUID playerUuidSlam = casterSlam.getUniqueId();
                long slamTime = System.currentTimeMillis();
                Long lastSlamUse = listenerSlam.state.slamCooldowns.get(playerUuidSlam);
                // Cooldowns are in milliseconds, and the seconds shown are truncated. For example,
                // with slamCooldownMs = 10000 and 2500 ms elapsed, 7500 / 1000 gives 7.
                if (lastSlamUse != null && slamTime - lastSlamUse < listenerSlam.state.slamCooldownMs) {
                    long slamRemaining = (listenerSlam.state.slamCooldownMs - (slamTime - lastSlamUse)) / 1000;
                    casterSlam.sendMessage(ChatColor.RED + "Slam on cooldown! (" + slamRemaining + "s)");
                    return;
                }
                // This is the set last stored by TetherAuraTask, so it reflects the aura's most
                // recent run.
                Set<LivingEntity> slamTethered = listenerSlam.state.tethered.get(playerUuidSlam);

                if (slamTethered == null || slamTethered.isEmpty()) {
                    casterSlam.sendMessage(ChatColor.RED + "No tethered enemies!");
                    return;
                }

                // The cooldown starts only once there are tethered targets, so a cast with none
                // costs nothing.
                listenerSlam.state.slamCooldowns.put(playerUuidSlam, slamTime);
                Location casterLocSlam = casterSlam.getLocation();
                World worldSlam;
                worldSlam = casterSlam.getWorld();
                worldSlam.playSound(casterLocSlam, org.bukkit.Sound.ENTITY_IRON_GOLEM_ATTACK, 1.5f, 0.6f);
                worldSlam.playSound(casterLocSlam, org.bukkit.Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.5f, 0.5f);
                int slamWeakScale;
                boolean isSolo = slamTethered.size() == 1;
                slamWeakScale = isSolo ? 2 : 1;
                int slamWeakAmp = isSolo ? 1 : 0;
                Iterator<LivingEntity> slamTethers = slamTethered.iterator();
                LivingEntity tethered;
                while (slamTethers.hasNext()) {
                    tethered = slamTethers.next();
                    // Invalid or dead members are skipped without a message.
                    if (!tethered.isValid() || tethered.isDead()) continue;
                    // One task is started per target. Each put replaces the last, so slamTasks
                    // keeps only the last target's task.
                    listenerSlam.state.slamTasks.put(casterSlam.getUniqueId(), new SlamTask(listenerSlam, tethered,
                            casterSlam, slamWeakScale, slamWeakAmp).runTaskTimer(
                            listenerSlam.plugin, 0L, 1L));
                }
                casterSlam.sendMessage(ChatColor.DARK_GREEN + "Slam!");
                return;
            }
            case 7 -> {
                event.setCancelled(true);
                Player casterTrap = player;
                WildListener listenerTrap = this;
                UUID playerUuidTrap = casterTrap.getUniqueId();
                long trapTime = System.currentTimeMillis();
                Long lastTrapUse = listenerTrap.state.ensnareCooldowns.get(playerUuidTrap);
                if (lastTrapUse != null && trapTime - lastTrapUse < listenerTrap.state.ensnareCooldownMs) {
                    long trapRemaining = (listenerTrap.state.ensnareCooldownMs - (trapTime - lastTrapUse)) / 1000;
                    casterTrap.sendMessage(ChatColor.RED + "Trap on cooldown! (" + trapRemaining + "s)");
                    return;
                }
                Set<LivingEntity> trapTethered = listenerTrap.state.tethered.get(playerUuidTrap);

                if (trapTethered == null || trapTethered.isEmpty()) {
                    casterTrap.sendMessage(ChatColor.RED + "No tethered enemies!");
                    return;
                }
                // Trap costs all current food. The level read before emptying sets the cage time.
                int foodLevel = casterTrap.getFoodLevel();
                if (foodLevel <= 0) {
                    casterTrap.sendMessage(ChatColor.RED + "Not enough hunger to use Trap!");
                    return;
                }
                // The cooldown and the food cost apply even if every cage below is refused.
                listenerTrap.state.ensnareCooldowns.put(playerUuidTrap, trapTime);
                // Saturation is zeroed too, so the next food points are lost quickly.
                casterTrap.setFoodLevel(0);
                casterTrap.setSaturation(0);
                Location casterLocTrap = casterTrap.getLocation();
                int trapLifetime;
                org.bukkit.World worldTrap;
                worldTrap = casterTrap.getWorld();
                worldTrap.playSound(casterLocTrap, org.bukkit.Sound.BLOCK_GLASS_BREAK, 1.5f, 0.5f);
                worldTrap.playSound(casterLocTrap, org.bukkit.Sound.ENTITY_EVOKER_CAST_SPELL, 1.5f, 0.8f);
                worldTrap.playSound(casterLocTrap, org.bukkit.Sound.BLOCK_RESPAWN_ANCHOR_DEPLETE, 1.0f, 1.5f);
                trapLifetime = foodLevel * 10; // base ticks
                boolean isSolo = trapTethered.size() == 1;
                int trapDurationBonus = isSolo ? trapLifetime : 0;
                Iterator<LivingEntity> trapTethers = trapTethered.iterator();
                LivingEntity target;
                while (trapTethers.hasNext()) {
                    target = trapTethers.next();
                    if (!target.isValid() || target.isDead()) continue;
                    Location originalLoc = target.getLocation();
                    // Target is already caged
                    if (listenerTrap.state.originalBlocks.containsKey(target.getUniqueId())) {
                        casterTrap.sendMessage(ChatColor.RED + "Cannot place trap cage here!");
                        continue;
                    }
                    Map<org.bukkit.Location, org.bukkit.Material> originalBlocks = new HashMap<>();
                    // Eight cells around the target's column. The target's own cell stays open on
                    // every layer.
                    int[][] baseRing = {
                            {-1, -1}, {0, -1}, {1, -1},
                            {-1, 0}, {1, 0},
                            {-1, 1}, {0, 1}, {1, 1}
                    };
                    List<Location> cagePositions = new ArrayList<>();
                    for (int[] offset : baseRing) {
                        // Order of cagePositions: 8 cells at foot level, 8 cells three blocks up,
                        // then 16 fence cells at heights 1 and 2. The placement loops rely on this
                        // order of 32 entries.
                        Location pos = originalLoc.clone().add(offset[0], 0, offset[1]);
                        // Y is snapped to the block's base, while X and Z keep the target's
                        // fractional position. Keys are therefore compared by block in
                        // originalType.
                        pos.setY(pos.getBlockY());
                        cagePositions.add(pos);
                    }
                    for (int[] offset : baseRing) {
                        Location pos = originalLoc.clone().add(offset[0], 3, offset[1]);
                        pos.setY(pos.getBlockY());
                        cagePositions.add(pos);
                    }
                    // The same eight cells as baseRing in another order. Each is used at two
                    // heights for fences.
                    int[][] fenceOffsets = {
                            {-1, -1}, {1, -1}, {-1, 1}, {1, 1}, {0, -1}, {1, 0}, {0, 1}, {-1, 0}
                    };

                    for (int[] fenceOffset : fenceOffsets) {
                        for (int h = 1; h <= 2; h++) {
                            Location pos = originalLoc.clone().add(fenceOffset[0], h, fenceOffset[1]);
                            pos.setY(pos.getBlockY());
                            cagePositions.add(pos);
                        }
                    }
                    // The whole cage is checked before any block changes, so one refused cell
                    // cancels this target's cage with nothing placed.
                    boolean canPlace = true;
                    for (Location pos : cagePositions) {
                        Material existing = pos.getBlock().getType();
                        if (!existing.isAir()) {
                            String name = existing.name();
                            // Air always passes. Other blocks are refused by name substring, so
                            // for example TRAPPED_CHEST and ENDER_CHEST both match CHEST.
                            boolean isProtected =
                                    name.contains("CHEST") ||
                                            name.contains("SHULKER") ||
                                            name.contains("BARREL") ||
                                            name.contains("SPAWNER") ||
                                            name.contains("FURNACE") ||
                                            name.contains("HOPPER") ||
                                            name.contains("DISPENSER") ||
                                            name.contains("DROPPER") ||
                                            name.contains("BEACON") ||
                                            name.contains("CONDUIT") ||
                                            name.contains("LECTERN") ||
                                            name.contains("ENCHANTING") ||
                                            name.contains("ANVIL") ||
                                            name.contains("BREWING") ||
                                            existing == Material.BEDROCK ||
                                            existing == Material.END_PORTAL_FRAME ||
                                            existing == Material.END_PORTAL ||
                                            existing == Material.NETHER_PORTAL;

                            if (isProtected) {
                                canPlace = false;
                                break;
                            }
                        }
                        // With WorldGuard enabled, a cell is refused only when all of these hold:
                        // the target cannot use abilities there, the flag and hook are present,
                        // and building at the cell is denied. A non-player target is passed as
                        // null.
                        if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
                            Player targetPlayer = target instanceof Player ? (Player) target : null;
                            if (!WorldGuardHook.canUseAbilities(targetPlayer)
                                    && pos != null && WorldGuardHook.registeredFlag != null
                                    && WorldGuardHook.isHooked()
                                    && !WorldGuardHook.canBuild(pos, null)) {
                                canPlace = false;
                                break;
                            }
                        }
                    }
                    if (!canPlace) {
                        casterTrap.sendMessage(ChatColor.RED + "Cannot place trap cage here!");
                        continue;
                    }
                    // ringOffset walks cagePositions in the order they were added, so entries 0–15
                    // become moss and 16–31 become fences.
                    int ringOffset = 0;
                    for (int i = 0; i < 8; i++) {
                        Location pos = cagePositions.get(ringOffset++);
                        // Only the Material is kept, so block states and container contents are
                        // not part of the restore. Keys are clones, so later Location edits don't
                        // change them. A cell of another standing cage keeps that cage's original.
                        originalBlocks.put(pos.clone(), listenerTrap.originalType(pos));
                        pos.getBlock().setType(org.bukkit.Material.MOSS_BLOCK);
                    }
                    for (int i = 0; i < 8; i++) {
                        Location pos = cagePositions.get(ringOffset++);
                        originalBlocks.put(pos.clone(), listenerTrap.originalType(pos));
                        pos.getBlock().setType(org.bukkit.Material.MOSS_BLOCK);
                    }
                    for (int i = 0; i < fenceOffsets.length; i++) {
                        for (int h = 1; h <= 2; h++) {
                            Location pos = cagePositions.get(ringOffset++);
                            originalBlocks.put(pos.clone(), listenerTrap.originalType(pos));
                            pos.getBlock().setType(org.bukkit.Material.OAK_FENCE);
                        }
                    }
                    // Stored under the target's id. TrapTask or clearPlayer later writes these
                    // types back.
                    listenerTrap.state.originalBlocks.put(target.getUniqueId(), originalBlocks);
                    Location lockedCenter = originalLoc.clone();
                    // Example: 14 food with a lone target gives 140 + 140 = 280 ticks. With
                    // several targets each cage gets 140.
                    int finalLifetime = trapLifetime + trapDurationBonus;
                    target.addPotionEffect(new PotionEffect(
                            PotionEffectType.SLOWNESS, finalLifetime, 255, false, false, false));
                    target.addPotionEffect(new PotionEffect(
                            PotionEffectType.JUMP_BOOST, finalLifetime, 250, false, false, false));
                    Movement.Mark trapCageLock = null;
                    // Only players get a movement hold. TrapTask closes it when the cage ends.
                    if (target instanceof org.bukkit.entity.Player targetPlayer) {
                        trapCageLock = Movement.hold(
                                listenerTrap.plugin, targetPlayer, "wild_ult_ensnare",
                                finalLifetime / 2 + 10, false);
                    }
                    // As with Slam, ensnareTasks keeps only the task of the last target caged.
                    listenerTrap.state.ensnareTasks.put(casterTrap.getUniqueId(), new TrapTask(listenerTrap, finalLifetime,
                            target, casterTrap, originalBlocks, trapCageLock, worldTrap, lockedCenter).runTaskTimer(
                            listenerTrap.plugin, 0L, 2L));
                    worldTrap.playSound(originalLoc, org.bukkit.Sound.BLOCK_SCULK_CATALYST_BLOOM, 1.0f, 0.6f);
                }
                casterTrap.sendMessage(ChatColor.DARK_GREEN + "Trap! (-" + foodLevel + " hunger)");
                return;
            }
            case 8 -> {
                event.setCancelled(true);
                Player casterToxin = player;
                WildListener listenerToxin = this;
                UUID playerUuidToxin = casterToxin.getUniqueId();
                long toxinTime = System.currentTimeMillis();
                Long lastToxinUse = listenerToxin.state.toxinCooldowns.get(playerUuidToxin);
                if (lastToxinUse != null && toxinTime - lastToxinUse < listenerToxin.state.toxinCooldownMs) {
                    long toxinRemaining = (listenerToxin.state.toxinCooldownMs - (toxinTime - lastToxinUse)) / 1000;
                    casterToxin.sendMessage(ChatColor.RED + "Toxin on cooldown! (" + toxinRemaining + "s)");
                    return;
                }
                Set<LivingEntity> toxinTethered = listenerToxin.state.tethered.get(playerUuidToxin);

                if (toxinTethered == null || toxinTethered.isEmpty()) {
                    casterToxin.sendMessage(ChatColor.RED + "No tethered enemies!");
                    return;
                }
                listenerToxin.state.toxinCooldowns.put(playerUuidToxin, toxinTime);
                Location casterLocToxin = casterToxin.getLocation();
                org.bukkit.World worldToxin;
                worldToxin = casterToxin.getWorld();
                worldToxin.playSound(casterLocToxin, org.bukkit.Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 1.3f, 0.7f);
                worldToxin.playSound(casterLocToxin, org.bukkit.Sound.ENTITY_ELDER_GUARDIAN_CURSE, 0.8f, 1.5f);
                int toxinWeakScale;
                int toxinWitherAmp;
                boolean isSolo = toxinTethered.size() == 1;
                toxinWeakScale = isSolo ? 2 : 1;
                toxinWitherAmp = isSolo ? 1 : 0;
                Iterator<LivingEntity> toxinTethers = toxinTethered.iterator();
                while (toxinTethers.hasNext()) {
                    LivingEntity target = toxinTethers.next();
                    if (!target.isValid() || target.isDead()) continue;
                    // The aim point is 60% up the target's height, taken once at cast time.
                    Location targetLoc = target.getLocation().add(0, target.getHeight() * 0.6, 0);
                    Location currentLoc = casterToxin.getLocation().add(0, 1.2, 0);
                    org.bukkit.entity.BlockDisplay projectile = worldToxin.spawn(currentLoc,
                            org.bukkit.entity.BlockDisplay.class, display -> {
                                display.setBlock(org.bukkit.Material.SCULK.createBlockData());
                                display.setTransformation(new org.bukkit.util.Transformation(
                                        new org.joml.Vector3f(-0.4f, -0.4f, -0.4f),
                                        new org.joml.AxisAngle4f(0, 0, 0, 1),
                                        new org.joml.Vector3f(0.8f, 0.8f, 0.8f),
                                        new org.joml.AxisAngle4f(0, 0, 0, 1)
                                ));
                                display.setGlowing(true);
                                display.setGlowColorOverride(org.bukkit.Color.fromRGB(50, 120, 50));
                            });
                    final org.bukkit.util.Vector direction = targetLoc.toVector()
                            .subtract(currentLoc.toVector());
                    // The length is read before normalize, which changes the vector in place.
                    final double length = direction.length();
                    direction.normalize();
                    // Example: a length of 6.4 gives ceil(8.0) = 8 runs.
                    final int travelTicks = (int) Math.ceil(length / 0.8);
                    // As with the other abilities, toxinTasks keeps only the last target's task
                    // for this caster.
                    listenerToxin.state.toxinTasks.put(casterToxin.getUniqueId(), new ToxinTask(listenerToxin,
                            travelTicks, target, casterToxin, projectile, toxinWeakScale,
                            toxinWitherAmp, worldToxin, currentLoc, direction, length)
                            .runTaskTimer(listenerToxin.plugin, 0L, 1L));
                }
                casterToxin.sendMessage(ChatColor.DARK_GREEN + "Toxin!");
            }
        }
    }

    /**
     * Each base attribute value is saved before it is overwritten, so endWildForm can put it back.
     * An attribute the player lacks is neither changed nor saved.
     */
    public final void startWildForm(Player player) {
        if (!player.isOnline()) return;

        UUID uuid = player.getUniqueId();
        Location loc = player.getLocation();
        World world = loc.getWorld();
        var healthAttr = PlayerAttributes.maxHealthAttribute(player);
        var scaleAttr = PlayerAttributes.scaleAttribute(player);

        if (healthAttr != null) {
            state.baseMaxHealth.put(uuid, healthAttr.getBaseValue());
            healthAttr.setBaseValue(state.maxHealth);
        }
        if (scaleAttr != null) {
            state.baseScale.put(uuid, scaleAttr.getBaseValue());
            scaleAttr.setBaseValue(state.scaleMultiplier);
        }

        // Healing runs after max health is raised, so the +10 is capped at the new maxHealth value.
        player.setHealth(Math.min(player.getHealth() + 10, state.maxHealth));
        world.playSound(loc, org.bukkit.Sound.ENTITY_RAVAGER_ROAR, 2f, 1.2f);
        world.spawnParticle(org.bukkit.Particle.HAPPY_VILLAGER, loc.clone().add(0, 1, 0), 30, 1, 1, 1, 0.1);
        player.sendMessage(ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "The jungle flows through you!");

        // The uuid joins charged before the tasks start, because both tasks cancel themselves when
        // it is absent.
        state.charged.add(uuid);

        // The aura runs every 4 ticks. The duration check runs every 20 ticks against a wall-clock
        // end time, with durationSeconds in seconds.
        BukkitTask auraTask = new TetherAuraTask(this, player, uuid).runTaskTimer(plugin, 0L, 4L);
        state.tetherTasks.put(uuid, auraTask);
        long endTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(state.durationSeconds);
        state.lastUsed.put(uuid, endTime);
        BukkitTask durationTask = new WildDurationTask(this, player, uuid).runTaskTimer(plugin, 0L, 20L);
        state.activeTasks.put(uuid, durationTask);
    }

    public final void endWildForm(Player player, boolean announce) {
        UUID uuid = player.getUniqueId();
        // The saved originals are fetched first, ahead of clearPlayer and its state.clear call.
        Double originalHealth = state.baseMaxHealth.get(uuid);
        Double originalScale = state.baseScale.get(uuid);
        clearPlayer(uuid);
        if (announce) {
            player.sendMessage(ChatColor.GRAY + "The jungle's power fades...");
        }

        var healthAttr = PlayerAttributes.maxHealthAttribute(player);
        var scaleAttr = PlayerAttributes.scaleAttribute(player);
        // Nothing is restored for an attribute with no saved value.
        if (healthAttr != null && originalHealth != null) {
            healthAttr.setBaseValue(originalHealth);
        }
        if (scaleAttr != null && originalScale != null) {
            scaleAttr.setBaseValue(originalScale);
        }

        // Health is clamped after the cap drops. For example, 30 health with a restored max of 20
        // becomes 20.
        double maxHealth = PlayerAttributes.maxHealth(player);
        if (player.getHealth() > maxHealth) player.setHealth(maxHealth);

        Location loc = player.getLocation();
        loc.getWorld().playSound(loc, org.bukkit.Sound.BLOCK_AZALEA_LEAVES_BREAK, 2f, 0.8f);
        loc.getWorld().spawnParticle(org.bukkit.Particle.COMPOSTER, loc.clone().add(0, 1, 0), 30, 1, 1, 1, 0.1);
    }

    /**
     * Returns the form timer plus three cooldown slots while in form, the ult charge when the trim
     * is worn, and otherwise an empty string.
     */
    public String getWildStatus(Player player) {
        UUID uuid = player.getUniqueId();

        if (state.charged.contains(uuid)) {
            long now = System.currentTimeMillis();

            long durationEnd = state.lastUsed.getOrDefault(uuid, 0L);
            long timeDiff = durationEnd - now;
            String mainColor = ChatColor.DARK_GREEN.toString();
            // Whole seconds plus one. 2500 ms left shows 3s, 2000 ms also shows 3s, and 0 or less
            // shows Ended.
            String durationText = timeDiff > 0 ? ((timeDiff / 1000) + 1) + "s" : "Ended";

            String statsStatus = mainColor + "Wild: " + ChatColor.GREEN + durationText;

            String a1 = formatCooldown("A1", state.slamCooldownMs, state.slamCooldowns.get(uuid), now);
            String a2 = formatCooldown("A2", state.ensnareCooldownMs, state.ensnareCooldowns.get(uuid), now);
            String a3 = formatCooldown("A3", state.toxinCooldownMs, state.toxinCooldowns.get(uuid), now);
            String divider = ChatColor.DARK_GRAY + " | ";

            return statsStatus + divider + a1 + divider + a2 + divider + a3;

        } else if (hasWildTrim(player)) {
            double charge = state.charge.getOrDefault(uuid, 0.0);
            // Charge is capped at maxCharge by addCharge, so full charge reads as ready.
            if (charge >= state.maxCharge) {
                return ChatColor.GREEN + "Ult Ready " + ChatColor.GRAY + "(Shift+1)";
            } else {
                // Truncated toward zero. For example, 45 of 60 gives 75%, and 59.9 of 60 gives
                // 99%.
                int percent = (int) ((charge / state.maxCharge) * 100);
                return ChatColor.DARK_GREEN + "Ult Charge: " + ChatColor.GREEN +
                        percent + "%" + ChatColor.GRAY + " (Shift+1)";
            }
        }

        return "";
    }

    /**
     * No recorded use, or an elapsed cooldown, shows a check mark. Otherwise the remaining time
     * shows to one decimal, for example 3200 ms as 3.2.
     */
    private static String formatCooldown(String icon, long cooldown, Long last, long now) {
        if (last == null) return ChatColor.GREEN + icon + ":✓";
        long remaining = last + cooldown - now;
        if (remaining > 0) return ChatColor.YELLOW + icon + ":" + ChatColor.RED + String.format("%.1f", remaining / 1000.0);
        return ChatColor.GREEN + icon + ":✓";
    }

    /**
     * A linear scan over every owner's set. contains relies on the entity's equality.
     */
    private boolean isTethered(Player player) {
        for (Set<LivingEntity> set : state.tethered.values()) {
            if (set.contains(player)) return true;
        }
        return false;
    }

    /**
     * Removes the owner's whole vine map from state and despawns every segment in it.
     */
    private void clearVines(UUID uuid) {
        Map<UUID, List<BlockDisplay>> vines = state.blockDisplays.remove(uuid);
        if (vines != null) {
            for (List<BlockDisplay> list : vines.values()) {
                for (BlockDisplay d : list) {
                    if (d.isValid()) d.remove();
                }
            }
        }
    }

    /**
     * Despawns one target's strands and drops its key from the given map. Already invalid displays
     * are left alone.
     */
    static void removeVines(Map<UUID, List<BlockDisplay>> vines, UUID uuid) {
        List<BlockDisplay> strands = vines.remove(uuid);
        if (strands != null) {
            for (BlockDisplay d : strands) {
                if (d.isValid()) d.remove();
            }
        }
    }


    void updateVines(Player owner, Player target, Map<UUID, List<BlockDisplay>> vines, int tick) {
        UUID targetId = target.getUniqueId();
        Map<UUID, List<org.bukkit.entity.BlockDisplay>> ownerVines = state.blockDisplays.get(owner.getUniqueId());
        // strandCount is the number of players the owner has vines for. With exactly one, each
        // target gets three strands, from chest and shoulders. Otherwise each gets one. On a lone
        // target's first run the map is still empty, so it starts with one strand and grows to
        // three on the next call.
        int strandCount = (ownerVines != null) ? ownerVines.size() : 1;
        List<double[]> attachPoints = new ArrayList<>();
        if (strandCount == 1) {
            // Each array holds the owner offset x, y, z, then the target offset x, y, z.
            attachPoints.add(new double[]{0.0, 1.0, 0.0, 0.0, target.getHeight() * 0.6, 0.0});
            attachPoints.add(new double[]{-0.35, 1.3, 0.0, 0.25, target.getHeight() * 0.3, 0.0});
            attachPoints.add(new double[]{0.35, 1.3, 0.0, -0.25, target.getHeight() * 0.3, 0.0});
        } else {
            attachPoints.add(new double[]{0.0, 1.0, 0.0, 0.0, target.getHeight() / 2.0, 0.0});
        }

        // Ten segments per strand, so a target needs 30 displays in three-strand mode or 10
        // otherwise.
        final int segments = 10;
        int totalNeeded = attachPoints.size() * segments;
        List<BlockDisplay> segmentDisplays = vines.get(targetId);
        if (segmentDisplays == null || segmentDisplays.isEmpty()) {
            segmentDisplays = new ArrayList<>();
            for (int i = 0; i < totalNeeded; i++) {
                BlockDisplay root = owner.getWorld().spawn(owner.getLocation(), BlockDisplay.class, d -> d.setBlock(Material.MANGROVE_ROOTS.createBlockData()));
                segmentDisplays.add(root);
            }
            vines.put(targetId, segmentDisplays);
        }
        List<BlockDisplay> finalSegmentDisplays = segmentDisplays;
        // The list is grown or trimmed to match, so switching strand mode reuses the existing
        // displays.
        while (finalSegmentDisplays.size() < totalNeeded) {
            BlockDisplay root = owner.getWorld().spawn(owner.getLocation(), BlockDisplay.class, d -> d.setBlock(Material.MANGROVE_ROOTS.createBlockData()));
            finalSegmentDisplays.add(root);
        }
        while (finalSegmentDisplays.size() > totalNeeded && finalSegmentDisplays.size() > 0) {
            BlockDisplay removed = finalSegmentDisplays.remove(finalSegmentDisplays.size() - 1);
            if (removed.isValid()) removed.remove();
        }

        int displayIndex = 0;
        for (int ap = 0; ap < attachPoints.size(); ap++) {
            double[] offsets = attachPoints.get(ap);
            Location sLoc = owner.getLocation().clone().add(offsets[0], offsets[1], offsets[2]);
            Location tLoc = target.getLocation().clone().add(offsets[3], offsets[4], offsets[5]);
            final var diffVec = tLoc.toVector().subtract(sLoc.toVector());
            final double separation = diffVec.length();
            // A strand shorter than 0.5 is skipped without advancing displayIndex. The next strand
            // then uses those displays, and unused ones stay where they were last placed.
            if (separation < 0.5) continue;
            final var normDir = diffVec.normalize();

            for (int i = 0; i < segments && displayIndex < finalSegmentDisplays.size(); i++) {
                // Segments sit strictly between the ends, at 1/11 through 10/11 of the span.
                double step = (i + 1) / (segments + 1.0);
                Location segPos = sLoc.clone().add(normDir.clone().multiply(step * separation));

                // The sag grows with distance. At separation equal to tetherRadius, the middle dips 0.4
                // blocks.
                double rippleAmp = 0.4 * (separation / state.tetherRadius);
                double ripple = Math.sin(step * Math.PI) * rippleAmp;
                segPos.add(0, -ripple, 0);

                BlockDisplay d = finalSegmentDisplays.get(displayIndex);
                if(d.isValid()) {
                    d.teleport(segPos);
                    // The segment length grows with the span. For example, a separation of 5 gives
                    // 0.4, and anything at or beyond 6.25 is capped at 0.5.
                    float segScale = (float) Math.min(separation * 0.08f, 0.5);
                    // The roll advances 15 degrees per run plus 30 degrees per segment, so the
                    // strand appears to twist.
                    float rollRad = (float) Math.toRadians((tick * 15 + i * 30) % 360);
                    d.setTransformation(new org.bukkit.util.Transformation(
                            new org.joml.Vector3f(-0.25f / 2, -0.25f / 2, -segScale / 2),
                            new org.joml.AxisAngle4f(rollRad, 0, 0, 1),
                            new org.joml.Vector3f(0.25f, 0.25f, segScale),
                            new org.joml.AxisAngle4f(0, 0, 0, 1)
                    ));
                }
                displayIndex++;
            }
            org.bukkit.World world = owner.getWorld();
            Location base = sLoc;
            double distance = separation;
            var separation2 = normDir;

            org.bukkit.util.Vector rightVec;
            // A near-vertical strand crosses with the X axis instead, because crossing with Y
            // would give a near-zero vector.
            if (Math.abs(separation2.getY()) < 0.9) {
                rightVec = separation2.clone().crossProduct(new org.bukkit.util.Vector(0, 1, 0)).normalize();
            } else {
                rightVec = separation2.clone().crossProduct(new org.bukkit.util.Vector(1, 0, 0)).normalize();
            }
            var upVec = separation2.clone().crossProduct(rightVec).normalize();

            for (int i = 0; i < 6; i++) {
                double t = (double) i / 6;
                // Six particles spiral around the strand at radius 0.35 along the first 5/6 of its
                // length. The phase turns 0.3 radians per run.
                double angle = t * distance * 2.0 + tick * 0.3;
                double radius = 0.35;
                double offsetR = Math.cos(angle) * radius;
                double offsetU = Math.sin(angle) * radius;

                Location spiralLoc = base.clone()
                        .add(separation2.clone().multiply(t * distance));
                spiralLoc.add(rightVec.clone().multiply(offsetR));
                spiralLoc.add(upVec.clone().multiply(offsetU));

                if (i % 2 == 0) {
                    world.spawnParticle(org.bukkit.Particle.SPORE_BLOSSOM_AIR, spiralLoc, 1, 0.05, 0.05, 0.05, 0);
                } else {
                    world.spawnParticle(org.bukkit.Particle.HAPPY_VILLAGER, spiralLoc, 1, 0.05, 0.05, 0.05, 0);
                }
            }
        }
    }

    /**
     * No pull within 4 blocks of the aura center. From 4 to 7 the strength is 0.15 × (d − 4)^1.5,
     * so d = 6 gives about 0.42 and d = 7 about 0.78. Beyond 7 it is 0.8.
     */
    void pullToward(Player owner, Player target, double distance) {
        if (distance <= 4) return;
        double pullStrength = distance <= 7 ?
                0.15 * Math.pow(distance - 4, 1.5) : 0.8;
        pullStrength = Math.min(pullStrength, 0.8);

        Location ownerLoc = owner.getLocation();
        Location targetLoc = target.getLocation();
        Vector direction = ownerLoc.toVector().subtract(targetLoc.toVector()).normalize();
        direction.multiply(pullStrength);

        // On the ground, the pull is given at least 0.15 lift, and its horizontal part is scaled
        // by 1.5.
        if (target.isOnGround()) {
            direction.setY(Math.max(direction.getY(), 0.15));
            direction.setX(direction.getX() * 1.5);
            direction.setZ(direction.getZ() * 1.5);
        }
        // Sprinting is turned off on every pull.
        target.setSprinting(false);

        Vector newVel = target.getVelocity().add(direction);
        // The pull adds to the current velocity, and the vertical part is then capped at 0.5.
        newVel.setY(Math.min(newVel.getY(), 0.5));

        Movement.setVelocity(
                plugin, target, newVel, "wild_ult_tether", 16);
    }

    /**
     * Animates a root display from the caster toward the target on a 2-tick timer, using positions
     * taken at cast time. Runs 0–4 lift it from 1.5 to 2.7 blocks up as pitch goes from -45 to 15.
     * Runs 5–8 drop it 0.5 per step with pitch from 40 to 115. Run 9 removes it.
     */
    void spawnRootStrike(Player player, LivingEntity target) {
        World world = player.getWorld();
        Location casterLoc = player.getLocation();
        Location targetLoc = target.getLocation();
        BlockDisplay root = world.spawn(casterLoc.clone().add(0, 1.5, 0),
                BlockDisplay.class, d -> {
                    d.setBlock(Material.MANGROVE_ROOTS.createBlockData());
                    d.setTransformation(new Transformation(
                            new Vector3f(0, 0, 0),
                            new AxisAngle4f(0, 0, 0, 1),
                            new Vector3f(0.3f, 0.3f, 2f),
                            new AxisAngle4f(0, 0, 0, 1)
                    ));
                    d.setInterpolationDuration(4);
                });

        new BukkitRunnable() {
            private int tick = 0;
            private final int riseTicks = 4;
            private final int settleTicks = 4;

            @Override
            public void run() {
                if (tick > riseTicks + settleTicks) {
                    root.remove();
                    cancel();
                    return;
                }

                Vector toTarget = targetLoc.toVector().subtract(casterLoc.toVector()).normalize();
                // Yaw from the horizontal direction, as atan2(-x, z) in degrees.
                float yaw = (float) Math.toDegrees(Math.atan2(-toTarget.getX(), toTarget.getZ()));

                if (tick <= riseTicks) {
                    float pitch = -45 + tick * 15;
                    Location newLoc = casterLoc.clone().add(0, 1.5 + tick * 0.3, 0);
                    root.teleport(newLoc);
                    root.setRotation(yaw, pitch);
                } else {
                    int fallTick = tick - riseTicks;
                    float pitch = 15 + fallTick * 25;
                    Location newLoc = casterLoc.clone().add(0, 2.7 - fallTick * 0.5, 0);
                    root.teleport(newLoc);
                    root.setRotation(yaw, pitch);
                    world.spawnParticle(org.bukkit.Particle.SWEEP_ATTACK, root.getLocation(), 1);
                }

                tick++;
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    /**
     * Spawns a ring of 20 dirt bursts at radius 1.5 around the target's feet, plus an explosion
     * puff and two sounds.
     */
    static void impactEffect(LivingEntity target) {
        Location loc = target.getLocation();
        World world = target.getWorld();
        for (int i = 0; i < 20; i++) {
            double angle = i * 2 * Math.PI / 20;
            double x = Math.cos(angle) * 1.5;
            double z = Math.sin(angle) * 1.5;
            Location groundPos = loc.clone().add(x, 0.1, z);
            world.spawnParticle(org.bukkit.Particle.BLOCK, groundPos, 3, 0.1, 0.05, 0.1, 0,
                    Material.DIRT.createBlockData());
        }
        world.spawnParticle(org.bukkit.Particle.EXPLOSION, loc.clone().add(0, 0.5, 0), 1);
        world.playSound(loc, org.bukkit.Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.2f);
        world.playSound(loc, org.bukkit.Sound.BLOCK_ANVIL_LAND, 1f, 0.5f);
    }

    /**
     * Restores the cages of everyone this player held, and any cage around the player itself. Then
     * it clears state through clear and removes the vines.
     */
    /**
     * The block's type before any cage still standing replaced it, so overlapping cages all put
     * back what was there first.
     */
    private Material originalType(Location pos) {
        Location cell = pos.getBlock().getLocation();
        for (Map<Location, Material> cage : state.originalBlocks.values()) {
            for (Map.Entry<Location, Material> entry : cage.entrySet()) {
                // Cells are compared by block location, so keys with different fractional X and Z
                // from separate cages still match.
                if (entry.getKey().getBlock().getLocation().equals(cell)) return entry.getValue();
            }
        }
        return pos.getBlock().getType();
    }

    /**
     * Cages restored here do not cancel their TrapTasks. Those tasks write the same saved types
     * back again when they end.
     */
    public final void clearPlayer(UUID uuid) {
        Set<LivingEntity> tethered = state.tethered.get(uuid);
        if (tethered != null) {
            for (LivingEntity entity : tethered) {
                Map<Location, Material> cage = state.originalBlocks.remove(entity.getUniqueId());
                if (cage != null) {
                    for (Map.Entry<Location, Material> entry : cage.entrySet()) {
                        entry.getKey().getBlock().setType(entry.getValue());
                    }
                }
                if (entity instanceof Player p && entity.isValid()) {
                    // Movement marks are cleared only for players that are still valid.
                    Movement.clearMarks(p, "wild_ult_cleanup");
                }
            }
        }
        Map<Location, Material> selfCage = state.originalBlocks.remove(uuid);
        if (selfCage != null) {
            for (Map.Entry<Location, Material> entry : selfCage.entrySet()) {
                entry.getKey().getBlock().setType(entry.getValue());
            }
        }
        state.clear(uuid);
        clearVines(uuid);
    }
}
