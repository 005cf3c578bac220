// Stand-in for a Minecraft server, at the console (see the README), and its plug-in manager and scheduler.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final List<String> out = new ArrayList<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> permissions = new HashSet<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private final Location spawn = new Location(new World(), 0, 64, 0);
	private final Set<String> commands;
	private final JavaPlugin plugin;
	private long tick;

	// Loads the plug-in in a jar or classes folder, with its data in root/plugins, and enables it.
	@SuppressWarnings("unchecked")
	public Server(File root, File jar) throws Exception {
		Bukkit.server = this;
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() });
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = ((Map<String, ?>) description.get("commands")).keySet();
		((Map<String, Map<?, ?>>) description.get("permissions")).forEach((name, permission) -> {
			if (Boolean.TRUE.equals(permission.get("default"))) {
				permissions.add(name);
			}
		});
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new File(args[0]));
		ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor();
		ticks.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
		new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::line);
		ticks.shutdownNow();
		server.runAll();
	}

	public synchronized void line(String line) {
		String[] said = line.split(": ", 2), words = line.split(" ");
		Player player = said.length == 2 ? players.get(said[0]) : null;
		try {
			if (player != null && !said[1].startsWith("/")) {
				callEvent(new PlayerChatEvent(player, said[1]));
				print("<" + said[0] + "> " + said[1]);
			} else if (words[0].equals("join")) {
				players.put(words[1], player = new Player(this, words[1], spawn));
				player.permissions.addAll(permissions);
				callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("deny")) {
				players.get(words[1]).permissions.remove(words[2]);
			} else {
				CommandSender sender = player != null ? player : message -> print("[console] " + message);
				String[] args = (player != null ? said[1].substring(1) : line).split(" ");
				if (commands.contains(args[0])) {
					plugin.onCommand(sender, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
				} else {
					sender.sendMessage("Unknown command.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			for (Method m : listener.getClass().getMethods()) {
				// Calls every handler whose first parameter accepts the event, with no event
				// priorities or cancellation, unlike Bukkit's plugin manager.
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
					m.invoke(listener, event);
				}
			}
		}
	}

	public synchronized void tick() {
		for (Runnable task : tasks.getOrDefault(++tick, List.of())) {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		tasks.remove(tick);
	}

	public synchronized void runAll() {
		while (!tasks.isEmpty()) {
			tick();
		}
	}

	public void print(String line) {
		out.add(line);
		System.out.println(line);
	}

	/**
	 * Returns the server itself as plugin manager and scheduler, which Bukkit keeps as separate
	 * objects.
	 */
	public Server getPluginManager() { return this; }
	public Server getScheduler() { return this; }
	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	public void scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		// Runs async tasks on the tick thread like sync ones, and a delay under one runs next
		// tick; Bukkit runs async tasks on other threads.
		tasks.computeIfAbsent(tick + Math.max(1, delay), t -> new ArrayList<>()).add(task);
	}

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) { scheduleAsyncDelayedTask(plugin, task, delay); }
}
