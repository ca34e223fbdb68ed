/*
 * Loads language.yml once, at construction, via loadFile; getInstance() must already be non-null.
 */
package ovh.unlimitedbytes.anticrashdeluxe;

import org.bukkit.configuration.file.FileConfiguration;

public class LanguageLoader {

	private final FileConfiguration languageConfig = AntiCrashDeluxe.getInstance().loadFile("language.yml");

	public FileConfiguration getLanguageConfig() {
		return languageConfig;
	}
}
