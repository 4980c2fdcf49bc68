package divi.powerTrims.abilities.silence;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs until the player leaves, their UUID drops out of config.active, or 100 runs pass. The aura
 * then starts only if the player is still online.
 */
final class SculkAuraLightning extends BukkitRunnable {
    	SculkAuraLightning(SculkAura sculkAura, Player targetPlayer, World targetWorld) {
			player = targetPlayer;
			world = targetWorld;
			aura = sculkAura;
		}

	private int ticks = 0;
	private Player player;
	private World world;
	private SculkAura aura;

	public final void run() {

                    if (player.isOnline()
                            && aura.config.active.contains(player.getUniqueId()) && ticks < 100) {

                        if (ticks % 10 == 0) {
                            // Every 10 runs, strikes visual lightning within
                            // ±2 × config.lightningRadius blocks on x and z.
                            double offsetX = (aura.random.nextDouble() - 0.5) * aura.config.lightningRadius * 4;
                            double offsetZ = (aura.random.nextDouble() - 0.5) * aura.config.lightningRadius * 4;
                            world.strikeLightningEffect(player.getLocation().clone().add(offsetX, 0, offsetZ));
                        }
                        if (ticks % 4 == 0) {
                            SculkAura.pushPlayersAway(player);
                        }
                        
                        ticks++;
                    } else {
                        if (player.isOnline())
                            aura.startAura(player);
                        else
                            aura.restorer.end(player);
                        cancel();
                    }
                }
            }
