/*
 * A monster entity built on EntityBase. The constructor rolls gender, stats and one of three body
 * colours, then derives maxima through calculateStats before filling current values from them.
 * Each update runs the shared bookkeeping, then handles decay, starvation damage, death,
 * exhaustion and escape from blocked tiles. After those it either continues an active path or
 * sometimes starts a random wander. Animation choice follows the same state flags in a fixed
 * priority.
 */
package rpc.entities;

import org.newdawn.slick.Color;
import org.newdawn.slick.SlickException;

import rpc.launcher.Game;

public class EntitySlime extends EntityBase
{
    public EntitySlime(float x, float y, int id, EntitySpriteSheet s) throws SlickException
    {
        super(x, y, id, s);
        villagerUtility = new VillagerUtility(path);
        type = "slime";
        groupType = "monster";
        job = "Sticky";
        fullName = "Slime";
        gender = Game.randomInt(2) == 0 ? "male" : "female";
        level = 1;
        // Each stat is a random roll added to a base of 5.
        strength = Game.randomInt(5) + 5;
        dexterity = Game.randomInt(5) + 5;
        intelligence = Game.randomInt(5) + 5;

        int randomSkin = Game.randomInt(3);
        switch (randomSkin)
        {
            case 0 : body = new Color(0xff77cc55); break;
            case 1 : body = new Color(0xff77bb55); break;
            case 2 : body = new Color(0xff77aa55); break;
        }

        // Runs before the lines below because hitPointsMax, energyMax, hungerMax and happinessMax
        // are read right after.
        calculateStats();
        hitPoints = hitPointsMax;
        energy = energyMax - Game.randomInt(20);
        hunger = hungerMax - Game.randomInt(20);
        happiness = happinessMax - Game.randomInt(50);
    }

    @Override
    public void update() throws SlickException
    {
        tileUpdate();
        updateAnimation();
        updateStatistics();
        statusIcons();

        // Once a dead slime's decayTimer has counted down to 0 it queues its own removal, which
        // the module applies on its next update.
        if (decayTimer == 0)
        {
            entity.removeEntity(this);
        }

        if (dead)
        {
            decayTimer--;
            return;
        }

        if (hunger <= 0)
        {
            // Starvation damage is random: 1 point only on ticks where Game.randomInt(100) returns
            // 0.
            if (Game.randomInt(100) == 0)
            {
                takeDamage(1);
            }
        }

        if (hitPoints <= 0)
        {
            death();
            return;
        }

        canMoveReset();

        if (energy <= 0)
        {
            // passedOut guards the block so abandonTasks runs once, when energy first drops to 0
            // or below.
            if (!passedOut)
            {
                passedOut = true;
                abandonTasks();
            }
        }

        if (!stuck)
        {
            // A block map value above 0 at the current tile means the slime stands where it should
            // not; it drops its tasks and paths out instead of acting this tick.
            if (map.getBlockMap()[getTileX()][getTileY()] > 0)
            {
                abandonTasks();
                setUnstickPathFinder();
                return;
            }
        }
        
        if (pathFinding)
        {
            pathFind();
            return;
        }

        if (!pathFinding)
        {
            if (Game.randomInt(100) == 0)
            {
                wanderAround();
                return;
            }
        }
    }

    @Override
    protected void updateAnimation()
    {
        if (dead)
        {
            setPosition("deathEast");
        }
        else if (pathFinding && !hasResource)
        {
            setPosition("walk" + position);
        }
        else if (pathFinding && hasResource)
        {
            setPosition("carry" + position);
        }
        else if (passedOut)
        {
            setPosition("deathEast");
        }
        else if (!gathering && !foraging && !building && !dismantling)
        {
            if (hasResource)
            {
                setPosition("hold" + position);
            }
            else
            {
                setPosition("face" + position);
            }
        }
        else
        {
            setPosition("gather" + position);
        }
    }

    @Override
    protected void wanderAround() throws SlickException
    {
        // Each axis offset is the difference of two random rolls; the loop rerolls until the
        // target differs from the current tile, so the path never targets where the slime already
        // is.
        int randomX = getTileX() + (Game.randomInt(8) - Game.randomInt(8));
        int randomY = getTileY() + (Game.randomInt(8) - Game.randomInt(8));
        while (randomX == getTileX() && randomY == getTileY())
        {
            randomX = getTileX() + (Game.randomInt(8) - Game.randomInt(8));
            randomY = getTileY() + (Game.randomInt(8) - Game.randomInt(8));
        }
        setPathFinder(randomX, randomY);
    }

    @Override
    public void calculateSpeed()
    {
        // Dexterity 7 gives 0.15 + 0.014 = 0.164, and pregnancy scales that to 0.1148.
        speed = 0.15f + (dexterity * 0.002f);
        if (pregnant)
        {
            speed *= 0.7f;
        }
    }
}
