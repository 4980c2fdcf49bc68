/*
 * Checks once a second, on a 20-tick period, whether the owner's Wild form should end. It ends the
 * form with an announcement when the player is offline, when the end time in state.lastUsed is
 * gone, or when the wall clock passes it. The task cancels itself right after calling endWildForm.
 */
package divi.powerTrims.abilities.wild;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

// polls form end time, cancels and reverts on expiry
final class WildDurationTask extends BukkitRunnable {
    WildDurationTask(WildListener listener, Player player, UUID uuid) {
        super();
        this.listener = listener;
        this.player = player;
        this.uuid = uuid;
    }

    private WildListener listener;
    private final org.bukkit.entity.Player player;
    private final java.util.UUID uuid;

    public final void run() {
        if (!player.isOnline() || !listener.state.lastUsed.containsKey(uuid)) {
            listener.endWildForm(player, true);
            cancel();
            return;
        }
        long endTime = listener.state.lastUsed.getOrDefault(uuid, 0L);
        if (System.currentTimeMillis() > endTime) {
            listener.endWildForm(player, true);
            cancel();
        }
    }
}
