package rpc.entities;

import java.util.*;
import org.newdawn.slick.*;
import org.newdawn.slick.geom.*;
import gnu.trove.map.hash.TIntObjectHashMap;
import rpc.*;
import rpc.entities.*;
import rpc.map.*;
import rpc.objects.*;
import rpc.particles.*;
import rpc.utilities.*;
import rpc.launcher.Game;

public abstract class EntityBase {
	protected EntityModule entity;
	protected MapModule map;
	protected ObjectModule object;
	protected ResourceModule resource;
	protected FontModule font;
	protected SoundModule sound;
	protected BloodModule blood;
	protected PathFinder path;
	protected VillagerUtility villagerUtility;
	protected WorkAssignment workAssignment;
	protected int entityID;
	protected String type;
	protected String groupType;
	protected String job;
	protected String firstName;
	protected String lastName;
	protected String fullName;
	protected String gender;
	protected Color body;
	protected Color hair;
	protected Color outfit;
	protected Color outfitAccent;
	protected float entityX;
	protected float entityY;
	protected int tileX;
	protected int tileY;
	protected String position;
	protected float speed;
	protected boolean pathFinding;
	protected boolean stuck;
	protected boolean hideEntity;
	protected int level;
	protected int experience;
	protected int strength;
	protected int dexterity;
	protected int intelligence;
	protected int hitPoints;
	protected int hitPointsMax;
	protected int energy;
	protected int energyMax;
	protected int hunger;
	protected int hungerMax;
	protected int happiness;
	protected int happinessMax;
	protected int buildSpeedReduction;
	protected int gatherSpeedReduction;
	protected int decayTimer;
	protected int gestation;
	protected int starvationSearchDelay;
	protected int healthRegen;
	protected int energyDecay;
	protected int hungerDecay;
	protected int happinessTicker;
	protected int statusIconTicker;
	protected int followingTicker;
	protected int sleepDelay;
	protected int eatDelay;
	protected int buildingDelay;
	protected int gatheringDelay;
	protected int forageDelay;
	protected boolean dead;
	protected boolean passedOut;
	protected boolean hasResource;
	protected boolean gathering;
	protected boolean foraging;
	protected boolean building;
	protected boolean dismantling;
	protected boolean planting;
	protected boolean hasHome;
	protected boolean goingHome;
	protected boolean goingMateHome;
	protected boolean inHome;
	protected boolean sleeping;
	protected boolean eating;
	protected boolean followingMate;
	protected boolean attemptCoitus;
	protected boolean pickingUpResourceFromWork;
	protected boolean pickingUpResourceFromBuilding;
	protected boolean pickingUpResourceOnGround;
	protected boolean deliveringResource;
	protected boolean hasMate;
	protected boolean pregnant;
	protected int assignedHome;
	protected int assignedWork;
	protected int resourceID;
	protected EntityBase mate;
	public EntityBase(float x, float y, int id, EntitySpriteSheet spriteSheet) throws SlickException {}
	public void update() throws SlickException {  }
	public void render(Graphics g, boolean debug) throws SlickException {  }
	public void renderSprite(Graphics g, int x, int y, boolean debug) throws SlickException {  }
	protected abstract void updateAnimation();
	protected void updateStatistics() {  }
	protected void statusIcons() throws SlickException {  }
	protected void tileUpdate() {  }
	protected void canMoveReset() {  }
	public void setPathFinder(int goalX, int goalY) throws SlickException {  }
	protected void setUnstickPathFinder() throws SlickException {  }
	protected void pathFind() throws SlickException {  }
	public ArrayList<OrderedPair> getCoordinatesPathfinding() { return null; }
	protected void wanderAround() throws SlickException {  }
	protected void death() throws SlickException {  }
	public void abandonTasks() throws SlickException {  }
	protected void abandonMateTasks() throws SlickException {  }
	protected void goHome() throws SlickException {  }
	protected void goMateHome() throws SlickException {  }
	protected void enterHome() throws SlickException {  }
	protected void enterMateHome() throws SlickException {  }
	protected void inHome() throws SlickException {  }
	protected void findMate() throws SlickException {  }
	protected void assignHome(int newHome) {  }
	protected void goToAssignedMate() throws SlickException {  }
	protected void followingMate() throws SlickException {  }
	protected void attemptCoitus() throws SlickException {  }
	protected void coitus() throws SlickException {  }
	protected void birth() throws SlickException {  }
	protected void sleep() {  }
	protected void eat() throws SlickException {  }
	protected int getCurrentBuildingID() { return 0; }
	protected void passOut() throws SlickException {  }
	protected void findHome() throws SlickException {  }
	protected void pickUpResourcesFromWork() throws SlickException {  }
	protected void pickUpResourcesFromBuilding() throws SlickException {  }
	protected void deliverResource() throws SlickException {  }
	protected void deliverResourceNewAssignment(int workID) throws SlickException {  }
	protected void pickUpResourceOnGround() throws SlickException {  }
	protected void hasResource() throws SlickException {  }
	protected void plant() throws SlickException {  }
	protected void gather() throws SlickException {  }
	protected void forage() throws SlickException {  }
	protected String randomResource() { return null; }
	protected void build() throws SlickException {  }
	protected void dismantle() throws SlickException {  }
	protected void goToAssignedWork() throws SlickException {  }
	protected void goToAssignedHome() throws SlickException {  }
	protected void getWork() throws SlickException {  }
	protected void findFood() throws SlickException {  }
	protected void unassignEntity() throws SlickException {  }
	public WorkAssignment getWorkAssignment() { return null; }
	public int getResourceID() { return 0; }
	public void assignWorkBuilding(int buildingID, String jobName) {  }
	public void unassignWorkBuilding() throws SlickException {  }
	public void unassignHomeBuilding() throws SlickException {  }
	public int getAssignedHome() { return 0; }
	public void calculateStats() {  }
	public void calculateSpeed() {  }
	public void awardXP(int xp) throws SlickException {  }
	public void takeDamage(int damage) {  }
	public void increaseHitPoints(int amount) {  }
	public void increaseEnergy(int amount) {  }
	public void decreaseEnergy(int amount) {  }
	public void increaseHunger(int amount) {  }
	public void decreaseHunger(int amount) {  }
	public void increaseHappiness(int amount) {  }
	public void decreaseHappiness(int amount) {  }
	public void increaseExperience(int amount) {  }
	public void decreaseExperience(int amount) {  }
	public void increaseLevel(int amount) {  }
	public void increaseStrength(int amount) {  }
	public void increaseDexterity(int amount) {  }
	public void increaseIntelligence(int amount) {  }
	public boolean hasMate() { return false; }
	public EntityBase getAssignedMate() { return null; }
	public void setMate(int mateID) {  }
	public boolean isFollowingMate() { return false; }
	public void setAttemptCoitus(boolean attempt) {  }
	public boolean isPregnant() { return false; }
	public boolean hasHome() { return false; }
	protected void setPosition(String newPosition) {  }
	public int getID() { return 0; }
	public String getType() { return null; }
	public String getJob() { return null; }
	public String getGender() { return null; }
	public String getFirstName() { return null; }
	public String getLastName() { return null; }
	public String getFullName() { return null; }
	public String getPosition() { return null; }
	public Color getBody() { return null; }
	public Color getHair() { return null; }
	public Float getEntityX() { return null; }
	public Float getEntityY() { return null; }
	public int getEntityExactLocationYAsInt() { return 0; }
	public int getTileX() { return 0; }
	public int getTileY() { return 0; }
	public int getLevel() { return 0; }
	public int getStrength() { return 0; }
	public int getDexterity() { return 0; }
	public int getIntelligence() { return 0; }
	public int getHitPoints() { return 0; }
	public int getHitPointsMax() { return 0; }
	public int getEnergy() { return 0; }
	public int getEnergyMax() { return 0; }
	public int getHunger() { return 0; }
	public int getHungerMax() { return 0; }
	public int getHappiness() { return 0; }
	public int getHappinessMax() { return 0; }
	public boolean isDead() { return false; }
	public boolean intersects(Shape mouse) { return false; }
	public boolean intersectsGUI(Shape mouse) { return false; }
}
