/*
 * Draws a left-hand side panel of brush and work-assignment buttons that slides in and out, and
 * finds mouse hits on those buttons by name. All buttons sit in one list: render calls hideButton
 * on each, renders the ones to show at offsets from the panel's slide position, then draws hover
 * descriptions for the whole list. update moves that slide position 4 pixels per call toward -40
 * when closed or 0 when open, and setTabTools flips which of the two it moves toward. The mask
 * rectangle is moved to the panel in render, so intersectsGUIMask uses the position from the
 * latest render.
 */
package rpc.guielements.play;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.FontModule;
import rpc.ResourceModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonClickableText;
import rpc.guielements.guibuttons.GUIButtonImage;
import rpc.guielements.guibuttons.GUIButtonTab;

/**
 * The left aligned pop-out tabs on the in-game user interface.
 */
public class LeftTab 
{
	private ResourceModule resource = ResourceModule.getState();
	
	private FontModule font = FontModule.getState();
	
	private Image leftHandSide;
	
	private GUIButtonTab tabSelect;
	
	private GUIButtonClickableText arrowBrushLeft, arrowBrushRight;
	
	private GUIButtonImage buttonBrushCircle, buttonBrushFilletedSquare, buttonBrushChamferedSquare, buttonBrushSquare;
	private GUIButtonImage buttonUnassignWork;
	private GUIButtonImage buttonAssignWorkWood, buttonAssignWorkStone, buttonAssignWorkCrystal, buttonAssignWorkFood;
	
	/**
	 * Every button is added here in the constructor; intersects, select, deselectAll and the
	 * description pass walk only this list, so a new button must be added to it to take part.
	 */
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();
	
	/**
	 * Picks which of the four brush-shape buttons render draws in the shared slot at y + 28: 0
	 * circle, 1 filleted square, 2 chamfered square, 3 square; any other value draws none of them.
	 */
	private int buttonBrush = 0;
	
	private Rectangle mask;
	
	private boolean leftHandClosed = true;
	/**
	 * leftHandAlignX is the horizontal offset added to every drawn position and to the mask;
	 * update keeps it between leftHandAdjustmentX (-40, closed) and 0 (open).
	 */
	private int leftHandAlignX, leftHandAdjustmentX = -40;
	
