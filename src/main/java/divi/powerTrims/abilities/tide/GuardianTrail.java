/*
 * Each run puts one player's guardians evenly on a circle around them at state.guardianHeight,
 * turns each to face the player's eyes, and draws a dotted beam from each guardian towards those
 * eyes. Everything is read through effects.state: guardiansOut keeps the task going,
 * playerGuardians supplies the list, and trailing loses the UUID once the task stops.
 */
package divi.powerTrims.abilities.tide;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

final class GuardianTrail extends BukkitRunnable {
    private UUID uuid;
    private Player player;
    private TideEffects effects;

    GuardianTrail(TideEffects effects, UUID uuid, Player player) {
        this.uuid = uuid;
        this.player = player;
        this.effects = effects;
    }
    @Override
    public final void run() {
        // Stops once the UUID leaves state.guardiansOut or the player is invalid, and drops the
        // UUID from state.trailing.
        if (!effects.state.guardiansOut.contains(uuid) || !player.isValid()) {
            cancel();
            effects.state.trailing.remove(uuid);
            return;
        }

        List<Guardian> guardians = effects.state.playerGuardians.get(uuid);
        // With no stored list the task returns without cancelling, so it checks again on its next
        // run.
        if (guardians == null) {
            return;
        }

        Location playerPos = player.getLocation();
        Location eyePos = player.getEyeLocation();

        for (int i = 0; i < guardians.size(); i++) {
            Guardian guard = guardians.get(i);
            if (!guard.isValid()) continue;

            // The slot comes from the list index and size, so an invalid guardian still keeps its
            // slot. With 4 guardians the slots are at 0, 90, 180 and 270 degrees.
            double angle = (Math.PI * 2 * i) / guardians.size();
            double x = Math.cos(angle) * effects.state.guardianRadius;
            double z = Math.sin(angle) * effects.state.guardianRadius;
            Location target = playerPos.clone().add(x, effects.state.guardianHeight, z);
            target.setDirection(eyePos.toVector().subtract(target.toVector()));
            guard.teleport(target);

            Location gEye = guard.getEyeLocation();
            Vector direction = eyePos.toVector().subtract(gEye.toVector());
            double distance = direction.length();
            Location particleEnd;
            // Beyond 1.6 blocks the beam stops 1.5 blocks short of the eyes, so at distance 5 it
            // is 3.5 long. A closer guardian beams straight to the eyes.
            if (distance > 1.6) {
                particleEnd = gEye.clone().add(direction.normalize().multiply(distance - 1.5));
            } else {
                particleEnd = eyePos.clone();
            }
            effects.drawDotTrail(particleEnd, gEye);
        }
    }
}
