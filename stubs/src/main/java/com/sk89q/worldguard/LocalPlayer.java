package com.sk89q.worldguard;

/** Stand-in for WorldGuard's LocalPlayer: the player a query is made for. Regions here have no members, so it holds nothing. */
public class LocalPlayer {
}
