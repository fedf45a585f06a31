// Stand-in for Bukkit's EntityType: only the type that the plug-ins spawn.
package org.bukkit.entity;

public enum EntityType {
	PLAYER
}
