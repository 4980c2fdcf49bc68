package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerDeathEvent (here directly an EntityEvent; drops are not modelled). */
public class PlayerDeathEvent extends EntityEvent {
    public PlayerDeathEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }
}
