/*
 * Keeps one text-and-floater helper per game state, registered under Game.getCS() when built and
 * found again by getState. initController must run before any drawing: it loads four bitmap fonts
 * into a list whose index is the size argument everywhere (0 small, 1 medium, 2 large, 3 header)
 * and caches every file in res/GUI/icon. Floating labels are queued by newFloater, advanced by
 * update, drawn by render and dropped through removeFloater. Every draw call paints a shadow one
 * pixel right and down first, then the text over it.
 */
package rpc;

import gnu.trove.map.hash.THashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import rpc.launcher.Game;

public class FontModule {
	/**
	 * Keyed by state id; building a second module for the same state replaces the entry, and
	 * removeState drops it.
	 */
	private static WeakHashMap<Integer, FontModule> stateInstance=new WeakHashMap<Integer, FontModule>();
	private ArrayList<FloaterObject> floaters=new ArrayList<FloaterObject>();
	
	private Color color;
	private Color shadow;
	
	/**
	 * Keys are full file names with extension, which is why every lookup appends ".png".
	 */
	private THashMap<String, Image> floatIcon=new THashMap<String, Image>();;
	
	/**
	 * The order of the adds in initController fixes which font each size index selects.
	 */
	private ArrayList<AngelCodeFont> fonts=new ArrayList<AngelCodeFont>();
	private AngelCodeFont fontSmall, fontMedium, fontLarge, fontHeader;
	private Image fontImageSmall, fontImageMedium, fontImageLarge, fontImageHeader;
	
	public FontModule() throws SlickException{
		stateInstance.put(Game.getCS(), this);
	}
	
	public void initController() throws SlickException{
		shadow=new Color(0,0,0);
                
		fontImageSmall=new Image("res/font/fontSmall.png", false, GL11.GL_NEAREST);
		fontImageMedium=new Image("res/font/fontMedium.png", false, GL11.GL_NEAREST);
		fontImageLarge=new Image("res/font/fontLarge.png", false, GL11.GL_NEAREST);
		fontImageHeader=new Image("res/font/fontHeader.png", false, GL11.GL_NEAREST);
		
		fontSmall=new AngelCodeFont("res/font/fontSmall.fnt", fontImageSmall);
		fonts.add(fontSmall);
		fontMedium=new AngelCodeFont("res/font/fontMedium.fnt", fontImageMedium);
		fonts.add(fontMedium);
		fontLarge=new AngelCodeFont("res/font/fontLarge.fnt", fontImageLarge);
		fonts.add(fontLarge);
		fontHeader=new AngelCodeFont("res/font/fontHeader.fnt", fontImageHeader);
		fonts.add(fontHeader);
		
		File iconFolder=new File("res/GUI/icon/");
		// listFiles returns null when the folder does not exist, so the folder must be present
		// before this runs.
		File[] listOfFiles=iconFolder.listFiles();
		for(int i=0; i<listOfFiles.length; i++){
			// Subfolders are skipped, so only images directly inside the folder become icons.
			if(listOfFiles[i].isFile()){
				floatIcon.put(listOfFiles[i].getName(), new Image("res/GUI/icon/"+listOfFiles[i].getName(), false, GL11.GL_NEAREST));
			}
		}
	}
	
	public void render(){
		// Drawn in insertion order, so newer floaters paint over older ones.
		for(int i=0; i<floaters.size(); i++)
			floaters.get(i).render();
	}
	
	public void update(){
		// Last to first, so a floater that removes itself shifts only those already updated.
		for(int i=floaters.size()-1; i>=0; i--)
			floaters.get(i).update();
	}
	
	public void newFloater(String text, float x, float y){
		
		// A text that matches an icon name, e.g. "gold" with gold.png present, shows the icon
		// instead of the words; otherwise the text is drawn white.
		if(floatIcon.containsKey(text+".png"))
			floaters.add(new FloaterObject(floatIcon.get(text+".png"), x, y));
		else
			floaters.add(new FloaterObject(text, x, y, 255,255,255));
	}
	
