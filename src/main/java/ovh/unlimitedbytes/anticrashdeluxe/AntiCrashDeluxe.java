/*
 * Starts the plug-in: onEnable stores the running instance in a static field, then builds the
 * settings holder, the message holder and two module objects. The holders call getInstance() in
 * their field initialisers to load their YAML files, so instance must be set first or they fail on
 * null. Console text has its '&' colour codes turned into '§' codes before it is sent.
 */
package ovh.unlimitedbytes.anticrashdeluxe;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ovh.unlimitedbytes.anticrashdeluxe.modules.ClickWindowFix;
import ovh.unlimitedbytes.anticrashdeluxe.modules.CreativeInventoryActionFix;

public class AntiCrashDeluxe extends JavaPlugin {

	private static AntiCrashDeluxe instance;
	private ConfigManager configManager;
	private LanguageLoader languageLoader;

	@Override
	public void onEnable() {
		instance = this;
		configManager = new ConfigManager();
		languageLoader = new LanguageLoader();
		new ClickWindowFix();
		new CreativeInventoryActionFix();
	}

	public static AntiCrashDeluxe getInstance() {
		return instance;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public LanguageLoader getLanguageLoader() {
		return languageLoader;
	}

	public String getConsolePrefix() {
		return "&8[&cAntiCrashDeluxe&8] ";
	}

	public void sendMessageToConsole(String message) {
		getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}

	/**
	 * Writes the bundled file into the data folder when it is absent, then loads the data folder's copy.
	 */
	FileConfiguration loadFile(String name) {
		File file = new File(getDataFolder(), name);
		// Only a missing file is copied, so a copy edited on disk is kept and read as it stands.
		if(!file.exists()) {
			saveResource(name, false);
		}
		return YamlConfiguration.loadConfiguration(file);
	}
}
