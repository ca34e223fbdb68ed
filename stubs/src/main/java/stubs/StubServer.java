// Stand-in for the Minecraft server with ProtocolLib: loads a plug-in, keeps players, delivers their packets, runs ticks.
package stubs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.nbt.NbtCompound;
import com.comphenix.protocol.wrappers.nbt.NbtFactory;

public class StubServer implements Server, ConsoleCommandSender, BukkitScheduler, ProtocolManager {

	private final File folder;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	public final List<PacketAdapter> listeners = new ArrayList<>();
	public final List<StubPlayer> players = new ArrayList<>();
	public final List<String> log = new ArrayList<>();

	public StubServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	public void load(String jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, getClass().getClassLoader());
		try(InputStream in = loader.findResource("plugin.yml").openStream()) {
			Map<String, Object> description = new Yaml().load(in);
			enable((JavaPlugin) loader.loadClass((String) description.get("main")).newInstance(), (String) description.get("name"));
		}
	}

	public void enable(JavaPlugin plugin, String name) {
		plugin.init(this, new File(folder, "plugins/" + name));
		plugin.onEnable();
	}

	public StubPlayer join(String name, boolean op) {
		StubPlayer player = new StubPlayer(name, op);
		players.add(player);
		return player;
	}

	public boolean receive(Player player, PacketType type, ItemStack item) {
		PacketContainer packet = new PacketContainer(type);
		packet.getItemModifier().write(0, item);
		PacketEvent event = PacketEvent.fromClient(this, packet, player);
		for(PacketAdapter listener : listeners) {
			if(listener.types.contains(type)) {
				listener.onPacketReceiving(event);
			}
		}
		return event.isCancelled();
	}

	public void tick() {
		while(!tasks.isEmpty()) {
			tasks.poll().run();
		}
	}

	public static ItemStack book(int pages, int chars) {
		char[] page = new char[chars];
		Arrays.fill(page, 'a');
		Object[] list = new Object[pages];
		Arrays.fill(list, new String(page));
		NbtCompound tag = NbtFactory.ofCompound("tag");
		tag.put("pages", NbtFactory.ofList("pages", list));
		ItemStack item = new ItemStack();
		NbtFactory.setItemTag(item, tag);
		return item;
	}

	private void print(String line) {
		log.add(line);
		System.out.println(line);
	}

	public void addPacketListener(PacketListener listener) {
		// Only PacketAdapter listeners are accepted here, others throw ClassCastException;
		// ProtocolLib takes any PacketListener.
		listeners.add((PacketAdapter) listener);
		listeners.sort(Comparator.comparing(adapter -> adapter.priority));
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		// Tasks wait here until tick() is called; on Bukkit they run on the next server tick by
		// themselves.
		tasks.add(task);
		return new BukkitTask() {
		};
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		// Only logs the line and returns true; Bukkit would execute the command.
		print(sender.getName() + " /" + commandLine);
		return true;
	}

	public List<StubPlayer> getOnlinePlayers() {
		// The live, modifiable list is returned here; Bukkit returns a read-only view.
		return players;
	}

	public void sendMessage(String message) {
		print("console <- " + message);
	}

	public String getName() {
		return "console";
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public class StubPlayer implements Player {

		private final String name;
		private final boolean op;
		private final UUID uuid = UUID.randomUUID();

		private StubPlayer(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		public void sendMessage(String message) {
			print(name + " <- " + message);
		}

		public String getName() {
			return name;
		}

		public boolean hasPermission(String permission) {
			// Any permission gives the op flag here; Bukkit also applies each permission's default
			// and explicit grants.
			return op;
		}

		public String getDisplayName() {
			return name;
		}

		public UUID getUniqueId() {
			return uuid;
		}

		public boolean isOnline() {
			return players.contains(this);
		}

		public void kickPlayer(String message) {
			print(name + " kicked: " + message);
			players.remove(this);
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(new File("target/server"));
		server.load(args[0]);
		server.join("staff", true);
		StubPlayer player = server.join("joe", false);
		for(PacketType type : Arrays.asList(PacketType.Play.Client.WINDOW_CLICK, PacketType.Play.Client.SET_CREATIVE_SLOT)) {
			if(!player.isOnline()) {
				server.players.add(player);
			}
			boolean cancelled = server.receive(player, type, book(Integer.parseInt(args[1]), Integer.parseInt(args[2])));
			System.out.println((type == PacketType.Play.Client.WINDOW_CLICK ? "inventory click " : "creative-slot set ") + (cancelled ? "cancelled" : "passed"));
			server.tick();
		}
	}
}