	public void newFloater(String text, float x, float y, int r, int g, int b){
		
		// When an icon matches, the given colour is ignored.
		if(floatIcon.containsKey(text+".png"))
			floaters.add(new FloaterObject(floatIcon.get(text+".png"), x, y));
		else
			floaters.add(new FloaterObject(text, x, y, r, g, b));
	}
	
	public void newFloater(String icon, String text, float x, float y)throws SlickException{		
		// If no icon file matches, get returns null and that null image is passed to the floater.
		floaters.add(new FloaterObject(floatIcon.get(icon+".png"), text, x, y));
	}
	
	public void newFloater(String icon, String text, float x, float y, int r, int g, int b)throws SlickException{		
		floaters.add(new FloaterObject(floatIcon.get(icon+".png"), text, x, y, r, g, b));
	}
	
	public void removeFloater(FloaterObject floater){
		// Removes the first equal entry; does nothing if the floater is not queued.
		floaters.remove(floater);
	}
	
	public void drawString(float x, float y, String text, int size){
		// Fixed near-black shadow; the text itself uses the font's default colour.
		shadow=new Color(10, 10, 10);
		
		fonts.get(size).drawString(x+1, y+1, text, shadow);
		fonts.get(size).drawString(x, y, text);
	}
	
	public void drawStringCentered(float x, float y, String text, int size){
		shadow=new Color(10, 10, 10);
		
		// Centres by subtracting half the integer width, e.g. width 45 gives 22, so the text
		// starts at x-22.
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2+1, y+1, text, shadow);
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2, y, text);
	}
	
	public void drawString(float x, float y, String text, int r, int g, int b, int size){
		
		// Shadow is each channel divided by 6 with integer division, e.g. (240,120,30) gives
		// (40,20,5).
		shadow=new Color(r/6, g/6, b/6);
		color=new Color(r, g, b);
		
		fonts.get(size).drawString(x+1, y+1, text, shadow);
		fonts.get(size).drawString(x, y, text, color);
	}
	
	public void drawStringCentered(float x, float y, String text, int r, int g, int b, int size){
		
		shadow=new Color(r/6, g/6, b/6);
		color=new Color(r, g, b);
		
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2+1, y+1, text, shadow);
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2, y, text, color);
	}
	
	public void drawString(float x, float y, String text, int r, int g, int b, int a, int size){
		
		// The shadow keeps the same alpha as the text, so both fade together.
		shadow=new Color(r/6, g/6, b/6, a);
		color=new Color(r, g, b, a);
		
		fonts.get(size).drawString(x+1, y+1, text, shadow);
		fonts.get(size).drawString(x, y, text, color);
	}
	
	public void drawStringCentered(float x, float y, String text, int r, int g, int b, int a, int size){
		
		shadow=new Color(r/6, g/6, b/6, a);
		color=new Color(r, g, b, a);
		
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2+1, y+1, text, shadow);
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2, y, text, color);
	}
	
	public void drawString(float x, float y, String text, Color color, int size){
		
		// The shadow is a darkened copy of the given colour.
		shadow=new Color(color.darker(.8f));
		// This assigns the parameter, which hides the field, so the color field is left unchanged.
		color=new Color(color);
		
		fonts.get(size).drawString(x+1, y+1, text, shadow);
		fonts.get(size).drawString(x, y, text, color);
	}
	
	public void drawStringCentered(float x, float y, String text, Color color, int size){
		
		shadow=new Color(color.darker(.8f));
		color=new Color(color);
		
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2+1, y+1, text, shadow);
		fonts.get(size).drawString(x-fonts.get(size).getWidth(text)/2, y, text, color);
	}
	
	public int getHeight(String text, int size){
		// size must be 0 to 3; any other index makes the list throw.
		return fonts.get(size).getHeight(text);
	}
	
	public int getWidth(String text, int size){
		return fonts.get(size).getWidth(text);
	}
	
	public AngelCodeFont getFont(int size){
		return fonts.get(size);
	}
	
	
	public static FontModule getState(){
		// Returns null when no module was built for the current state or it was removed.
		return stateInstance.get(Game.getCS());
	}
	
	public static void removeState(int state){
		stateInstance.remove(state);
	}
}
