/*
 * Spreads sculk outward from the player one ring per run, replacing the top solid block of each
 * column within config.spreadRadius and saving its original BlockData under the player's UUID in
 * config.replacedBlocks. It stops when the player leaves, drops out of config.active, or the
 * radius is passed. About 15% of converted blocks get a magma block above them, handed to
 * SculkAuraMagma to revert.
 */
package divi.powerTrims.abilities.silence;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

final class SculkAuraSpread extends BukkitRunnable {
				private int ticks = 0;
				private UUID uuid;
				private Player player;
				private SculkAura aura;

				SculkAuraSpread(SculkAura sculkAura, UUID targetUuid, Player targetPlayer) {
					uuid = targetUuid;
					player = targetPlayer;
					aura = sculkAura;
				}

				public final void run() {
					// Each run handles the square ring at distance ticks, so the spread grows one
					// block per run until it passes config.spreadRadius. Run 0 covers only the centre
					// column.
					if (aura.config.active.contains(uuid) && player.isOnline() && ticks <= aura.config.spreadRadius) {
						Location pl = player.getLocation();
						for (int i = -ticks; i <= ticks; i++) {
							for (int j = -ticks; j <= ticks; j++) {
								// Only the border of the (2·ticks+1) square is new this run; at
								// ticks 3 that is 24 of 49 positions.
								if (Math.abs(i) >= ticks || Math.abs(j) >= ticks) {
									Location l = pl.clone().add(i, -1, j);
									l = l.getWorld().getHighestBlockAt(l).getLocation();
									// Skips square corners beyond radius spreadRadius, so the spread
									// ends round.
									if (l.distanceSquared(pl) > aura.config.spreadRadius * aura.config.spreadRadius)
										continue;

									Material m = l.getBlock().getType();
									if (m.isAir() || !m.isSolid() || m == Material.SCULK)
										continue;

									Map<Location, BlockData> map = aura.config.replacedBlocks.get(player.getUniqueId());
									// Nothing changes unless a record map already exists for the
									// player; a location already recorded is skipped, so its true
									// original is never overwritten by sculk.
									if (map != null && !map.containsKey(l)) {
										map.put(l, l.getBlock().getBlockData());
										l.getBlock().setType(Material.SCULK);

										l.getWorld().playSound(l, Sound.BLOCK_SCULK_SPREAD, 1.0f, 1.0f);

										if (aura.random.nextDouble() < 0.15) {
											Location magmaLocation = l.clone().add(0, 1, 0);
											Material originalType = magmaLocation.getBlock().getType();
											magmaLocation.getBlock().setType(Material.MAGMA_BLOCK);

											new SculkAuraMagma(aura, magmaLocation, originalType).runTaskTimer(aura.plugin, 0, 1);
										}
									}
								}
							}
						}
						ticks++;
					} else
						cancel();
				}
			}
