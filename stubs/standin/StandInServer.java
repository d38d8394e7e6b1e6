// Stand-in for a Minecraft server, which can't be had here: it loads the plugin, ticks and runs typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, BukkitScheduler, CommandSender {
    private final PrintStream console;
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord record) {
            console.println("[" + record.getLevel() + "] " + record.getMessage());
        }
    };
    private final Queue<String> typed = new ConcurrentLinkedQueue<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private Map<?, ?> commands;
    private JavaPlugin plugin;
    private long currentTick;
    private int lastTaskId;
    private boolean running;

    public StandInServer(PrintStream console) {
        this.console = console;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.start(new File("plugins"));
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::type);
            server.type("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            server.tick();
            Thread.sleep(50);
        }
    }

    public void start(File pluginsFolder) throws Exception {
        Map<?, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        Bukkit.setServer(this);
        running = true;
        plugin.onEnable();
    }

    public void type(String line) {
        typed.add(line);
    }

    // One tick: the lines typed since the last one, then every task that is due
    public void tick() {
        currentTick++;
        for (String line; running && (line = typed.poll()) != null; ) {
            int nameEnd = line.indexOf("> /");
            if (line.startsWith("<") && nameEnd > 0) {
                dispatchCommand(player(line.substring(1, nameEnd)), line.substring(nameEnd + 3));
            } else if (!line.isBlank()) {
                dispatchCommand(this, line);
            }
        }
        for (Task task : new ArrayList<>(tasks.values())) {
            if (tasks.containsValue(task) && task.first() <= currentTick && (currentTick - task.first()) % task.period() == 0) {
                task.runnable().run();
            }
        }
    }

    private StandInPlayer player(String name) {
        // A name becomes a player the first time it appears, with no joining, unlike a Minecraft
        // server, where only connected players exist.
        return players.computeIfAbsent(name, key -> new StandInPlayer(key, console));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        String rest = String.join(" ", args);
        if (commands.containsKey(label)) {
            return plugin.onCommand(sender, new Command(label) { }, label, args);
        } else if (label.equals("say")) {
            broadcastMessage("[" + (sender instanceof StandInPlayer player ? player.name : "Server") + "] " + rest);
        } else if (label.equals("op")) {
            // Any sender can make an operator here, with no permission check, unlike a Minecraft
            // server, which lets only operators and the console use op.
            player(rest).op = true;
        } else if (label.equals("stop")) {
            // Disables the plugin and ends the loop at once, unlike a Minecraft server, which also
            // saves worlds and disconnects players before stopping.
            plugin.onDisable();
            running = false;
        } else {
            // Sends only "Unknown command: " and the label, unlike a Minecraft server, whose reply
            // also points to /help.
            sender.sendMessage("Unknown command: " + label);
            return false;
        }
        return true;
    }

    @Override
    public int broadcastMessage(String message) {
        console.println(message);
        return players.size();
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
        tasks.put(++lastTaskId, new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
        return lastTaskId;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        console.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    // A scheduled task: it runs at tick first, then every period ticks
    private record Task(Runnable runnable, long first, long period) {
    }
}
