/*
 * Shows a short-lived piece of text, an icon or both at a map position, drifting upward and
 * fading, drawn relative to the map's scroll offset. Every constructor passes to the
 * seven-argument one, and colour defaults to white. Each update moves it and lowers fade by 3, and
 * at zero it asks FontModule to remove it.
 */
package rpc;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import rpc.launcher.Game;
import rpc.map.MapModule;

public class FloaterObject {
	
	/**
	 * Font and map states are read once, when the object is created, from whatever Game.getCS()
	 * selects at that moment.
	 */
	FontModule font = FontModule.getState();
	MapModule map = MapModule.getState();
	Graphics g = new Graphics();

	String text;
	Image icon;
	int fade;
	int fadeSpeed;
	float alpha;
	int red;
	int green;
	int blue;
	float xPos;
	float yPos;
	float randomX;
	float randomY;
	
	public FloaterObject(String t, float x, float y, int r, int g, int b) {
		this (null, t, x, y, r, g, b);
	}

	public FloaterObject(Image i, float x, float y) {
		this (i, null, x, y, 255, 255, 255);
	}
	
	public FloaterObject(Image i, String t, float x, float y) {
		this (i, t, x, y, 255, 255, 255);
	}
	
	public FloaterObject(String t, float x, float y) {
		this (null, t, x, y, 255, 255, 255);
	}
	
	public FloaterObject(Image i, String t, float x, float y, int r, int g, int b) {
		
		this.fade = 255;
		this.fadeSpeed = 3;
		this.alpha = 1;
		this.red = 255;
		this.green = 255;
		this.blue = 255;
		
		this.icon = i;
		// The difference of two random floats gives drift in either direction, scaled down more
		// horizontally (/10) than vertically (/5).
		this.randomX = (Game.randomFloat() - Game.randomFloat()) / 10;
		this.randomY = (Game.randomFloat() - Game.randomFloat()) / 5;

		this.red = r;
		this.green = g;
		this.blue = b;
		this.text = t;
		this.xPos = x;
		this.yPos = y;
	}
	
	public void render() {
		
		if (icon != null && text != null) {
			// With both icon and text, the icon sits 5 left and the text 5 right of xPos, so the
			// pair shares one anchor.
			g.drawImage(icon, map.getMapX() + xPos - 5, map.getMapY() + yPos, new Color(255f, 255f, 255f, alpha)); 
			font.drawStringCentered(map.getMapX() + xPos + 5, map.getMapY() + yPos, text, red,
					green, blue, fade, 1);
		}
		if (icon != null && text == null) {
			g.drawImage(icon, map.getMapX() + xPos - 4, map.getMapY() + yPos, new Color(255f, 255f, 255f, alpha)); 
		}
		if (icon == null && text != null) {
			font.drawStringCentered(map.getMapX() + xPos, map.getMapY() + yPos, text, red,
					green, blue, fade, 1);
		}
	}
	
	public void update() {
		
		this.xPos += randomX;
		// always drift upwards
		this.yPos -= randomY + 0.3f;
		// From 255 at 3 per update, fade reaches 0 after 85 updates.
		this.fade -= fadeSpeed;
		if (icon != null) {
			// Only the icon uses alpha; text takes fade directly. Alpha stays above 1 until fade
			// drops below 100, for example 1.5 at fade 150.
			this.alpha = fade * 0.01f;
		}
		
		if (fade <= 0) {
			// The floater finishes this update and relies on FontModule to stop drawing and
			// updating it.
			font.removeFloater(this);
		}
	}
}
