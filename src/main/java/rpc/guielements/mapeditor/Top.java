package rpc.guielements.mapeditor;

import java.io.File;
import java.util.ArrayList;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Rectangle;

import rpc.ClockModule;
import rpc.FontModule;
import rpc.guielements.guibuttons.GUIButton;
import rpc.guielements.guibuttons.GUIButtonClickableText;
import rpc.guielements.guibuttons.GUIButtonImage;
import rpc.guielements.guibuttons.GUIButtonInputText;
import rpc.guielements.guibuttons.GUIButtonWood;
import rpc.map.MapModule;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//	This class defines and renders what is contained in the top GUI for the map editor.  This includes the information dial,
//	time increase/decrease buttons, the main menu button, and two drop down's main menu and information, both including several
//	child buttons within.  Certain behavior is driven by a set of logic statements and the update method to animate the raising
//	and lowering of the two drop downs.  It has a few update methods used to interact and usually takes an input from the main
//	application that needs to be passed up to the main class.  All buttons are individually highlighted by the backend of their
//	GUIButton's implemented classes (for simplicity), but can be highlighted by Top for a variety of logic situations by calling
//	the select() method with an argument to the button name of interest.
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class Top {

	private MapModule map = MapModule.getState();
	private ClockModule clock = ClockModule.getState();
	private FontModule font = FontModule.getState();

	//define buttons
	private GUIButtonImage buttonMainMenu, buttonInfo, buttonMiniMap, buttonHideTopography, buttonSave, buttonDrawMap;
	private GUIButtonClickableText buttonTimeUp, buttonTimeDown;
	private GUIButtonWood buttonExit, buttonSaveAndExit, buttonYes;
	private GUIButtonInputText buttonMapName, buttonMapAuthor, buttonMapDescription;
	private ArrayList<GUIButton> buttonArray = new ArrayList<GUIButton>();

	//top and drop down rectangular masks
	private Rectangle centerTopMask, mainMenuDropDownMask, infoDropDownMask;

	//images
	private Image centerTop, dial, mainMenuDropDown, infoDropDown;

	//drop down logic booleans
	private boolean mainMenuDropDownClosed = true, infoDropDownClosed = true;
	private boolean attemptExitWithoutSave = false, mainMenuDropDownEnabled = false, infoDropDownEnabled = false;
	private boolean miniMapEnabled, hideTopography;

	//drop down animation values
	private int mainMenuDropDownAlignY, mainMenuDropDownAdjustmentY = -140;
	private int infoDropDownAlignY, infoDropDownAdjustmentY = -140;

	///////////////////////////////////////////////////////////////////////
	//	Setup all objects required to operate.
	///////////////////////////////////////////////////////////////////////	
	public Top(GameContainer gc) throws SlickException {

		//load images
		centerTop = new Image("res/GUI/top.png",false,Image.FILTER_NEAREST);
		mainMenuDropDown = new Image("res/GUI/mainMenuDropDown.png",false,Image.FILTER_NEAREST);
		infoDropDown = new Image("res/GUI/infoDropDown.png",false,Image.FILTER_NEAREST);
		dial = new Image("res/GUI/dial.png",false,Image.FILTER_NEAREST);

		//define masks
		centerTopMask = new Rectangle(0,0,centerTop.getWidth()-10,centerTop.getHeight()-8);
		mainMenuDropDownMask = new Rectangle(0,0,mainMenuDropDown.getWidth()-10,mainMenuDropDown.getHeight()-10);
		infoDropDownMask = new Rectangle(0,0,infoDropDown.getWidth()-10,infoDropDown.getHeight()-10);

		//define main buttons
		buttonSaveAndExit = new GUIButtonWood("buttonSaveAndExit","SAVE AND EXIT","SAVE AND RETURN TO THE MAIN MENU!",0,255,0,2);
		buttonArray.add(buttonSaveAndExit);
		buttonExit = new GUIButtonWood("buttonExit","EXIT ONLY","EXIT WITHOUT SAVING YOUR MAP!",255,0,0,1);
		buttonArray.add(buttonExit);
		buttonYes = new GUIButtonWood("buttonYes","YES, EXIT","YES! DITCH THE CHANGES!",255,0,0,1);
		buttonArray.add(buttonYes);
		// The text fields are kept out of buttonArray and reached through their own intersect and
		// focus methods instead.
		buttonMapName = new GUIButtonInputText(gc,"buttonMapName","My Cool Map",32,20,1);
		buttonMapAuthor = new GUIButtonInputText(gc,"buttonMapAuthor","Your name",32,20,1);
		buttonMapDescription = new GUIButtonInputText(gc,"buttonMapDescription","Your map's decription",148,20,1);
		buttonMapName.setText(map.getMapName());
		buttonMapAuthor.setText(map.getMapAuthor());
		buttonMapDescription.setText(map.getMapDescription());
		buttonMainMenu = new GUIButtonImage("buttonMainMenu","RETURN TO THE MAIN MENU",0);
		buttonArray.add(buttonMainMenu);
		buttonInfo = new GUIButtonImage("buttonInfo","CHANGE OR VIEW MAP INFORMATION",0);
		buttonArray.add(buttonInfo);
		buttonMiniMap = new GUIButtonImage("buttonMiniMap","TOGGLE MINIMAP",0);
		buttonArray.add(buttonMiniMap);
		buttonTimeDown = new GUIButtonClickableText("buttonTimeDown",0);
		buttonArray.add(buttonTimeDown);
		buttonTimeUp = new GUIButtonClickableText("buttonTimeUp",0);
		buttonArray.add(buttonTimeUp);
		buttonHideTopography = new GUIButtonImage("buttonHideTopography","HIDE TOPOGRAPHY",0);
		buttonArray.add(buttonHideTopography);
		buttonSave = new GUIButtonImage("buttonSave","SAVE THE MAP",0);
		buttonArray.add(buttonSave);
		buttonDrawMap = new GUIButtonImage("buttonDrawMap","DRAW THE MAP AS AN IMAGE TO A FILE",0);
		buttonArray.add(buttonDrawMap);

		//set initial state of drop down align Y's
		if(mainMenuDropDownClosed) {
			mainMenuDropDownAlignY = mainMenuDropDownAdjustmentY;
		}
		if(infoDropDownClosed) {
			infoDropDownAlignY = infoDropDownAdjustmentY;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//	Render the GUI elements in this class with possible exceptions.
	///////////////////////////////////////////////////////////////////////	
	public void render(Graphics g, int x, int y, Rectangle mouse, boolean debug) throws SlickException {

		//render drop downs
		mainMenuDropDownRender(g,mouse,x,y,debug);
		infoDropDownRender(g,mouse,x,y,debug);

		//render top dials
		dial.drawCentered(x+(centerTop.getWidth()/2), 19);
		centerTop.draw(x,y);
		font.drawStringCentered(1 + x + (centerTop.getWidth()/2), 4, clock.getTime(), 150, 255, 150, 1);
		buttonTimeDown.render(g, "-", mouse, (-31) + x + (centerTop.getWidth()/2), 3, true, debug);
		buttonTimeUp.render(g, "+", mouse, 31 + x + (-1) + (centerTop.getWidth()/2), 3, true, debug);

		//render item bar buttons
		buttonMainMenu.render(g, mouse, x+30, y+2, debug);
		buttonInfo.render(g, mouse, x+75, y+2, debug);
		buttonMiniMap.render(g, mouse, x+120, y+2, debug);
		buttonHideTopography.render(g, mouse, x+240, y+2, debug);
		buttonSave.render(g, mouse, x+285, y+2, debug);
		buttonDrawMap.render(g, mouse, x+330, y+2, debug);

		//apply highlight state to GUI buttons
		highlightDetectionButtons();

		//render description tool tip on top of all elements.
		for(int i=0;i<buttonArray.size();i++) {
			// The three drop-down buttons keep their tooltips hidden unless the main menu drop
			// down is fully open and enabled, so a hidden or moving panel shows no text.
			if(mainMenuDropDownEnabled || (!buttonArray.get(i).getButtonName().equals("buttonSaveAndExit") && 
					!buttonArray.get(i).getButtonName().equals("buttonExit") && 
					!buttonArray.get(i).getButtonName().equals("buttonYes"))) {
				buttonArray.get(i).renderDescription(mouse);
			}
		}

		//adjust render positions to match with mask to determine intersect
		centerTopMask.setX(x+5);
		centerTopMask.setY(y);
		mainMenuDropDownMask.setX(x+50);
		mainMenuDropDownMask.setY(y+mainMenuDropDownAlignY+48);
		infoDropDownMask.setX(x+71);
		infoDropDownMask.setY(y+infoDropDownAlignY+48);

		//render masks if debugging
		if(debug) {
			g.draw(centerTopMask);
			g.draw(mainMenuDropDownMask);
			g.draw(infoDropDownMask);
		}

	}

	///////////////////////////////////////////////////////////////////////
	//	Render the main menu drop down.
	///////////////////////////////////////////////////////////////////////	
	private void mainMenuDropDownRender(Graphics g, Rectangle mouse, int x, int y, boolean debug) {

		//render main menu drop down background
		mainMenuDropDown.draw(x+45, y+mainMenuDropDownAlignY+43);

		//save and exit beginning
		buttonSaveAndExit.render(g, mouse, 21+x+45, y+mainMenuDropDownAlignY+55+43, debug, false);

		//exit beginning
		buttonExit.render(g, mouse, 36+x+45, y+mainMenuDropDownAlignY+77+43, debug, false);

		//determine if attempting exit without save and render
		if(!attemptExitWithoutSave) {
			// Unless an exit without saving has been requested, the confirm button is hidden
			// instead of drawn. Closing the drop downs clears the request.
			buttonYes.hideButton();
		} else {
			buttonYes.render(g, mouse, 36+x+45, y+mainMenuDropDownAlignY+99+43, debug, false);
		}

	}

	///////////////////////////////////////////////////////////////////////
	//	Render the info drop down.
	///////////////////////////////////////////////////////////////////////	
	private void infoDropDownRender(Graphics g, Rectangle mouse, int x, int y, boolean debug) {

		//render info drop down background
		infoDropDown.draw(x+66, y+infoDropDownAlignY+43);

		//render map name components
		font.drawString(x+95, y+infoDropDownAlignY+102, "Map Name", 255, 182, 0, 1);
		buttonMapName.render(g, mouse, x+83, y+infoDropDownAlignY+110, debug);
		font.drawString(x+95, y+infoDropDownAlignY+122, "Map Author", 255, 182, 0, 1);
		buttonMapAuthor.render(g, mouse, x+83, y+infoDropDownAlignY+130, debug);
		font.drawString(x+95, y+infoDropDownAlignY+142, "Map Description", 255, 182, 0, 1);
		buttonMapDescription.render(g, mouse, x+83, y+infoDropDownAlignY+150, debug);

		//create new File folder to check name
		File mapFolder = new File("maps/" + 
				buttonMapName.getText().replaceAll("[^a-zA-Z0-9]", "") + "/");

		//check to see if the name entered in the field is valid or already exists
		if(buttonMapName.getText().replaceAll("[^a-zA-Z0-9]", "").equals("")) {
			font.drawString(x+125, y+infoDropDownAlignY+103, "(INVALID MAP NAME!)", 255, 0, 0, 1);
		} 
		// A taken name is only flagged when it differs from the current map's own name, so the map
		// being edited does not report itself as existing.
		if(mapFolder.exists() && !buttonMapName.getText().replaceAll("[^a-zA-Z0-9]", "").equals("") && 
				!buttonMapName.getText().equals(map.getMapName())) {
			font.drawString(x+125, y+infoDropDownAlignY+103, "(MAP ALREADY EXISTS!)", 255, 0, 0, 1);
		}

		//check to see if we need to reset and no field is selected
		if(!buttonMapName.hasFocus()) {
			if(buttonMapName.getText().replaceAll("[^a-zA-Z0-9]", "").equals("")) {
				buttonMapName.setText(map.getMapName());
			}
			if(mapFolder.exists() && !buttonMapName.getText().replaceAll("[^a-zA-Z0-9]", "").equals("")) {
				buttonMapName.setText(map.getMapName());
			}
		}

	}

	///////////////////////////////////////////////////////////////////////
	//	Determine drop down logic statement and other values to draw to
	//	UI.
	///////////////////////////////////////////////////////////////////////	
	public void update(boolean mME, boolean hT) {

		// The two flags are only stored here; highlightDetectionButtons reads them on the next
		// render or select, so the minimap and topography buttons show the state last passed in.
		miniMapEnabled = mME;
		hideTopography = hT;

		//main menu drop down update
		if(mainMenuDropDownClosed) {
			if(mainMenuDropDownAlignY > mainMenuDropDownAdjustmentY) {
				mainMenuDropDownAlignY = mainMenuDropDownAlignY - 10;
			} else {
				// Snaps to the resting value so a start that is not a multiple of 10 away cannot
				// overshoot.
				mainMenuDropDownAlignY = mainMenuDropDownAdjustmentY;
			}
			mainMenuDropDownEnabled = false;
		} else {
			if(mainMenuDropDownAlignY < -50) {
				mainMenuDropDownAlignY = mainMenuDropDownAlignY + 10;
			} else {
				mainMenuDropDownAlignY = -50;
				mainMenuDropDownEnabled = true;
			}
		}

		//info drop down update
		if(infoDropDownClosed) {
			if(infoDropDownAlignY > infoDropDownAdjustmentY) {
				infoDropDownAlignY = infoDropDownAlignY - 10;
			} else {
				infoDropDownAlignY = infoDropDownAdjustmentY;
			}
			infoDropDownEnabled = false;
		} else {
			if(infoDropDownAlignY < -50) {
				infoDropDownAlignY = infoDropDownAlignY + 10;
			} else {
				infoDropDownAlignY = -50;
				infoDropDownEnabled = true;
			}
		}

	}

	///////////////////////////////////////////////////////////////////////
	//	Close the drop downs on certain actions.
	///////////////////////////////////////////////////////////////////////		
	private void closeTabs() {
		mainMenuDropDownClosed = true;
		infoDropDownClosed = true;
		attemptExitWithoutSave = false;
	}

	///////////////////////////////////////////////////////////////////////
	//	Attempt exit without saving - alter UI with prompt.
	///////////////////////////////////////////////////////////////////////		
	public void attemptExitWithoutSave() {
		// The confirm button appears on the next render of the main menu drop down.
		attemptExitWithoutSave = true;
	}

	///////////////////////////////////////////////////////////////////////
	//	Open and close the main menu drop down.
	///////////////////////////////////////////////////////////////////////		
	public void toggleMainMenuDropDown() {
		// Opening one drop down first closes both and clears the exit prompt, so at most one is
		// open at a time. Closing just flips the flag and leaves the other alone.
		if(mainMenuDropDownClosed) {
			closeTabs();
		}
		mainMenuDropDownClosed = !mainMenuDropDownClosed;
	}

	///////////////////////////////////////////////////////////////////////
	//	Open and close the info drop down.
	///////////////////////////////////////////////////////////////////////		
	public void toggleInfoDropDown() {
		if(infoDropDownClosed) {
			closeTabs();
		}
		infoDropDownClosed = !infoDropDownClosed;
	}

	///////////////////////////////////////////////////////////////////////
	//	Get whether any elements in this class intersect the top GUI
	//	rectangle.
	///////////////////////////////////////////////////////////////////////		
	public boolean intersectsGUIMask(Rectangle mouse) {
		// True if the mouse is over the top bar or either drop down mask. The drop down masks move
		// with their panels, so a raised panel's mask sits mostly above the bar.
		if(centerTopMask.intersects(mouse) || mainMenuDropDownMask.intersects(mouse) || 
				infoDropDownMask.intersects(mouse)) {
			return true;
		} else {
			return false;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//	If a button intersects this class's specific GUI element.
	///////////////////////////////////////////////////////////////////////		
	public boolean intersects(String buttonName, Rectangle mouse) {
		for(int i=0;i<buttonArray.size();i++) {
			// A named button counts as hit only if it is under the mouse and, for the three main
			// menu drop-down buttons, only while that drop down is fully open. An unknown name
			// always gives false.
			if(buttonArray.get(i).intersects(mouse) && 
					(mainMenuDropDownEnabled || (!buttonArray.get(i).getButtonName().equals("buttonSaveAndExit") && 
							!buttonArray.get(i).getButtonName().equals("buttonExit") && 
							!buttonArray.get(i).getButtonName().equals("buttonYes"))) && 
					buttonArray.get(i).getButtonName().equals(buttonName)) {
				return true;
			}
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////
	//	If a button is selected, highlight it.
	///////////////////////////////////////////////////////////////////////		
	public void select(String buttonName) {
		// Every listed button other than the named one is deselected, including the toggle
		// buttons. The map info text fields are not in buttonArray, so they are never reached by
		// name here or in intersects.
		for(int i=0;i<buttonArray.size();i++) {
			if(buttonArray.get(i).getButtonName().equals(buttonName)) {
				buttonArray.get(i).select();
			} else {
				buttonArray.get(i).deselect();
			}
		}

		//highlight buttons that have a toggleable state
		highlightDetectionButtons();
	}

	///////////////////////////////////////////////////////////////////////
	//	Select certain buttons conditionally.
	///////////////////////////////////////////////////////////////////////		
	private void highlightDetectionButtons() {
		if(!mainMenuDropDownClosed) {
			buttonMainMenu.select();
		} else {
			buttonMainMenu.deselect();
		}
		if(!infoDropDownClosed) {
			buttonInfo.select();
		} else {
			buttonInfo.deselect();
		}
		if(miniMapEnabled) {
			buttonMiniMap.select();
		} else {
			buttonMiniMap.deselect();
		}
		if(hideTopography) {
			buttonHideTopography.select();
		} else {
			buttonHideTopography.deselect();
		}
	}

	///////////////////////////////////////////////////////////////////////
	//	Detect intersection with text field only when the info drop down
	//	is enabled (and not collapsing).
	///////////////////////////////////////////////////////////////////////		
	public boolean intersectsMapName(Rectangle mouse) {
		// Text fields only react once the info drop down has finished opening, not while it is
		// moving.
		if(infoDropDownEnabled) {
			return buttonMapName.intersects(mouse);
		} else {
			return false;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//	Set focus to the map name text field.
	///////////////////////////////////////////////////////////////////////		
	public void setFocusMapName() {
		buttonMapName.setFocus();
	}

	///////////////////////////////////////////////////////////////////////
	//	Detect intersection with text field only when the info drop down
	//	is enabled (and not collapsing).
	///////////////////////////////////////////////////////////////////////		
	public boolean intersectsMapAuthor(Rectangle mouse) {
		if(infoDropDownEnabled) {
			return buttonMapAuthor.intersects(mouse);
		} else {
			return false;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//	Set focus to the map author text field.
	///////////////////////////////////////////////////////////////////////		
	public void setFocusMapAuthor() {
		buttonMapAuthor.setFocus();
	}

	///////////////////////////////////////////////////////////////////////
	//	Detect intersection with text field only when the info drop down
	//	is enabled (and not collapsing).
	///////////////////////////////////////////////////////////////////////		
	public boolean intersectsMapDescription(Rectangle mouse) {
		if(infoDropDownEnabled) {
			return buttonMapDescription.intersects(mouse);
		} else {
			return false;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//	Set focus to the map description text field.
	///////////////////////////////////////////////////////////////////////		
	public void setFocusMapDescription() {
		buttonMapDescription.setFocus();
	}

	///////////////////////////////////////////////////////////////////////
	//	Get the text within the map name text field.
	///////////////////////////////////////////////////////////////////////		
	public String getMapName() {
		return buttonMapName.getText();
	}

	///////////////////////////////////////////////////////////////////////
	//	Get the text within the map author text field.
	///////////////////////////////////////////////////////////////////////		
	public String getMapAuthor() {
		return buttonMapAuthor.getText();
	}

	///////////////////////////////////////////////////////////////////////
	//	Get the text within the map description text field.
	///////////////////////////////////////////////////////////////////////		
	public String getMapDescription() {
		return buttonMapDescription.getText();
	}

	///////////////////////////////////////////////////////////////////////
	//	Get whether a certain text field is selected.
	///////////////////////////////////////////////////////////////////////		
	public boolean hasFocusMapName() {
		return buttonMapName.hasFocus();
	}	
	public boolean hasFocusMapAuthor() {
		return buttonMapAuthor.hasFocus();
	}	
	public boolean hasFocusMapDescription() {
		return buttonMapDescription.hasFocus();
	}	

	///////////////////////////////////////////////////////////////////////
	//	Basic getters.
	///////////////////////////////////////////////////////////////////////		
	public int getGUIHeight() {
		return centerTop.getHeight();
	}
	public int getGUIWidth() {
		return centerTop.getWidth(); 
	}

}
