package divi.powerTrims.void_.do_;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs until the player leaves, their UUID drops out of config.super_, or 100 runs pass. The aura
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
                            && aura.config.super_.contains(player.getUniqueId()) && ticks < 100) {

                        if (ticks % 10 == 0) {
                            // Every 10 runs, strikes visual lightning within ±2 × config.final_
                            // blocks on x and z.
                            double offsetX = (aura.random.nextDouble() - 0.5) * aura.config.final_ * 4;
                            double offsetZ = (aura.random.nextDouble() - 0.5) * aura.config.final_ * 4;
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
                            aura.restorer.if__4(player);
                        cancel();
                    }
                }
            }
