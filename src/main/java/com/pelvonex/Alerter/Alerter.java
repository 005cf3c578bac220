/*
 * Alerts online players when a chat message contains their name or one of their saved phrases: the
 * block three above them becomes a note block, a short piano tune plays, and then the block's
 * earlier material is put back. Per-player settings live in players.yml, held in memory in
 * `players` and saved after each change made by the /nn command or a first join. getPhrases
 * instead rereads the file from disk. onEnable must run first, because it creates the file and
 * loads `players` before any command or event uses it.
 */
package com.pelvonex.Alerter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Alerter extends JavaPlugin implements Listener {
	/**
	 * In-memory copy of players.yml keyed by player name, holding "<name>.alerter" as a boolean
	 * and "<name>.phrases" as a string list.
	 */
	YamlConfiguration players;
	// A note block's place and its material from before the first alert that set it.
	Map<Location, Material> oldmats = new HashMap<>();
	
	public void onEnable(){
		// Copying defaults and saving writes config.yml with its default values, so the "message
		// to send" key read in onPlayerChat comes from here.
		this.getConfig().options().copyDefaults(true);
		saveConfig();		
		// The data folder must exist before createNewFile, which throws if the parent directory is
		// missing.
		getDataFolder().mkdir();
		File players = new File(getDataFolder(), "players.yml");
		if(players.exists() == false){
			try {
				players.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.players = YamlConfiguration.loadConfiguration(players);
		getServer().getPluginManager().registerEvents(this, this);
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("nn")){
			if((sender instanceof Player) == false){
				sender.sendMessage(ChatColor.RED + "This must be done ingame!");
				return true;
			}
			Player p = (Player) sender;
			if(p.hasPermission("NoiseNotifications.alert") == false){
				p.sendMessage(ChatColor.RED + "You do not have permission to use these commands.");
				return true;
			}
			if(args.length == 0){
				p.sendMessage(ChatColor.RED + "/nn help");
				return true;
			}
			if(args[0].equalsIgnoreCase("alert")){
				// getBoolean gives false for a missing key, so a player with no entry is switched
				// to true by the first toggle.
				boolean alerter = players.getBoolean(p.getName() + ".alerter");
				players.set(p.getName() + ".alerter", !alerter);
				File pf = new File(getDataFolder(), "players.yml");
				try {
					players.save(pf);
				} catch (IOException e) {
					e.printStackTrace();
					return true;
				}
				p.sendMessage(ChatColor.GREEN + "You have set alerter to " + !alerter);
				return true;
			}
			else if(args[0].equalsIgnoreCase("add")){
				if(args.length < 2){
					p.sendMessage(ChatColor.RED + "/nn add <phrase>");
					return true;
				}
				String msg = "";
				// Joins the words after "add" with single spaces and no trailing space, e.g. "/nn
				// add hello world" stores "hello world".
				for(int i = 1;i < args.length;i++){
					msg += args[i] + (i == args.length-1 ? "":" ");
				}
				File pf = new File(getDataFolder(), "players.yml");
				List<String> phrases = players.getStringList(p.getName() + ".phrases");
				phrases.add(msg);
				players.set(p.getName() + ".phrases", phrases);
				try {
					players.save(pf);
				} catch (IOException e) {
					e.printStackTrace();
				}
				p.sendMessage(ChatColor.GREEN + "Added phrase " + msg);
				return true;
			}
			else if(args[0].equalsIgnoreCase("list")){
				// The list comes from getPhrases, which reads players.yml from disk rather than
				// the in-memory `players`.
				List<String> phrases = this.getPhrases(p);
				p.sendMessage(ChatColor.GOLD + "Your phrases");
				for(int i = 0;i < phrases.size();i++){
					p.sendMessage(ChatColor.GOLD+""+i+". "+ChatColor.GREEN + phrases.get(i));
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("remove")){
				if(args.length < 2){
					p.sendMessage(ChatColor.RED + "/nn remove <index>");
					return true;
				}
				int r = 0;
				try{
					r = Integer.parseInt(args[1]);
				}catch(NumberFormatException e){
					p.sendMessage(ChatColor.RED + "This must be a number.");
					return true;
				}
				File pf = new File(getDataFolder(), "players.yml");
				List<String> phrases = players.getStringList(p.getName() + ".phrases");
				// With three phrases only 0 to 2 pass, so an index of 3 or -1 gets the usage
				// message instead of an exception.
				if(r < 0 || r >= phrases.size()){
					p.sendMessage(ChatColor.RED + "/nn remove <index>");
					return true;
				}
				// The phrase is read for the message before removal, since get(r) afterwards would
				// return the next phrase.
				p.sendMessage(ChatColor.RED + "You have removed the phrase " + phrases.get(r));
				phrases.remove(r);
				players.set(p.getName() + ".phrases", phrases);
				try {
					players.save(pf);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			else if(args[0].equalsIgnoreCase("help")){
				p.sendMessage(ChatColor.GOLD+"()()()()"+ChatColor.BLUE+"Noise Noitifications"+ChatColor.GOLD+"()()()()");
				sendHelp("alert","Turn on and off alert mode",p);			
				sendHelp("add <phrase>","Add a phrase (notifed when phrase said)",p);			
				sendHelp("list","List all of your current phrases",p);
				sendHelp("remove <index>","Remove a phrase, index=gold number in list",p);
				return true;
			}else{
				p.sendMessage(ChatColor.RED + "/nn help");
				return true;
			}			
		}
		return false;
	}
	// Plays a short tune on the note block, then restores the block's original material
	public void playDelay(final Location l,final Player p,final Material m){
		// After a 10-tick wait, schedules seven notes two ticks apart, at ticks 1 through 13 from
		// that point, and the restore at tick 15, so the block changes back only after the last
		// note.
		getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable(){
			public void run(){
				playNote(l,Note.Tone.D,p,1);
				playNote(l,Note.Tone.E,p,3);
				playNote(l,Note.Tone.F,p,5);
				playNote(l,Note.Tone.E,p,7);
				playNote(l,Note.Tone.F,p,9);
				playNote(l,Note.Tone.G,p,11);
				playNote(l,Note.Tone.D,p,13);
				finalRemove(l,m,15);
			}
		}, 10);
	}
	public void playNote(final Location l, final Note.Tone t, final Player p, long time){
		getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable(){
			public void run(){
				// Each note is a natural tone in octave 1 on the piano instrument, heard only by
				// the alerted player.
				p.playNote(l, Instrument.PIANO, Note.natural(1,t));
			}
		}, time);
	}
	public void finalRemove(final Location l,final Material m,long time){
		// The restore is a sync task, unlike the notes, because Bukkit block changes belong on the
		// main server thread.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
			public void run(){
				l.getBlock().setType(m);
				// Dropping the entry lets the next alert at this spot record whatever material is
				// there then.
				oldmats.remove(l);
			}
		}, time);
	}
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerLogin(PlayerJoinEvent event){
		Player p = event.getPlayer();
		// A player joining for the first time gets alerts on by default, while an existing setting
		// is left alone.
		if(players.contains(p.getName() + ".alerter") == false){
			players.set(p.getName()+".alerter", true);
			File pf = new File(getDataFolder(), "players.yml");
			try {
				players.save(pf);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
	
	 @SuppressWarnings("deprecation")
	@EventHandler
	 public void onPlayerChat(PlayerChatEvent event) {
	   // The message, names and phrases are all lowercased, so matching ignores case, and it is a
	   // substring test, so "bob" also matches "bobby".
	   String msg = event.getMessage().toLowerCase();
	   for(Player p : Bukkit.getOnlinePlayers()) {
         if(msg.contains(p.getName().toLowerCase())) {	         
           if(players.getBoolean(p.getName() + ".alerter") == false || p.hasPermission("NoiseNotifications.alert") == false){
        	   continue;
           }
           Location pl = p.getLocation();
           // Uses block coordinates, so the note block sits exactly three blocks above the block
           // holding the player's feet.
           Location nblockl = new Location(pl.getWorld(), pl.getBlockX(), pl.getBlockY()+3, pl.getBlockZ());
           Block b = nblockl.getBlock();
           // If an earlier tune has not yet restored this block, it is already a note block, so
           // putIfAbsent keeps the first material and every pending restore puts back the
           // original.
           oldmats.putIfAbsent(b.getLocation(), b.getType());
           Material oldmat = oldmats.get(b.getLocation());
           b.setType(Material.NOTE_BLOCK);
           playDelay(b.getLocation(),p,oldmat);
           String mmsg = getConfig().getString("message to send");
           // "&" becomes the section sign used for colour codes, and "%p" becomes the sender's
           // name.
           mmsg = mmsg.replaceAll("&", "§");
           mmsg = mmsg.replaceAll("%p", event.getPlayer().getName());
           p.sendMessage(mmsg);
         } 
         // Phrases are checked even when the name already matched, so one message can start
         // several tunes and messages, one per matching phrase.
         List<String> phrases = getPhrases(p);
         for(String pr : phrases){
        	 if(msg.contains(pr.toLowerCase())){
        		if(players.getBoolean(p.getName() + ".alerter") == true){
        			if(p.hasPermission("NoiseNotifications.alert") == false){
        				continue;
        			}
        			Location pl = p.getLocation();
            	   Location nblockl = new Location(pl.getWorld(), pl.getBlockX(), pl.getBlockY()+3, pl.getBlockZ());
            	   Block b = nblockl.getBlock();
            	   oldmats.putIfAbsent(b.getLocation(), b.getType());
            	   Material oldmat = oldmats.get(b.getLocation());
            	   b.setType(Material.NOTE_BLOCK);
            	   playDelay(b.getLocation(),p,oldmat);
        		   p.sendMessage(ChatColor.GREEN + event.getPlayer().getName() + " has said (" + pr + ") this is an alerted phrase that you have set");
        		}
        	 }
         }
	    }
	 }	 
	 public List<String> getPhrases(Player p){
		 File pf = new File(getDataFolder(), "players.yml");
		 YamlConfiguration pconfig = YamlConfiguration.loadConfiguration(pf);
		 return pconfig.getStringList(p.getName() + ".phrases");
	 }
	 public void sendHelp(String cmd,String desc,Player p){
		 p.sendMessage(ChatColor.WHITE + "/nn " + cmd+ " " + ChatColor.GOLD + desc);
	 }
}
