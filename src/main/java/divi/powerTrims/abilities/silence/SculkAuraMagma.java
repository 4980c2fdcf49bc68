/*
 * Shows a temporary magma block at one location, then puts back the saved material after a random
 * 40 to 79 tick span, with lava, smoke and a pop sound every 5 runs.
 */
package divi.powerTrims.abilities.silence;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

final class SculkAuraMagma extends BukkitRunnable {
				private int maxTicks;
				private int elapsed;
				private Location location;
				private Material material;
				private SculkAura aura;

				SculkAuraMagma(SculkAura sculkAura, Location targetLocation, Material targetMaterial) {
					location = targetLocation;
					material = targetMaterial;
					aura = sculkAura;

					maxTicks = 40 + aura.random.nextInt(40);
					elapsed = 0;
				}

				public final void run() {
					// Post-increment compares the old count, so with maxTicks 40 the block reverts
					// on the 42nd run, and only if it is still magma.
					if (elapsed++ > maxTicks) {
						if (location.getBlock().getType() == Material.MAGMA_BLOCK)
							location.getBlock().setType(material);
						cancel();
						return;
					}

					if (elapsed % 5 == 0) {
						location.getWorld().spawnParticle(Particle.LAVA, location, 10, 0.5, 0.5, 0.5);
						location.getWorld().spawnParticle(Particle.SMOKE, location, 5, 0.5, 0.5, 0.5, 0.05);
						location.getWorld().playSound(location, Sound.BLOCK_LAVA_POP, 1, 1);
					}
				}
			}
