// Stand-in for the Bukkit API: settings loaded from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			// Bad YAML throws here; Bukkit logs it, returning empty settings.
			config.root = new Yaml().load(reader);
		}catch(IOException e) {
			System.out.println("Cannot load " + file + ": " + e);
		}
		return config;
	}
}
