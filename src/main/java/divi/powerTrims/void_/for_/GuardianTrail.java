package divi.powerTrims.void_.for_;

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
    private TideEffects event;

    GuardianTrail(TideEffects event, UUID uuid, Player player) {
        this.uuid = uuid;
        this.player = player;
        this.event = event;
    }
    @Override
    public final void run() {
        // Stops once the UUID leaves state.native_ or the player is invalid, and drops the UUID
        // from state.private_.
        if (!event.state.native_.contains(uuid) || !player.isValid()) {
            cancel();
            event.state.private_.remove(uuid);
            return;
        }

        List<Guardian> guardians = event.state.continue_.get(uuid);
        // With no guardian list yet, this tick is skipped without cancelling.
        if (guardians == null) {
            return;
        }

        Location playerPos = player.getLocation();
        Location eyePos = player.getEyeLocation();

        for (int i = 0; i < guardians.size(); i++) {
            Guardian guard = guardians.get(i);
            if (!guard.isValid()) continue;

            // Slots are divided by the full list size, invalid guardians included, so each
            // guardian keeps its place on the circle.
            double angle = (Math.PI * 2 * i) / guardians.size();
            double x = Math.cos(angle) * event.state.case__2;
            double z = Math.sin(angle) * event.state.case__2;
            Location target = playerPos.clone().add(x, event.state.char__2, z);
            // Each guardian faces the player's eyes from its slot.
            target.setDirection(eyePos.toVector().subtract(target.toVector()));
            guard.teleport(target);

            Location gEye = guard.getEyeLocation();
            Vector direction = eyePos.toVector().subtract(gEye.toVector());
            double distance = direction.length();
            Location particleEnd;
            // Beyond 1.6 blocks, the trail stops 1.5 blocks short of the eyes. Closer guardians
            // draw it all the way to the eyes.
            if (distance > 1.6) {
                particleEnd = gEye.clone().add(direction.normalize().multiply(distance - 1.5));
            } else {
                particleEnd = eyePos.clone();
            }
            event.drawDotTrail(particleEnd, gEye);
        }
    }
}
