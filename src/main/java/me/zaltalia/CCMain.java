/*
 * Runs a server-wide countdown. onEnable seeds config.yml defaults and a messages.yml help list,
 * and onCommand parses /countdown and its arguments. Timer then schedules a task that broadcasts
 * the remaining seconds and, at zero, dispatches an optional command as the player who started it.
 * The countdown state lives in static fields shared by onCommand and the scheduled task, so only
 * one countdown runs at a time, guarded by isTimerRunning. onCommand must fill time, commandNum
 * and the command parts before calling Timer, because the task reads them each time it fires.
 */
package me.zaltalia;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class CCMain extends JavaPlugin {

	/**
	 * Scheduler task id of the running countdown, used by both cancel paths and by the task itself
	 * to stop repeating.
	 */
	public static int timer;
	/**
	 * Seconds remaining; set from args[0] before Timer and decremented once per run of the task.
	 */
	public static int time;
	/**
	 * How many of command through command4 to join when the countdown ends; 0 means no command, 5
	 * uses all five.
	 */
	public static int commandNum;
	/**
	 * Command words captured from args[1] through args[5]; the task joins the first commandNum of
	 * them with single spaces.
	 */
	public static String command;
	public static String command1;
	public static String command2;
	public static String command3;
	public static String command4;
	/**
	 * True from Timer until the countdown ends or is cancelled; every start path refuses a new
	 * countdown while it is set.
	 */
	public static boolean isTimerRunning;
    MyConfigManager manager;
    /**
     * Handle for messages.yml, whose Messages section is shown as the help text.
     */
    MyConfig messagesConfig;
    @Override
    public void onEnable () {
        Bukkit.getServer().getLogger().info("ZaltaLia successfully Enabled!");

        //Plugin Prefix and Config
        getConfig().addDefault("prefix", "&2[UnseenMC]&f:");
        getConfig().addDefault("startMessage", "&fCountdown has begun!");
        getConfig().addDefault("endMessage", "&fTime is Up!");
        getConfig().addDefault("numColor", "&f");
        // copyDefaults writes the defaults above into config.yml only for keys it lacks, so edited
        // values survive restarts.
        getConfig().options().copyDefaults(true);
        saveConfig();

        //Create the MyConfigManager
        manager = new MyConfigManager(this);

        //Create the config objects
        messagesConfig = manager.getNewConfig("messages.yml");

        //Generate the default messages config
        File file = new File(this.getDataFolder() + "/messages.yml");
        // File.length returns 0 both for an empty file and for a missing one, so the help lines
        // are written on first start or after the file is emptied, and are left alone otherwise.
        if (file.length() == 0) { //If the config is empty
            
            //Save some strings to the config and save it
            messagesConfig = manager.getNewConfig("messages.yml");
            messagesConfig.set("Messages.Message1", "&cInvalid format!");
            messagesConfig.set("Messages.Message2" , "&fHere are the countdown commands!");
            messagesConfig.set("Messages.Message3", "&b/countdown &c<seconds> &f[arg] [arg] [arg] [arg] [arg] &6- starts a countdown and runs command if specified");
            messagesConfig.set("Messages.Message4", "&b/countdown cancel &6- cancels an active countdown");
            messagesConfig.set("Messages.Message5", "&b/countdown reload &6- reloads the config.yml and messages.yml");
            // Persist the defaults so later reloads read them back from disk.
            messagesConfig.saveConfig();
        }
    }

    @Override
    public void onDisable () {
        Bukkit.getServer().getLogger().info("ZaltaLia Successfully Disabled");
    }
    
    /**
     * Accepts anything Integer.parseInt accepts, including signs such as "-5"; values past the int
     * range such as "3000000000" throw and give false. A zero or negative time passes this check
     * and ends the countdown on its first run.
     */
    public boolean isInt(String time)  {
        try  {  
          Integer.parseInt(time);  
          return true;
        }  
        catch(NumberFormatException nfe)  {  
          return false;
        }
    }
    
    /**
     * Routes /countdown by argument count: none shows help; one means reload, cancel or a bare
     * time; two to six start a countdown with a trailing command; more than six show help again.
     * Every branch returns true, so the command's usage text is never shown.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
             
    	if (cmd.getName().equalsIgnoreCase("countdown")) {    
    		if (args.length == 0) {
    			// Help is for players only; the console gets a log line instead.
    			if (!(sender instanceof Player)) {
    				Bukkit.getLogger().info("Only players can run this command!");
    				return true;
    			}

    			Player player = (Player) sender;

    			if (!player.hasPermission("zaltalia.use")) {
            player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
            return true;
            }

            // Show every message of the subsection
            Set<String> data = messagesConfig.getConfigurationSection("Messages").getKeys(false);
            Iterator<String> keys = data.iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagesConfig.getString("Messages." + key)));
            }

    		} else if (args.length == 1) {

    			// The prefix is read before the sender check so the console cancel broadcast can
    			// use it too.
    			String nonColoredPrefix = getConfig().getString("prefix");
    			String ColoredPrefix = ChatColor.translateAlternateColorCodes('&', nonColoredPrefix);
    			// The console may only reload or cancel; anything else, including a time, is
    			// refused with a log line.
    			if (!(sender instanceof Player)) {


    				if (args[0].equalsIgnoreCase("reload")) {
    					reloadConfig();
    					messagesConfig.reloadConfig();
    					Bukkit.getLogger().info("ZaltaLia Configs Reloaded!");
    					return true;

    				} else if (args[0].equalsIgnoreCase("cancel")) {
    					if (isTimerRunning == false) {
    						Bukkit.getLogger().info("There was no countdown to cancel!");
    						return true;
    					}
    					// cancelTask stops further runs, and clearing the flag afterwards lets a
    					// new countdown start; the broadcast goes to every online player.
    					Bukkit.getScheduler().cancelTask(timer);
    					Bukkit.broadcastMessage(ColoredPrefix + " The countdown was cancelled");
    					Bukkit.getLogger().info("Countdown cancelled!");
    					isTimerRunning = false;
    					return true;

    				} else {
    					Bukkit.getLogger().info("Only players can run this command!");
    					return true;
    				}
    			}

                Player player = (Player) sender;

    			// Reload and cancel each need their own permission; a bare time falls through to
    			// the zaltalia.use check below.
    			if (args[0].equalsIgnoreCase("reload")) {  

                    if (!player.hasPermission("zaltalia.reload")) {
    						player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
    						return true;
    					}

    					reloadConfig();
    					messagesConfig.reloadConfig();
                        player.sendMessage(ChatColor.GREEN + "ZaltaLia Configs Reloaded Successfully!");
    					return true;

    			} else if (args[0].equalsIgnoreCase("cancel")) {
                    
                    if (!player.hasPermission("zaltalia.cancel")) {
    						player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
    						return true;
    					}

    				if (isTimerRunning == false) {
    					player.sendMessage(ChatColor.RED + "There was no countdown to cancel!");
    					return true;
    				}
    				Bukkit.getScheduler().cancelTask(timer);
    				Bukkit.broadcastMessage(ColoredPrefix + " The countdown was cancelled");
    				player.sendMessage(ChatColor.GREEN + "Countdown cancelled!");
    				isTimerRunning = false;
    				return true;

    			} else {
                    if (!player.hasPermission("zaltalia.use")) {
                        player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                        return true;
                    }

      			if (isInt(args[0]) == false) {
      				player.sendMessage(ChatColor.RED + "Please enter a valid time!");
      				return true;
      			}

            // When a countdown is already running, control skips to the refusal message and then
            // to the final return.
            if (isTimerRunning == false) {
      			  time = Integer.parseInt(args[0]);
      			  // No command to run for a plain countdown
      			  commandNum = 0;
      			  // Timer receives the player as sender, but with commandNum 0 nothing is
      			  // dispatched at the end.
      			  Timer(player);
      				return true;
              }

      				player.sendMessage(ChatColor.RED + "There is already an active countdown!");

    			}
    		} else if (args.length == 2) {
    			if (!(sender instanceof Player)) {
    				Bukkit.getLogger().info("Only players can run this command!");
    				return true;
    			}

    			Player player = (Player) sender;
                if (!player.hasPermission("zaltalia.use")) {
                    player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                    return true;
                }

    			if (isInt(args[0]) == false) {
    				player.sendMessage(ChatColor.RED + "Please enter a valid time!");
    				return true;
    			}

    	if (isTimerRunning == false) {
    			time = Integer.parseInt(args[0]);
    			// Example: /countdown 10 spawn stores "spawn" and sets commandNum to 1, so that
    			// single word is dispatched at zero.
    			command = args[1];
    			commandNum = 1;
          Timer(player);
    			return true;
    		}
    		player.sendMessage(ChatColor.RED + "There is already an active countdown!");

    		} else if (args.length == 3) {
    			if (!(sender instanceof Player)) {
    				Bukkit.getLogger().info("Only players can run this command!");
    				return true;
    			}
    			Player player = (Player) sender;
                if (!player.hasPermission("zaltalia.use")) {
                    player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                    return true;
                }

    			if (isInt(args[0]) == false) {
    				player.sendMessage(ChatColor.RED + "Please enter a valid time!");
    				return true;
    			}

    		if (isTimerRunning == false) {
    			time = Integer.parseInt(args[0]);
    			command = args[1];
    			command1 = args[2];
    			// Example: /countdown 30 say hello stores "say" and "hello"; commandNum 2 makes
    			// the task dispatch "say hello".
    			commandNum = 2;
    			Timer(player);
    			return true;
    		}
    		player.sendMessage(ChatColor.RED + "There is already an active countdown!");
    		} else if (args.length == 4) {
    			if (!(sender instanceof Player)) {
    				Bukkit.getLogger().info("Only players can run this command!");
    				return true;
    			}
    			Player player = (Player) sender;
                if (!player.hasPermission("zaltalia.use")) {
                    player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                    return true;
                }

    			if (isInt(args[0]) == false) {
    				player.sendMessage(ChatColor.RED + "Please enter a valid time!");
    				return true;
    			}

    		if (isTimerRunning == false) {
    			time = Integer.parseInt(args[0]);
    			command = args[1];
    			command1 = args[2];
    			command2 = args[3];
    			commandNum = 3;
    			Timer(player);
    			return true;
    	}
    	player.sendMessage(ChatColor.RED + "There is already an active countdown!");
    		} else if (args.length == 5) {
    			if (!(sender instanceof Player)) {
    				Bukkit.getLogger().info("Only players can run this command!");
    				return true;
    			}
    			Player player = (Player) sender;
                if (!player.hasPermission("zaltalia.use")) {
                    player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                    return true;
                }

    			if (isInt(args[0]) == false) {
    				player.sendMessage(ChatColor.RED + "Please enter a valid time!");
    				return true;
    			}

    	  if (isTimerRunning == false) {
    		time = Integer.parseInt(args[0]);
    		command = args[1];
    		command1 = args[2];
    		command2 = args[3];
    		command3 = args[4];
    		commandNum = 4;
    		Timer(player);
    		return true;
    	}
    	player.sendMessage(ChatColor.RED + "There is already an active countdown!");
    		} else if (args.length == 6) {
    			if (!(sender instanceof Player)) {
    				Bukkit.getLogger().info("Only players can run this command!");
    				return true;
    			}
    			Player player = (Player) sender;
                if (!player.hasPermission("zaltalia.use")) {
                    player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                    return true;
                }

    			if (isInt(args[0]) == false) {
    				player.sendMessage(ChatColor.RED + "Please enter a valid time!");
    				return true;
    			}

    	    if (isTimerRunning == false) {
    	         time = Integer.parseInt(args[0]);
    		       command = args[1];
    		       command1 = args[2];
    		       command2 = args[3];
    		       command3 = args[4];
    		       command4 = args[5];
    		       // Five trailing words is the most that can be stored, one per command field.
    		       commandNum = 5;
                Timer(player);
    	          return true;
    	       }

    	      player.sendMessage(ChatColor.RED + "There is already an active countdown!");
    	} else if (args.length > 6) {
          if (!(sender instanceof Player)) {
              Bukkit.getLogger().info("Only players can run this command!");
              return true;
          }
          Player player = (Player) sender;

          if (!player.hasPermission("zaltalia.reload")) {
                    player.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                    return true;
                }

            // Show every message of the subsection
            Set<String> data = messagesConfig.getConfigurationSection("Messages").getKeys(false);
            Iterator<String> keys = data.iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', messagesConfig.getString("Messages." + key)));
                }

          return true;
          }

    	} return true;
    }

    /**
     * Must be called with time and commandNum already set; sender is captured by the anonymous
     * task and later used to dispatch the command.
     */
    public void Timer (CommandSender sender){

        isTimerRunning = true;
        // A delay of 0 and a period of 20 ticks make the first run immediate and later runs about
        // one second apart at the nominal 20 ticks per second. Trace for time 3: the runs at 0, 1
        // and 2 seconds broadcast 3, 2 and 1; the run at 3 seconds sees 0, stops and finishes.
        timer = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

          // Captured when the task is created, so it equals time only on the first run, before the
          // first decrement; that is why the start message appears once.
          int startTime = time;
    		@Override
    		public void run() {

          // The config is re-read on every run, so a reload during a countdown changes the prefix,
          // messages and number colour from the next second on.
          String nonColoredPrefix = getConfig().getString("prefix");
          String ColoredPrefix = ChatColor.translateAlternateColorCodes('&', nonColoredPrefix);
          String nonColoredStartMessage = getConfig().getString("startMessage");
          String ColoredStartMessage = ChatColor.translateAlternateColorCodes('&', nonColoredStartMessage);
          String nonColoredEndMessage = getConfig().getString("endMessage");
          String ColoredEndMessage = ChatColor.translateAlternateColorCodes('&', nonColoredEndMessage);
          String nonNumColor = getConfig().getString("numColor");
          String NumColor = ChatColor.translateAlternateColorCodes('&', nonNumColor);

    			if (time == startTime) {
    			Bukkit.broadcastMessage(ColoredPrefix + " " + ColoredStartMessage);
    		  }
    			if (time > 0) {
    				Bukkit.broadcastMessage(ColoredPrefix + " " + NumColor + time);
    			time = time - 1;
    			} else if (time <= 0){
    				// The task stops repeating and the flag is cleared before dispatching, so the
    				// countdown is already over when the command runs.
    				Bukkit.getScheduler().cancelTask(timer);
    				isTimerRunning = false;
    				Bukkit.broadcastMessage(ColoredPrefix + " " + ColoredEndMessage);

    				// Only the first commandNum parts are joined; leftover parts from an earlier,
    				// longer countdown are ignored because every start rewrites commandNum.
    				if (commandNum == 1) {
    					Bukkit.dispatchCommand(sender, command);
    				} else if (commandNum == 2) {
    					Bukkit.dispatchCommand(sender, command + " " + command1);
    				} else if (commandNum == 3) {
    					Bukkit.dispatchCommand(sender, command + " " + command1 + " " + command2);
    				} else if (commandNum == 4) {
    					Bukkit.dispatchCommand(sender, command + " " + command1 + " " + command2 + " " + command3);
    				} else if (commandNum == 5) {
    					Bukkit.dispatchCommand(sender, command + " " + command1 + " " + command2 + " " + command3 + " " + command4);
              }
    	}}}, 0L, 20L);
       }
}
