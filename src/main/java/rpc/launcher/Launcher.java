package rpc.launcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Launcher
{
	/**
	 * Sets up logging and the native library paths, then launches the game.
	 * @param args
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws FileNotFoundException
	 */
	public static void main(String[] args) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, FileNotFoundException
	{
		//Handle the logging if we are running in Eclipse or not, we do not log if we are running in Eclipse.
		String inEclipseStr = System.getProperty("runInEclipse");
		// If the property is missing, parseBoolean(null) gives false, so output is logged to a
		// file.
		boolean inEclipse = Boolean.parseBoolean(inEclipseStr);
		if(!inEclipse) 
		{
			//Check to see if the folder exist if not then make it
			File logsFolder = new File("logs/");
			if(!logsFolder.exists())
			{
				logsFolder.mkdirs();
			}
			//Create a date format object to add the date to the title of the log file
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			Date date = new Date();
			//Create a list of what is in the logs file so that we can delete old logs that are older than 2 weeks
			File[] listOfFiles = logsFolder.listFiles();
			for (int i = 0; i < listOfFiles.length; i++)
			{
				// 1209600000ms is 14 days (14 × 24 × 60 × 60 × 1000). Only files are deleted,
				// never subfolders.
				if(listOfFiles[i].isFile() && ((date.getTime() - listOfFiles[i].lastModified()) > 1209600000))
				{
					listOfFiles[i].delete();
				}
		    }
			//Class that outputs text to standard out, and we redirect standard out to our logging system file
			PrintStream out = new PrintStream(new FileOutputStream("logs/" + dateFormat.format(date) + ".txt"));
			// Only standard out is redirected. Stack traces from printStackTrace go to standard
			// error and are not written to the log.
			System.setOut(out); //Print.ln outputs into the file so that at any given time we can check when a bug occurred
		}
		
		String nativesFolder = new File("lib/natives").getAbsolutePath(); //Assign a String the filepath of our natives folder
		String jarFolder = new File("lib/jar").getAbsolutePath();// Filepath to the folder where the library jar files are located.
		// The natives and jar folders are put ahead of any existing path, so they are searched
		// first.
		System.setProperty("java.library.path", nativesFolder + ";" + jarFolder + ";" + System.getProperty("java.library.path"));
		// Points LWJGL directly at the natives folder.
		System.setProperty("org.lwjgl.librarypath", nativesFolder);
        Game.launchGame();
	}
}
