/*
 * Holds one announcement: its id, sound file name and extension, and its text wrapped into rows of
 * at most 12 characters. Construction wraps the text, picks a timestamp-based file name that no
 * other line uses when none is given, and, if the sound file under `plugin.dir` is missing, strips
 * colour codes and keywords and renders speech. For `.wav`, espeak writes the file directly; for
 * `.ogg`, a delayed server task pipes espeak's stdout into oggenc. Announcer uses `getLines`,
 * `hasSound` and `getSoundUrl` when showing a line, and `toString`, `fileName` and `fileExt` when
 * saving.
 */
package com.mibevex.Announcer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.bukkit.Bukkit;

public class Line {
	public String lineName;
	public String fileName;
	public String fileExt;
	
	String[] lines;
	
	Announcer plugin;
	
	public Line(final Announcer plugin, String lineName, String line, 
			String fileName, String fileExt) {
		// Seconds since the epoch, as text, become the default file name.
		String ctime = new Integer((int)(System.currentTimeMillis()/1000)).toString();
		this.plugin = plugin;
		
		this.lineName = lineName;
		
		if (fileName == null) {
			fileName = ctime;
			// A line added in the same second as another takes the next free second, so no two
			// lines share a sound file.
			for (int i=0; i<plugin.lines.size(); i++)
				if (fileName.equals(plugin.lines.get(i).fileName)) {
					fileName = Integer.toString(Integer.parseInt(fileName) + 1);
					// Setting i to -1 restarts the scan at index 0, so the bumped name is checked
					// against every line again, e.g. 100 taken becomes 101.
					i = -1;
				}
		}
		this.fileName = fileName;
		this.fileExt = fileExt;
		
		// Words are packed greedily into rows; a word goes on the current row while the row plus
		// word plus a space stays under 13 characters.
		String[] parts = line.split(" ");
		String splitted[] = new String[5];
		int splitCount = 0;
		
		String current = "";
		for (int i=0; i<parts.length; i++){
			if ((current + parts[i] + " ").length() < 13)
				current += parts[i] + " ";
			else {
				splitted[splitCount] = current;
				splitCount++;
				// A fifth full row ends wrapping, and any text beyond four rows is dropped.
				if (splitCount >= 5){
					current = null;
					splitCount--;
					break;
				}
				current = parts[i] + " ";
			}
		}
		if (current != null && splitCount < 4){
			splitted[splitCount] = current;
			splitCount++;
		}
		
		ArrayList<String> lst = new ArrayList<String>();
		for (int i=0; i<splitCount; i++){
			lst.add(splitted[i]);
		}
		
		// A blank first row is prepended when there are fewer than four rows, e.g. "Welcome to the
		// server today" gives "", "Welcome to ", "the server ", "today ".
		if (lst.size() < 4)
			lst.add(0, "");
		
		this.lines = new String[lst.size()];
		for (int i=0; i<lst.size(); i++)
			lines[i] = lst.get(i);
		
		// The path is a plain concatenation, so `dir` has to end with a path separator.
		File file = new File(this.plugin.dir + this.fileName + this.fileExt);
		if (!file.exists())
			try {
				String stripped = getWholeLine();
				// Removes the colour codes &0 to &f so they are not spoken.
				stripped = stripped.replace("&0", "");
				stripped = stripped.replace("&1", "");
				stripped = stripped.replace("&2", "");
				stripped = stripped.replace("&3", "");
				stripped = stripped.replace("&4", "");
				stripped = stripped.replace("&5", "");
				stripped = stripped.replace("&6", "");
				stripped = stripped.replace("&7", "");
				stripped = stripped.replace("&8", "");
				stripped = stripped.replace("&9", "");
				stripped = stripped.replace("&a", "");
				stripped = stripped.replace("&b", "");
				stripped = stripped.replace("&c", "");
				stripped = stripped.replace("&d", "");
				stripped = stripped.replace("&e", "");
				stripped = stripped.replace("&f", "");
				for (String key:this.plugin.keywords){
					stripped = stripped.replace(key, "");
				}
				final String l = stripped;
				
			if (".wav".equals(this.fileExt)){
				// espeak speaks the text and writes the wave file itself, with the configured
				// params as the last argument.
				String cmd[] = { "espeak", l, "-w", this.plugin.dir + 
						this.fileName + this.fileExt, this.plugin.params };
				Runtime.getRuntime().exec(cmd);
			} else if (".ogg".equals(this.fileExt)){
				// The ogg rendering runs as a server task 5 ticks later, not inside the
				// constructor.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
					@Override
					public void run() {
					
					
					String espeak[] = { "espeak", l, "--stdout", plugin.params };
					String oggenc[] = { "oggenc", "-", "-o", plugin.dir + 
							Line.this.fileName + Line.this.fileExt };
					try {
						System.out.println("ESpeaking...");
						Process pro1 = Runtime.getRuntime().exec(espeak);
						Process pro2 = Runtime.getRuntime().exec(oggenc);
	
						System.out.println("Piping...");
						final int BUFFERSIZE = 10*1024;
						byte[] data = new byte[BUFFERSIZE];
	
						int count;
						InputStream is = pro1.getInputStream();
						// Reads to the end while espeak runs, so espeak never blocks on a full pipe.
						while ((count = is.read(data)) != -1) {
							pro2.getOutputStream().write(data, 0, count);
						}
	
						try {
							// If espeak exits non-zero, oggenc is killed so no partial file is
							// finished.
							if (pro1.waitFor() != 0) {
								System.out.println("espeak failed");
								pro2.destroy();
								return;
							}
						} catch (InterruptedException e) {
							System.out.println("espeak interupted");
							pro2.destroy();
							return;
						}
	
						// Closing oggenc's input marks end of data; without it oggenc would keep
						// waiting and `waitFor` would not return.
						pro2.getOutputStream().close();
						System.out.println("Piped.");
	
						try {
							if (pro2.waitFor() != 0) {
								System.out.println("oggenc failed");
								return;
							}
						} catch (InterruptedException e) {
							System.out.println("oggenc interupted");
							return;
						}
	
						System.out.println("ESpoken.a");
					}
	
					catch (IOException e) {
						System.out.println("espeak|oggenc failed");
						return;
					}
					
					}
				}, 5L);
				
			}
			} catch (Exception e){
				// A failure to start rendering is only printed; the Line is still created, just
				// without a sound file.
				e.printStackTrace();
			}
		MessageOutput.log("Line added (from file/input): " + this.getWholeLine());
	}
	
	private String getWholeLine(){
		String result = "";
		for (int i=0; i<lines.length; i++)
			result += lines[i];
		return result;
	}

	public String[] getLines() {
		return lines;
	}
	
	public boolean hasSound(){
		// Checked on every call, so an ogg file that finishes later counts as soon as it exists.
		File file = new File(plugin.dir + fileName + fileExt);
		return file.exists();
	}

	public String getSoundUrl(String url) {
		// Joins the base URL, file name and extension directly, so the URL needs a trailing slash.
		return url + fileName + fileExt;
	}
	
	@Override
	public String toString(){
		return getWholeLine();
	}

	public void delete() {
		File file = new File(plugin.dir + fileName + fileExt);
		try {
			if (file.exists()) file.delete();
		} catch (Exception e){
			e.printStackTrace();
		}
		// Logged whether or not a file was found and deleted.
		MessageOutput.log("Sound file " + fileName + fileExt + " deleted successfully");
	}
}