	/**
	 * Constructs a LeftTab object.
	 * 
	 * @throws SlickException Standard Slick2D exception.
	 */
	public LeftTab() throws SlickException
	{
		leftHandSide = new Image("res/GUI/leftHandTabMapEditor.png", false, GL11.GL_NEAREST);
		
		mask = new Rectangle(0, 0, 50, 196);
		
		tabSelect = new GUIButtonTab("tabSelect", "WORK", 0, 255, 0);
		buttonArray.add(tabSelect);
		
		arrowBrushLeft = new GUIButtonClickableText("arrowBrushLeft", 0);
		buttonArray.add(arrowBrushLeft);
		arrowBrushRight = new GUIButtonClickableText("arrowBrushRight", 0);
		buttonArray.add(arrowBrushRight);

		buttonBrushCircle = new GUIButtonImage("buttonBrushCircle", "BRUSH (CIRCLE)", 0);
		buttonArray.add(buttonBrushCircle);
		buttonBrushFilletedSquare = new GUIButtonImage("buttonBrushFilletedSquare", "BRUSH (FILLETED SQUARE)", 0);
		buttonArray.add(buttonBrushFilletedSquare);
		buttonBrushChamferedSquare = new GUIButtonImage("buttonBrushChamferedSquare", "BRUSH (CHAMFERED SQUARE)", 0);
		buttonArray.add(buttonBrushChamferedSquare);
		buttonBrushSquare = new GUIButtonImage("buttonBrushSquare", "BRUSH (SQUARE)", 0);
		buttonArray.add(buttonBrushSquare);
		
		buttonUnassignWork = new GUIButtonImage("buttonUnassignWork", "UNASSIGN WORK", 0);
		buttonArray.add(buttonUnassignWork);
		buttonAssignWorkWood = new GUIButtonImage("buttonAssignWorkWood", "ASSIGN WORK (WOOD)", 0);
		buttonArray.add(buttonAssignWorkWood);
		buttonAssignWorkStone = new GUIButtonImage("buttonAssignWorkStone", "ASSIGN WORK (STONE)", 0);
		buttonArray.add(buttonAssignWorkStone);
		buttonAssignWorkCrystal = new GUIButtonImage("buttonAssignWorkCrystal", "ASSIGN WORK (CRYSTAL)", 0);
		buttonArray.add(buttonAssignWorkCrystal);
		buttonAssignWorkFood = new GUIButtonImage("buttonAssignWorkFood", "ASSIGN WORK (FOOD)", 0);
		buttonArray.add(buttonAssignWorkFood);
		
		//Start with the tab slid in if it is closed
		if (leftHandClosed)
		{
			// leftHandAlignX starts at 0, so this sets it to -40 at once and the panel begins
			// closed instead of sliding shut over the first updates.
			leftHandAlignX = leftHandAlignX + leftHandAdjustmentX;
		}
	}
	
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException
	{
		leftHandSide.draw(x + leftHandAlignX, y);
		
		for (int i = 0; i < buttonArray.size(); i++)
		{
			// Every button gets hideButton before the render calls below, including the three
			// brush shapes that will not be drawn this frame.
			buttonArray.get(i).hideButton();
		}
		
		tabSelect.render(g, mouse, x + leftHandAlignX + 43, y + 13, debug);
		font.drawStringCentered(x + leftHandAlignX + 21, y + 10, "SELECT", 0, 255, 255, 1);
		
		arrowBrushLeft.render(g, "<-", mouse, x + leftHandAlignX + 9, y + 23, true, debug);
		font.drawStringCentered(x + leftHandAlignX + 22, y + 18, "" + resource.getBrushSize(), 0, 255, 255, 1);
		arrowBrushRight.render(g, "->", mouse, x + leftHandAlignX + 33, y + 23, true, debug);
		
		if (buttonBrush == 0)
			buttonBrushCircle.render(g, mouse, x + leftHandAlignX + 1, y + 28, debug);
		if (buttonBrush == 1)
			buttonBrushFilletedSquare.render(g, mouse, x + leftHandAlignX + 1, y + 28, debug);
		if (buttonBrush == 2)
			buttonBrushChamferedSquare.render(g, mouse, x + leftHandAlignX + 1, y + 28, debug);
		if (buttonBrush == 3)
			buttonBrushSquare.render(g, mouse, x + leftHandAlignX + 1, y + 28, debug);
		
		buttonAssignWorkWood.render(g, mouse, x + leftHandAlignX + 1, y + 68, debug);
		buttonAssignWorkStone.render(g, mouse, x + leftHandAlignX + 1, y + 93, debug);
		buttonAssignWorkCrystal.render(g, mouse, x + leftHandAlignX + 1, y + 118, debug);
		buttonAssignWorkFood.render(g, mouse, x + leftHandAlignX + 1, y + 143, debug);
		buttonUnassignWork.render(g, mouse, x + leftHandAlignX + 1, y + 168, debug);
		
		// Descriptions are drawn after all buttons so they land on top of them.
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).renderDescription(mouse);
		}
		
		// The mask keeps its 50 by 196 size and only moves; for example with x = 100 and the panel
		// closed it starts at 60.
		mask.setX(x + leftHandAlignX);
		mask.setY(y + 5);
		
		if (debug)
			g.draw(mask);
	}
	
	public void update()
	{
		if (leftHandClosed)
		{
			// Moving 4 per call, the panel goes from 0 to -40 in ten calls; the else branch pins
			// it at the limit so it never passes -40.
			if (leftHandAlignX > leftHandAdjustmentX)
			{
				leftHandAlignX = leftHandAlignX - 4;
			} else {
				leftHandAlignX = leftHandAdjustmentX;
			}
		} else {
			if (leftHandAlignX < 0)
			{
				leftHandAlignX = leftHandAlignX + 4;
			} else {
				leftHandAlignX = 0;
			}
		}
	}
	
	public boolean intersectsGUIMask(Rectangle mouse)
	{
		return mask.intersects(mouse);
	}
	
	public boolean intersects(String buttonName, Rectangle mouse)
	{
		for (int i = 0; i < buttonArray.size(); i++)
		{
			// Both the hit and the name must match; a name that is in no button gives false.
			if (buttonArray.get(i).intersects(mouse) && buttonArray.get(i).getButtonName().equals(buttonName))
				return true;
		}
		return false;
	}
	
	public void select(String buttonName)
	{
		for (int i = 0; i < buttonArray.size(); i++)
		{
			// The buttons built in the constructor have distinct names, so this leaves just the
			// named button selected and deselects the rest.
			if (buttonArray.get(i).getButtonName().equals(buttonName))
			{
				buttonArray.get(i).select();
			} else {
				buttonArray.get(i).deselect();
			}
		}
	}
	
	public void deselectAll()
	{
		for (int i = 0; i < buttonArray.size(); i++)
		{
			buttonArray.get(i).deselect();
		}
	}
	
	public int getGUIHeight() { return leftHandSide.getHeight(); }
	public int getGUIWidth() { return leftHandSide.getWidth(); }
	
	public void setBrushRound() { buttonBrush = 0; }
	public void setBrushFilletedSquare() { buttonBrush = 1; }
	public void setBrushChamferedSquare() { buttonBrush = 2; }
	public void setBrushSquare() { buttonBrush = 3; }
	
	/**
	 * Only flips the closed flag; the panel itself slides over the following update calls.
	 */
	public void setTabTools()
	{
		if (!leftHandClosed)
		{
			leftHandClosed = true;
		} else {
			leftHandClosed = false;
		}
	}
}
