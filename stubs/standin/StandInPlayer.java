// Stand-in for a player on a Minecraft server, which can't be had here.
package standin;

import java.io.PrintStream;

import org.bukkit.entity.Player;

class StandInPlayer implements Player {
    final String name;
    private final PrintStream console;
    boolean op;

    StandInPlayer(String name, PrintStream console) {
        this.name = name;
        this.console = console;
    }

    // Printed on the console behind the player's name
    @Override
    public void sendMessage(String message) {
        console.println("[to " + name + "] " + message);
    }

    // An operator holds every permission, another player none
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }
}
