// Stand-in for the Bukkit API: the base class of a plug-in, given its server and data folder on load.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private File dataFolder;

	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public final Server getServer() {
		return server;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public void saveResource(String resourcePath, boolean replace) {
		File file = new File(dataFolder, resourcePath);
		if(file.exists() && !replace) {
			// Skips silently here; Bukkit logs a warning before skipping an existing file.
			return;
		}
		try(InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}catch(IOException e) {
			throw new IllegalStateException("Could not save " + resourcePath, e);
		}
	}

	public void onEnable() {
	}
}
