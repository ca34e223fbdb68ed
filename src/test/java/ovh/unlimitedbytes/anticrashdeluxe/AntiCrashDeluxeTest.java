/*
 * Runs the plug-in end to end on StubServer: start writes an optionally edited config.yml, enables
 * the plug-in and joins an op, staff, and a plain player, joe; send feeds joe one item packet, and
 * the server log is then compared. The tests expect receive to report cancellation at once, while
 * messages, kicks and commands appear only once tick() runs the queued tasks.
 */
package ovh.unlimitedbytes.anticrashdeluxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.nbt.NbtFactory;

import stubs.StubServer;
import stubs.StubServer.StubPlayer;

public class AntiCrashDeluxeTest {

	@TempDir
	File folder;
	StubServer server;
	StubPlayer joe;

	/**
	 * Starts the server with the bundled config.yml, each given pair of strings replaced, in the data folder.
	 */
	private void start(String... edits) throws Exception {
		// Without edits nothing is pre-written and loadFile copies the bundled config.yml; with
		// edits the altered copy already exists, so loadFile keeps it.
		if(edits.length > 0) {
			String config = new String(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())), StandardCharsets.UTF_8);
			// edits holds search/replacement pairs: an odd count throws
			// ArrayIndexOutOfBoundsException, and a search text absent from the file changes
			// nothing.
			for(int i = 0; i < edits.length; i += 2) {
				config = config.replace(edits[i], edits[i + 1]);
			}
			new File(folder, "plugins/AntiCrashDeluxe").mkdirs();
			Files.write(new File(folder, "plugins/AntiCrashDeluxe/config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		server = new StubServer(folder);
		server.enable(new AntiCrashDeluxe(), "AntiCrashDeluxe");
		// StubPlayer.hasPermission returns the op flag, so staff gets the permission-gated notices
		// and joe does not.
		server.join("staff", true);
		joe = server.join("joe", false);
	}

	private boolean send(String module, ItemStack item) {
		// Queued tasks survive this clear. Any module name but ClickWindowFix means
		// SET_CREATIVE_SLOT, and the result tells whether a listener cancelled the packet.
		server.log.clear();
		return server.receive(joe, module.equals("ClickWindowFix") ? PacketType.Play.Client.WINDOW_CLICK : PacketType.Play.Client.SET_CREATIVE_SLOT, item);
	}

	@Test
	public void startWritesFilesAndRegistersEachModuleOnce() throws Exception {
		start();
		assertTrue(new File(folder, "plugins/AntiCrashDeluxe/config.yml").isFile());
		assertTrue(new File(folder, "plugins/AntiCrashDeluxe/language.yml").isFile());
		assertEquals(2, server.listeners.size());
		assertEquals(Arrays.asList("console <- §8[§cAntiCrashDeluxe§8] §aModule §6ClickWindowFix §aenabled.",
				"console <- §8[§cAntiCrashDeluxe§8] §aModule §6CreativeInventoryActionFix §aenabled."), server.log);
	}

	@Test
	public void editedConfigIsKeptAndCanHideModuleLines() throws Exception {
		// Relies on the bundled file holding exactly this text; otherwise the edit is a no-op and
		// the module lines reappear.
		start("showModulesEnabled: true", "showModulesEnabled: false");
		assertEquals(2, server.listeners.size());
		assertEquals(Collections.emptyList(), server.log);
	}

	@ParameterizedTest
	@CsvSource({"ClickWindowFix, none", "ClickWindowFix, notifyPerms", "ClickWindowFix, notifyPlayer", "ClickWindowFix, disconnectPlayer",
			"CreativeInventoryActionFix, none", "CreativeInventoryActionFix, notifyPerms", "CreativeInventoryActionFix, notifyPlayer", "CreativeInventoryActionFix, disconnectPlayer"})
	public void oversizedBookIsCancelledAndEachEnabledReactionFollowsOnTheNextTick(String module, String off) throws Exception {
		// Example: off = notifyPlayer turns 'notifyPlayer: true' into 'notifyPlayer: false', and
		// actions gets a /say command plus an empty and a blank entry. Only one /say line is
		// expected, so those two run nothing, and the placeholders become joe and joe's UUID.
		start("actions: []", "actions: ['say %playername% %playeruuid%', '', ' ']", off + ": true", off + ": false");
		// 51 one-character pages: one page over the limit.
		assertTrue(send(module, StubServer.book(51, 1)));
		assertEquals(Collections.emptyList(), server.log);
		server.tick();
		List<String> expected = new ArrayList<>();
		// Expected order: the staff notice to the console and then the op, joe's message, the
		// kick, then the commands.
		if(!off.equals("notifyPerms")) {
			expected.add("console <- §8[§cAntiCrashDeluxe§8] §cjoe sent an oversized book (" + module + ").");
			expected.add("staff <- §8[§cAntiCrashDeluxe§8] §cjoe sent an oversized book (" + module + ").");
		}
		if(!off.equals("notifyPlayer")) {
			expected.add("joe <- §8[§cAntiCrashDeluxe§8] §cThat book is too large.");
		}
		if(!off.equals("disconnectPlayer")) {
			expected.add("joe kicked: §cThat book is too large.");
		}
		expected.add("console /say joe " + joe.getUniqueId());
		assertEquals(expected, server.log);
	}

	@ParameterizedTest
	@ValueSource(strings = {"ClickWindowFix", "CreativeInventoryActionFix"})
	public void limitsAreStrictlyGreaterThan(String module) throws Exception {
		start();
		// 50 pages of 256 characters sits on both limits and passes; one more page (51, 1) or one
		// more character (1, 257) is cancelled.
		assertFalse(send(module, StubServer.book(50, 256)));
		server.tick();
		assertEquals(Collections.emptyList(), server.log);
		assertTrue(send(module, StubServer.book(51, 1)));
		assertTrue(send(module, StubServer.book(1, 257)));
	}

	@ParameterizedTest
	@ValueSource(strings = {"ClickWindowFix", "CreativeInventoryActionFix"})
	public void itemsWithoutMeasurablePagesPass(String module) throws Exception {
		start();
		ItemStack noPages = new ItemStack();
		NbtFactory.setItemTag(noPages, NbtFactory.ofCompound("tag"));
		// A page that is no String is not measured, however long.
		ItemStack otherPages = new ItemStack();
		NbtFactory.setItemTag(otherPages, NbtFactory.ofCompound("tag").put("pages", NbtFactory.ofList("pages", new StringBuilder(new String(new char[300])))));
		for(ItemStack item : Arrays.asList(null, new ItemStack(), noPages, otherPages)) {
			assertFalse(send(module, item));
		}
		server.tick();
		assertEquals(Collections.emptyList(), server.log);
	}

	@ParameterizedTest
	@ValueSource(strings = {"ClickWindowFix", "CreativeInventoryActionFix"})
	public void packetsWithoutAnOnlinePlayerAreDroppedSilently(String module) throws Exception {
		start();
		// joe leaves the list, so isOnline is false; the packet is still cancelled but nothing is
		// logged, as for the null player below.
		server.players.remove(joe);
		assertTrue(send(module, StubServer.book(1, 1)));
		joe = null;
		assertTrue(send(module, StubServer.book(1, 1)));
		server.tick();
		assertEquals(Collections.emptyList(), server.log);
	}
}
