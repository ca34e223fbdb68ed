/*
 * Loads config.yml once, at construction, via loadFile; the plug-in instance must already be set.
 */
package ovh.unlimitedbytes.anticrashdeluxe;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

	private final FileConfiguration config = AntiCrashDeluxe.getInstance().loadFile("config.yml");

	public FileConfiguration getConfig() {
		return config;
	}
}
